// Stand-in for the interceptor interface ("af") of the app's bundled HTTP client (obfuscated
// names); the calls are handed on to com.squareup.okhttp 2.7.5.
package com.b.a;

import java.io.IOException;

/**
 * Sees every request a client ({@link ak}) sends. It usually rewrites the request from
 * {@code chain.a()} and hands it on with {@code chain.a(request)}.
 */
public interface af {
    at a(ag chain) throws IOException;
}
