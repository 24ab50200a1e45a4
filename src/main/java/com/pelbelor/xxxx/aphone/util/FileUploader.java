/*
 * Uploads a local file to an object-storage bucket chosen by a type string and reports a presigned
 * URL or an error message. upload starts a worker thread that first calls initClient, which
 * fetches temporary credentials from the app server with the user's token and stores a configured
 * BosClient in a per-thread slot. The same thread then calls uploadObject, which reads that slot
 * before starting a second thread to send the file, so initClient must run first on the calling
 * thread. Success and failure reach the callback through runOnUIThread.
 */
package com.pelbelor.xxxx.aphone.util;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.baidubce.BceClientException;
import com.baidubce.BceServiceException;
import com.baidubce.auth.DefaultBceSessionCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.model.PutObjectResponse;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownServiceException;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.utils.AppConfig;
import zhl.common.utils.StringUtils;

/**
 * 文件上传帮助类 - bos
 */
public class FileUploader
{
    // 获取上传服务配置信息  start
    private static final String BOS_KEY_PATH = "/baiduyun/baiduboskey/";
    // 获取上传服务配置信息  end
    // bos账户信息 start
    public static final String AI_TYPE = "TypeAI";
    public static final String AI_BUCKET = "zhlai";
    public static final String  AI_REGION = "bd";
    public static final String  AI_PATH = "zhlai/bd";
    public static final String  AI_ENDPOINT = "https://storage-one.example";
    // bos账户信息 end
    // bos账户信息 start
    public static final String ZCCG_TYPE = "TypeZCCG";
    public static final String ZCCG_BUCKET = "zhledu";
    public static final String  ZCCG_REGION = "bj";
    public static final String  ZCCG_PATH = "zhledu/bj";
    public static final String  ZCCG_ENDPOINT = "https://storage-two.example";
    // bos账户信息 end
    // bos账户信息 start
    public static final String OCR_TYPE = "TypeOCR";
    /**
     * Same bucket, region, path and endpoint values as the ZCCG set; the OCR and mouth-hand types
     * differ from it only in the upload folder uploadObject picks.
     */
    public static final String OCR_BUCKET = "zhledu";
    public static final String  OCR_REGION = "bj";
    public static final String  OCR_PATH = "zhledu/bj";
    public static final String  OCR_ENDPOINT = "https://storage-two.example";
    // bos账户信息 end
    // bos账户信息 start
    public static final String MOUTH_HAND_TYPE = "TypeMouthHand";
    public static final String MOUTH_HAND_BUCKET = "zhledu";
    public static final String  MOUTH_HAND_REGION = "bj";
    public static final String  MOUTH_HAND_PATH = "zhledu/bj";
    public static final String  MOUTH_HAND_ENDPOINT = "https://storage-two.example";
    /**
     * The client that initClient built on each thread; uploadObject uses the calling thread's.
     */
    private static final ThreadLocal<BosClient> currentClient = new ThreadLocal<BosClient>();
    /**
     * Folders that prefix each object key, one per type in uploadObject; the auto-correct folder
     * is also the fallback.
     */
    private static String autoCorrectDir = "auto-correct/";
    private static String handwritingDir = "chinese/handwriting/";
    private static String cardActivateDir = "member/card-activate/";
    private static String mathHandwritingDir = "math/handwriting/";
    // bos账户信息 end

