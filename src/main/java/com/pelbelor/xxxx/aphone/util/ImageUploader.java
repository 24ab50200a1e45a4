package com.pelbelor.xxxx.aphone.util;

import android.text.TextUtils;
import android.util.Base64;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UploadRespEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * Uploads an image given as base64 text: it is written to a file in the cache folder (named by
 * the type, e.g. "TypePPT") and sent with the file upload (request 488); the callback gets the
 * address the server gave the image.
 */
public class ImageUploader {

    public interface UploadCallback {
        /** @param url the uploaded image's address */
        void onSuccess(String url);

        void onFail(String errorMsg);
    }

    public static void upload(String type, String base64, final UploadCallback callback) {
        final File file;
        try {
            file = writeImage(type, base64);
        } catch (IOException | IllegalArgumentException e) {
            callback.onFail("图片数据无效");
            return;
        }
        RequestSender.send(RequestFactory.create(488, file), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                file.delete();
                Object data = response.getData();
                if (response.isSuccess() && data instanceof UploadRespEntity
                        && !TextUtils.isEmpty(((UploadRespEntity) data).url)) {
                    callback.onSuccess(((UploadRespEntity) data).url);
                } else {
                    callback.onFail(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, String message) {
                file.delete();
                callback.onFail(message);
            }
        });
    }

    /** Decodes the text (a "data:image/...;base64," prefix is dropped) into a .png file. */
    private static File writeImage(String type, String base64) throws IOException {
        if (TextUtils.isEmpty(base64)) {
            throw new IllegalArgumentException("empty");
        }
        String text = base64;
        int comma = text.indexOf(',');
        if (text.startsWith("data:") && comma > 0) {
            text = text.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        File dir = OwnApplicationLike.getOauthApplicationContext().getCacheDir();
        File file = new File(dir, type + "_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }
}
