/*
 * Shows a confirmation dialog before a class join, in one of three layouts: a first-joiner layout,
 * a layout for a class with an assigned teacher where the user must type that teacher's name, or
 * an ordinary layout where the user edits an application message. newInstance computes the
 * first-joiner flag and stores it in the arguments with the class entity. onCreate reads both back
 * and derives hasTeacher. onCreateDialog builds the dialog once, injects the views, then wires
 * listeners and fills text. Confirm posts a ClassEvent on EventBus (JOIN_CLASS for the first two
 * layouts, UPDATE_CLASS with applay_msg for the ordinary one) and dismisses.
 */
package com.pelbelor.fep.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.event.ClassEvent;
import com.pelbelor.fep.aphone.entity.ClassInfoEntity;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.BaseDialogFragment;

/**
 * 选择加入班级确认框，第一个加入班级最为群主，需特殊显示，该类处理填写验证信息界面
 */
public class ChooseClassConfirmDialog extends BaseDialogFragment {

    @ViewInject(R.id.btn_cancle)
    Button cancelButton;
    @ViewInject(R.id.btn_go)
    Button confirmButton;
    @ViewInject(R.id.tv_tip1)
    private TextView tipText1;
    @ViewInject(R.id.tv_tip2)
    private TextView tipText2;
    @ViewInject(R.id.et_msg)
    private EditText msgEdit;

    private Dialog dialog;

    private ClassInfoEntity classInfo;
    private boolean becomeMonitor;//第一个加入班级的用户就是群主
    private boolean hasTeacher;//班级已指定老师

    /**
     * becomeMonitor is true only when admin_user_name is empty, student_count is 0, and
     * teacher_name is empty or "无". Example: no admin, 0 students, teacher "无" gives true; the
     * same class with 3 students gives false. hasTeacher negates the same teacher test, so a first
     * joiner never also has a teacher.
     */
    public static ChooseClassConfirmDialog newInstance(ClassInfoEntity target) {
        ChooseClassConfirmDialog dialog = new ChooseClassConfirmDialog();
        boolean becomeMonitor =
                ObjectUtils.isEmpty((Object) target.admin_user_name) && target.student_count == 0 && (ObjectUtils.isEmpty((Object) target.teacher_name) || "无".equals(target.teacher_name));
        Bundle arguments = new Bundle();
        arguments.putSerializable("argument_0", target);
        arguments.putBoolean("argument_1", becomeMonitor);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones newInstance writes, or the entity comes back null.
        classInfo = (ClassInfoEntity) getArguments().getSerializable("argument_0");
        becomeMonitor = getArguments().getBoolean("argument_1");
        // "无" is treated as no teacher, consistent with the test in newInstance.
        hasTeacher = !ObjectUtils.isEmpty((Object) classInfo.teacher_name) && !"无".equals(classInfo.teacher_name);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once and cached in the field, so later calls return the same
        // instance without re-inflating or re-injecting views.
        if (null == dialog) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            if (becomeMonitor) {//班级同学第一个加入班级
                dialog.setContentView(R.layout.me_class_choose_confirm_dialog1);
                // Every layout is 315dp wide, converted to pixels; the heights differ per layout
                // (310, 195 and 230dp) to fit their content.
                dialog.getWindow().getAttributes().width = ObjectUtils.dipToPx(getActivity(), 315.0F);
                dialog.getWindow().getAttributes().height = ObjectUtils.dipToPx(getActivity(), 310.0F);
            } else {
                if (hasTeacher) {//班级已指定老师
                    dialog.setContentView(R.layout.me_class_choose_confirm_dialog3);
                    dialog.getWindow().getAttributes().width = ObjectUtils.dipToPx(getActivity(), 315.0F);
                    dialog.getWindow().getAttributes().height = ObjectUtils.dipToPx(getActivity(), 195.0F);
                } else {//普通选择班级
                    dialog.setContentView(R.layout.me_class_choose_confirm_dialog2);
                    dialog.getWindow().getAttributes().width = ObjectUtils.dipToPx(getActivity(), 315.0F);
                    dialog.getWindow().getAttributes().height = ObjectUtils.dipToPx(getActivity(), 230.0F);
                }
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Injection must come before initListeners and initContent, because both dereference
            // the injected buttons and text fields.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initListeners();
            initContent();
        }
        return dialog;
    }

    @Override
    public void initListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initContent() {
        // Clears any earlier message on the entity. In the assigned-teacher case it stays empty,
        // because only the teacher name is checked there.
        classInfo.applay_msg = "";
        StringBuilder builder = new StringBuilder();
        if (becomeMonitor) {//加入班群
            builder.append("<font color='#FF6C00'>您将申请加入：" + classInfo.class_name + "</font>");
            builder.append("<br>第一个加入班级的同学将会成为班级群主，群主将拥有众多特权，同时群主的名字会出现在班级各种排名的第一个位置！");
            tipText1.setText(Html.fromHtml(builder.toString()));
            tipText2.setText(Html.fromHtml("<font color='#FF6C00'>重要提示：</font>请加入您真实所在的班级，若加入班级被同学投诉，我们将会扣除5000智慧币作为惩罚！"));
            // The first joiner never types a message, so the request text is built here from the
            // logged-in user's real_name.
            classInfo.applay_msg = OwnApplicationLike.getUserInfo().real_name + "申请加入班级";
        } else {
            // With an assigned teacher, the edit box is left empty for the teacher's name.
            // Otherwise it is prefilled with "我是<real_name>，我申请加入<class_name>。".
            if (!hasTeacher) {//普通班级选择，不通过老师加入
                msgEdit.setText("");
                builder.append("我是").append(OwnApplicationLike.getUserInfo().real_name).append("，")
                        .append("我申请加入").append(classInfo.class_name).append("。");
                // Clearing and then appending leaves the cursor at the end of the prefilled text.
                msgEdit.append(builder.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.btn_go:
                // The first joiner joins directly; the message was already set in initContent.
                if (becomeMonitor) {
                    EventBus.getDefault().post(new ClassEvent(ClassEvent.ClassEventType.JOIN_CLASS, classInfo));
                    dismiss();//直接加入班级
                } else {
                    if (hasTeacher) {//这个班级有指定老师，需验证老师名字
                        // The emptiness check runs on the untrimmed text.
                        if (ObjectUtils.isEmpty((Object) msgEdit.getText().toString())) {
                            showToast("请填写教师名称");
                        } else if (!msgEdit.getText().toString().trim().equals(classInfo.teacher_name.trim())) {
                            showToast("教师名称不正确，请重新输入");
                        } else {
                            EventBus.getDefault().post(new ClassEvent(ClassEvent.ClassEventType.JOIN_CLASS, classInfo));
                            dismiss();
                        }
                    } else {
                        if (ObjectUtils.isEmpty((Object) msgEdit.getText().toString())) {
                            showToast("请填写你的申请信息");
                        } else {//申请加入班群
                            // The message is taken as typed, untrimmed. It is sent as UPDATE_CLASS
                            // rather than JOIN_CLASS.
                            classInfo.applay_msg = msgEdit.getText().toString();
                            EventBus.getDefault().post(new ClassEvent(ClassEvent.ClassEventType.UPDATE_CLASS, classInfo));
                            dismiss();
                        }
                    }
                }
                break;
        }
    }
}
