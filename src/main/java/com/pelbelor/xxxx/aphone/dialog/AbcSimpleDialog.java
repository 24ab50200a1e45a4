/*
 * Shows a dim dialog with a message, two labelled buttons and a close icon, and reports which
 * button was tapped. Builder collects the texts and the listener, and build passes them to
 * newInstance. newInstance puts the three strings in the arguments but sets the listener directly
 * on the fragment. onCreate reads the strings back, and onCreateDialog builds the dialog only
 * once, sizes it and fills the annotated view fields. initViews then sets the texts and click
 * handlers, and any handled click dismisses the dialog.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;

import zhl.common.base.BaseDialogFragment;

public class AbcSimpleDialog extends BaseDialogFragment {

    /**
     * The codes passed to onResult: 0 for the left button, 1 for the right.
     */
    public static final int RESULT_LEFT = 0;
    public static final int RESULT_RIGHT = 1;
    /**
     * The texts go into the arguments and survive recreation; the listener does not.
     */
    public static AbcSimpleDialog newInstance(Builder builder) {
        Bundle b = new Bundle();
        b.putString("content", builder.content);
        b.putString("left_str", builder.leftText);
        b.putString("right_str", builder.rightText);
        AbcSimpleDialog dialog = new AbcSimpleDialog();
        // Stored in a field on the instance, not in the bundle, so a recreated fragment has no
        // listener.
        dialog.setOnResultListener(builder.listener);
        dialog.setArguments(b);
        return dialog;
    }
    private String title;
    private String content = "";
    private String leftText = "";
    private String rightText = "";
    private Dialog dialog;
    private View contentView = null;
    @ViewInject (R.id.tv_content)
    ABCTimeTextView contentTextView;
    @ViewInject (R.id.tv_left)
    ABCTimeTextView leftTextView;
    @ViewInject (R.id.tv_right)
    ABCTimeTextView rightTextView;
    @ViewInject (R.id.iv_close)
    ImageView closeView;
    private OnResultListener2 listener;

    public AbcSimpleDialog setOnResultListener(OnResultListener2 listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; create the dialog through Builder or
        // newInstance.
        content = getArguments().getString("content");
        leftText = getArguments().getString("left_str");
        rightText = getArguments().getString("right_str");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The built dialog is cached, so repeated calls return the same instance.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple_abc, null);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            int width = getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            // The height is 63% of the width; for a width of 1080 px that gives 680 px (680.4
            // truncated).
            lp.height = (int) (width * 0.63);
            window.setAttributes(lp);
            // The annotated text views and close icon are null until this runs, so it must come
            // before initViews.
            ViewUtils.inject(this,window.getDecorView());
            initViews();
            initData();
        }
        return dialog;
    }

    @Override
    public void initViews() {
        super.initViews();
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // The texts come from onCreate, which runs before onCreateDialog, so they are already read
        // here.
        contentTextView.setText(content);
        leftTextView.setText(leftText);
        rightTextView.setText(rightText);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // Only the left and right buttons produce a result; the close icon reports nothing.
        if (listener != null) {
            if (v.getId() == R.id.tv_left) {
                listener.onResult(RESULT_LEFT);
            } else if (v.getId() == R.id.tv_right) {
                listener.onResult(RESULT_RIGHT);
            }else if (v.getId()==R.id.iv_back){
            }
        }
        // Runs whatever view was clicked and whether or not a listener is set, so the close icon
        // simply closes the dialog.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnResultListener2 {
        void onResult(int result);
    }

    /**
     * Any text left unset stays null and is passed through the arguments as null.
     */
    public static class Builder {
        private String title;
        private String content;
        private String leftText;
        private String rightText;
        private OnResultListener2 listener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setListener(OnResultListener2 listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Delegates to newInstance, so both ways of creating the dialog give the same arguments
         * and listener.
         */
        public AbcSimpleDialog build() {
            return AbcSimpleDialog.newInstance(this);
        }
    }

}
