/*
 * Handles a tapped push notification and passes it on. onCreate makes the status bar translucent
 * and calls dispatchIntent. That reads the payload from the intent's data URI or, if that is
 * empty, from the "JMessageExtra" string extra, and parses it as JSON. It then reports the opening
 * to JPush with the message id and ROM type, hands the n_extras string to
 * ZHLPushReceiver.handleExtras and finishes. finish runs only after a successful parse, so an
 * empty or unparsable payload leaves this activity open.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.broadcast.ZHLPushReceiver;
import com.pelbelor.xxxx.aphone.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDispatchActivity extends FragmentActivity {

    private static final String KEY_MSG_ID = "msg_id";
    private static final String KEY_ROM_TYPE = "rom_type";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_dispatch);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        dispatchIntent();
    }

    private void dispatchIntent() {
        String msgContent = null;
        Uri data = getIntent().getData();
        if (data != null) {
            msgContent = data.toString();
        }

        // The extra is consulted only when the data URI gave nothing.
        if (TextUtils.isEmpty(msgContent) && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            msgContent = extras.getString("JMessageExtra");
        }

        Logger.trace((Object) ("msg content is " + msgContent));
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject jsonObject = new JSONObject(msgContent);
                // optString gives an empty string and optInt gives 0 for absent keys, so a payload
                // without rom_type is reported as type 0.
                String msgId = jsonObject.optString(KEY_MSG_ID);
                // Narrowed to byte for the JPush call; a value above 127 wraps, so 200 becomes
                // -56.
                byte romType = (byte) jsonObject.optInt(KEY_ROM_TYPE);
                String title = jsonObject.optString(KEY_TITLE);
                String content = jsonObject.optString(KEY_CONTENT);
                String extras = jsonObject.optString(KEY_EXTRAS);
                String logs = "msgId:" + String.valueOf(msgId) + "\n"
                    + "title:" + String.valueOf(title) + "\n"
                    + "content:" + String.valueOf(content) + "\n"
                    + "extras:" + String.valueOf(extras) + "\n"
                    + "platform:" + platformName(romType);

                JPushInterface.reportNotificationOpened(this, msgId, romType);

                ZHLPushReceiver.handleExtras(this, extras);

                finish();
            } catch (JSONException e) {
                // Parse failures are only logged; nothing is reported and nothing is dispatched.
                Logger.trace((Object) "parse notification error");
            }
        }
    }

    /**
     * Turns the ROM type code into a channel name for the log text: codes 0 to 5 and 8 have their
     * own names, and any other code falls back to the name used for 0.
     */
    private String platformName(byte romType) {
        String name;
        switch (romType) {
            case 0:
                name = "jpush";
                break;
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
        }
        return name;
    }
}
