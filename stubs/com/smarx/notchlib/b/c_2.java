// Stand-in under the scrambled name (com.smarx.notchlib.b.c_2) of the notch library's NotchScreenInfo:
// a tells whether the screen has a notch (display cutout).
package com.smarx.notchlib.b;

public class c_2 {
    public boolean a;
}
