// Stand-in under the scrambled name (com.android.volley.n) of Request in the program's Volley build: a
// real com.android.volley.Request whose priority is set with b_2 (LOW … IMMEDIATE, Volley's Priority).
package com.android.volley;

public abstract class n<T> extends Request<T> {

    /** Volley's request priorities. */
    public enum b_2 {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private b_2 priority = b_2.NORMAL;

    public n(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    public n<T> a(b_2 priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public Priority getPriority() {
        return Priority.valueOf(priority.name());
    }
}
