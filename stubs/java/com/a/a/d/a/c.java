// Stand-in for the image loader's HTTP loader factory ("com.a.a.d.a.c", obfuscated names): once
// registered, images are fetched through the given client, so its interceptors' headers go out.
package com.a.a.d.a;

import com.squareup.okhttp.OkHttpClient;

public class c {
    private final OkHttpClient client;

    public c(OkHttpClient client) {
        this.client = client;
    }

    /** The client images are fetched with. */
    public OkHttpClient a() {
        return client;
    }
}
