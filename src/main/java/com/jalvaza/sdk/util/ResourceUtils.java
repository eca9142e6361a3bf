package com.jalvaza.sdk.util;

import android.content.Context;

/**
 * Looks up resource ids by name at run time. The SDK's layouts, ids, strings, drawables, colours
 * and dimens live in the host app's package, so they are found with getIdentifier, not through R.
 * Every lookup returns 0 when no resource of that type and name exists.
 */
public class ResourceUtils {

    /**
     * Note the argument order: the resource type ("layout", "id", "string", ...) comes before its
     * name, e.g. getResourceId(ctx, "layout", "lewan_sdk_dialog_login").
     */
    public static int getResourceId(Context context, String type, String name) {
        // The lookup uses the context's own package name, so the SDK resources must be merged into
        // the host app. A name lookup costs more than an R field, so keep the id when it is used
        // repeatedly.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The id type, e.g. for findViewById.
     */
    public static int getIdRes(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getLayoutRes(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getStringRes(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static int getDrawableRes(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getColorRes(Context context, String name) {
        return getResourceId(context, "color", name);
    }
}
