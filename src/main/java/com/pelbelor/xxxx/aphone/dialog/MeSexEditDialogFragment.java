/*
 * Lets the user pick a gender in a centered dialog with two radio buttons. The current value
 * passed to newInstance is read back in onCreate and used to preselect a button. Each button click
 * closes the dialog and posts a UserInfoUpdateEvent of type UPDATE_SEX, carrying "1" for the man
 * button or "2" for the women button.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;

public class MeSexEditDialogFragment extends BaseDialogFragment {


    @ViewInject(R.id.tv_top_title)
    private TextView titleText;

    @ViewInject(R.id.rg_sex)
    private RadioGroup sexGroup;

    @ViewInject(R.id.rb_sex_man)
    private RadioButton manButton;

    @ViewInject(R.id.rb_sex_women)
    private RadioButton womenButton;

    private Dialog dialog;

    private String sexValue;

    private Activity activity;


    /**
     * The current value travels in the fragment arguments under "argument_0", so it is kept with
     * the fragment rather than in a plain field.
     */
    public static MeSexEditDialogFragment newInstance(String sex) {

        Bundle args = new Bundle();
        args.putString("argument_0", sex);

        MeSexEditDialogFragment fragment = new MeSexEditDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to the empty string, which updateSexChecked treats as not
        // matching the man label.
        sexValue = getArguments().getString("argument_0","");
        // The Activity is cached here because updateSexChecked reads a string resource through it
        // while the dialog is being built.
        activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.me_sex_edit_dialogfragment);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().getAttributes().width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            dialog.setCanceledOnTouchOutside(true);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());

            initViews();
            bindListeners();
        }
        return dialog;
    }

    @Override
    public void bindListeners() {
        manButton.setOnClickListener(this);
        womenButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {

        updateSexChecked();
    }

    private void updateSexChecked(){
        // Only an exact match with the man label checks the man button. Any other value, such as
        // an empty string or another label, checks the women button, so exactly one button ends up
        // checked.
        if (activity.getResources().getString(R.string.me_user_info_man).equals(sexValue)){
            manButton.setChecked(true);
            womenButton.setChecked(false);
        }else {
            manButton.setChecked(false);
            womenButton.setChecked(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The dialog is dismissed before any event is posted, and it is also dismissed for ids
        // that match neither button.
        dismiss();
        switch (v.getId()){

            case R.id.rb_sex_man:
                EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.UserUpdateType.UPDATE_SEX,"1"));
                break;
            case R.id.rb_sex_women:
                EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.UserUpdateType.UPDATE_SEX,"2"));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
