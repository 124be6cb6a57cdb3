/*
 * OkHttp interceptor that copies each outgoing request, adds fixed x-version and x-key headers to
 * the copy, and sends the copy on. PhotoPagerAdapter adds it to the client it builds for each
 * page.
 */
package com.zenrivio.mirakano.android;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ImageHeaderInterceptor implements Interceptor {

    final PhotoPagerAdapter adapter;

    ImageHeaderInterceptor(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
            throws IOException {
        return chain.proceed(chain.request()
                .newBuilder()
                .addHeader("x-version", "1.0.0")
                .addHeader("x-key", "YOUR_API_KEY").build());
    }
}
