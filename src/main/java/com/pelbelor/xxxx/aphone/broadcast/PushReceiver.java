/*
 * Receives Baidu push callbacks; most overrides are empty or only log, and notification clicks are
 * the only ones that act. A click's custom content JSON is turned into a MessageEn stamped with
 * the current user and the click time. When none of the listed running tasks belongs to this app,
 * the message is saved to preferences as JSON with the click time and the app is launched through
 * GuideActivity. Otherwise it is opened directly, or the login screen is started when no one is
 * signed in. messageToJson and messageFromJson convert the saved form.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.util.Logger;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.MessageJumper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import zhl.common.base.AppContext;
import zhl.common.utils.JsonHp;

public class PushReceiver extends PushMessageReceiver {

    /**
     * PushManager.startWork 发起的绑定请求的结果回调，只记录日志。
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        Logger.debugDefault("BaiDu errorCode:" + errorCode + "\tappid:" + appid
                + "\tchannelId:" + channelId + "\trequestId:" + requestId);
    }

    @Override
    public void onUnbind(Context context, int i, String s) {
    }

    /**
     * setTags() 的回调函数。
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    /**
     * delTags() 的回调函数。
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    /**
     * listTags() 的回调函数。
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
    public void onMessage(Context context, String s, String s1) {
    }

    @Override
    public void onNotificationClicked(Context context, String s, String description, String customContentString) {
        Log.d("onNotificationArrived", "onNotificationClicked");
        // Null or empty content does nothing; getString throws on any missing key and parseInt on
        // a non-numeric type or id, and the catch below then drops the click without opening
        // anything.
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                int message_type = Integer.parseInt(customJson.getString("message_type"));
                String title = customJson.getString("title");
                String content = customJson.getString("content");
                String image_url = customJson.getString("image_url");
                String tip_title = customJson.getString("tip_title");
                int message_id = Integer.parseInt(customJson.getString("message_id"));
                String remark = customJson.getString("remark");
                final MessageEn messageEn = new MessageEn();
                messageEn.title = title;
                messageEn.content = content;
                // Seconds since the epoch, taken at click time rather than from the payload; e.g.
                // 5,000 ms gives 5.
                messageEn.add_time = (int) (System.currentTimeMillis() / 1000);
                messageEn.id = message_id;
                messageEn.user_id = OwnApplicationLike.getUserId();
                messageEn.type = message_type;
                // Local-time text for the same moment, using the device's default time zone.
                messageEn.add_time_str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                messageEn.image_url = image_url;
                messageEn.tip_title = tip_title;
                messageEn.remark = remark;
                messageEn.jump_op = customJson.getString("jump_op");

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Scans up to 100 tasks and counts the app as running if any task's base activity
                // is in this package, not only the top one.
                List<ActivityManager.RunningTaskInfo> listTask = am.getRunningTasks(100);
                boolean isRunningForeground = false;
                for (ActivityManager.RunningTaskInfo taskInfo : listTask) {
                    if (taskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                        isRunningForeground = true;
                        break;
                    }
                }

                if (!isRunningForeground) {
                    // Stores the message as JSON, readable again with messageFromJson, plus the
                    // click time in milliseconds, before launching the app.
                    PreferenceKeys.putString(context, "key_open_msg_push", messageToJson(messageEn));

                    PreferenceKeys.putLong(context, "KEY_MESSAGE_JUMP_TIME", System.currentTimeMillis());

                    Intent launcherIntent = new Intent();
                    launcherIntent.setAction(Intent.ACTION_MAIN);
                    // A receiver's context is not an activity, so NEW_TASK is required to start an
                    // activity from it.
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherIntent.setClass(context,
                            GuideActivity.class);
                    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(launcherIntent);
                } else {
                    // User id 0 means no one is signed in: AppContext.finishAll is called and
                    // login is started, and the message itself is not opened.
                    if (OwnApplicationLike.getUserId() != 0) {
                        MessageJumper.openMessage(context, messageEn, false);
                    } else {
                        AppContext.getInstance().finishAll();
                        LoginActivity.start(context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // Arrival is only logged; nothing is stored until the notification is clicked.
        Log.d("onNotificationArrived", "title: " + title + "\n"
                + "description: " + description
                + " \n" + "customContentString"
                + customContentString);
    }

    /**
     * Serializes with the shared Gson from JsonHp, so fields follow that instance's settings.
     */
    public static String messageToJson(@NonNull MessageEn messageEn) {
        Gson gson = JsonHp.getGson();
        return gson.toJson(messageEn);
    }

    public static MessageEn messageFromJson(@NonNull String json) {
        Gson gson = JsonHp.getGson();
        // The anonymous TypeToken subclass captures MessageEn as the target type.
        return gson.fromJson(json, new TypeToken<MessageEn>() {
        }.getType());
    }

}
