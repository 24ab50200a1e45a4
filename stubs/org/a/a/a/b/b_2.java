// Stand-in under the scrambled name (org.a.a.a.b.b_2) of JLaTeXMath's Android set-up (a(context) loads its
// fonts). Nothing in the program draws with JLaTeXMath's own classes, so there is nothing to load.
package org.a.a.a.b;

import android.content.Context;

public class b_2 {

    private b_2() {
    }

    public static void a(Context context) {
    }
}
