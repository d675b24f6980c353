// Stand-in for the Fast Android Networking library: only the members this app calls,
// doing a real HTTP POST through HttpURLConnection.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

/** Entry point: builds requests. */
public final class AndroidNetworking {

    private AndroidNetworking() {
        // static entry point only
    }

    /** Starts building a POST request to {@code url}. */
    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
