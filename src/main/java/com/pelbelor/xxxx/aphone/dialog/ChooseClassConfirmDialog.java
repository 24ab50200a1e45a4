/*
 * Asks the user to confirm joining a class and picks one of three layouts from the class data.
 * newInstance decides whether the class is empty (no admin name, no students, and a teacher name
 * that is empty or 无), and onCreate decides whether it has a teacher. An empty class can never
 * have a teacher, so the two cases never overlap. updateView fills in tips or a prefilled message,
 * and the confirm button posts an ArgsEvent or a UserInfoUpdateEvent on EventBus and then
 * dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.ArgsEvent;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;

public class ChooseClassConfirmDialog extends BaseDialogFragment {

    /**
     * Built once in onCreateDialog and reused on later calls.
     */
    private Dialog dialog;

    @ViewInject(R.id.iv_close)
    private ImageView iv_close;

    @ViewInject(R.id.et_msg)
    private EditText et_msg;

    @ViewInject(R.id.btn_cancle)
    Button btn_cancle;

    @ViewInject(R.id.btn_go)
    Button btn_go;

    @ViewInject(R.id.tv_tip1)
    private TextView tv_tip1;

    @ViewInject(R.id.tv_tip2)
    private TextView tv_tip2;

    private ClassInfoEntity classInfo;

    private boolean isEmptyClass;
    private boolean hasTeacher;

    /**
     * isEmptyClass is computed here and stored in the arguments, while hasTeacher is recomputed in
     * onCreate; classInfo is dereferenced, so it must not be null.
     */
    public static ChooseClassConfirmDialog newInstance(ClassInfoEntity classInfo) {
        ChooseClassConfirmDialog dialog = new ChooseClassConfirmDialog();
        boolean isEmptyClass = CommonUtils.isEmpty((Object) classInfo.admin_user_name) && classInfo.student_count == 0 && (CommonUtils.isEmpty((Object) classInfo.teacher_name) || "无".equals(classInfo.teacher_name));
        Bundle args = new Bundle();
        args.putSerializable("argument_0", classInfo);
        args.putBoolean("argument_1", isEmptyClass);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classInfo = (ClassInfoEntity) getArguments().getSerializable("argument_0");
        isEmptyClass = getArguments().getBoolean("argument_1");
        // A teacher counts only when the name is non-empty and not the placeholder 无, the exact
        // opposite of the teacher clause in newInstance.
        hasTeacher = !CommonUtils.isEmpty((Object) classInfo.teacher_name)&&!"无".equals(classInfo.teacher_name);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            // Layout 1 is for an empty class, 3 for a class with a teacher and 2 otherwise; the
            // injected fields are resolved against whichever layout was set.
            if (isEmptyClass) {
                dialog.setContentView(R.layout.me_class_choose_confirm_dialog1);
            } else {
                if(hasTeacher){
                dialog.setContentView(R.layout.me_class_choose_confirm_dialog3);
                }else {
                    dialog.setContentView(R.layout.me_class_choose_confirm_dialog2);
                }

            }
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initListeners();
            updateView();
        }
        return dialog;
    }

    @Override
    public void initListeners() {
        btn_cancle.setOnClickListener(this);
        btn_go.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }


    @Override
    public void updateView() {
        // Cleared first; only the empty-class branch below and the no-teacher confirm path in
        // onClick set it again.
        classInfo.applay_msg = "";
        StringBuilder builder = new StringBuilder();
        if (isEmptyClass) {
            String schoolStr = "您将申请加入 " + classInfo.class_name;
            tv_tip1.setText(schoolStr);
            String tipStr = "<font color='#ffB257'>重要提示：</font>请加入您真实所在的班级，若加入班级被同学投诉，我们将会扣除5000智慧币作为惩罚！";
            tv_tip2.setText(Html.fromHtml(tipStr));
            classInfo.applay_msg = OwnApplicationLike.getUserInfo().real_name + "申请加入班级";
        } else {
            if(!hasTeacher){
                // Clears and then appends, so the prefilled message (我是, the user's real name,
                // then the class name) replaces anything already in the field.
                et_msg.setText("");
                String content = builder.append("我是").append(OwnApplicationLike.getUserInfo().real_name).append("，").append("我申请加入").append(classInfo.class_name).append("。").toString();
                et_msg.append(content);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.btn_go:
                if (isEmptyClass) {
                    // An empty class posts only code 1 with the class id; the applay_msg set in
                    // updateView is not part of this event.
                    EventBus.getDefault().post(new ArgsEvent(1, classInfo.class_id));
                    dismiss();
                } else {
                    if(hasTeacher){
                        // The typed text must equal a listed teacher name, with only the list
                        // entry trimmed, so spaces around the input fail the match; a null list
                        // never matches.
                        boolean teacherValid=  false;
                        if (classInfo.teacher_name_list != null) {
                            for (String teacherName : classInfo.teacher_name_list) {
                                if (et_msg.getText().toString().equals(teacherName.trim())) {
                                    teacherValid = true;
                                    break;
                                }
                            }
                        }
                        // The empty check comes before the match result, so an empty field asks
                        // for a name instead of reporting a wrong one.
                        if(CommonUtils.isEmpty((Object) et_msg.getText().toString())){
                            showToast("请填写教师名称");
                        }else if(!teacherValid){
                            showToast("教师名称不正确，请重新输入");
                        }else{
                            EventBus.getDefault().post(new ArgsEvent(1, classInfo.class_id));
                            dismiss();
                        }
                    }else{
                    if (CommonUtils.isEmpty((Object) et_msg.getText().toString())) {
                        showToast("请填写你的申请信息");
                        // The early return skips the tracking call at the end of onClick, so it is
                        // made here first.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The typed text becomes the application message carried by the class object
                    // posted with UPDATE_CLASS.
                    classInfo.applay_msg = et_msg.getText().toString();
                    EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.UserUpdateType.UPDATE_CLASS, classInfo));
                    dismiss();
                }}
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
