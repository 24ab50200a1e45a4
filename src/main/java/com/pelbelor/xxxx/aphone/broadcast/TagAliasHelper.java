/*
 * Singleton holding JPush alias state: setUserAlias binds the user id as alias, deleteUserAlias
 * removes it, and deletePending records which was asked for last. On failures reported by
 * ZHLPushReceiver, retryAliasOnError queues a delayed handler message that repeats that operation,
 * at most 20 times per reset of the shared retryCount.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

public class TagAliasHelper {
    public static final int MSG_RETRY_ALIAS = 1;
    /**
     * Used as the setAlias sequence and as the retry message code; it equals SEQUENCE_SET_ALIAS,
     * the sequence the receiver retries.
     */
    public static final int ACTION_ADD_ALIAS = 1;
    public static final int ACTION_DELETE_ALIAS = 2;
    public static final int ACTION_SET_TAGS = 3;
    public static final int ACTION_DELETE_TAGS = 4;
    public static final int ACTION_CHECK_TAG = 5;
    public static final int ACTION_SET_MOBILE = 6;

    public static final int SEQUENCE_SET_ALIAS = 1;
    public static final int SEQUENCE_DELETE_ALIAS = 2;

    private static TagAliasHelper instance = null;
    /**
     * Read when a queued retry fires, not when the failure happened, so a later set or delete
     * request changes what is retried.
     */
    public boolean deletePending = false;
    public int retryCount = 0;

    private TagAliasHelper() {
    }

    public static TagAliasHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasHelper.class) {
                if (instance == null) {
                    instance = new TagAliasHelper();
                }
            }
        }
        return instance;
    }

    public void setUserAlias() {
        try {
            if (JPushInterface.isPushStopped(OwnApplicationLike.getOauthApplicationContext())) {
                JPushInterface.resumePush(OwnApplicationLike.getOauthApplicationContext());
            }
            String alias = null;
            // Only a positive id becomes an alias, e.g. 1234 gives "1234"; otherwise nothing is
            // sent.
            if (OwnApplicationLike.getUserId() > 0)
                alias = OwnApplicationLike.getUserId() + "";
            if (!TextUtils.isEmpty(alias)) {
                deletePending = false;
                JPushInterface.setAlias(OwnApplicationLike.getOauthApplicationContext(), ACTION_ADD_ALIAS, alias);
            }
        } catch (Exception ignored) {
        }
    }

    public void deleteUserAlias() {
        if (!JPushInterface.isPushStopped(OwnApplicationLike.getOauthApplicationContext())){
            // Set before sending so a retry repeats the delete; while push is stopped nothing is
            // sent and the flag stays as it was.
            deletePending = true;
            // same sequence as setAlias, so a failed delete is retried by the receiver too
            JPushInterface.deleteAlias(OwnApplicationLike.getOauthApplicationContext(), 1);
        }
    }

    private final static String LOG_TAG = "JIGUANG-TagAliasHelper";
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance; that
     * thread must have one and runs the retries.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ACTION_ADD_ALIAS:
                    if (deletePending) {
                        deleteUserAlias();
                    } else {
                        setUserAlias();
                    }
                    break;
            }
        }
    };

    public void retryAliasOnError(Context context, JPushMessage message) {
        if (isNetworkAvailable(OwnApplicationLike.getOauthApplicationContext())) {
            // With retryCount at 0, failures 1 through 20 each queue a retry 20 seconds later and
            // the 21st does not; with no network the count is not raised and nothing is queued.
            retryCount++;
            if (retryCount <= 20) {
                android.os.Message retryMessage = new android.os.Message();
                retryMessage.what = ACTION_ADD_ALIAS;
                if (handler != null) {
                    handler.sendMessageDelayed(retryMessage, 20 * 1000);
                }
            }
        }
    }

    private boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                isAvailable = true;
            }
        } catch (Exception ex) {
            // A failed lookup counts as connected, so a retry is still queued.
            isAvailable = true;
            ex.printStackTrace();
        }
        return isAvailable;
    }

    public void cancelRetry() {
        if (handler != null) {
            // Only the retries already queued are dropped; a later failure queues new ones.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
