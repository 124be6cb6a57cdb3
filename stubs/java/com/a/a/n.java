// Stand-in for the image loader's request manager ("com.a.a.n", obfuscated names): keeps the
// registered HTTP client and starts loads (see g).
package com.a.a;

import com.a.a.d.a.c;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class n {
    private volatile c factory;
    final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });

    n() {
    }

    /** Images of the model type are fetched as data through the factory's client from now on. */
    public void a(Class<?> modelClass, Class<?> dataClass, c factory) {
        this.factory = factory;
    }

    /** A load of the image at the URL. */
    public g a(String url) {
        return new g(this, url, null);
    }

    /** A load of a drawable resource. */
    public g a(Integer resourceId) {
        return new g(this, null, resourceId);
    }

    /**
     * GETs the URL through the registered client, so its interceptors run, and returns the body.
     * A status outside 2xx is an IOException.
     */
    byte[] get(String url) throws IOException {
        c registered = factory;
        OkHttpClient client = registered != null ? registered.a() : new OkHttpClient();
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response.body().bytes();
    }
}
