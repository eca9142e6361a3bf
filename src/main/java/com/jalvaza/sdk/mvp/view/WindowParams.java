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
     * 自定义view
     */
    public View customView=null;
    //偏移量
    public int offsetY =0;
    public int marginBottom;
    public int marginLeft;
    public int marginTop;
    /**
     * 动画样式
     */
    public int animStyle;
    /**
     * 宽高限制
     */
    public int maxHeight;
    public int maxWidth;
    /**
     * 是否拦截BACK事件
     */
    public boolean dismissOnBackPress=false;
    public boolean fullscreen = false;
    /**
     * 阴影
     */
    public float dimAmount = 0.5f;


    /**
     * Ids that the dialog setup is expected to treat specially; they are stored here unchanged.
     */
    public int[] excludedIds;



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

    public WindowParams setExcludedIds(int[] excludedIds) {
        this.excludedIds = excludedIds;
        return this;
    }

    public WindowParams setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public WindowParams setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public WindowParams setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public WindowParams setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public WindowParams setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public WindowParams setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    public WindowParams setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    public WindowParams setDismissOnBackPress(boolean dismissOnBackPress) {
        this.dismissOnBackPress = dismissOnBackPress;
        return this;
    }

    public WindowParams setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public WindowParams setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public WindowParams setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }
}
