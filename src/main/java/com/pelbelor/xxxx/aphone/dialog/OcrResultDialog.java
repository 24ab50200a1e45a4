/*
 * Shows a card number and secret from an OCRResultEntity and asks the user to retake or confirm
 * them. The entity travels in the fragment arguments and is read back in onCreate. It is shown
 * when the dialog is built and sent back in an OcrResultEvent whose boolean is true for retake and
 * false for confirm.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.OcrResultEvent;
import com.pelbelor.xxxx.aphone.entity.OCRResultEntity;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;

public class OcrResultDialog extends BaseDialogFragment {

    @ViewInject(R.id.tv_card_no)
    TextView cardNoText;

    @ViewInject(R.id.tv_card_secret)
    TextView cardSecretText;

    @ViewInject(R.id.tv_re_take)
    TextView reTakeText;

    @ViewInject(R.id.tv_confirm)
    TextView confirmText;

    private final static String ARG_KEY = "bundle_key";
    private Dialog dialog;
    private OCRResultEntity result;

    /**
     * The entity is put in the arguments as a Serializable, so it is stored with the fragment
     * rather than in a plain field.
     */
    public static OcrResultDialog newInstance(OCRResultEntity ocrResultEntity) {
        OcrResultDialog dialog = new OcrResultDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_KEY, ocrResultEntity);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, result stays null. The card texts then keep their layout values, and
        // both events carry null.
        if (bundle != null) {
            result = (OCRResultEntity) bundle.getSerializable(ARG_KEY);
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.dialog_ocr_result);
            // Neither back nor an outside touch closes the dialog, so it only ends through the
            // retake or confirm buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewUtils.inject(this, window.getDecorView());

                initViews();
                bindListeners();
            }
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates unchanged; the visible content comes from the Dialog built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindListeners() {
        reTakeText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        // The card texts are filled here rather than in initViews, after injection, with a fixed
        // label placed before each value.
        if (result != null) {
            cardNoText.setText("卡号：" + result.car_number);
            cardSecretText.setText("密码：" + result.sec_content);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_re_take:
                // For both buttons, the event is posted before dismiss() is called.
                EventBus.getDefault().post(new OcrResultEvent(true, result));
                dismiss();
                break;
            case R.id.tv_confirm:
                EventBus.getDefault().post(new OcrResultEvent(false, result));
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
