/*
 * Receives JPush callbacks: alias results feed TagAliasHelper's retry logic and opened
 * notifications are handled, while the other overrides only defer to the base class.
 * handleNotificationExtras parses the extras JSON into a MessageEn stamped with the current user
 * and handling time. It then either saves it and launches the app through GuideActivity when no
 * listed task belongs to this app, or opens it and records a click event for a signed-in user, or
 * starts login for a signed-out one. The JSON helpers convert the saved form.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import zhl.common.base.AppContext;
import zhl.common.utils.JsonHp;

public class ZHLPushReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        super.onAliasOperatorResult(context, message);
        // A success while a delete is pending drops queued retries, so a completed delete is not
        // repeated by a retry queued before it.
        if (message.getErrorCode() == 0 && TagAliasHelper.getInstance().deletePending) {
            TagAliasHelper.getInstance().cancelRetry();
        }
        // Only sequence-1 results with error 6002 or 6014 are retried; both setUserAlias and
        // deleteUserAlias send sequence 1, and other errors end the attempt.
        if (message.getErrorCode() != 0
                && message.getSequence() == TagAliasHelper.SEQUENCE_SET_ALIAS
                && (message.getErrorCode() == 6002 || message.getErrorCode() == 6014)) {
            TagAliasHelper.getInstance().retryAliasOnError(context, message);
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage msg) {
        super.onNotifyMessageArrived(context, msg);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        // Same handling as PushReceiver's click path, starting from the notification's extras
        // string.
        handleNotificationExtras(context, message.notificationExtras);
    }

    public static void handleNotificationExtras(Context context, String notificationExtras) {
        // Null or empty extras do nothing; a missing key or a non-numeric type or id throws inside
        // the try and the click is dropped without opening anything.
        if (!TextUtils.isEmpty(notificationExtras)) {
            try {
                JSONObject customJson = new JSONObject(notificationExtras);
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
                // Seconds since the epoch at handling time, not a value from the payload; e.g.
                // 5,000 ms gives 5.
                messageEn.add_time = (int) (System.currentTimeMillis() / 1000);
                messageEn.id = message_id;
                messageEn.user_id = OwnApplicationLike.getUserId();
                messageEn.type = message_type;
                messageEn.add_time_str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                messageEn.image_url = image_url;
                messageEn.tip_title = tip_title;
                messageEn.remark = remark;
                messageEn.jump_op = customJson.getString("jump_op");

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Up to 100 tasks are checked; the app counts as running if any task's base
                // activity is in this package, even one in the background.
                List<ActivityManager.RunningTaskInfo> listTask = am.getRunningTasks(100);
                boolean isRunningForeground = false;
                for (ActivityManager.RunningTaskInfo taskInfo : listTask) {
                    if (taskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                        isRunningForeground = true;
                        break;
                    }
                }

                if (!isRunningForeground) {
                    // The JSON can be read back with messageFromJson; the click time is stored in
                    // milliseconds.
                    PreferenceKeys.putString(context, "key_open_msg_push", messageToJson(messageEn));

                    PreferenceKeys.putLong(context, "KEY_MESSAGE_JUMP_TIME", System.currentTimeMillis());

                    Intent launcherIntent = new Intent();
                    launcherIntent.setAction(Intent.ACTION_MAIN);
                    // NEW_TASK lets the start succeed from a non-activity context such as the
                    // receiver's.
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherIntent.setClass(context,
                            GuideActivity.class);
                    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    context.startActivity(launcherIntent);
                } else {
                    // User id 0 means signed out: AppContext.finishAll is called and login starts,
                    // and the message is not opened.
                    if (OwnApplicationLike.getUserId() != 0) {
                        MessageJumper.openMessage(context, messageEn, false);
                        //埋点
                        try{
                            // jump_op is parsed only to get op_type for the click event; a
                            // JsonSyntaxException is logged and ignored, while other failures
                            // reach the outer catch after openMessage has already run.
                            JumpOpEntity jumpOpEntity = JsonHp.getGson().fromJson(messageEn.jump_op,JumpOpEntity.class);
                            SensorsEventTracker.trackAppGlobalNotifyStartClick(messageEn.title,messageEn.content,String.valueOf(jumpOpEntity.op_type));
                        }catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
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

    /**
     * Uses the shared Gson from JsonHp, the same one messageFromJson uses, so both directions
     * share its settings.
     */
    public static String messageToJson(@NonNull MessageEn messageEn){
        Gson gson = JsonHp.getGson();
        return gson.toJson(messageEn);
    }

    public static MessageEn messageFromJson(@NonNull String json) {
        Gson gson = JsonHp.getGson();
        // The TypeToken subclass captures MessageEn as the target type; a malformed string makes
        // Gson throw JsonSyntaxException.
        return gson.fromJson(json, new TypeToken<MessageEn>() {}.getType());
    }

    /** Same as messageFromJson. */
    public static MessageEn parseMessage(@NonNull String json) {
        return messageFromJson(json);
    }

    /** Same as handleNotificationExtras. */
    public static void handleExtras(Context context, String notificationExtras) {
        handleNotificationExtras(context, notificationExtras);
    }
}
