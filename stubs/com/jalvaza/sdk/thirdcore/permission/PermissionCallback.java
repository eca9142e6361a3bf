// Replacement for the SDK's repackaged runtime-permission callback (thirdcore.permission), written for this build.
package com.jalvaza.sdk.thirdcore.permission;

import java.util.List;

/**
 * Result of a PermissionHelper request that had to ask the user.
 */
public interface PermissionCallback {

    /** Every permission asked for was granted; perms lists them. */
    void onPermissionsGranted(int requestCode, List<String> perms);

    /** At least one permission was refused; perms lists the refused ones. */
    void onPermissionsDenied(int requestCode, List<String> perms);
}
