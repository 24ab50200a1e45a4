/*
 * Uploads a small statistics file holding the current user's JSON to OSS storage. init requests
 * config 310 for a fixed name, and on success stores the config and starts a background thread.
 * That thread fetches temporary STS credentials from the app's API, builds the shared client,
 * rewrites the file and uploads it. The object key joins the config's event_info_url, a timestamp,
 * the stored token and the file name, and a successful upload deletes the local file. ossConfig is
 * set before the thread starts, and the thread is the only path that reaches
 * requestFederationToken and uploadStatisticsFile.
 */
package com.pelbelor.xxxx.aphone.util;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssConfigEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;
import zhl.common.utils.AppConfig;
import zhl.common.utils.JsonHp;
import zhl.common.utils.SharedPrefUtil;

/**
 * 统计数据上报OSS工具类
 */

public class StatisticsOssUploader {

    private static final String tag = "StatisticsOssUtil";

    /**
     * Set only in the init callback and read on the upload thread for the bucket name and key
     * prefix.
     */
    private static OssConfigEntity ossConfig;

    /**
     * Assigned on the background thread, so getOssClient can still return null right after init
     * returns.
     */
    private static OSS ossClient;

    private static final  String ossEndpoint = "http://oss-cn-qingdao.aliyuncs.com";
    private static final String filePath;
    private static final  String configPath = "/aliyun/aliosskey/";
    /**
     * Static fields initialise in text order, so the static block below joins folder and file name
     * after cacheDir already holds its value.
     */
    private static final String cacheDir = StorageDirUtil.getRootDir() + "/zhljjyy/file/OSS/";
    private static final String fileName = "statistics_file_cltxt.txt";

    static {
        filePath = cacheDir + fileName;
    }

    private static OSSStsTokenCredentialProvider createCredentialProvider() {


        OSSStsTokenCredentialProvider tokenCredentialProvider;

        try {
            OSSFederationToken ossFederationToken = requestFederationToken();
            tokenCredentialProvider = new OSSStsTokenCredentialProvider(ossFederationToken.getTempAK(),
                    ossFederationToken.getTempSK(),
                    ossFederationToken.getSecurityToken());

        } catch (Exception e) {
            OSSLog.logError(e.toString());
            e.printStackTrace();
            // On any failure the client is still built, with empty credentials, and the thread
            // carries on to write and upload the file.
            tokenCredentialProvider = new OSSStsTokenCredentialProvider("", "", "");
        }

        return tokenCredentialProvider;
    }

    private static OSSFederationToken requestFederationToken() throws IOException, JSONException {
        // The credential address is the API base, the fixed key path and the bucket name, with the
        // access token as a query parameter.
        String app_server_url = AppConfig.getApiUrl() + configPath + ossConfig.bucket_name + "?token=" + OwnApplicationLike.getToken().access_token;
        URL stsUrl = new URL(app_server_url);
        HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
        String jsonText;
        try {
            // The inner finally closes the stream and the outer one disconnects, even if reading
            // throws; the JSON is parsed only after both.
            InputStream input = conn.getInputStream();
            try {
                jsonText = IOUtils.readStreamAsString(input, "utf-8");
            } finally {
                input.close();
            }
        } finally {
            conn.disconnect();
        }
        JSONObject jsonObjs = new JSONObject(jsonText);
        // optString gives an empty string for a missing field rather than throwing.
        String ak = jsonObjs.optString("AccessKeyId");
        String sk = jsonObjs.optString("AccessKeySecret");
        String token = jsonObjs.optString("SecurityToken");
        String expiration = jsonObjs.optString("Expiration");
        return new OSSFederationToken(ak, sk, token, expiration);
    }

    public static void init() {
        Log.i(tag, "init");

        RequestSender.send(RequestFactory.create(310, "englishStatistics"), new RequestCallback() {
            @Override
            public void onRequestSuccess(Request request, Response response) {
                Log.i (tag, "get oss config success");

                // A delivered response can still be flagged unsuccessful, and success with null
                // data is also rejected; in either case no client is built.
                if (response.isSuccess()) {

                    OssConfigEntity  entity = (OssConfigEntity) response.getData();

                    if (entity != null) {
                        ossConfig = entity;
                        initOssClient();
                    } else {
                        Log.e(tag,"OssConfig is null: " + response.getMessage());
                    }

                } else {

                    Log.e(tag,"Result data error: " + response.getMessage());
                }
            }

            @Override
            public void onRequestFailure(Request request, String failureString) {

                Log.e(tag,"Get OssConfig failed: " + failureString);
            }
        });
    }

    private static void initOssClient() {

        Log.i(tag, "init oss");
        // The credential fetch is a blocking HTTP call, so client creation and upload run off the
        // calling thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                OSSStsTokenCredentialProvider credentialProvider = createCredentialProvider();

                ClientConfiguration config = new ClientConfiguration();
                config.setConnectionTimeout(30 * 1000); // 连接超时，30秒
                config.setSocketTimeout(30 * 1000); // socket超时，30秒
                OSSLog.enableLog();

                // Each successful init replaces the shared client with a new one.
                ossClient = new OSSClient(OwnApplicationLike.getOauthApplicationContext(), ossEndpoint, credentialProvider, config);

                Log.i(tag, "init oss success");

                // The upload is attempted only when the file was written and closed without an
                // exception.
                if (writeUserInfoToFile()) {
                    uploadStatisticsFile();
                }
            }
        });

        thread.start();

    }


    public OssConfigEntity getOssConfig() {

        return ossConfig;
    }

    public static OSS getOssClient() {

        return ossClient;
    }



    private static File createFileIfAbsent(String path) {

        File file = new File(path);
        // Missing parent folders are created first. An IOException is only printed and the File is
        // returned either way, leaving the later FileWriter to report any problem.
        if (!file.exists()) {
            try {

                File cacheDirFile = file.getParentFile();
                cacheDirFile.mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    public static boolean writeUserInfoToFile() {

        Log.i(tag, "put user");

        boolean writeResult = false;

        File file = createFileIfAbsent(filePath);
        UserEntity entity = OwnApplicationLike.getUserInfo();
        String json = JsonHp.getGson().toJson(entity);

        try {
            // append is false, so each call overwrites the file with the latest user JSON instead
            // of adding to it.
            FileWriter writer = new FileWriter(file, false);
            writer.write(json);
            writer.close();
            writeResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return writeResult;
    }

    private static void uploadStatisticsFile() {

        String timeStamp = String.valueOf(System.currentTimeMillis());
        String token = SharedPrefUtil.getToken(OwnApplicationLike.getOauthApplicationContext());
        // The parts are joined with no separator. For example, prefix 'p/', time 123 and token
        // 'abc' give 'p/123abcstatistics_file_cltxt.txt'.
        String fileKey = ossConfig.event_info_url + timeStamp + token + fileName;
        PutObjectRequest request = new PutObjectRequest(ossConfig.bucket_name, fileKey, filePath);
        ossClient.asyncPutObject(request, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {

                // The local file is removed only after a confirmed upload, so the next write
                // starts from an empty file.
                handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {

                handleFailure((PutObjectRequest) request, clientException, serviceException);
            }

            public void handleSuccess(PutObjectRequest constRequest, PutObjectResult constResult) {

                File file = new File(filePath);

                Log.e(tag, "submit success");

                if (file.exists()) {
                    file.delete();
                }
            }

            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                // Failures are only logged; the file stays in place and no retry is scheduled
                // here.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }

                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
}
