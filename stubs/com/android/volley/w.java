// Stand-in under the scrambled name (com.android.volley.w) of VolleyError in the program's Volley build:
// the error a download request (toolbox.g) reports to its q.a_2 listener, wrapping Volley's own error.
package com.android.volley;

public class w extends VolleyError {

    public w(VolleyError cause) {
        super(cause.networkResponse);
        initCause(cause);
    }
}
