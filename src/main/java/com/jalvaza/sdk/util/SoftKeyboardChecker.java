package com.jalvaza.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Checks an activity's window before the login screen opens its account drop-down.
 *
 * The one caller (LoginNewDialog's account row) needs to know whether the soft keyboard is up:
 * when check() is true it only hides the keyboard, and the drop-down opens only when check() is
 * false. So check() reports whether the soft keyboard covers the window.
 */
public class SoftKeyboardChecker {

    private final Activity activity;

    private SoftKeyboardChecker(Activity activity) {
        this.activity = activity;
    }

    /** A checker for this activity; it keeps the activity only as long as the caller keeps it. */
    public static SoftKeyboardChecker getInstance(Activity activity) {
        return new SoftKeyboardChecker(activity);
    }

    /**
     * True when the soft keyboard is shown: the window's visible frame ends more than a quarter
     * of the root view's height above the root view's bottom.
     */
    public boolean check() {
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // The root view's full height is the reference, so the gap below the visible frame counts
        // what covers the window.
        int rootHeight = decorView.getRootView().getHeight();
        // Worked example: root height 1920 and visible bottom 1000 give 920 > 480, so true. With
        // no keyboard the gap is only the navigation bar, well under a quarter.
        return rootHeight - visible.bottom > rootHeight / 4;
    }
}
