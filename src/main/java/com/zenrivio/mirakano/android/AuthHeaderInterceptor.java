/*
 * OkHttp interceptor that builds a new request from the incoming one with two fixed headers added,
 * then passes it down the chain and returns that chain's response.
 */
package com.zenrivio.mirakano.android;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

class AuthHeaderInterceptor implements Interceptor {
    final UserGridAdapter owner;

    AuthHeaderInterceptor(UserGridAdapter adapter) {
        owner = adapter;
    }

    // Adds the API version and key headers to every outgoing request.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends rather than replaces, so a request that already carries either name
        // would send it twice.
        return chain.proceed(chain.request().newBuilder().addHeader("x-version", "1.0.0").addHeader("x-key", "YOUR_API_KEY").build());
    }
}
