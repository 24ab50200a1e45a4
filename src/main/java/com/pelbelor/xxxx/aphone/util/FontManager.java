package com.pelbelor.xxxx.aphone.util;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dialog.FontDownloadDialog;
import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;
import com.pelbelor.xxxx.aphone.entity.LWDataSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes sure the courseware font is on the device and loaded into
 * {@link LWDataSingleton#yaheiFace}. A font kept in the fonts folder is loaded at once; otherwise
 * it is copied there from the app's assets ("fonts/NAME.ttf"), in the background and with the
 * listener's dialog when asked for. The listener always ends with
 * {@link FontListener#onDownLoadFinish()}, also after an error, so the courseware still opens
 * (with its other fonts) when the font cannot be had.
 */
public class FontManager {

    /** The font is on the device. */
    public static final int STATUS_READY = 0;
    /** The font has to be put in the fonts folder first. */
    public static final int STATUS_DOWNLOAD = 1;

    public interface FontListener {
        void onCheckStatus(int status);

        void onDownLoadStart();

        void onDownLoadError(String error);

        void onDownLoadFinish();

        FontDownloadDialog getTTFDialog();

        void showTTFDialog(FontDownloadDialog dialog);
    }

    private static FontManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FontListener listener;
    private FontDownloadDialog dialog;

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /** The folder of downloaded fonts. */
    public static String getFontDir() {
        return DownloadPathResolver.getRootDir() + "fonts/";
    }

    /**
     * @param listener   hears the outcome (on the main thread)
     * @param showDialog whether the listener's dialog shows the download
     * @param fontName   the font's name, e.g. "yahei"
     */
    public void checkFont(FontListener listener, boolean showDialog, final String fontName) {
        this.listener = listener;
        final File file = new File(getFontDir(), fontName + ".ttf");
        if (file.isFile() && load(file)) {
            listener.onCheckStatus(STATUS_READY);
            listener.onDownLoadFinish();
            return;
        }
        listener.onCheckStatus(STATUS_DOWNLOAD);
        if (showDialog) {
            dialog = listener.getTTFDialog();
            listener.showTTFDialog(dialog);
        }
        listener.onDownLoadStart();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    copyAsset("fonts/" + fontName + ".ttf", file);
                    if (!load(file)) {
                        file.delete();
                        error = "字体文件无效";
                    }
                } catch (IOException e) {
                    error = "字体加载失败：" + e.getMessage();
                }
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(failure);
                    }
                });
            }
        });
        worker.start();
    }

    /** Forgets the listener and closes the dialog; a running download still stores its file. */
    public void release() {
        listener = null;
        closeDialog();
    }

    private void finish(String error) {
        closeDialog();
        FontListener current = listener;
        if (current == null) {
            return;
        }
        if (error != null) {
            current.onDownLoadError(error);
        }
        current.onDownLoadFinish();
    }

    private void closeDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The dialog's window is already gone.
            }
            dialog = null;
        }
    }

    private static boolean load(File file) {
        try {
            LWDataSingleton.getInstance().yaheiFace = Typeface.createFromFile(file);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void copyAsset(String assetPath, File target) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File temp = new File(target.getPath() + ".tmp");
        InputStream in = OwnApplicationLike.getOauthApplicationContext().getAssets().open(assetPath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            in.close();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
