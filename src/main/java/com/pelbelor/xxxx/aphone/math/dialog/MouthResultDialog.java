/*
 * Builds a one-button alert dialog from a gold amount stored in its arguments. newInstance stores
 * the amount, and onCreateDialog reads it back and turns it into whole coins for the message. The
 * button only dismisses the dialog.
 */
package com.pelbelor.xxxx.aphone.math.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import zhl.common.base.BaseDialogFragment;

/**
 * Shown once after a mental-arithmetic round that earned coins. gold is in hundredths, as the
 * result screen counts it.
 */
public class MouthResultDialog extends BaseDialogFragment {

    private static final String KEY_GOLD = "KEY_GOLD";

    public static MouthResultDialog newInstance(int gold) {
        MouthResultDialog dialog = new MouthResultDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_GOLD, gold);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog expects arguments set by newInstance; made any other way, getArguments() is
        // null and this line throws.
        int gold = getArguments().getInt(KEY_GOLD);
        // gold / 100 is integer division: 250 shows as 2 coins and 99 as 0, with the remainder
        // dropped.
        return new AlertDialog.Builder(getActivity())
                .setMessage("恭喜你获得" + gold / 100 + "个金币")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
