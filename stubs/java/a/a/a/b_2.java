// Stand-in for an outside SDK's class "a.a.a.b_2" (obfuscated names) that BaseActivity calls on
// every resume. Nothing is reached: d() does nothing.
package a.a.a;

import android.content.Context;

public class b_2 {
    private static b_2 instance;

    private b_2() {
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    public void d() {
    }
}
