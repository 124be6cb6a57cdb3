/*
 * An OkHttp interceptor that copies each outgoing request, adds two fixed headers to the copy, and
 * passes it down the chain. The response it returns is whatever the rest of the chain produces for
 * the altered request.
 */
package com.zenrivio.mirakano.android;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ThumbnailHeaderInterceptor implements Interceptor {
    final ThumbnailGridAdapter host;

    /**
     * The adapter reference is stored as given; intercept never reads it.
     */
    ThumbnailHeaderInterceptor(ThumbnailGridAdapter host) {
        this.host = host;
    }

    // Adds the API version and key headers to every request.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Both header values are constants, so every request gets the same pair whatever adapter
        // is held.
        return chain.proceed(chain.request().newBuilder().addHeader("x-version", "1.0.0").addHeader("x-key", "YOUR_API_KEY").build());
    }
}
