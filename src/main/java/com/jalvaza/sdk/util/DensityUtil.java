package com.jalvaza.sdk.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5f before truncating rounds positive values to the nearest pixel; 10 dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Alias of dip2px.
     */
    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    /**
     * Context-free form: uses the system display density (Resources.getSystem()), which is the
     * device density for any app.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
