// Stand-in for JLaTeXMath's Android set-up, AjLatexMath (org.scilab.forge.jlatexmath.core): init(context)
// loads its fonts. Nothing in the program draws with JLaTeXMath's own classes, so there is nothing to load.
package org.scilab.forge.jlatexmath.core;

import android.content.Context;

public class AjLatexMath {

    private AjLatexMath() {
    }

    public static void init(Context context) {
    }
}
