// Replacement for the SDK's repackaged runtime-permission helper (thirdcore.permission), written for this build.
package com.jalvaza.sdk.thirdcore.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the answer to a callback.
 *
 * requestPermissions returns true at once when every permission is already held (always below
 * Android 6, where permissions are granted at install). Otherwise it asks for the missing ones
 * through Activity.requestPermissions, keeps the callback under the request code and returns
 * false; the activity must hand its onRequestPermissionsResult to this helper, which then calls
 * onPermissionsGranted (all granted) or onPermissionsDenied (any refused) once.
 */
public class PermissionHelper {

    private static final PermissionHelper INSTANCE = new PermissionHelper();

    private final SparseArray<PermissionCallback> pending = new SparseArray<>();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public boolean requestPermissions(Activity activity, int requestCode, PermissionCallback callback,
                                      String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        pending.put(requestCode, callback);
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /**
     * Dispatches the system's answer to the callback kept for requestCode. An unknown request code
     * (one this helper did not ask for) is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(permissions[i]);
        }
        // An empty answer means the request was cancelled (e.g. the dialog was interrupted).
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
