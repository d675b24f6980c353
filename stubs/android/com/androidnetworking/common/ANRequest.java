// Stand-in for the Fast Android Networking library: the request and its POST builder,
// doing a real HTTP POST through HttpURLConnection on a small background pool.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** One POST request, sent when {@link #getAsString} is called. */
public final class ANRequest {

    private static final int TIMEOUT_MS = 60_000;
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    /** Worker threads for all requests; daemon threads so they never keep the process alive. */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "AndroidNetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final String contentType;
    private final byte[] body;
    private final Object tag;
    private final Priority priority;

    private ANRequest(PostRequestBuilder builder) {
        this.url = builder.url;
        this.contentType = builder.contentType;
        this.body = builder.body;
        this.tag = builder.tag;
        this.priority = builder.priority;
    }

    /**
     * Sends the request on a background thread and reports to {@code listener} on the main
     * thread: onResponse for a 2xx answer, onError otherwise.
     */
    public void getAsString(StringRequestListener listener) {
        Objects.requireNonNull(listener, "listener");
        EXECUTOR.execute(() -> run(listener));
    }

    private void run(StringRequestListener listener) {
        Thread worker = Thread.currentThread();
        String oldName = worker.getName();
        int oldPriority = worker.getPriority();
        // In the Fast Android Networking library the tag is what requests are cancelled by. This
        // stub offers no cancelling and only puts the tag in the worker thread's name.
        worker.setName("AndroidNetworking " + tag);
        // The library uses Priority to order its queue of requests. This stub instead raises the
        // worker thread's Java priority for HIGH and runs requests first come, first served.
        worker.setPriority(threadPriority(priority));
        try {
            String text = exchange();
            postToMain(() -> listener.onResponse(text));
        } catch (ANError error) {
            postToMain(() -> listener.onError(error));
        } finally {
            worker.setName(oldName);
            worker.setPriority(oldPriority);
        }
    }

    /** Does the HTTP exchange; returns the 2xx body or throws the matching ANError. */
    private String exchange() throws ANError {
        HttpURLConnection connection = null;
        try {
            URLConnection opened = new URL(url).openConnection();
            if (!(opened instanceof HttpURLConnection)) {
                throw new IOException("Not an HTTP(S) URL: " + url);
            }
            connection = (HttpURLConnection) opened;
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                return readText(connection.getInputStream());
            }
            throw new ANError(status, readText(connection.getErrorStream()),
                    "responseFromServerError", null);
        } catch (IOException | SecurityException e) {
            throw new ANError(0, null, "connectionError", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void postToMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static int threadPriority(Priority priority) {
        return priority == Priority.HIGH ? Thread.NORM_PRIORITY + 2 : Thread.NORM_PRIORITY;
    }

    /** Collects the parts of a POST request. */
    public static final class PostRequestBuilder {

        private final String url;
        private String contentType = DEFAULT_CONTENT_TYPE;
        private byte[] body = new byte[0];
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = Objects.requireNonNull(url, "url");
        }

        /** Value of the Content-Type header. */
        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType != null ? contentType : DEFAULT_CONTENT_TYPE;
            return this;
        }

        /** Raw bytes sent as the request body. */
        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.body = bytes != null ? bytes.clone() : new byte[0];
            return this;
        }

        /** A label for the request; names the worker thread while it runs. */
        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Sets the worker thread's priority while the request runs. */
        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority != null ? priority : Priority.MEDIUM;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
