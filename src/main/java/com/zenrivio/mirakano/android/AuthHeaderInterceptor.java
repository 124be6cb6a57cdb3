package com.zenrivio.mirakano.android;

import java.io.IOException;

class AuthHeaderInterceptor implements com.b.a.af {
    final UserGridAdapter owner;

    AuthHeaderInterceptor(UserGridAdapter adapter) {
        owner = adapter;
    }

    // Adds the API version and key headers to every outgoing request.
    @Override
    public com.b.a.at a(com.b.a.ag chain) throws IOException {
        // Both header values are fixed literals, so every request carries the same x-version and
        // x-key.
        return chain.a(chain.a().g().b("x-version", "1.0.0").b("x-key", "YOUR_API_KEY").a());
    }
}
