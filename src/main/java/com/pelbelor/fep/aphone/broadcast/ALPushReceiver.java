/*
 * Connects the app to a cloud push service. Static helpers bind or unbind the user account and add
 * or remove aliases, only logging the results. syncPushIdentity chooses bind or unbind from the
 * logged-in user and reports the stored device id to the app's server. Incoming notifications and
 * messages are read as numeric types, and types 3 and 8 refresh cached user data. Opening a
 * notification builds a MessageEn from its JSON extras. The message then goes to the detail page,
 * to MessageJumpHelper when an app task is already running, or, after jump_op is stored in
 * preferences, to a new task started at GuideActivity.
 */
package com.pelbelor.fep.aphone.broadcast;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.FrameActivity;
import com.pelbelor.fep.aphone.activity.home.GuideActivity;
import com.pelbelor.fep.aphone.activity.home.WelcomeActivity;
import com.pelbelor.fep.aphone.activity.me.MsgDetailActivity;
import com.pelbelor.fep.aphone.entity.JumpOpEntity;
import com.pelbelor.fep.aphone.entity.MessageEn;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.paper.CacheManager;
import com.pelbelor.fep.aphone.request.PushRequestFactory;
import com.pelbelor.fep.aphone.util.MessageJumpHelper;
import com.pelbelor.fep.aphone.util.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.request.RequestSender;
import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;

public class ALPushReceiver extends MessageReceiver {

