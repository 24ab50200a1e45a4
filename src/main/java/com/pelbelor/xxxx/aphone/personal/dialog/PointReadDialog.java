/*
 * Shows a small centred dialog with an HTML-formatted message. Its select button opens
 * PointReadSelectDialog and closes this one, and its exit button only closes it.
 */
package com.pelbelor.xxxx.aphone.personal.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.dialog.BaseFragmentDialog;

public class PointReadDialog extends BaseFragmentDialog implements View.OnClickListener {

    TextView contentView;
    TextView exitButton,selectButton;


    /**
     * Sets an empty Bundle as arguments, so callers pass no parameters and all content comes from
     * the layout and initViews.
     */
    public static PointReadDialog newInstance() {
        PointReadDialog pointReadDialog = new PointReadDialog();
        Bundle bundle = new Bundle();
        pointReadDialog.setArguments(bundle);
        return pointReadDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.point_read_layout ;
    }

    @Override
    public void initViews(ViewHolder holder, BaseFragmentDialog dialog) {
        // Touches outside the dialog cancel it, in addition to the exit button.
        dialog.getDialog().setCanceledOnTouchOutside(true);
        Window window = dialog.getDialog().getWindow();
        // Views are looked up and listeners set only when a window exists; without one the buttons
        // stay unbound and clicks do nothing.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView = (TextView) holder.findView(R.id.tv_content);
            exitButton = (TextView) holder.findView(R.id.tv_exit);
            selectButton = (TextView) holder.findView(R.id.tv_select);
            String content="您是金牌会员用户，我们将<font color='#FB7A7D'>赠送您2本书</font>的点读权限，点击前往选择书本";
            // Html.fromHtml turns the font tag into a coloured span, so part of the message shows
            // in the given colour.
            contentView.setText(Html.fromHtml(content));
            exitButton.setOnClickListener(this);
            selectButton.setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // 打开课本选择对话框
            case R.id.tv_select:
                // The next dialog is shown through this dialog's fragment manager before this one
                // is dismissed.
                PointReadSelectDialog.newInstance().show(getFragmentManager());
                dismiss();
                break;
            case R.id.tv_exit:
                dismiss();
                break;
        }
        // Every click is reported to the Sensors Data tracker after the switch, including ids that
        // match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
