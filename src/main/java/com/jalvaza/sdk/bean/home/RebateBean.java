/*
 * Holds two strings, rebate_content and jump_qq, behind plain getters and setters with no checks;
 * each stays null until its setter runs.
 */
package com.jalvaza.sdk.bean.home;

/**
 * 玩家返利的bean
 *
 */
public class RebateBean {
    private String rebate_content;
    private String jump_qq;

    public String getRebate_content() {
        return rebate_content;
    }

    public void setRebate_content(String rebate_content) {
        this.rebate_content = rebate_content;
    }

    public String getJump_qq() {
        return jump_qq;
    }

    public void setJump_qq(String jump_qq) {
        this.jump_qq = jump_qq;
    }
}
