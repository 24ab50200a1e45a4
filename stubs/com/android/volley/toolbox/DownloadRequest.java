// Stand-in for the file download request of the program's Volley build, which plain Volley 1.0.19 lacks:
// a GET whose body is written to the given file, answered with that File to Volley's Response listeners;
// progress (its ProgressListener) is reported once the body has arrived.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadRequest extends Request<File> {

    /** Progress of a download: bytes so far of total. */
    public interface ProgressListener {
        void onProgress(boolean fromCache, long current, long total);
    }

    private final File file;
    private final Response.Listener<File> listener;
    private ProgressListener progressListener;

    public DownloadRequest(String url, String path, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, path, false, listener, errorListener);
    }

    public DownloadRequest(int method, String url, String path, boolean shouldCache, Response.Listener<File> listener,
             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.file = new File(path);
        this.listener = listener;
        setShouldCache(shouldCache);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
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
                progressListener.onProgress(false, response.data.length, response.data.length);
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
