// Stand-in for the interceptor chain interface ("ag") of the app's bundled HTTP client (obfuscated
// names); the calls are handed on to com.squareup.okhttp 2.7.5.
package com.b.a;

import java.io.IOException;

/** What an interceptor ({@link af}) gets: the request so far, and the way to send it on. */
public interface ag {

    /** The request as it stands at this interceptor. */
    ao a();

    /** Hands the request to the next interceptor, or sends it when none is left. */
    at a(ao request) throws IOException;
}
