// Stand-in for the UnionPay payment plugin (com.unionpay), a payment service that can't be had here: it
// answers unpaid. startPay reports that the UnionPay payment plugin is not installed (-1), as the real
// SDK does on a device without it, and installing it is not possible, so no payment ever starts.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {

    /** startPay's answer when the payment plugin is missing. */
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static boolean installUPPayPlugin(Activity activity) {
        return false;
    }
}
