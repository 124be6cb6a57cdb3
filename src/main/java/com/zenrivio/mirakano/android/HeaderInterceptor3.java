package com.zenrivio.mirakano.android;

import java.io.IOException;

class HeaderInterceptor3 implements com.b.a.af {
    final ThumbnailGridAdapter host;

    HeaderInterceptor3(ThumbnailGridAdapter host) {
        this.host = host;
    }

    // Adds the API version and key headers to every request.
    @Override // com.b.a.af
    public com.b.a.at a(com.b.a.ag chain) throws IOException {
        // Both header values are constants, so every request gets the same pair whatever adapter
        // is held.
        return chain.a(chain.a().g().b("x-version", "1.0.0").b("x-key", "YOUR_API_KEY").a());
    }
}
