/*
 * Records an analytics session in two local text files and uploads them to object storage. init()
 * fetches the storage config from the server. Once that succeeds, initOss() builds the client on a
 * background thread, using temporary credentials fetched from the app server, and then uploads any
 * files left over. start() stamps the session time, deletes both files and writes a fresh user
 * file. appendEvent() adds one encoded line per event, and stop() rewrites the user file and
 * uploads both files. A file is deleted only after its upload succeeds. start() also deletes both
 * files, so any data not yet uploaded is dropped when a new session begins.
 */
package com.pelbelor.xxxx.aphone.util.picturebook;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssConfigEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssUserEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestResult;
import zhl.common.request.RequestSender;
import zhl.common.request.RequestTask;
import zhl.common.utils.ServerConfig;
import zhl.common.utils.SharedPrefUtil;

/**
 * 使用前先调用 init() 进行初始化
 */
public class OssUploader {

	/**
	 * class level log tag
	 */
	private static final String LOG_TAG = "ABCOssUtil";

	/**
	 * The storage service endpoint that the client is built against.
	 */
	private static final String ENDPOINT = "http://oss-cn-beijing.aliyuncs.com";
	/**
	 * Appended to the app server's base URL, followed by the bucket name and the user's access
	 * token, to request temporary credentials.
	 */
	private static final String KEY_PATH = "/aliyun/aliosskey/";

	/**
	 * file names
	 */
	private static final String USER_FILE_NAME = "abc_user_file_cltxt.txt";

	private static final String EVENT_FILE_NAME = "abc_event_file_cltxt.txt";

	/**
	 * Both session files live in this one directory. ensureFile() creates it on first write.
	 */
	private static final String BASE_DIR = CommonUtils.getExternalStoragePath()
			+ "/zhljjyy/file/OSS/";
	/**
	 * user information file path
	 */
	private static final String USER_FILE_PATH = BASE_DIR + USER_FILE_NAME;

	/**
	 * event information file path
	 */
	private static final String EVENT_FILE_PATH = BASE_DIR + EVENT_FILE_NAME;

	/**
	 * Set only by init()'s success callback. While it is null, submitPendingFiles() does nothing
	 * and the files stay on disk.
	 */
	private static OssConfigEntity ossConfig;

	/**
	 * 阿里云oss接口
	 */
	private static volatile OSS ossClient;

	/**
	 * session start time
	 */
	private static long sessionStartTime;

	/**
	 * last event information entity
	 */
	private static OssEventEntity lastEvent;

	/**
	 * A provider that fetches a new STS token whenever the one in use runs out. A failed fetch
	 * gives an empty token.
	 */
	private static OSSCredentialProvider createCredentialProvider() {
		return new OSSFederationCredentialProvider() {
			@Override
			public OSSFederationToken getFederationToken() {
				try {
					return fetchFederationToken();
				} catch (Exception e) {
					OSSLog.logError(e.toString());
					e.printStackTrace();
					return new OSSFederationToken("", "", "", 0L);
				}
			}
		};
	}

	private static OSSFederationToken fetchFederationToken()
			throws IOException, JSONException {
		// For example, base URL B and bucket "bk" give B + "/aliyun/aliosskey/bk?token=" + the
		// access token. This requires ossConfig, which is set before the credential provider is
		// ever built.
		URL stsUrl = new URL(ServerConfig.getBaseUrl() + KEY_PATH
				+ ossConfig.bucket_name + "?token="
				+ OwnApplicationLike.getToken().access_token);
		HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
		InputStream input = null;
		String jsonText;
		try {
			// HttpURLConnection throws an IOException here for an error status. The provider
			// catches it and returns an empty token.
			input = conn.getInputStream();
			jsonText = IOUtils.readStreamAsString(input, "utf-8");
		} finally {
			if (input != null) {
				input.close();
			}
			conn.disconnect();
		}
		JSONObject jsonObjs = new JSONObject(jsonText);
		// optString returns "" for a missing key, so an incomplete reply yields empty credentials
		// instead of an exception. Text that is not JSON still throws JSONException.
		String ak = jsonObjs.optString("AccessKeyId");
		String sk = jsonObjs.optString("AccessKeySecret");
		String token = jsonObjs.optString("SecurityToken");
		String expiration = jsonObjs.optString("Expiration");

		return new OSSFederationToken(ak, sk, token, expiration);
	}

