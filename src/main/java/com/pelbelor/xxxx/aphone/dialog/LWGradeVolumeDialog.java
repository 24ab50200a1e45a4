/*
 * Shows a bottom dialog where the user picks a textbook grade from one to six and a volume, coded
 * 1 or 2, and hands both back on confirm. newInstance puts the starting subject, grade, volume and
 * listener straight into fields. bindView reads those fields to check the matching buttons and set
 * the title. After that, grade and volume are shared state: onCheckedChanged overwrites them on
 * each selection, and the confirm click passes their current values to
 * GradeVolumeListener.onConfirm.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogClickBinder;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

public class LWGradeVolumeDialog extends BaseBottomDialogFragment implements RadioGroup.OnCheckedChangeListener {
    private FrameLayout topLayout;
    private TextView titleView;
    private RadioGroup gradeGroup, volumeGroup;
    private RadioButton volumeUpButton, volumeDownButton;

    /**
     * Set only through newInstance; when null, confirm just dismisses.
     */
    LWGradeVolumeDialog.GradeVolumeListener listener;

    /**
     * Grade and volume start as the caller's values and end as the last selection, so if the user
     * changes nothing, confirm returns the values passed in.
     */
    private int grade;
    private int volume;
    private int subject;//语文、英语
    private int itemMargin = 0;

    public static LWGradeVolumeDialog newInstance(int subject, int grade, int volume, LWGradeVolumeDialog.GradeVolumeListener listener) {
        LWGradeVolumeDialog dialog = new LWGradeVolumeDialog();
        dialog.grade = grade;
        dialog.volume = volume;
        dialog.subject = subject;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lw_grade_volume_dialog_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindView(ViewHolder v, BaseBottomDialogFragment dialog) {
        topLayout = v.findView(R.id.fl_top);
        titleView = v.findView(R.id.tv_title);
        gradeGroup = v.findView(R.id.rg_grade);
        volumeGroup = v.findView(R.id.rg_volume);
        volumeUpButton = v.findView(R.id.rb_volume_up);
        volumeDownButton = v.findView(R.id.rb_volume_down);
        // Dismisses before calling back, so the listener gets the fields as they stood at the
        // click; the analytics call runs after both.
        v.setOnClick(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null)
                    listener.onConfirm(grade, volume);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both listeners are attached before the buttons below are added and pre-checked.
        // RadioGroup therefore reports those initial checks through onCheckedChanged, which writes
        // the same grade and volume back.
        gradeGroup.setOnCheckedChangeListener(this);
        volumeGroup.setOnCheckedChangeListener(this);
        DialogClickBinder.bindDismissOnClick(topLayout, this);

        // 六个年级按钮之间的间距
        itemMargin = (CommonUtils.getScreenWidth(getContext()) - CommonUtils.dp2px(getContext(), 60) - CommonUtils.dp2px(getContext(), 40) * 6) / 5;
        // The itemMargin above is the screen width minus 60dp of side space and six 40dp buttons,
        // split into five gaps with integer division. For example, a width of 1080px at density 3
        // gives (1080 - 180 - 720) / 5 = 36px. Each button but the last gets it as its right
        // margin, so no gap trails the row.
        for (int i = 1; i <= 6; i++) {
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(CommonUtils.dp2px(getContext(), 40), CommonUtils.dp2px(getContext(), 40));
            // Buttons are inflated with no parent. The fixed ids set below are what
            // onCheckedChanged matches to map a checked button back to its grade number.
            RadioButton b = (RadioButton) View.inflate(getContext(), R.layout.lw_grade_rb_item, null);
            if (i == 6) {
                b.setText("六");
                lp.rightMargin = 0;
                b.setId(R.id.rb_lw_grade_6);
                if (grade == 6)
                    b.setChecked(true);
            } else {
                lp.rightMargin = itemMargin;
                if (i == 1) {
                    if (grade == 1)
                        b.setChecked(true);
                    b.setText("一");
                    b.setId(R.id.rb_lw_grade_1);
                } else if (i == 2) {
                    if (grade == 2)
                        b.setChecked(true);
                    b.setText("二");
                    b.setId(R.id.rb_lw_grade_2);
                } else if (i == 3) {
                    if (grade == 3)
                        b.setChecked(true);
                    b.setText("三");
                    b.setId(R.id.rb_lw_grade_3);
                } else if (i == 4) {
                    if (grade == 4)
                        b.setChecked(true);
                    b.setText("四");
                    b.setId(R.id.rb_lw_grade_4);
                } else if (i == 5) {
                    if (grade == 5)
                        b.setChecked(true);
                    b.setText("五");
                    b.setId(R.id.rb_lw_grade_5);
                }
            }
            b.setLayoutParams(lp);
            gradeGroup.addView(b);
        }

        // A volume other than 1 or 2 leaves the volume group with nothing checked, just as a grade
        // outside 1 to 6 does for the grade row.
        if (volume == 1) {
            volumeUpButton.setChecked(true);
        } else if (volume == 2) {
            volumeDownButton.setChecked(true);
        }

        // Subjects other than English and Chinese keep the title from the layout.
        if (subject == SubjectEnum.ENGLISH.getSubjectId()) {
            titleView.setText("选择英语课本");
        } else if (subject == SubjectEnum.CHINESE.getSubjectId()) {
            titleView.setText("选择语文课本");
        }

    }

    /**
     * One handler serves both groups and tells them apart by the group's view id. An id that
     * matches no case, such as -1 when a group is cleared, leaves grade and volume as they were.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rg_grade) {
            switch (checkedId) {
                case R.id.rb_lw_grade_1:
                    grade = 1;
                    break;
                case R.id.rb_lw_grade_2:
                        grade = 2;
                    break;
                case R.id.rb_lw_grade_3:
                    grade = 3;
                    break;
                case R.id.rb_lw_grade_4:
                    grade = 4;
                    break;
                case R.id.rb_lw_grade_5:
                    grade = 5;
                    break;
                case R.id.rb_lw_grade_6:
                    grade = 6;
                    break;
            }
        } else if (group.getId() == R.id.rg_volume) {
            switch (checkedId) {
                case R.id.rb_volume_up:
                    volume = 1;
                    break;
                case R.id.rb_volume_down:
                    volume = 2;
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Receives grade 1 to 6 and volume 1 or 2, or the starting values if the user picked nothing.
     */
    public interface GradeVolumeListener {
        void onConfirm(int grade, int volume);
    }
}
