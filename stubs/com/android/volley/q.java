// Stand-in under the scrambled name (com.android.volley.q) of Response in the program's Volley build: the
// listener interfaces of a download request (toolbox.g): b_2 the result, a_2 the error, c_2 the progress.
package com.android.volley;

public final class q {

    private q() {
    }

    /** The error of a request. */
    public interface a_2 {
        void a(w error);
    }

    /** The result of a request. */
    public interface b_2<T> {
        void a(T response);
    }

    /** Progress of a download: bytes so far of total. */
    public interface c_2 {
        void a(boolean fromCache, long current, long total);
    }
}
