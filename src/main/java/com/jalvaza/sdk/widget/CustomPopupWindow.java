package com.jalvaza.sdk.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Focusable drop-down popup that closes on a touch outside it (it has a background, which a
 * PopupWindow needs before outside touches dismiss it).
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height) {
        // The last argument makes the popup focusable, so it takes input and key events while
        // shown.
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // This closes the popup on touches outside it; it relies on the background set just above.
        setOutsideTouchable(true);
    }
}
