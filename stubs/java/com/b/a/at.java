// Stand-in for the response class ("at") of the app's bundled HTTP client (obfuscated names); it
// wraps a com.squareup.okhttp.Response (okhttp 2.7.5).
package com.b.a;

import com.squareup.okhttp.Response;

public class at {
    final Response response;

    at(Response response) {
        this.response = response;
    }
}
