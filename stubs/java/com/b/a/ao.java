// Stand-in for the request class ("ao") of the app's bundled HTTP client (obfuscated names); it
// wraps a com.squareup.okhttp.Request (okhttp 2.7.5).
package com.b.a;

import com.squareup.okhttp.Request;

public class ao {
    final Request request;

    ao(Request request) {
        this.request = request;
    }

    /** A builder holding a copy of this request, to change it (e.g. add headers). */
    public ap g() {
        return new ap(request.newBuilder());
    }
}
