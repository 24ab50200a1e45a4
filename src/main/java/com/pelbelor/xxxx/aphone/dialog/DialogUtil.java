package com.pelbelor.xxxx.aphone.dialog;

import android.content.Context;

import com.pelbelor.xxxx.aphone.ui.MessageDialog;

/**
 * Prompts for content the user's membership does not cover. period is the school period the
 * content belongs to; the prompt is the membership prompt of DialogHelper, under the content's
 * name.
 */
public class DialogUtil {

    public static MessageDialog showPeriodDialog(Context context, boolean finishThis, String name, int period) {
        return DialogHelper.showJoinMemberDialog(context, finishThis, null, name);
    }

    public static MessageDialog showPermissionDialog(Context context, boolean finishThis, String name, int period) {
        return showPeriodDialog(context, finishThis, name, period);
    }
}
