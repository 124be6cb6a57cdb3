package com.zenrivio.mirakano.android;

import java.io.IOException;

/**
 * The header values are fixed constants, identical to VersionHeaderInterceptor's. Change both
 * together.
 */
class VisitLogHeaderInterceptor implements com.b.a.af {
    final VisitLogAdapter adapter;

    VisitLogHeaderInterceptor(VisitLogAdapter visitLogAdapter){adapter = visitLogAdapter;}

    @Override
    public com.b.a.at a(com.b.a.ag chain) throws IOException {
        // Request customization: add request headers
        return chain.a(chain.a().g()
                .b("x-version", "1.0.0")
                .b("x-key", "YOUR_API_KEY")
                .a());
    }
}