	/**
	 * 初始化 获取oss_config信息，然后初始化ossClient
	 */
	public static void init() {
		// get oss config

		Log.i(LOG_TAG, "init");

		// Sent as the argument of request 310. The reply's data is expected to be an
		// OssConfigEntity.
		String abctimeTest = "abctime";

		RequestSender.send(RequestFactory.create(310,
				abctimeTest), new RequestCallback() {
			@Override
			public void onSuccess(RequestTask request, RequestResult response) {
				Log.i(LOG_TAG, "get oss config success");
				// The config is kept only when the reply succeeds and carries data. Otherwise the
				// failure is logged and the client is never built until init() runs again.
				if (response.isSuccess()) {
					OssConfigEntity tmpConfig = (OssConfigEntity) response
							.getData();
					if (tmpConfig != null) {
						ossConfig = tmpConfig;
						initOss();
					} else {
						Log.e(LOG_TAG,
								"OssConfig is null: " + response.getMessage());
					}
				} else {
					Log.e(LOG_TAG, "Result data error: " + response.getMessage());
				}
			}

			@Override
			public void onFailure(RequestTask request, String errorMsg) {
				Log.e(LOG_TAG, "Get OssConfig failed: " + errorMsg);
			}
		});

	}

	/**
	 * 初始化ossclient
	 */
	private static void initOss() {

		Log.i(LOG_TAG, "init oss");
		// The client is built, and leftover files are submitted, on a new thread rather than the
		// caller's thread. The uploads themselves are asynchronous.
		new Thread(new Runnable() {
			@Override
			public void run() {
				OSSCredentialProvider provider = createCredentialProvider();

				ClientConfiguration configuration = new ClientConfiguration();
				// Both timeouts are 30 * 1000 = 30000 ms, that is, 30 seconds.
				configuration.setConnectionTimeout(30 * 1000); // 连接超时
				configuration.setSocketTimeout(30 * 1000); // socket超时

				OSSLog.enableLog();

				// ossClient is written on this background thread and read from other threads in
				// submitPendingFiles() and getClient(). Declaring it volatile makes the write
				// visible to them.
				ossClient = new OSSClient(OwnApplicationLike
						.getOauthApplicationContext(), ENDPOINT, provider,
						configuration);
				// After this, submitPendingFiles() uploads any files an earlier run left behind,
				// provided start() has not deleted them first.
				Log.i(LOG_TAG, "init oss success");
				// try to submit the file which is left in cache dir
				submitPendingFiles();
			}
		}).start();
	}

	/**
	 * An instance method that returns the shared static config. It is null until init() has
	 * succeeded.
	 */
	public OssConfigEntity getConfig() {
		return ossConfig;
	}

	public static OSS getClient() {
		return ossClient;
	}

