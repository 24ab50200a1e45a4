/*
 * Shows a full-screen result screen with the gold earned, built on BaseFragmentDialog. getLayoutId
 * supplies the layout and convertView sets up the window and click handlers, then shows the gold
 * from the arguments. Back notifies the listener and dismisses; read book only notifies the
 * listener.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;

import zhl.common.utils.CommonUtils;

public class WordPreviewResultDialog extends BaseFragmentDialog implements View.OnClickListener {


    public static WordPreviewResultDialog newInstance(int gold) {
        WordPreviewResultDialog fragment = new WordPreviewResultDialog();
        Bundle bundle = new Bundle();
        // Stored under "gold" and read back in convertView.
        bundle.putInt("gold", gold);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_read_book:
                // Read book does not dismiss, so the dialog stays open unless the listener closes
                // it.
                if (listener != null) {
                    listener.onReadBook();
                }
                break;
            case R.id.tv_back:
                if (listener != null) {
                    listener.onBack();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface Listener {
        void onBack();

        void onReadBook();
    }

    /**
     * Set through setListener or directly; while it is null, back only dismisses and read book
     * does nothing.
     */
    public WordPreviewResultDialog.Listener listener;

    @Override
    public int getLayoutId() {
        return R.layout.words_preview_result_layout;
    }

    private LinearLayout goldLayout;
    private TextView goldNumView;
    /**
     * Stays 0 when there are no arguments, and then updateGoldNum is never called.
     */
    private int gold = 0;

    @Override
    public void convertView(ViewHolder holder, final BaseFragmentDialog dialog) {
        // Outside touches do not close the dialog, and with dim 0.7 the window fills the screen
        // through FILL gravity and MATCH_PARENT layout.
        dialog.getDialog().setCanceledOnTouchOutside(false);
        setDimAmount(0.7f);
        setWidth(CommonUtils.getScreenWidth(getContext()), true);
        Window window = dialog.getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.FILL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.setOnClick(R.id.tv_back, this);
            holder.setOnClick(R.id.tv_read_book, this);
            goldNumView = (TextView) holder.findView(R.id.tv_get_gold_num);
            goldLayout = (LinearLayout) holder.findView(R.id.layout_get_gold_num);


            // Runs after both gold views are found; the null guard in updateGoldNum returns early
            // if either is missing.
            if (getArguments() != null) {
                gold = getArguments().getInt("gold");
                updateGoldNum(gold);
            }
        }
    }

    private void updateGoldNum(int num) {
        if (goldNumView == null || goldLayout == null) {
            return;
        }
        // A positive amount is divided by 100 in integer math, so 250 shows "+2 " and 99 shows "+0
        // " with the layout visible. Zero or less makes the layout INVISIBLE, which keeps its
        // space, and sets the text to "0".
        if (num > 0) {
            goldLayout.setVisibility(View.VISIBLE);
            goldNumView.setText("+" + num / 100 + " ");
        } else {
            goldLayout.setVisibility(View.INVISIBLE);
            goldNumView.setText("0");
        }
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
