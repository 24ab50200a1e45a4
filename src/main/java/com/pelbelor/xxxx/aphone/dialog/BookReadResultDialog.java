/*
 * Shows a full-screen result panel after reading a book, with the coins earned, a back button and,
 * when allowed, an entry to follow reading. Both values arrive through the arguments set by
 * newInstance and are applied in convertView once the layout is bound. Clicks go to an optional
 * ReadResultListener, and both buttons close the dialog.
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

public class BookReadResultDialog extends BaseFragmentDialog implements View.OnClickListener {
    private int gold = 0;
    /**
     * Defaults to true, but convertView overwrites it from the arguments whenever they are
     * present.
     */
    private boolean follow = true;
    private TextView followButton;
    private TextView followLabel;
    private TextView goldNumText;
    private LinearLayout goldLayout;

    /**
     * May be null; clicks then only dismiss.
     */
    public ReadResultListener listener;

    public static BookReadResultDialog newInstance(int gold, boolean follow) {
        BookReadResultDialog mDialog = new BookReadResultDialog();
        Bundle args = new Bundle();
        args.putInt("gold", gold);
        args.putBoolean("follow", follow);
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
                dismiss();
                break;
            case R.id.tv_follow_read_book:
                if (listener != null) {
                    listener.onFollowReadClick();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public int getLayoutId() {
        return R.layout.book_read_result;
    }

    @Override
    public void convertView(ViewHolder holder, BaseFragmentDialog dialog) {
        // Dims the background to 0.7, ignores outside touches and makes the window fill the screen
        // before binding views.
        Dialog mDialog = dialog.getDialog();
        mDialog.setCanceledOnTouchOutside(false);
        setDimAmount(0.7f);
        setSize(CommonUtils.getDisplaySize(getContext()), true);
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.FILL);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            holder.setOnClick(R.id.tv_back, this);
            followButton = (TextView) holder.findView(R.id.tv_follow_read_book);
            // Wired on the field directly because the same reference is needed below to toggle its
            // visibility.
            followButton.setOnClickListener(this);
            followLabel = (TextView) holder.findView(R.id.tv_follow);
            goldNumText = (TextView) holder.findView(R.id.tv_get_gold_num);
            goldLayout = (LinearLayout) holder.findView(R.id.layout_get_gold_num);

            if (getArguments() != null) {
                gold = getArguments().getInt("gold");
                follow = getArguments().getBoolean("follow");
                //可跟读时才显示跟读入口
                if (follow) {
                    followButton.setVisibility(View.VISIBLE);
                    followLabel.setVisibility(View.VISIBLE);
                } else {
                    // The button is taken out of the layout with GONE, while the label uses
                    // INVISIBLE and so still takes its space.
                    followButton.setVisibility(View.GONE);
                    followLabel.setVisibility(View.INVISIBLE);
                }

                showGold(gold);
            }
        }
    }

    /**
     * Same rule as the follow-read result: integer division by 100, so 199 shows +1, and
     * non-positive amounts hide the row but keep its space.
     */
    private void showGold(int gold) {
        if (goldNumText != null && goldLayout != null) {
            if (gold > 0) {
                goldLayout.setVisibility(View.VISIBLE);
                goldNumText.setText("+" + gold / 100 + " ");
            } else {
                goldLayout.setVisibility(View.INVISIBLE);
                goldNumText.setText("0");
            }
        }
    }

    public void setResultListener(ReadResultListener listener) {
        this.listener = listener;
    }

    public interface ReadResultListener {
        void onBackClick();

        void onFollowReadClick();
    }

}
