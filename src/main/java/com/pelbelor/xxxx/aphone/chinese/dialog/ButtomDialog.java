/*
 * Dialog that shows a layout chosen at runtime at the bottom of the screen with the bottom
 * animation style. It keeps the fragment manager it was created with, so display() can show it
 * through the base showDialog without arguments.
 */
package com.pelbelor.xxxx.aphone.chinese.dialog;

import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

/**
 * 底部弹出菜单
 */
public class ButtomDialog extends BaseComDialog{

    private FragmentManager fragmentManager;

    public static ButtomDialog newInstance(FragmentManager fm) {
        ButtomDialog dialog = new ButtomDialog();
        dialog.setFragmentManager(fm);

        return dialog;
    }

    public ButtomDialog setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * Overriding the getters fixes bottom gravity and the bottom animation, whatever setGravity or
     * setAnimStyle stored.
     */
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getAnimStyle() {
        return R.style.BottomDialogAnimationStyle;
    }

    public ButtomDialog  display() {
        showDialog(fragmentManager);
        return this;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }
    public ButtomDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }
}
