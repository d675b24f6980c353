// Stand-in for the PermissionMadeEasy library: the result callback (package name spelled as callers use it).
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

/** Receives the outcome of a PermissionHelper request. */
public interface PermissionListener {

    /** Called with the permissions that are granted. */
    void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions);

    /** Called with the permissions that were refused. */
    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions);
}
