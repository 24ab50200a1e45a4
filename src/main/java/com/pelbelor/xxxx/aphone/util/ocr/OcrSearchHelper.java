/*
 * Turns a photo into recognized text and opens the photo-search web page with it. Creating the
 * helper starts a client-credentials token request. A successful reply initializes the shared OCR
 * instance with the token. recognize() stores the image path and search argument. It runs
 * recognition at once if the token is ready, or else waits for the pending token reply to start
 * it. Every outcome, including a token or OCR failure while an image is waiting, ends in
 * openSearchResult. That method caches the recognized text (possibly empty) with searchArg, opens
 * the web page and finishes the activity.
 */
package com.pelbelor.xxxx.aphone.util.ocr;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.entity.SearchQuesParaEntity;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import java.io.File;

import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestSender;

public class OcrSearchHelper {
    private String imagePath;
    private BaseActivity activity;
    private String searchArg;

    private static final String CLIENT_ID = "YOUR_BAIDU_OCR_API_KEY";
    private static final String CLIENT_SECRET = "YOUR_BAIDU_OCR_SECRET_KEY";
    public static final String SEARCH_QUES_CACHE_KEY = "SEARCH_QUES_CACHE_KEY";
    /**
     * Set to true only after the token reply has been parsed and the OCR instance initialized.
     * From then on, recognize() skips the token step.
     */
    private boolean tokenReady = false;
    /**
     * Non-null only while a token request is in flight. Both callbacks reset it to null, so after
     * a failure the next recognize() call can send a new request instead of waiting forever.
     */
    StringRequest tokenRequest = null;
    String accessToken;

    public OcrSearchHelper(BaseActivity activity) {
        this.activity = activity;
        // Requesting the token at construction gives it time to arrive before the user supplies an
        // image.
        requestAccessToken();
    }

    private void requestAccessToken() {
        tokenRequest = new StringRequest(Request.Method.POST,
                "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + CLIENT_ID + "&client_secret=" + CLIENT_SECRET, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so that if parsing throws, a later recognize() call is
                // still allowed to request a token again.
                tokenRequest = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final AccessToken accessToken = new AccessToken();
                    accessToken.setAccessToken(jsonObject.getString("access_token"));
                    accessToken.setExpiresIn(jsonObject.getInt("expires_in"));
                    OCR.getInstance(activity.getApplicationContext()).initWithToken(activity.getApplicationContext(), accessToken);
                    OcrSearchHelper.this.accessToken = jsonObject.getString("access_token");
                    tokenReady = true;
                    // This covers recognize() being called while this request was in flight. In
                    // that case recognize() only stored the path, because tokenReady was false and
                    // tokenRequest was non-null.
                    if (!TextUtils.isEmpty(imagePath)) {//如果图片已经设置，直接开始识别
                        runRecognition();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure tokenReady stays false and no result page opens, even if
                    // an image was waiting.
                    activity.hideLoadingDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tokenRequest = null;
                activity.hideLoadingDialog();
                // A non-empty path means recognize() is waiting on this request, so the page still
                // opens with empty text. Without a waiting image, only the loading dialog is
                // hidden.
                if (!TextUtils.isEmpty(imagePath)) {
                    openSearchResult("");
                }
            }
        });
        RequestSender.add(tokenRequest);
    }

    public void recognize(String imagePath, String searchArg) {
        this.imagePath = imagePath;
        this.searchArg = searchArg;
        // Three cases: the token is ready, so recognize now; a request is pending, so its success
        // callback will recognize; there is no token and no request, so start one and let its
        // callback recognize.
        if (tokenReady) {
            runRecognition();
        } else if (tokenRequest == null) {
            requestAccessToken();
        }
    }

    private void runRecognition() {
        activity.showLoadingDialog();
        final GeneralParams param = new GeneralParams();
        // These settings ask the OCR service to detect the text direction, return word positions
        // and split results at small granularity.
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        // With an empty path no image file is attached to the request.
        if (!TextUtils.isEmpty(imagePath)) {
            param.setImageFile(new File(imagePath));
        }

        OCR.getInstance(activity.getApplicationContext()).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                handleResult(result);
            }

            public void handleResult(GeneralResult result) {
                activity.hideLoadingDialog();
                // Cleared so that a later token success does not run recognition again on the same
                // image.
                imagePath = null;
                StringBuilder stringBuilder = new StringBuilder();
                for (WordSimple wordSimple : result.getWordList()) {
                    // The cast needs every list entry to be a Word; any other WordSimple throws
                    // ClassCastException here.
                    Word word = (Word) wordSimple;
                    // Words are joined with no separator, so "x+1" and "=2" become "x+1=2".
                    stringBuilder.append(word.getWords());
                }
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    openSearchResult("");
                } else {
                    openSearchResult(stringBuilder.toString());
                }
            }

            @Override
            public void onError(OCRError error) {
                imagePath = null;
                activity.hideLoadingDialog();
                openSearchResult("");
            }
        });
    }

    private void openSearchResult(String substring) {
        // The entity is stored before the web page starts, so the page can read the text and
        // searchArg from the cache under SEARCH_QUES_CACHE_KEY.
        HawkCacheUtil.put(SEARCH_QUES_CACHE_KEY, new SearchQuesParaEntity(substring, searchArg));
        CommonWebViewActivity.start(activity, UrlParamUtil.processUrl(AppConfig.PHOTO_SEARCH_URL), true);
        if (activity != null) {
            // Finishing the calling activity takes it off the back stack, so leaving the web page
            // does not return to it.
            activity.finish();
        }
    }

}
