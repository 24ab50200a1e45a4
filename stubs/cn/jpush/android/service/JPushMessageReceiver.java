// Stand-in for the JPush SDK (cn.jpush.android), a push service that can't be reached here: the receiver the SDK reports to. The service
// delivers a message as a broadcast (one of the actions below, its fields as the extras below: this stand-in's own names), which onReceive
// hands to the matching callback; each callback does nothing until the app overrides it. With no push server here, only a local
// broadcast delivers one.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** A notification shown, opened by the user, or a custom (in-app) message. */
    public static final String ACTION_NOTIFY_MESSAGE_ARRIVED = "cn.jpush.android.service.NOTIFY_MESSAGE_ARRIVED";
    public static final String ACTION_NOTIFY_MESSAGE_OPENED = "cn.jpush.android.service.NOTIFY_MESSAGE_OPENED";
    public static final String ACTION_MESSAGE = "cn.jpush.android.service.MESSAGE";

    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    /** The message's extras, a JSON object as text. */
    public static final String EXTRA_EXTRAS = "extras";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra(EXTRA_MSG_ID);
            message.title = intent.getStringExtra(EXTRA_TITLE);
            message.message = intent.getStringExtra(EXTRA_CONTENT);
            message.extra = intent.getStringExtra(EXTRA_EXTRAS);
            onMessage(context, message);
            return;
        }
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(EXTRA_MSG_ID);
        message.notificationTitle = intent.getStringExtra(EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(EXTRA_CONTENT);
        message.notificationExtras = intent.getStringExtra(EXTRA_EXTRAS);
        if (ACTION_NOTIFY_MESSAGE_ARRIVED.equals(action)) {
            onNotifyMessageArrived(context, message);
        } else if (ACTION_NOTIFY_MESSAGE_OPENED.equals(action)) {
            onNotifyMessageOpened(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
