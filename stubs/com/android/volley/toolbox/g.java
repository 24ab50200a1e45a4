// Stand-in under the scrambled name (com.android.volley.toolbox.g) of the file download request of the
// program's Volley build: a GET whose body is written to the given file, answered with that File. The
// listeners are either the scrambled q ones or Volley's Response ones; progress (q.c_2) is reported once
// the body has arrived. k() cancels, a(tag) sets the tag.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.q;
import com.android.volley.w;

import java.io.File;
import java.io.FileOutputStream;

public class g extends Request<File> {

    private final File file;
    private final Response.Listener<File> listener;
    private q.c_2 progressListener;

    public g(String url, String path, final q.b_2<File> listener, final q.a_2 errorListener) {
        this(Method.GET, url, path, false, new Response.Listener<File>() {
            @Override
            public void onResponse(File response) {
                if (listener != null) {
                    listener.a(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.a(error instanceof w ? (w) error : new w(error));
                }
            }
        });
    }

    public g(int method, String url, String path, boolean shouldCache, Response.Listener<File> listener,
             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.file = new File(path);
        this.listener = listener;
        setShouldCache(shouldCache);
    }

    public void a(q.c_2 progressListener) {
        this.progressListener = progressListener;
    }

    public void a(Object tag) {
        setTag(tag);
    }

    public void k() {
        cancel();
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(response.data);
            } finally {
                out.close();
            }
            if (progressListener != null) {
                progressListener.a(false, response.data.length, response.data.length);
            }
            return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(File response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
