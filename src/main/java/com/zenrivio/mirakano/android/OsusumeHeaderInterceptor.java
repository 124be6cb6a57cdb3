/*
 * Performs the same header rewrite as HeaderInterceptor for OsusumeAdapter's image client.
 */
package com.zenrivio.mirakano.android;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Added to the client built on every OsusumeAdapter.getView call, carrying "x-version" and
 * "x-key".
 */
class OsusumeHeaderInterceptor implements Interceptor {
	final OsusumeAdapter adapter;

	OsusumeHeaderInterceptor(OsusumeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		// chain.proceed sends the rebuilt copy on. OkHttp requests are immutable, so the original
		// request is left as it was.
		return chain.proceed(chain.request().newBuilder().addHeader("x-version", "1.0.0").addHeader("x-key", "YOUR_API_KEY").build());
	}
}
