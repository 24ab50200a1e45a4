/*
 * Shows a full-screen, titleless dialog with one help picture, chosen by an integer type, and a
 * close icon. newInstance stores the type in the arguments, onCreate reads it (falling back to 2),
 * and onCreateView sets the picture from it. The click and lifecycle callbacks also report to the
 * Sensors Data tracker.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;

public class AbcLevelHelpDialog extends DialogFragment implements View.OnClickListener {

    public static final String KEY_TYPE = "KEY_TYPE";
    /**
     * view
     */
    ImageView backgroundView;
    ImageView exitView;
    /**
     * Starts at 2, the same value onCreate falls back to, so a missing argument shows the first
     * help picture.
     */
    int type = 2;

    /**
     * Only types 2 and 3 pick a picture; any other value leaves the image view as the layout
     * defines it.
     */
    public static AbcLevelHelpDialog newInstance(int type) {
        AbcLevelHelpDialog abc = new AbcLevelHelpDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        abc.setArguments(bundle);
        return abc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it is called here in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullDialog);
        if (getArguments()!= null) {
            type= getArguments().getInt(KEY_TYPE,2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_abc_help, null);
        backgroundView = (ImageView)view.findViewById(R.id.iv_bg);
        exitView = (ImageView) view.findViewById(R.id.iv_exit);
        exitView.setOnClickListener(this);
        // For example, type 3 shows the read_bean help picture, and a type of 5 matches no case
        // and sets no image.
        switch (type){
            case 2:
                backgroundView.setImageResource(R.drawable.level_dialog_help);
                break;
            case 3:
                backgroundView.setImageResource(R.drawable.level_dialog_help_read_bean);
                break;
        }
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                // Unlike dismiss, this does not throw if the host has already saved its state.
                dismissAllowingStateLoss();
                break;
        }
        // Runs after the switch, so every click is tracked, including ones that do not close the
        // dialog.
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
}