	/**
	 * create the file if it does not exist
	 * 
	 * @param filePath
	 *            the path of file
	 * @return the file
	 */
	private static File ensureFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				// If the directory or file cannot be created, the error is printed and the File is
				// returned anyway. The caller's later write then fails and the caller returns
				// false.
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;
	}

	public static boolean saveUserFile() {
		boolean ret = false;
		// sessionStartTime stays 0 until start() runs, so nothing is written before the first
		// session. stop() does not reset it.
		if (sessionStartTime != 0) {
			// write USER FILE
			Log.i(LOG_TAG, "put user");
			File file = ensureFile(USER_FILE_PATH);

			OssUserEntity userEntity;
			// Before any event, the user entity is written with null event fields. Afterwards it
			// copies arg6 to arg8 from the latest event.
			if (lastEvent == null) {
				userEntity = new OssUserEntity(sessionStartTime, null, null,
						null);
			} else {
				userEntity = new OssUserEntity(sessionStartTime,
						lastEvent.arg6, lastEvent.arg7, lastEvent.arg8);
			}

			String enCode = userEntity.enCode();
			// 将用户对象内容写入到文件中
			try {
				// false overwrites the file, so the user file always holds just the latest
				// snapshot.
				FileWriter fw = new FileWriter(file, false);
				try {
					fw.write(enCode);
				} finally {
					fw.close();
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static boolean appendEvent(OssEventEntity event) {
		boolean ret = false;
		if (sessionStartTime != 0) {
			// write event FILE
			Log.i(LOG_TAG, "put event: " + event.event_name);
			// Each event is tagged with the session start time as a decimal string. This ties its
			// line to the user file written for the same session.
			event.session_id = String.valueOf(sessionStartTime);
			// lastEvent is updated before the write, so it changes even if writing the file fails.
			lastEvent = event;

			// The trailing newline keeps one encoded event per line in the appended file.
			String enCode = event.enCode() + "\n";

			File file = ensureFile(EVENT_FILE_PATH);
			// 将事件对象内容写入到文件中
			try {
				FileWriter fw = new FileWriter(file, true);
				try {
					fw.write(enCode);
				} finally {
					fw.close();
				}
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/** Same as appendEvent. */
	public static boolean upload(OssEventEntity event) {
		return appendEvent(event);
	}

	/**
	 * start a session
	 */
	public static void start() {
		Log.i(LOG_TAG, "oss start");

		sessionStartTime = System.currentTimeMillis();// session start time

		// Deleting here drops any file from an earlier session that has not been uploaded yet.
		File namedFile = new File(USER_FILE_PATH);
		if (namedFile.exists()) {
			namedFile.delete();
		}
		namedFile = new File(EVENT_FILE_PATH);
		if (namedFile.exists()) {
			namedFile.delete();
		}

		// Writes the new session's user file with its start time and no event fields.
		saveUserFile();
	}

	/**
	 * end a session
	 */
	public static void stop() {
		Log.i(LOG_TAG, "oss stop");

		// Rewriting the user file first puts the latest event's fields into the snapshot that gets
		// uploaded.
		saveUserFile();

		submitPendingFiles();
	}

	/**
	 * 上传成功后才会删除本地的用户文件和事件文件。此处检查是否有未上传的文件
	 */
	private static void submitPendingFiles() {
		// This does nothing until both the config and the client exist. The files remain on disk
		// for a later call.
		if (ossConfig != null && ossClient != null) {
			Log.i(LOG_TAG, "oss submit");
			File namedFile = new File(USER_FILE_PATH);
			if (namedFile.exists()) {
				uploadUserFile();
			}

			namedFile = new File(EVENT_FILE_PATH);
			if (namedFile.exists()) {
				uploadEventFile();
			}
		}
	}

	/**
	 * 上传event文件
	 */
	private static void uploadEventFile() {
		// The object key is the configured prefix, the current time in ms, the device id and the
		// file name. This gives each upload a distinct key, so repeated submissions do not
		// overwrite each other.
		final String key = ossConfig.event_info_url
				+ String.valueOf(System.currentTimeMillis())
				+ SharedPrefUtil.getDeviceId(OwnApplicationLike
						.getOauthApplicationContext()) + EVENT_FILE_NAME;
		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(ossConfig.bucket_name,
				key, EVENT_FILE_PATH);

		// The local file is deleted only in the success callback. A failed upload leaves it in
		// place for the next submitPendingFiles() call.
		ossClient.asyncPutObject(put, new OSSCompletedCallback() {
			@Override
			public void onFailure(OSSRequest request, ClientException clientException,
					ServiceException serviceException) {
				handleFailure((PutObjectRequest) request, clientException, serviceException);
			}
			@Override
			public void onSuccess(OSSRequest request, OSSResult result) {
				handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
			}
			public void handleSuccess(PutObjectRequest request,
					PutObjectResult result) {
				File outPutFile = new File(EVENT_FILE_PATH);
				Log.e(LOG_TAG, "submit event success");
				if (outPutFile.exists()) {
					outPutFile.delete();
				}

			}
			// Failure only logs details. The event file stays on disk and no retry is scheduled
			// here.
			public void handleFailure(PutObjectRequest request,
					ClientException clientException,
					ServiceException serviceException) {
				// 请求异常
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

	/**
	 * 上传user文件
	 */
	private static void uploadUserFile() {

		// Uses the same key scheme as the event upload, but with the user prefix and file name.
		final String key = ossConfig.user_info_url
				+ String.valueOf(System.currentTimeMillis())
				+ SharedPrefUtil.getDeviceId(OwnApplicationLike
						.getOauthApplicationContext()) + USER_FILE_NAME;
		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(ossConfig.bucket_name,
				key, USER_FILE_PATH);

		ossClient.asyncPutObject(put, new OSSCompletedCallback() {
			@Override
			public void onFailure(OSSRequest request, ClientException clientException,
					ServiceException serviceException) {
				handleFailure((PutObjectRequest) request, clientException, serviceException);
			}
			@Override
			public void onSuccess(OSSRequest request, OSSResult result) {
				handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
			}
			public void handleSuccess(PutObjectRequest request,
					PutObjectResult result) {
				File outPutFile = new File(USER_FILE_PATH);
				Log.e(LOG_TAG, "submit user success");
				if (outPutFile.exists()) {
					outPutFile.delete();
				}

			}
			// As with events, a failed upload only logs, and the user file is kept for a later
			// submit.
			public void handleFailure(PutObjectRequest request,
					ClientException clientException,
					ServiceException serviceException) {
				// 请求异常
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
