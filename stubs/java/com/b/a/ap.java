// Stand-in for the request builder class ("ap") of the app's bundled HTTP client (obfuscated
// names); it wraps a com.squareup.okhttp.Request.Builder (okhttp 2.7.5).
package com.b.a;

import com.squareup.okhttp.Request;

public class ap {
    private final Request.Builder builder;

    ap(Request.Builder builder) {
        this.builder = builder;
    }

    /** Adds a header. */
    public ap b(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    /** Builds the request. */
    public ao a() {
        return new ao(builder.build());
    }
}
