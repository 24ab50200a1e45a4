/*
 * Shows the four volume choices as a single-choice list with the current volume checked, and after
 * dismissing reports a different volume to the listener. VOLUMES and NAMES are parallel arrays, so
 * a list position gives both the value and its label.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import zhl.common.base.BaseDialogFragment;

/**
 * Picks the volume filter of the exam-paper library: all (-1), first (1), second (2) or the
 * single volume (0).
 */
public class SelectVolumeDialog extends BaseDialogFragment {
    /**
     * Kept in the same order as NAMES; the values are distinct, so at most one position matches a
     * volume id.
     */
    private static final int[] VOLUMES = {-1, 1, 2, 0};
    private static final String[] NAMES = {"全部", "上册", "下册", "全一册"};
    private int volumeId;
    private OnVolumeSelectedListener listener;

    public static SelectVolumeDialog newInstance(int volumeId) {
        SelectVolumeDialog dialog = new SelectVolumeDialog();
        dialog.volumeId = volumeId;
        return dialog;
    }

    public void setOnVolumeSelectedListener(OnVolumeSelectedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "SelectVolumeDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A volume id that is not in VOLUMES leaves the first row, all, checked; e.g. volumeId 2
        // checks position 2, the second volume.
        int checked = 0;
        for (int i = 0; i < VOLUMES.length; i++) {
            if (VOLUMES[i] == volumeId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择册别")
                .setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // Choosing the current volume again only closes the dialog.
                        if (listener != null && VOLUMES[which] != volumeId) {
                            listener.onVolumeSelected(VOLUMES[which]);
                        }
                    }
                })
                .create();
    }

    public interface OnVolumeSelectedListener {
        void onVolumeSelected(int volume);
    }
}
