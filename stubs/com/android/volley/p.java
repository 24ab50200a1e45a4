// Stand-in under the scrambled name (com.android.volley.p) of RequestQueue in the program's Volley build:
// a real com.android.volley.RequestQueue; a(request) adds the request.
package com.android.volley;

public class p extends RequestQueue {

    public p(Cache cache, Network network) {
        super(cache, network);
    }

    public <T> Request<T> a(Request<T> request) {
        return add(request);
    }
}
