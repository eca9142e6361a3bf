package com.jalvaza.sdk.dialogbuilder.config;

import android.view.View;

import com.jalvaza.sdk.dialogbuilder.SuperDialog;

import java.io.Serializable;

/**
 * Namespace of the settings a dialog builder (BaseDialogNewView.ParamsBuilder) collects.
 */
public class DialogConfig {

    /**
     * The settings themselves, written field by field by the builder's setters and checked by its
     * validate(). Serializable like the builder that holds it; the views and the listener are
     * not kept when it is serialized.
     */
    public static class DialogConfigData implements Serializable {
        /** Width in pixels. */
        public int width;
        /** Width as a share of the screen, 0 to 1. */
        public float widthRatio;
        /** Transparency of the background, 0 to 1. */
        public float alpha;
        /**
         * A colour value, as opposed to backgroundRes below.
         */
        public int backgroundColor;
        /** Drawable resource of the background. */
        public int backgroundRes;
        public int theme;
        /**
         * A style resource holding the window's enter and exit animations.
         */
        public int windowAnimations;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        /** Whether the screen behind is dimmed. */
        public boolean dimEnabled;
        /** Padding of the content: left, top, right, bottom. */
        public int[] padding;
        /**
         * Gravity places the window; offsetX and offsetY then shift it from that position.
         */
        public int gravity;
        public int offsetX;
        public int offsetY;
        /** The view the dialog drops down from. */
        public transient View anchorView;
        /** Text of the dialog; a dialog needs this or contentView. */
        public String message;
        /**
         * Used in place of message. It is transient like anchorView, so it is null after
         * deserialization.
         */
        public transient View contentView;
        /**
         * Also transient, so a deserialized config has no listener.
         */
        public transient SuperDialog.DialogListener listener;
    }
}
