package com.zenrivio.mirakano.android;

import java.io.IOException;

/**
 * Added by PhotoPagerAdapter to each client it builds. Sends fixed x-version and x-key header
 * values.
 */
class ImageHeaderInterceptor implements com.b.a.af {

    final PhotoPagerAdapter adapter;

    ImageHeaderInterceptor(PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public com.b.a.at a(com.b.a.ag chain)
            throws IOException {
        return chain.a(chain.a()
                .g()
                .b("x-version", "1.0.0")
                .b("x-key", "YOUR_API_KEY").a());
    }
}
