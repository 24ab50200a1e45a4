// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk), a recognition service that can't be reached here: it keeps the token it is given, and a recognition answers onError (on the main thread, as the
// SDK's callbacks reach the app) since no OCR service can be reached.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {

    private static OCR instance;
    private AccessToken accessToken;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initWithToken(Context context, AccessToken token) {
        this.accessToken = token;
    }

    public void recognizeGeneral(GeneralParams params, final OnResultListener<GeneralResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("OCR service not available"));
            }
        });
    }
}
