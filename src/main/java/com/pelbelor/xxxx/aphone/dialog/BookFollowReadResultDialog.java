/*
 * Shows a full-screen result panel after follow reading, with the coins earned and back and share
 * buttons, and forwards clicks to an optional FollowReadResultListener. The coin amount passed to
 * newInstance travels in the arguments and is drawn once convertView has bound the layout.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;

import zhl.common.utils.CommonUtils;

public class BookFollowReadResultDialog extends BaseFragmentDialog implements View.OnClickListener {
    private int gold = 0;
    private TextView goldNumText;
    private LinearLayout goldLayout;
    /**
     * Set through setResultListener and may stay null; then back only dismisses and share does
     * nothing.
     */
    public FollowReadResultListener listener;

    public static BookFollowReadResultDialog newInstance(int gold) {
        BookFollowReadResultDialog mDialog = new BookFollowReadResultDialog();
        Bundle args = new Bundle();
        args.putInt("gold", gold);
        mDialog.setArguments(args);
        return mDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (listener != null) {
                    listener.onBackClick();
                }
                // Back notifies and closes, while share notifies but leaves the dialog open.
                dismiss();
                break;
            case R.id.tv_share:
                if (listener != null) {
                    listener.onShareClick();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.book_follow_read_result;
    }

    @Override
    public void convertView(ViewHolder holder, BaseFragmentDialog dialog) {
        Dialog mDialog = dialog.getDialog();
        mDialog.setCanceledOnTouchOutside(false);
        setDimAmount(0.7f);
        setSize(CommonUtils.getDisplaySize(getContext()), true);
        Window window = mDialog.getWindow();
        // All view binding sits inside this check, so without a window no clicks are wired and no
        // coins are shown.
        if (null != window) {
            window.setGravity(Gravity.FILL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            holder.setOnClick(R.id.tv_back, this);
            holder.setOnClick(R.id.tv_share, this);
            goldNumText = (TextView) holder.findView(R.id.tv_get_gold_num);
            goldLayout = (LinearLayout) holder.findView(R.id.layout_get_gold_num);
            if (getArguments() != null) {
                gold = getArguments().getInt("gold");
                showGold(gold);
            }
        }
    }

    /**
     * Shows the amount divided by 100 with integer division: 250 gives +2, and 50 gives +0 with
     * the row still visible. Zero or negative values hide the row with INVISIBLE, which keeps its
     * space. Nothing changes until convertView has found both views.
     */
    private void showGold(int gold) {
        if(goldNumText != null && goldLayout != null) {
            if(gold > 0) {
                goldLayout.setVisibility(View.VISIBLE);
                goldNumText.setText("+" + gold / 100 + " ");
            } else {
                goldLayout.setVisibility(View.INVISIBLE);
                goldNumText.setText("0");
            }
        }
    }

    public void setResultListener(FollowReadResultListener listener) {
        this.listener = listener;
    }

    public interface FollowReadResultListener {
        void onBackClick();

        void onShareClick();
    }
}
