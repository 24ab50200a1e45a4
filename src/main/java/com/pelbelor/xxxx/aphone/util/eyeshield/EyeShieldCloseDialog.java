/*
 * Shows a full-width, centered confirmation dialog with a close icon, a cancel action, a confirm
 * action and a partly colored hint. Close and cancel only dismiss. Confirm dismisses and then
 * calls the ConfirmListener handed to newInstance. onCreateView binds the views and then, only
 * when the window exists, sizes it and runs onLayoutReady and bindViews in that order. Lifecycle
 * overrides report to the Sensors Data helper after calling super.
 */
package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

public class EyeShieldCloseDialog extends DialogFragment implements View.OnClickListener {
    private Dialog dialog;
    private TextView titleView;
    private ImageView closeIcon;
    private TextView hintView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * The listener lives only in this field and not in the arguments, so an instance recreated by
     * the system has none, and confirm then only dismisses.
     */
    private ConfirmListener listener;

    public static EyeShieldCloseDialog newInstance(ConfirmListener listener) {
        EyeShieldCloseDialog eyeShieldCloseDialog = new EyeShieldCloseDialog();
        eyeShieldCloseDialog.listener = listener;
        return eyeShieldCloseDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_eye_shield_close, container, false);
        titleView = v.findViewById(R.id.tv_title);
        closeIcon = v.findViewById(R.id.iv_close);
        hintView = v.findViewById(R.id.tv_hint);
        cancelView = v.findViewById(R.id.tv_cancel);
        confirmView = v.findViewById(R.id.tv_confirm);

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Without a window no click listeners are set and the hint keeps the text from the layout.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            onLayoutReady();
            bindViews();
        }
        return v;
    }

    /**
     * Empty hook called after the window is sized and before views are bound; a subclass can
     * override it.
     */
    public void onLayoutReady() {
    }

    /**
     * Depends on the fields that onCreateView assigns just before calling it.
     */
    public void bindViews() {
        closeIcon.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Resolves the span color through the EyeShieldManager context rather than this
        // fragment's.
        hintView.setText(buildHintText(EyeShieldManager.getInstance().context));
    }

    private SpannableStringBuilder buildHintText(Context context) {
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.eye_shield_dialog_hint));
        // Colors characters 4 to 12, since the end index 13 is exclusive. The hint string must be
        // at least 13 characters or setSpan throws. The inclusive end means text inserted right
        // after the span also takes the color.
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chinese_class_learn_gray_color_eye)), 4, 13,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        // Close and cancel share one path and only dismiss.
        if (i == R.id.iv_close || i == R.id.tv_cancel) {
            dismissAllowingStateLoss();
        }
        if (i == R.id.tv_confirm) {
            // Dismissal is requested before the callback runs, so the listener fires once per
            // confirm tap while the dialog is closing.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
