/*
 * Sets up a dialog pinned to the top of the screen, with the TopDialogAnimationStyle resource, a
 * layout the caller picks, and no view setup of its own. Build it with a chain:
 * create(fm).setLayoutId(id).applyWindowParams(). The FragmentManager that create stores is the
 * one applyWindowParams passes to showDialog.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

public class TopDialog extends BaseComDialog {
    private FragmentManager fragmentManager;

    public static TopDialog create(FragmentManager fragmentManager) {
        TopDialog dialog = new TopDialog();
        dialog.setFragmentManager(fragmentManager);
        return dialog;
    }

    public TopDialog setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    public int getAnimStyle() {
        return R.style.TopDialogAnimationStyle;
    }

    @Override
    public int getLayoutId() {
        // layoutId is not declared in this class, so it comes from BaseComDialog. Set it with
        // setLayoutId before the dialog is shown.
        return layoutId;
    }

    public TopDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public TopDialog applyWindowParams() {
        showDialog(fragmentManager);
        return this;
    }

    @Override
    public void initViews(View v) {

    }
}
