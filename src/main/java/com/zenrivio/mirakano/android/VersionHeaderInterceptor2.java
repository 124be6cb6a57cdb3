package com.zenrivio.mirakano.android;

import java.io.IOException;

/**
 * Added to the client built on every OsusumeAdapter.getView call, carrying "x-version" and
 * "x-key".
 */
class VersionHeaderInterceptor2 implements com.b.a.af {
	final OsusumeAdapter adapter;

	VersionHeaderInterceptor2(OsusumeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public com.b.a.at a(com.b.a.ag chain) throws IOException {
		return chain.a(chain.a().g().b("x-version", "1.0.0").b("x-key", "YOUR_API_KEY").a());
	}
}
