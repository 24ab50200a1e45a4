package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.view.View;

import com.pelbelor.xxxx.aphone.ui.ConfirmDialog;

/**
 * Dialog and value helpers, under the name some screens use (see CommonUtils).
 */
public class DialogUtils extends CommonUtils {

    /** A confirm dialog with a confirm and a cancel button, shown at once. */
    public static ConfirmDialog showConfirmDialog(Context context, String message,
                                                  View.OnClickListener confirmListener,
                                                  View.OnClickListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定", confirmListener);
        dialog.setNegativeButton("取消", cancelListener);
        dialog.show();
        return dialog;
    }
}
