// Stand-in under the scrambled name (com.b.a.e) of NineOldAndroids' ArgbEvaluator, handed to
// android.animation.ArgbEvaluator: blends two ARGB colours.
package com.b.a;

import android.animation.ArgbEvaluator;

public class e {

    final ArgbEvaluator evaluator = new ArgbEvaluator();
}
