package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.EditText;

/**
 * Fills in the verification code from an incoming SMS (see SmsCodeObserver).
 */
public class SmsObserver extends SmsCodeObserver {

    public SmsObserver(Activity activity, Handler handler, EditText codeEditText) {
        super(activity, handler, codeEditText);
    }
}
