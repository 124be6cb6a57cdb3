package com.zenrivio.mirakano.android;

import java.io.IOException;

class HeaderInterceptor implements com.b.a.af {
    final TsubuyakiAdapter adapter;

    HeaderInterceptor(TsubuyakiAdapter adapter) {
        this.adapter = adapter;
    }

    // Adds the API version and key headers to every request.
    @Override
    public com.b.a.at a(com.b.a.ag chain) throws IOException {
        return chain.a(chain.a().g().b("x-version", "1.0.0").b("x-key", "YOUR_API_KEY").a());
    }
}
