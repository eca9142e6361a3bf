package com.jalvaza.sdk.mvp.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.jalvaza.sdk.util.ResourceUtils;

/**
 * Builder for dialog window settings. Each setter returns this so that calls can be chained.
 */
public class WindowParams {
     //gravity
    public int gravity = Gravity.CENTER;
    //能否取消
    public boolean cancelable = true ;
    //触摸外部能否取消
    public boolean canceledOnTouchOutside = true ;
    //宽度
    public float widthRatio=0.86f ;
    /**
     * 高度占屏幕高度比例
     */
    public float heightRatio=0.98f;
    /**
     * View the window is placed just below
     */
    public View anchorView=null;
    //gravity used with offsetX/offsetY when there is no anchor view
    public int offsetGravity =0;
    /** Window background: a drawable or colour resource; 0 leaves it transparent. */
    public int backgroundRes;
    /** Window width in pixels, or WRAP_CONTENT. */
    public int width;
    /** Window height in pixels, WRAP_CONTENT or MATCH_PARENT. */
    public int height;
    /**
     * 动画样式
     */
    public int animStyle;
    /**
     * 偏移量
     */
    public int offsetY;
    public int offsetX;
    /**
     * Full screen: the status bar is hidden and no size is set
     */
    public boolean fullscreen=false;
    public boolean dimBehind = false;
    /**
     * 阴影
     */
    public float dimAmount = 0.5f;


    /**
     * Padding of the window content in dp: left, top, right, bottom.
     */
    public int[] padding;



    /**
     * The default animation comes from a style found by name, so a missing style leaves animStyle
     * set to whatever getResourceId returns.
     */
    public WindowParams(Activity activity) {
        //动画
        int resourceId = ResourceUtils.getResourceId(activity, "style", "lewan_anim_account_select");
        this.animStyle = resourceId;
    }

    public WindowParams setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    public WindowParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public WindowParams setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public WindowParams setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public WindowParams setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    public WindowParams setPadding(int[] padding) {
        this.padding = padding;
        return this;
    }

    public WindowParams setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public WindowParams setOffsetGravity(int offsetGravity) {
        this.offsetGravity = offsetGravity;
        return this;
    }

    public WindowParams setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public WindowParams setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public WindowParams setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public WindowParams setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
        return this;
    }

    public WindowParams setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public WindowParams setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public WindowParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public WindowParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public WindowParams setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }
}
