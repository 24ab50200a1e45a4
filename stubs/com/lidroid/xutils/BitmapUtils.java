// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): loads an image from a local file path or an
// http(s) URL on a background thread, decodes it within the configured max size and bitmap config and
// reports it to the callback (or sets it on the ImageView) on the main thread. Downloads are kept in the
// app's cache folder when the disk cache is on. With configIsEncryImage, local files are first turned into
// image bytes by the configured LoadDataListener.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each display call runs as one task on a shared pool of three threads: the bytes come from a
 * local file, the cache folder or an HTTP download, then they are decoded, and the result is
 * posted to the callback on the main thread. xUtils also keeps decoded bitmaps in a memory cache,
 * but this stub keeps none, so MEMORY_CACHE is never reported and every call reads and decodes
 * again.
 */
public class BitmapUtils {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private boolean diskCacheEnabled = true;
    private boolean encryptedImage;
    private BitmapDisplayConfig.LoadDataListener loadDataListener;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.bitmapConfig = config;
    }

    public void configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
    }

    public void configDefaultImageLoadAnimation(Animation animation) {
        defaultConfig.animation = animation;
    }

    public void configIsEncryImage(boolean encrypted) {
        encryptedImage = encrypted;
    }

    public void configSetLoadDataListener(BitmapDisplayConfig.LoadDataListener listener) {
        loadDataListener = listener;
    }

    public void configDefaultLoadingImage(int resId) {
        defaultConfig.loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        defaultConfig.loadFailedImage = resId;
    }

    public void configDefaultBitmapMaxSize(BitmapSize maxSize) {
        defaultConfig.bitmapMaxSize = maxSize;
    }

    public void display(View container, String uri) {
        display(container, uri, null, null);
    }

    public void display(View container, String uri, BitmapLoadCallBack callBack) {
        display(container, uri, null, callBack);
    }

    public void display(final View container, final String uri, BitmapDisplayConfig displayConfig,
                        BitmapLoadCallBack callBack) {
        final BitmapDisplayConfig config = displayConfig != null ? displayConfig : defaultConfig;
        final BitmapLoadCallBack callback = callBack != null ? callBack : new ImageViewCallBack();
        callback.onPreLoad(container, uri, config);
        if (config.loadingImage != 0 && container instanceof ImageView) {
            ((ImageView) container).setImageResource(config.loadingImage);
        }
        callback.onLoadStarted(container, uri, config);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                Bitmap bitmap = null;
                try {
                    byte[] data;
                    if (uri.startsWith("http://") || uri.startsWith("https://")) {
                        File cached = new File(context.getCacheDir(), "xBitmapCache/" + Integer.toHexString(uri.hashCode()));
                        if (diskCacheEnabled && cached.isFile()) {
                            data = readFile(cached, false);
                            from = BitmapLoadFrom.DISK_CACHE;
                        } else {
                            data = download(uri);
                            if (diskCacheEnabled) {
                                cached.getParentFile().mkdirs();
                                FileOutputStream out = new FileOutputStream(cached);
                                out.write(data);
                                out.close();
                            }
                        }
                    } else {
                        data = readFile(new File(uri.startsWith("file://") ? uri.substring(7) : uri), encryptedImage);
                    }
                    bitmap = decode(data, config);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom loadFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onLoadCompleted(container, uri, result, config, loadFrom);
                        } else {
                            callback.onLoadFailed(container, uri, config.loadFailedImage != 0
                                    ? context.getResources().getDrawable(config.loadFailedImage) : null);
                        }
                    }
                });
            }
        });
    }

    private byte[] readFile(File file, boolean encrypted) throws Exception {
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (encrypted && loadDataListener != null) {
                loadDataListener.BufferLoaded(in, out);
            } else {
                copy(in, out);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static byte[] download(String uri) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
            connection.disconnect();
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
    }

    /** Decodes with the largest power-of-two sample size that keeps the image at least the max size. */
    private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapSize max = config.bitmapMaxSize;
        if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= max.getWidth() && options.outHeight / (sample * 2) >= max.getHeight()) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        options.inPreferredConfig = config.bitmapConfig;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The callback when none is given: sets the bitmap (or the failed image) on the ImageView. */
    private static class ImageViewCallBack extends BitmapLoadCallBack {
        @Override
        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                    BitmapLoadFrom from) {
            if (container instanceof ImageView) {
                ((ImageView) container).setImageBitmap(bitmap);
                if (config.animation != null && from != BitmapLoadFrom.MEMORY_CACHE) {
                    container.startAnimation(config.animation);
                }
            }
        }

        @Override
        public void onLoadFailed(View container, String uri, android.graphics.drawable.Drawable drawable) {
            if (container instanceof ImageView && drawable != null) {
                ((ImageView) container).setImageDrawable(drawable);
            }
        }
    }
}
