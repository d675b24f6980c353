/*
 * Keeps a static reference to the running Application so that code without a context can reach the
 * shared Volley queue. The queue is created on first use, and every request added to it gets a
 * tag.
 */
package com.norvalia;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application class (android:name in the manifest). It holds the one Volley queue that
 * every form post of the app goes through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // mInstance is null until the Application's onCreate has run, so getInstance returns null
        // before then.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created lazily from the application context, and every caller gets the same
        // one after that.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets requests be grouped and cancelled through the queue by that tag.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
