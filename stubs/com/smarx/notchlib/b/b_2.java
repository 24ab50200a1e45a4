// Stand-in under the scrambled name (com.smarx.notchlib.b.b_2) of the notch library's NotchScreenCallback.
package com.smarx.notchlib.b;

public interface b_2 {
    void a(c_2 notchInfo);
}
