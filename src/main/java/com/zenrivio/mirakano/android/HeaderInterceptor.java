/*
 * Rebuilds each outgoing request of its OkHttp client so that it carries fixed x-version and x-key
 * values. The adapter passed in is stored but not read.
 */
package com.zenrivio.mirakano.android;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

class HeaderInterceptor implements Interceptor {
    final TsubuyakiAdapter adapter;

    HeaderInterceptor(TsubuyakiAdapter adapter) {
        this.adapter = adapter;
    }

    // Adds the API version and key headers to every request.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends rather than replaces, so a request that already has either header goes
        // out with both values.
        return chain.proceed(chain.request().newBuilder().addHeader("x-version", "1.0.0").addHeader("x-key", "YOUR_API_KEY").build());
    }
}
