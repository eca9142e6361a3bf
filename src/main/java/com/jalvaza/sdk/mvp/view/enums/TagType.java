package com.jalvaza.sdk.mvp.view.enums;

/**
 * 礼包标签: the type of a gift row, an integer string: 1 novice gift, 2 privilege gift; any other
 * value (0 = ordinary gift) shows no tag.
 */
public enum TagType {

    TAG_TYPE_NAVICE(1),//新手礼包
    TAG_TYPE_RIVILEGE(2);//特权礼包

    /**
     * Codes start at 1 and 0 has no constant, so a lookup by code must allow for no match.
     */
    private int code;

    TagType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
