// Stand-in under the scrambled name (com.android.volley.toolbox.u) of Volley in the program's Volley
// build: a(context) makes and starts a request queue with a disk cache in the app's cache folder, as
// Volley.newRequestQueue does.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.p;

import java.io.File;

public class u {

    private u() {
    }

    public static p a(Context context) {
        p queue = new p(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
