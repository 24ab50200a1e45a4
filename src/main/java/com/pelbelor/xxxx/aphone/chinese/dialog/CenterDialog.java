/*
 * Dialog that shows a layout chosen at runtime in the centre of the screen with the centre
 * animation style. It holds a fragment manager so that display() can show it through the base
 * showDialog.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

public class CenterDialog extends BaseComDialog {

    private FragmentManager fragmentManager;

    public static CenterDialog newInstance(FragmentManager fm) {
        CenterDialog dialog = new CenterDialog();
        dialog.setFragmentManager(fm);

        return dialog;
    }
    public CenterDialog setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }
    /**
     * Overriding the getters keeps gravity and animation fixed, whatever the base setters stored.
     */
    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getAnimStyle() {
        return R.style.CenterDialogAnimationStyle;
    }

    public CenterDialog display() {
        showDialog(fragmentManager);
        return this;
    }

    @Override
    public void initViews(View view) {

    }

    /**
     * setLayoutId must run before the dialog is shown, since the base onCreate copies this value.
     */
    @Override
    public int getLayoutId() {
        return layoutId;
    }
    public CenterDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }
}
