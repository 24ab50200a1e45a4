/*
 * Shows teacher evaluations of homework for one subject. initComponentValue sets the title, reads
 * the subject id and sends one request behind a loading dialog; the list is only built once that
 * request succeeds. Each row shows the start date with a subject label, plus the first teacher
 * comment with its weekday and time. Tapping a row opens HomeworkActivity for that homework.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkEntity;
import com.pelbelor.xxxx.aphone.math.entity.TeacherCommentEntity;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;

import java.util.List;
import java.util.Locale;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * Description  作业评价
 *
 */

public class HomeWorkEvaluationActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, RequestCallback
{

    public static final String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    @BindView(R.id.sl_evaluation_list)
    ShadowListLayout slEvaluationList;
    private int subjectId;

    /**
     * Null until a successful response arrives; setupList then hands it straight to a new adapter.
     */
    private List<SimpleHomeworkEntity> homeworkList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_evaluation);
        ButterKnife.bind(this);
        // The request goes out in initComponentValue, before initComponentEvent runs, and the list
        // has no adapter until the response arrives.
        initComponentValue();
        initComponentEvent();
    }

    public static void start(Context context, int subjectId)
    {
        Intent intent = new Intent(context, HomeWorkEvaluationActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    @Override
    public void initComponentValue()
    {
        setTitle("作业评价");
        // A missing subject id becomes -1 and is sent in the request as it is.
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, -1);
        showLoadingDialog();
        execute(RequestFactory.create(603, subjectId), this);
    }

    private void setupList()
    {
        // Each successful response builds a new adapter around the received list. After a failed
        // request the list has no adapter at all.
        EvaluationAdapter adapter = new EvaluationAdapter(R.layout.item_evaluation, homeworkList);
        slEvaluationList.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        slEvaluationList.getRecyclerView().setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.openLoadAnimation();
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked()
    {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        SimpleHomeworkEntity homeworkEntity = (SimpleHomeworkEntity) adapter.getData().get(position);
        if (homeworkEntity != null)
        {
            int currSubject;
            // Items with subject id 0 fall back to the screen's subject, which is -1 when the
            // screen was opened without one.
            if(homeworkEntity.subject_id == 0)
            {
                currSubject = subjectId;
            }else
            {
                currSubject = homeworkEntity.subject_id;
            }
            HomeworkActivity.startWithSubject(HomeWorkEvaluationActivity.this, homeworkEntity.homework_id, currSubject);
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response)
    {
        hideLoadingDialog();
        if (response.isSuccess())
        {
            homeworkList = (List<SimpleHomeworkEntity>) response.getData();
            setupList();
        } else
        {
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String message)
    {
        hideLoadingDialog();
        toast(message);
    }

    private class EvaluationAdapter extends BaseQuickAdapter<SimpleHomeworkEntity, BaseViewHolder>
    {
        EvaluationAdapter(@LayoutRes int layoutResId, @Nullable List<SimpleHomeworkEntity> data)
        {
            super(layoutResId, data);
        }

        /**
         * Reset at the start of every bindItem, so a subject other than English, Chinese or math
         * gets no label rather than the previous row's label.
         */
        String subjectLabel = "";

        @Override
        protected void convert(BaseViewHolder helper, SimpleHomeworkEntity item)
        {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder viewHolder, SimpleHomeworkEntity item)
        {
            long startTime = item.begin_time * 1000L;
            subjectLabel = "";

            if (item.subject_id == SubjectEnum.ENGLISH.getSubjectId())
                subjectLabel = "英语作业";
            else if (item.subject_id == SubjectEnum.CHINESE.getSubjectId())
                subjectLabel = "语文作业";
            else if (item.subject_id == SubjectEnum.MATH.getSubjectId())
                subjectLabel = "数学作业";
            // The date, formatted with the yyyy年M月d日 pattern (no leading zeros on month or day),
            // comes first and the label is appended with no separator.
            viewHolder.setText(R.id.tv_title, String.format(Locale.CHINA, "%s" + subjectLabel,
                    CommonUtils.formatTime(startTime, "yyyy年M月d日")));
            // When teacher_comments is null or empty, the content and date views are left
            // unchanged by this method.
            if (item.teacher_comments != null)
            {
                // Only the first teacher comment is shown
                for (TeacherCommentEntity comment : item.teacher_comments)
                {
                    viewHolder.setText(R.id.tv_content, comment.teacher_comment);
                    long addTime = comment.add_time * 1000L;
                    viewHolder.setText(R.id.tv_date, String.format(Locale.CHINA, "星期%s %s", CommonUtils.getWeekDay(addTime),
                            CommonUtils.formatTime(addTime, "yyyy-MM-dd HH:mm")));
                    break;
                }
            }

        }
    }
}
