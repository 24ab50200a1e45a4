package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;

/**
 * A prompt asking the user to confirm an action: a message with a cancel and a confirm button,
 * as MessageDialog lays them out.
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
