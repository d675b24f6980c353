// Stand-in for the PermissionMadeEasy library: only the members this app calls, built on
// androidx ActivityCompat/ContextCompat and a plain android.app.AlertDialog for the rationale.
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Asks for a set of runtime permissions and reports the outcome to a PermissionListener.
 * Made with {@code PermissionHelper.Builder().with(activity)...build()}.
 */
public final class PermissionHelper {

    private final Activity activity;
    private final int requestCode;
    private final PermissionListener listener;
    private final String[] permissions;
    private final String rationalMessage;

    private PermissionHelper(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.listener = builder.listener;
        this.permissions = builder.permissions.toArray(new String[0]);
        this.rationalMessage = builder.rationalMessage;
    }

    /** Starts building a helper (a static method that shares its name with the builder class). */
    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Requests the permissions not yet held. When all are held, reports them as granted at once.
     * When the system says a rationale should be shown, shows the rational message first and
     * requests after OK (Cancel reports the missing permissions as denied).
     */
    public void requestPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            notifyListener(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<>());
            return;
        }
        String[] toRequest = missing.toArray(new String[0]);
        if (showRationale && rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, toRequest, requestCode))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) ->
                            notifyListener(new ArrayList<>(), missing))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, toRequest, requestCode);
        }
    }

    private void notifyListener(ArrayList<String> granted, ArrayList<String> denied) {
        if (listener == null) {
            return;
        }
        if (!granted.isEmpty()) {
            listener.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            listener.onPermissionsDenied(requestCode, denied);
        }
    }

    /** Collects the activity, request code, listener, permissions and rationale text. */
    public static final class Builder {

        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private final Set<String> permissions = new LinkedHashSet<>();
        private String rationalMessage;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** Adds the manifest permissions of each group. */
        public Builder askFor(Permission... groups) {
            for (Permission group : groups) {
                permissions.addAll(Arrays.asList(group.getManifestPermissions()));
            }
            return this;
        }

        /** Text shown before asking again when the system says a rationale should be shown. */
        public Builder rationalMessage(String message) {
            this.rationalMessage = message;
            return this;
        }

        /** @throws IllegalStateException when with(Activity) or askFor(...) was not called */
        public PermissionHelper build() {
            if (activity == null) {
                throw new IllegalStateException("with(Activity) must be called before build()");
            }
            if (permissions.isEmpty()) {
                throw new IllegalStateException("askFor(...) must name at least one permission");
            }
            return new PermissionHelper(this);
        }
    }
}
