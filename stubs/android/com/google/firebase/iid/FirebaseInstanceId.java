// Stand-in for Firebase Instance ID. There is no push service here: getToken() returns a random
// UUID-based token made once per process and kept, not a token any push server knows.
package com.google.firebase.iid;

import java.util.UUID;

/** Gives this install a token. */
public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "local-" + UUID.randomUUID();

    private FirebaseInstanceId() {
        // one instance per process, see getInstance()
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token for this process; the same value on every call. */
    public String getToken() {
        return token;
    }
}