    /**
     * Binds only when the SDK already has a device id; otherwise nothing happens and no callback
     * runs. Both outcomes are only logged.
     */
    public static void bindPushAccount(String account) {
        if (!TextUtils.isEmpty(PushServiceFactory.getCloudPushService().getDeviceId())) {
            PushServiceFactory.getCloudPushService().bindAccount(account, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.debug("绑定账户成功" + "response" + s);
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtil.debug( "@用户绑定账号 ：" + " 失败，原因 ： " + s1 + "错误码 : " + s);
                }
            });
        }
    }

    /**
     * Uses the same device-id guard as bindPushAccount, and its results are only logged.
     */
    public static void unbindPushAccount() {
        if (!TextUtils.isEmpty(PushServiceFactory.getCloudPushService().getDeviceId())) {
            PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.debug("解除绑定账户成功" + "response" + s);
                }

                @Override
                public void onFailed(String s, String s1) {
                    LogUtil.debug("解除绑定账号 ：" + " 失败，原因 ： " + s1 + "错误码 : " + s);
                }
            });
        }
    }
    /**
     * Unlike account binding, alias changes are sent without checking for a device id; results are
     * only logged.
     */
    public static void addPushAlias(String alias) {
        PushServiceFactory.getCloudPushService().addAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.debug("添加别名成功." + s);
            }

            @Override
            public void onFailed(String s, String s1) {
                LogUtil.debug("添加别名失败，错误码：" + s + "错误原因：" + s1);
            }
        });
    }

    public static void removePushAlias(String alias) {
        PushServiceFactory.getCloudPushService().removeAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.debug("删除别名成功." + s);
            }

            @Override
            public void onFailed(String s, String s1) {
                LogUtil.debug("删除别名失败，错误码：" + s + "错误原因：" + s1);
            }
        });
    }
    /**
     * A user with user_id 0 counts as logged out, the same as a null user. Example: user_id 1024
     * binds account "1024" and reports 1024 with the stored device id, while a null user unbinds
     * and reports 0L.
     */
    public static void syncPushIdentity() {
        UserEntity user = OwnApplicationLike.getUserInfo();
        if (user != null && user.user_id != 0) {
            ALPushReceiver.bindPushAccount(user.user_id + "");
        } else {
            ALPushReceiver.unbindPushAccount();
        }
        // This id comes from preferences, while the bind guard checks the SDK's own device id, so
        // one step can run without the other. Nothing is reported when no id was stored.
        String deviceId = PrefsUtil.getString(OwnApplicationLike.getOauthApplicationContext(), "KEY_ALPUSH_DEVICE_ID");
        if (!TextUtils.isEmpty(deviceId)) {
            if (user != null && user.user_id != 0) {
                RequestSender.send(PushRequestFactory.create(user.user_id, deviceId));
            } else {
                RequestSender.send(PushRequestFactory.create(0L, deviceId));
            }
        }
    }

    /**
     * 推送通知的回调方法
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtil.debug("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        // Only the message_type extra is used; title and summary are just logged.
        if (extraMap != null && extraMap.get("message_type") != null) {
            String messageType = extraMap.get("message_type");
            handleMessageType(messageType);
        }
    }

    /**
     * 应用处于前台时通知到达回调
     */

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        // Logged only; nothing else is done for a notification arriving while the app is in front.
        LogUtil.debug("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    /**
     * 通知删除回调
     */

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        LogUtil.debug("MyMessageReceiver", "onNotificationRemoved");
    }
    /**
     * 处理推送消息
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtil.debug("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        // The whole content string is treated as the message type.
        if (cPushMessage != null && cPushMessage.getContent() != null) {
            String messageType = cPushMessage.getContent();
            handleMessageType(messageType);
        }
    }

    private void handleMessageType(String messageType) {
        // messageType must be a decimal integer. Otherwise it is logged and ignored.
        int type;
        try {
            // Integer.valueOf does not trim, so " 3" is ignored while "3" refreshes user data.
            type = Integer.valueOf(messageType);
        } catch (NumberFormatException e) {
            LogUtil.debug("MyMessageReceiver", "ignored message type: " + messageType);
            return;
        }
        switch (type) {
            // Types 3 and 8 both refresh the cached user data, and only while a user is held;
            // every other number is ignored.
            case 3:
            case 8:
                if (OwnApplicationLike.getUserInfo() != null) {
                    CacheManager.refreshUserData(OwnApplicationLike.getUserInfo());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理通知栏消息
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        LogUtil.debug("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        if (TextUtils.isEmpty(extraMap)) {
            LogUtil.debug("MyMessageReceiver", "empty extraMap");
        } else {
            try {
                // JSONObject.getString throws for a missing key, so all eight keys read here must
                // be present or the whole open is dropped into the JSONException handler.
                JSONObject jsonObject = new JSONObject((extraMap));
                int type = Integer.parseInt(jsonObject.getString("message_type"));
                String pushTitle = jsonObject.getString("title");
                String content = jsonObject.getString("content");
                String imageUrl = jsonObject.getString("image_url");
                String redirectUrl = jsonObject.getString("redirect_url");
                String tipTitle = jsonObject.getString("tip_title");
                int id = Integer.parseInt(jsonObject.getString("message_id"));
                String remark = jsonObject.getString("remark");

                MessageEn messageEn = new MessageEn();
                messageEn.title = pushTitle;
                messageEn.content = content;
                // add_time is seconds since the epoch as an int. add_time_str is the current local
                // time as text, not a time taken from the payload.
                messageEn.add_time = (int) (System.currentTimeMillis() / 1000);
                messageEn.id = id;
                messageEn.user_id = OwnApplicationLike.getUserId();
                messageEn.type = type;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                messageEn.add_time_str = format.format(date);
                messageEn.image_url = imageUrl;
                messageEn.redirect_url = redirectUrl;
                messageEn.tip_title = tipTitle;
                messageEn.remark = remark;

                // jump_op is optional. If the key is missing, getString throws before assigning
                // and jump_op stays "". If it is present but not valid JSON for JumpOpEntity, the
                // string is kept and jumpOpEntity stays null.
                messageEn.jump_op = "";
                JumpOpEntity jumpOpEntity = null;
                try {
                    messageEn.jump_op = jsonObject.getString("jump_op");
                    jumpOpEntity = JsonHp.getGson().fromJson(messageEn.jump_op, JumpOpEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: a missing jump_op gives "" and opens the detail page, and op_type 13
                // opens it too. An unparseable jump_op skips this branch and goes on to the task
                // checks.
                if (TextUtils.isEmpty(messageEn.jump_op) || (jumpOpEntity != null && jumpOpEntity.op_type == 13)) {
                    MsgDetailActivity.startFromPush(context, messageEn);
                    return;
                }
                Log.e("MyMessageReceiver", "dysty1");
                ActivityManager manager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Below API 21 up to 30 running tasks are scanned; from 21 on, getAppTasks lists
                // only this app's own tasks.
                if (Build.VERSION.SDK_INT < 21) {
                    List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(30);
                    for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                        // A task rooted at FrameActivity or WelcomeActivity counts as the app
                        // running, so the jump happens in place.
                        if (runningTaskInfo.baseActivity.getClassName().equals(FrameActivity.class.getName()) ||
                                runningTaskInfo.baseActivity.getClassName().equals(WelcomeActivity.class.getName())) {
                            MessageJumpHelper.jump(context, messageEn, false);
                            return;
                        }
                    }

                    // No running app task matched, so the jump operation is stored in preferences
                    // and the app is started fresh through GuideActivity.
                    PrefsUtil.putString(context, "KEY_OPEN_AD_INFO", messageEn.jump_op);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.MAIN");
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                    // non-activity context such as the one a receiver gets.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context,
                            GuideActivity.class);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    context.startActivity(intent);
                    Log.e("MyMessageReceiver", "start guide");
                } else {
                    List<ActivityManager.AppTask> appTaskses = manager.getAppTasks();
                    Log.e("MyMessageReceiver", "getAppTasks");
                    for (ActivityManager.AppTask appTask : appTaskses) {
                        Log.e("MyMessageReceiver", "iterator");
                        // numActivities in the task info exists only from API 23, hence the inner
                        // version check; any task holding at least one activity counts as running.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (appTask.getTaskInfo().numActivities != 0) {
                                Log.e("MyMessageReceiver", "numActivities" + appTask.getTaskInfo().numActivities);
                                Log.e("MyMessageReceiver", "start jump");
                                MessageJumpHelper.jump(context, messageEn, false);
                                return;
                            }
                        }

                        // Otherwise a task counts as running when its base intent has action MAIN;
                        // getAction can return null, so that is checked first.
                        if (appTask.getTaskInfo().baseIntent.getAction() != null) {
                            if (appTask.getTaskInfo().baseIntent.getAction().equals("android.intent.action.MAIN")) {
                                Log.e("MyMessageReceiver", "start jump");
                                MessageJumpHelper.jump(context, messageEn, false);
                                return;
                            }
                        }
                    }

                    // This is the same fallback as below API 21: store jump_op and launch
                    // GuideActivity in a new task.
                    Log.e("MyMessageReceiver", "start main");
                    PrefsUtil.putString(context, "KEY_OPEN_AD_INFO", messageEn.jump_op);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.MAIN");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(context,
                            GuideActivity.class);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                Log.e("MyMessageReceiver", "error" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理通知栏消息--
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtil.debug("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        // A click with no configured action goes through the same message handling as an opened
        // notification.
        onNotificationOpened(context, title, summary, extraMap);
    }

}
