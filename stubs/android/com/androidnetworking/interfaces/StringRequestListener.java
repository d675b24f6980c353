// Stand-in for the Fast Android Networking library: the callback of ANRequest.getAsString.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Receives the outcome of a request on the main thread. */
public interface StringRequestListener {

    /** Called with the body of a 2xx answer, decoded as UTF-8. */
    void onResponse(String response);

    /** Called when the server answered with a non-2xx status or could not be reached. */
    void onError(ANError anError);
}
