// Stand-in for the image loader's URL model class ("com.a.a.e.c.e", obfuscated names). Callers
// only name it as the model type when they register an HTTP client (f_2.a(ctx).a(e.class, ...)).
package com.a.a.e.c;

public class e {
}
