/*
 * Wraps SharedPrefDataStore to keep the push token under one fixed key, plus arbitrary string
 * values under keys the caller names. Nothing is cached here, so every read goes back to the
 * store.
 */
package com.norvalia.HelperLib;

import android.content.Context;

import com.norvalia.SharedPrefDataStore;

/**
 * The member's push token and flags, kept in the app's SharedPrefDataStore.
 */
public class SessionManage {

    public static final String PREFS_AllPermissions = "AllPermissions";
    private static final String PREFS_Token = "NotifyToken";

    private final SharedPrefDataStore store;

    public SessionManage(Context context) {
        store = SharedPrefDataStore.getInstance(context);
    }

    /**
     * True once a push token has been stored on this device.
     */
    public boolean getTokenStatus() {
        return !getToken().isEmpty();
    }

    public void setToken(String token) {
        // A null token is stored as "", so getTokenStatus then reports false instead of failing on
        // null.
        store.putString(PREFS_Token, token == null ? "" : token);
    }

    public String getToken() {
        return store.getString(PREFS_Token, "");
    }

    /**
     * Writes under any key the caller gives, beside the token's own key.
     */
    public void setString(String key, String value) {
        store.putString(key, value);
    }
}
