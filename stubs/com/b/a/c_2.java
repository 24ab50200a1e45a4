// Stand-in under the scrambled name (com.b.a.c_2) of NineOldAndroids' AnimatorListenerAdapter: an
// a_2.a_3 listener whose methods do nothing until overridden.
package com.b.a;

public abstract class c_2 implements a_2.a_3 {

    @Override
    public void a(a_2 animation) {
    }

    @Override
    public void b(a_2 animation) {
    }

    @Override
    public void c(a_2 animation) {
    }

    @Override
    public void d(a_2 animation) {
    }
}
