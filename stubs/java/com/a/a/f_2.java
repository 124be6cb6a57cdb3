// Stand-in for the entry class ("com.a.a.f_2", obfuscated names) of the app's bundled image
// loader. Both forms give the one loader of the process (see n).
package com.a.a;

import android.content.Context;

public final class f_2 {
    private static final n loader = new n();

    private f_2() {
    }

    /** The loader, to register the HTTP client or to start a load. */
    public static n a(Context context) {
        return loader;
    }

    /** The loader, to start a load. */
    public static n b(Context context) {
        return loader;
    }
}
