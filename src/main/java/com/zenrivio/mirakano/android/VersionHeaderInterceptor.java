/*
 * OkHttp interceptor that adds fixed version and key headers to each request passing through the
 * client it is installed on, then continues the chain with the rebuilt request.
 */
package com.zenrivio.mirakano.android;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

class VersionHeaderInterceptor implements Interceptor {
    final UserDetailPageActivity activity;

    VersionHeaderInterceptor(UserDetailPageActivity userDetailPageActivity){activity = userDetailPageActivity;}

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Request customization: add request headers
        return chain.proceed(chain.request().newBuilder()
                .addHeader("x-version", "1.0.0")
                .addHeader("x-key", "YOUR_API_KEY")
                .build());
    }
}
