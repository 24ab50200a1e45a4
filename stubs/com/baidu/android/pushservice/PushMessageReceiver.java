// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), a push service that can't be reached
// here: the receiver it reports to. The service delivers a message as a broadcast (one of the actions below, its fields as the
// extras below: this stand-in's own names), which onReceive hands to the matching callback. With no push server here, only a
// local broadcast delivers one.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** A notification shown, clicked by the user, or a pass-through message. */
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.ON_NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.android.pushservice.ON_NOTIFICATION_CLICKED";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.ON_MESSAGE";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_MESSAGE = "message";
    /** The message's custom content, a JSON object as text. */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String description = intent.getStringExtra(EXTRA_DESCRIPTION);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(context, title, description, customContent);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, title, description, customContent);
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), customContent);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
