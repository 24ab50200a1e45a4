/*
 * Shows a fixed-size, non-cancellable grade picker and saves the chosen grade for the user's
 * English book. Once views are injected, initData fills gradeButtons and highlights the book's
 * current grade. Each grade tap goes through selectGrade, which updates selectedGrade and the
 * button backgrounds. Save sends request type 15 when the grade changed, and onFinish then stores
 * the returned user; otherwise the dialog closes at once. Both paths post an UPDATE_GRADE event
 * before dismissing.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.GradeLevel;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.UserInfoUpdateEvent;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class ChooseGradeDialog extends BaseDialogFragment implements RequestCallback {
    /**
     * Built once, so repeated onCreateDialog calls return the same dialog without re-injecting
     * views or re-adding buttons to gradeButtons.
     */
    private Dialog dialog;
    @ViewInject(R.id.btn_grade1)
    private Button btnGrade1;
    @ViewInject(R.id.btn_grade2)
    private Button btnGrade2;
    @ViewInject(R.id.btn_grade3)
    private Button btnGrade3;
    @ViewInject(R.id.btn_grade4)
    private Button btnGrade4;
    @ViewInject(R.id.btn_grade5)
    private Button btnGrade5;
    @ViewInject(R.id.btn_grade6)
    private Button btnGrade6;
    @ViewInject(R.id.btn_save)
    private Button btnSave;

    private List<Button> gradeButtons = new ArrayList<Button>();
    /**
     * Save compares this with the English book's grade_id to decide whether a request is needed.
     */
    private int selectedGrade = 0;

    public static ChooseGradeDialog newInstance() {
        return new ChooseGradeDialog();
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.dim_dialog);
            dialog.setContentView(R.layout.me_class_choose_grade_dialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().getAttributes().width = CommonUtils.dp2px(getActivity(), 315.0F);
            dialog.getWindow().getAttributes().height = CommonUtils.dp2px(getActivity(), 345.0F);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // Both the dialog and the fragment are non-cancellable, so back press and outside taps
            // do nothing; only save dismisses it.
            this.setCancelable(false);
            // Must run before initListeners and initData, which use the annotated button fields
            // that this call fills.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            initListeners();
            initData();
        }
        return dialog;
    }

    @Override public void initListeners() {
        btnGrade1.setOnClickListener(this);
        btnGrade2.setOnClickListener(this);
        btnGrade3.setOnClickListener(this);
        btnGrade4.setOnClickListener(this);
        btnGrade5.setOnClickListener(this);
        btnGrade6.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override public void initData() {
        // Grades one and two are tagged, shown and added to gradeButtons only for book_type 1;
        // otherwise they are never highlighted.
        if (OwnApplicationLike.getUserInfo().book_type == 1) {
            btnGrade1.setTag(GradeLevel.GradeOne);
            btnGrade2.setTag(GradeLevel.GradeTwo);
            btnGrade1.setVisibility(View.VISIBLE);
            btnGrade2.setVisibility(View.VISIBLE);
            gradeButtons.add(btnGrade1);
            gradeButtons.add(btnGrade2);
        }
        btnGrade3.setTag(GradeLevel.GradeThree);
        btnGrade4.setTag(GradeLevel.GradeFour);
        btnGrade5.setTag(GradeLevel.GradeFive);
        btnGrade6.setTag(GradeLevel.GradeSix);
        gradeButtons.add(btnGrade3);
        gradeButtons.add(btnGrade4);
        gradeButtons.add(btnGrade5);
        gradeButtons.add(btnGrade6);
        // Example: grade_id 3 maps through fromValue to GradeThree, so btnGrade3 gets the selected
        // background and the others get the white selector.
        selectGrade(GradeLevel.fromValue(OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id));
    }

    private void selectGrade(GradeLevel level) {
        selectedGrade = level.getValue();
        for (Button button : gradeButtons) {
            // Tags are compared by reference; selectedGrade is set above even if no button here
            // matches.
            if (button.getTag() == level) {
                button.setBackgroundResource(R.drawable.class_choose_grade_selected_btn);
            }
            else {
                button.setBackgroundResource(R.drawable.common_white_btn_selector);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_grade1:
            case R.id.btn_grade2:
            case R.id.btn_grade3:
            case R.id.btn_grade4:
            case R.id.btn_grade5:
            case R.id.btn_grade6:
                selectGrade((GradeLevel) v.getTag());
                break;
            case R.id.btn_save:
                // Example: with stored grade 3 and a tap on grade 5, save sends type 15 with
                // "grade_id", "5" and the book's volume as a string; tapping 3 again skips the
                // request.
                if (selectedGrade != OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id) {
                    Request request = RequestFactory.create(15, "grade_id", ""
                                    + selectedGrade,
                            "" + OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId())
                                    .volume);
                    execute(request, this);
                }
                else {
                    de.greenrobot.event.EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.UpdateType.UPDATE_GRADE));
                    dismiss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only a successful type 15 response replaces the logged-in user with the returned UserEntity
     * and closes the dialog; a failed response or request shows its message and leaves the dialog
     * open for another try.
     */
    @Override public void onFinish(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 15:
                    OwnApplicationLike.loginUser((UserEntity) response.getData());
                    de.greenrobot.event.EventBus.getDefault().post(new UserInfoUpdateEvent(UserInfoUpdateEvent.UpdateType.UPDATE_GRADE));
                    dismiss();
                    break;
            }
        }
        else {
            showToast(response.getMessage());
        }
        // Loading is hidden whether or not the response succeeded.
        hideLoading();
    }

    @Override public void onFailure(Request request, String error) {
        hideLoading();
        showToast(error);
    }
}
