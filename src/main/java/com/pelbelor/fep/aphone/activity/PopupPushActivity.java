/*
 * Handles a tap on a system push notification by building a MessageEn from the notification's
 * extras map and deciding where to send the user. If jump_op is present and does not parse to
 * op_type 13, it checks whether the app already has a running task. If a task exists, the message
 * goes to MessageJumper; if not, jump_op is saved to preferences and GuideActivity is launched as
 * a fresh launcher task. Any other message opens MsgDetailActivity. The activity is registered
 * with EventBus from onCreate to onDestroy so a ClosePopActivityEvent can finish it.
 */
package com.pelbelor.fep.aphone.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.GuideActivity;
import com.pelbelor.xxxx.aphone.english.activity.home.WelcomeActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MsgDetailActivity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.fep.aphone.event.ClosePopActivityEvent;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import zhl.common.utils.PrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;
import com.pelbelor.xxxx.aphone.common.activity.FrameActivity;

public class PopupPushActivity extends AndroidPopupActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed because the MessageJumper paths return without calling finish(),
        // which leaves the ClosePopActivityEvent handler below to close this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps EventBus from delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        LogUtil.log("OnMiPushSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extraMap);

        MessageEn messageEn = new MessageEn();
        // message_type and message_id go through Integer.valueOf, so each must be present and
        // numeric; a missing key or a value like "abc" throws NumberFormatException, which is not
        // caught in this method.
        messageEn.type = Integer.valueOf(extraMap.get("message_type"));
        messageEn.title = extraMap.get("title");
        messageEn.image_url = extraMap.get("image_url");
        messageEn.redirect_url = extraMap.get("redirect_url");
        messageEn.tip_title = extraMap.get("tip_title");
        messageEn.id = Integer.valueOf(extraMap.get("message_id"));
        messageEn.remark = extraMap.get("remark");
        // The arrival time is set on the device, in whole seconds, so 12,345,678 ms becomes
        // 12,345.
        messageEn.add_time = (int) (System.currentTimeMillis() / 1000);
        // The pattern uses the device's default locale and time zone.
        messageEn.add_time_str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        messageEn.jump_op = extraMap.get("jump_op");
        JumpOpEntity entity=null;
        // A malformed jump_op is only logged; entity stays null and the message still takes the
        // jump branch below.
        try {
            if(!TextUtils.isEmpty(messageEn.jump_op)) {
                entity = JsonHp.getGson().fromJson(messageEn.jump_op, JumpOpEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The jump path runs when jump_op is non-empty and either could not be parsed or has an
        // op_type other than 13. An empty jump_op, or op_type 13, goes to the detail page instead.
        if(!TextUtils.isEmpty(messageEn.jump_op) && (entity==null || entity.op_type!= 13)){

            Log.e("MyMessageReceiver","dysty1");
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            boolean present=false;
            // Below API 21 the check scans the running tasks for this app's entry activities; from
            // API 21 it uses getAppTasks, which lists only this app's tasks.
            if (Build.VERSION.SDK_INT < 21){
                // Only the first 30 tasks are inspected; a task counts as running if its base
                // activity is FrameActivity or WelcomeActivity.
                List<ActivityManager.RunningTaskInfo> tasks=manager.getRunningTasks(30);
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    if (task.baseActivity.getClassName().equals(FrameActivity.class.getName())
                            ||task.baseActivity.getClassName().equals(WelcomeActivity.class.getName())) {
                        present=true;
                        break;
                    }
                }
                // With no running app task, the raw jump_op is saved under KEY_OPEN_AD_INFO, then
                // GuideActivity is started with MAIN, LAUNCHER and NEW_TASK, as on a cold start.
                if(!present) {
                    PrefsUtil.putString(this, "KEY_OPEN_AD_INFO",messageEn.jump_op);
                    Intent intent=new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(this, GuideActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                    Log.e("MyMessageReceiver","start guide");
                }else{
                    // The app is already running, so the message is opened directly; the return
                    // skips the finish() at the end of the branch.
                    MessageJumper.openMessage(this, messageEn,false);
                    return;
                }
            }else {

                List<ActivityManager.AppTask> tasks=manager.getAppTasks();
                Log.e("MyMessageReceiver","getAppTasks");
                for (ActivityManager.AppTask task : tasks) {
                    Log.e("MyMessageReceiver","iterator");
                    Log.e("MyMessageReceiver","numActivities"+task.getTaskInfo().numActivities);
                    // A task counts only if it still holds an activity and its base intent has
                    // action MAIN. A task whose base intent has no action is skipped.
                    if (task.getTaskInfo().numActivities!=0
                            && task.getTaskInfo().baseIntent.getAction()!=null && task.getTaskInfo().baseIntent.getAction().equals(Intent.ACTION_MAIN)) {
                        Log.e("MyMessageReceiver","start jump");
                        MessageJumper.openMessage(this, messageEn,false);
                        return;
                    }
                }

                Log.e("MyMessageReceiver","start main");
                // No live MAIN task was found, so this takes the same cold-start route as the
                // pre-21 branch.
                PrefsUtil.putString(this, "KEY_OPEN_AD_INFO",messageEn.jump_op);
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, GuideActivity.class);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            }
            // This is reached only after GuideActivity has been started.
            finish();
        }else{
            // Messages with no jump_op, or with op_type 13, are shown on the detail page, and this
            // activity closes at once.
            MsgDetailActivity.start(PopupPushActivity.this, messageEn);
            finish();
        }
    }

    /**
     * EventBus calls this on the main thread when a ClosePopActivityEvent is posted while the
     * activity is registered.
     */
    public void onEventMainThread(ClosePopActivityEvent event) {
        LogUtil.logTagged("onEventMa","ClosePopActivityEvent");
        finish();
    }
}
