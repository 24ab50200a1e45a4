/*
 * Reusable modal text-input dialog with a close icon and a submit button, reporting the result
 * through OnInputListener. newInstance stores the title, hint, button label and line count as
 * arguments. onActivityCreated applies them after onCreateView has found the views. The input type
 * is held in a field rather than in the arguments, so setInputType must be called before the
 * dialog is shown. The lifecycle overrides only add Sensors analytics tracking.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

public class InputDialog extends DialogFragment implements View.OnClickListener {
    private static String  TITLE_KEY = "KEY_TITLE";
    private static String  HINT_KEY     = "KEY_HINT";
    private static String  LINES_KEY    = "KEY_LINES";
    private static String  BUTTON_NAME_KEY    = "KEY_BUTTON_NAME";

    private TextView               titleText;

    private EditText               inputEdit;

    private TextView               submitButton;

    private ImageView              closeButton;

    private OnInputListener        listener;

    /**
     * When false, submitting leaves the dialog open so the caller can check the text and dismiss
     * it.
     */
    private boolean                dismissOnClick = true;

    /**
     * Plain text by default. It is applied in onActivityCreated, so changing it after the dialog
     * is shown has no effect.
     */
    private int                    inputType = InputType.TYPE_CLASS_TEXT;


    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_input, container);
        titleText = (TextView) dialog.findViewById(R.id.tv_title);
        inputEdit = (EditText) dialog.findViewById(R.id.et_input);
        closeButton = (ImageView) dialog.findViewById(R.id.iv_close);
        submitButton = (TextView) dialog.findViewById(R.id.tv_submit);

        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return dialog;
    }


    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dim_dialog);
        // Touching outside does not dismiss the dialog, so it closes only through its own buttons
        // or code.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the arguments set by newInstance. The dialog is meant to be created through that
        // factory, because the arguments are used here without a null check.
        Bundle bundle = getArguments();
        titleText.setText(bundle.getString(TITLE_KEY));
        submitButton.setText(bundle.getString(BUTTON_NAME_KEY));
        inputEdit.setHint(bundle.getString(HINT_KEY));
        // With no LINES_KEY stored, getInt returns 0.
        inputEdit.setLines(bundle.getInt(LINES_KEY));
        inputEdit.setInputType(inputType);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }


    public static InputDialog newInstance(String title, String hint,String buttonName, int lines) {
        InputDialog dialog = new InputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, title);
        bundle.putString(HINT_KEY, hint);
        bundle.putString(BUTTON_NAME_KEY,buttonName);
        bundle.putInt(LINES_KEY, lines);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Returns this so the setters can be chained after newInstance.
     */
    public InputDialog setListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }


    public InputDialog setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }


    @Override @SensorsDataInstrumented public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_submit:
            if (listener != null) {
                // Passes the raw text, which may be empty; checking it is left to the listener.
                listener.onSubmit(inputEdit.getText().toString());
            }
            break;
        case R.id.iv_close:
            if (listener != null) {
                listener.onCancel();
            }
            // The close icon always dismisses, whatever dismissOnClick is set to.
            dismiss();
            break;
        default:
            break;
        }
        // After a submit, this is the only place the dialog closes.
        if (dismissOnClick) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
    }


    @Override @SensorsDataInstrumented public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }


    @Override @SensorsDataInstrumented public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }


    @Override @SensorsDataInstrumented public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    @Override @SensorsDataInstrumented public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * onCancel fires only from the close icon; onSubmit receives the current text of the field.
     */
    public interface OnInputListener {
        public void onCancel();


        public void onSubmit(String input);
    }
}
