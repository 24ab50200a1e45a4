/*
 * Shows a homework screen for all subjects. It sets the title, puts one homework-list fragment for
 * the all-subjects id into its container, and closes when the back icon is tapped. ButterKnife
 * binds the view fields in onCreate before initComponentValue reads them.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.FrameHomeworkFragment;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import zhl.common.base.BaseActivity;

public class AllHomeworkActivity extends BaseActivity
{
    public static final String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.layout_title)
    FrameLayout layoutTitle;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    /**
     * Puts no extras on the intent, because initComponentValue fixes the subject to all subjects
     * itself.
     */
    public static void launch(Context context)
    {
        Intent intent = new Intent(context, AllHomeworkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_homework_layout);
        ButterKnife.bind(this);
        initComponentValue();
    }

    @Override
    public void initComponentValue()
    {
        title.setText("作业");
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so adding another here would stack a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null)
        {
            return;
        }
        int subjectId = SubjectEnum.ALL_SUBJECT.getSubjectId();
        Fragment homeworkFragment = FrameHomeworkFragment.newInstance(subjectId);
        // commitAllowingStateLoss lets the add run even after state has been saved, though the add
        // is then missing from that saved state if the activity is restored from it.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeworkFragment).commitAllowingStateLoss();
        homeworkFragment.setUserVisibleHint(true);
    }

    @OnClick({R.id.iv_back, R.id.title})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
