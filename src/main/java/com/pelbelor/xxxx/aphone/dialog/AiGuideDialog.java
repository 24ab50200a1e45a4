/*
 * Shows a guide dialog 50 dp narrower than the screen, whose body text comes from a
 * RspAiResourceContent parcelable stored in the arguments under RSP_DATA_KEY. Tapping the title
 * text closes it, and every change of the check box writes the box's state to the "ai_show_guide"
 * preference.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.ai.RspAiResourceContent;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import zhl.common.base.BaseDialogFragment;

public class AiGuideDialog extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Callers must put the parcelable under this key before showing. initComponentEvent reads it
     * without a null check, so a missing value fails at data.content.
     */
    public static final String RSP_DATA_KEY = "rspdata";
    @ViewInject(R.id.text)
    TextView titleText;
    @ViewInject(R.id.tv_content)
    TextView contentText;
    @ViewInject(R.id.cb)
    CheckBox checkBox;
    private Dialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built, injected and wired only on the first call for this fragment.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dim_dialog);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ai_guide, null);
            dialog.setContentView(view);
            // Non-cancelable, so back does not close the dialog; the title tap does.
            setCancelable(false);
            dialog.getWindow().setLayout(CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 50.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

            // Fills titleText, contentText and checkBox, which initComponentEvent needs next.
            ViewUtils.inject(this, view);

            initComponentEvent();
        }

        return dialog;
    }

    @Override
    public void initComponentEvent() {
        RspAiResourceContent data = getArguments().getParcelable(RSP_DATA_KEY);

        contentText.setText(data.content);
        titleText.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        checkBox.setOnCheckedChangeListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written on both checking and unchecking, so the preference holds the box's latest state.
        PreferenceKeys.putBoolean(context, "ai_show_guide", isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