    private static String getBucketPath(String type){
        // Maps a type to the bucket path added to the credentials request. An unknown type gives
        // an empty string, so the request carries no bucket part; a null type throws
        // NullPointerException from the switch.
        String result = "";
        switch(type){
            case AI_TYPE:
                result = AI_PATH;
                break;
            case ZCCG_TYPE:
                result = ZCCG_PATH;
                break;
            case OCR_TYPE:
                result = OCR_PATH;
                break;
            case MOUTH_HAND_TYPE:
                result = MOUTH_HAND_PATH;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 初始化客户端
     */
    public static void initClient(String type) throws IOException, JSONException
    {
        // Builds the client in four steps: request credentials, check them, pick the endpoint, set
        // connection limits. The credentials are session credentials, and upload calls this before
        // every send, so each upload gets a fresh set.
        BosClientConfiguration config = new BosClientConfiguration();

        // 获取上传服务配置信息
        URL url = new URL(AppConfig.getBaseUrl() + BOS_KEY_PATH + getBucketPath(type) + "?token=" +
                OwnApplicationLike.getToken().access_token);

        // An error status from the server makes getInputStream throw an IOException, which reaches
        // upload's catch.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        String configValue = IOUtils.readStreamAsString(connection.getInputStream(), "utf-8");

        JSONObject jsonObject = new JSONObject(configValue);
        String mAccessKeyId = jsonObject.optString("accessKeyId");
        String mAccessKeySecret = jsonObject.optString("secretAccessKey");
        String securityToken = jsonObject.optString("securityToken");

        // optString returns an empty string for a missing key, so any absent field fails here.
        // UnknownServiceException is an IOException, so upload reports it through onFailure.
        if (TextUtils.isEmpty(mAccessKeyId) || TextUtils.isEmpty(mAccessKeySecret) || TextUtils.isEmpty(securityToken))
        {
            throw new UnknownServiceException("get accessKeyId or accessKeySecret or securityToken fail!");
        }

        config.setCredentials(new DefaultBceSessionCredentials(mAccessKeyId, mAccessKeySecret, securityToken));

        // An unknown type sets no endpoint and keeps the configuration's default, unless the
        // storage setting below replaces it.
        if(AI_TYPE.equals(type)){
            config.setEndpoint(AI_ENDPOINT);
        }else if(ZCCG_TYPE.equals(type)){
            config.setEndpoint(ZCCG_ENDPOINT);
        }else if(OCR_TYPE.equals(type)){
            config.setEndpoint(OCR_ENDPOINT);
        }else if(MOUTH_HAND_TYPE.equals(type)){
            config.setEndpoint(MOUTH_HAND_ENDPOINT);
        }
        // The storage setting, where set, takes the endpoint's place; that storage is addressed by path (/v1/<bucket>/<key>).
        if (AppConfig.getStorageUrl() != null) {
            config.setEndpoint(AppConfig.getStorageUrl());
            config.setPathStyleAccessEnable(true);
        }

        // 设置HTTP最大连接数为10
        config.setMaxConnections(10);
        // 设置TCP连接超时为5000毫秒
        config.setConnectionTimeoutInMillis(5000);

        // Stored per thread: only code that later runs on this same thread can read it through
        // currentClient.get().
        currentClient.set(new BosClient(config));
    }

    /**
     * All network work runs off the calling thread, and each call fetches credentials and builds a
     * new client before sending.
     */
    public static void upload(final String type, final String filePath, final OcrUploadCallback callback)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    initClient(type);
                    uploadObject(type, filePath, callback);

                } catch (IOException e)
                {
                    notifyError(callback, e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e)
                {
                    notifyError(callback, e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void uploadObject(final String type, final String filePath, final OcrUploadCallback callback)
    {
        // Read here, on the worker thread that just ran initClient, because the inner thread below
        // would find its own slot empty.
        final BosClient client = currentClient.get();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Two-step mapping from type to index, then from index to folder and bucket. OCR
                // maps to the card-activation folder, and an unknown type falls back to the
                // auto-correct folder and AI bucket.
                int countNum = -1;
                switch(type){
                    case AI_TYPE:
                        countNum = 0;
                        break;
                    case ZCCG_TYPE:
                        countNum = 1;
                        break;
                    case MOUTH_HAND_TYPE:
                        countNum = 3;
                        break;
                    case OCR_TYPE:
                        countNum = 2;
                        break;
                    default:
                        break;
                }
                String tempPath;
                String bucketName;
                switch(countNum){
                    case 0:
                        tempPath = autoCorrectDir;
                        bucketName = AI_BUCKET;
                        break;
                    case 1:
                        tempPath = handwritingDir;
                        bucketName = ZCCG_BUCKET;
                        break;
                    case 2:
                        tempPath = cardActivateDir;
                        bucketName = OCR_BUCKET;
                        break;
                    case 3:
                        tempPath = mathHandwritingDir;
                        bucketName = MOUTH_HAND_BUCKET;
                        break;
                    default:
                        tempPath = autoCorrectDir;
                        bucketName = AI_BUCKET;
                        break;
                }
                try
                {
                    File file = new File(filePath);

                    // The key is the type's folder followed by the encoded current time in
                    // milliseconds.
                    String key = tempPath + StringUtils.encode("" + System.currentTimeMillis());

                    PutObjectResponse putObjectResponse = client.putObject(bucketName, key, file);

                    System.out.println("yy----------url:" + client.generatePresignedUrl(bucketName, key, -1)
                            + "\netag:" + putObjectResponse.getETag());

                    // Builds a presigned URL for the stored object with an expiration argument of
                    // -1 and hands its text to onSuccess on the UI thread.
                    final String url = client.generatePresignedUrl(bucketName, key, -1).toString();
                    OwnApplicationLike.runOnUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onSuccess(url);
                        }
                    });
                } catch (BceServiceException ex)
                {
                    // Service errors carry an error code, HTTP status and type, which are printed
                    // after the failure is posted.
                    notifyError(callback, ex.getMessage());
                    System.out.println("Error ErrorCode: " + ex.getErrorCode());
                    System.out.println("Error StatusCode: " + ex.getStatusCode());
                    System.out.println("Error Message: " + ex.getMessage());
                    System.out.println("Error ErrorType: " + ex.getErrorType());
                } catch (BceClientException ex)
                {
                    notifyError(callback, ex.getMessage());
                } catch (Exception ex)
                {
                    notifyError(callback, ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * Every catch block in this class reports through here; the message can be null when the
     * exception has none.
     */
    private static void notifyError(final OcrUploadCallback callback, final String message)
    {
        OwnApplicationLike.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Receives one upload's result; both methods are invoked through runOnUIThread.
     */
    public interface OcrUploadCallback
    {
        void onSuccess(String uploadUrl);

        void onFailure(String message);
    }
}
