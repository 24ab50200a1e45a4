/*
 * Pops up a plain alert showing the coins gained, with a single OK button that only dismisses it.
 */
package com.pelbelor.xxxx.aphone.qiaokao.util;

import android.app.AlertDialog;

import zhl.common.base.BaseActivity;

/**
 * Shows the coins a reward (such as the daily sign-in) brought.
 */
public class RewardDialogHelper {

    private final BaseActivity activity;

    public RewardDialogHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void showGoldReward(int gold) {
        // Nothing is shown for a missing or finishing activity, or for a gold of zero or less. For
        // example, gold 0 shows no dialog, while gold 5 shows "+5 金币".
        if (activity == null || activity.isFinishing() || gold <= 0) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("+" + gold + " 金币")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
