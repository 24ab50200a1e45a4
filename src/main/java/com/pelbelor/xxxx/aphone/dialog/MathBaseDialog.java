package com.pelbelor.xxxx.aphone.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the self-built hint and share dialogs: the subclass builds its Dialog, then
 * initViews and its listener binding run; every dismissal reaches onDismissed. show and attach
 * put the dialog on an activity, once.
 */
public abstract class MathBaseDialog extends DialogFragment implements View.OnClickListener {

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void bindClickListeners() {
    }

    /** Called on every dismissal of the dialog. */
    public void onDismissed() {
    }

    /** Shows the dialog on the activity unless it is already added or the activity is finishing. */
    public void show(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing() && !isAdded()) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(this, getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    public void attach(FragmentActivity activity) {
        show(activity);
    }
}
