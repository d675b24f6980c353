// Stand-in for the PermissionMadeEasy library: the permission groups callers can ask for.
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

/** A group of manifest permissions asked for together. */
public enum Permission {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] manifestPermissions;

    Permission(String... manifestPermissions) {
        this.manifestPermissions = manifestPermissions;
    }

    /** The manifest permission strings of this group (a fresh copy). */
    public String[] getManifestPermissions() {
        return manifestPermissions.clone();
    }
}
