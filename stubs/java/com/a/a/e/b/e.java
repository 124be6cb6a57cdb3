// Stand-in for the image loader's disk cache strategy enum ("com.a.a.e.b.e", obfuscated names).
// This small loader keeps no cache, so the choice is accepted and has no effect.
package com.a.a.e.b;

public enum e {
    ALL
}
