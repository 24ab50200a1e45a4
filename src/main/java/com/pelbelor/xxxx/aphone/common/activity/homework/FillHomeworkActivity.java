/*
 * Lists homework still to be done, or homework to be made up when the time status extra is 2, for
 * one subject or for all subjects. initComponentEvent reads the subject id and status from the
 * intent, sets the title, attaches the adapter and sends one request carrying both values.
 * onRequestSuccess or onRequestFailed then fills the adapter or sets an error empty view. Tapping
 * a row opens HomeworkActivity for that homework.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.HomeworkActivity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkEntity;
import com.pelbelor.xxxx.aphone.math.entity.SimpleHomeworkWithCountEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.ShadowListLayout;
import com.pelbelor.xxxx.aphone.util.EmptyViewFactory;

import java.util.Locale;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * Description 待完成作业的界面
 */
public class FillHomeworkActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, RequestCallback
{
    public static final String EXTRA_SUBJECT_ID = "KEY_SUBJECT_ID";

    public static final String EXTRA_TIME_STATUS = "KEY_TIME_STATUS";

    @BindView(R.id.sl_fill_homework_list)
    ShadowListLayout slFillHomeworkList;

    private int subjectId;

    /**
     * Defaults to 1 when the intent carries no status. A value of 2 switches both the title and
     * the empty-list text to the make-up wording.
     */
    private int timeStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_homework);
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent()
    {
        super.initComponentEvent();
        // A missing subject id becomes -1. That value is then sent in the request and used as the
        // fallback subject on item clicks.
        subjectId = getIntent().getIntExtra(EXTRA_SUBJECT_ID, -1);
        timeStatus = getIntent().getIntExtra(EXTRA_TIME_STATUS, 1);

        switch (timeStatus)
        {
            case 1:
                setTitle("待完成作业");
                break;
            case 2:
                setTitle("待补做作业");
                break;
            default:
                setTitle("待完成作业");
                break;
        }

        slFillHomeworkList.getRecyclerView().setLayoutManager(new LinearLayoutManager(FillHomeworkActivity.this));
        // homeworkAdapter is built by a field initialiser, so it already exists here even though
        // it is declared further down.
        slFillHomeworkList.getRecyclerView().setAdapter(homeworkAdapter);
        homeworkAdapter.setOnItemClickListener(this);
        executeLoadingCanStop(RequestFactory.create(452, 0, timeStatus, 0, subjectId),
                FillHomeworkActivity.this);
    }

    /**
     * Sets only the subject, so the screen opens with timeStatus 1.
     */
    public static void startWithSubject(Context context, int subjectId)
    {
        Intent intent = new Intent(context, FillHomeworkActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    public static void start(Context context, int subjectId)
    {
        startWithSubject(context, subjectId);
    }

    public static void startWithStatus(Context context, int subjectId, int timeStatus)
    {
        Intent intent = new Intent(context, FillHomeworkActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_TIME_STATUS, timeStatus);
        context.startActivity(intent);
    }

    private BaseQuickAdapter<SimpleHomeworkEntity, BaseViewHolder> homeworkAdapter = new BaseQuickAdapter<SimpleHomeworkEntity, BaseViewHolder>(R.layout.item_frame_homework_fragment, null)
    {
        @Override
        protected void convert(BaseViewHolder helper, SimpleHomeworkEntity item)
        {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder viewHolder, SimpleHomeworkEntity item)
        {
            // Integer division drops the remainder. For example, gold 250 shows as x2, and any
            // gold below 100 shows as x0.
            viewHolder.setText(R.id.tv_homework_gold, String.format(Locale.CHINA, "x%d", item.gold / 100));

            viewHolder.setText(R.id.tv_homework_summary, item.bouns_gold);
            FlowLayout flTag = (FlowLayout) viewHolder.getView(R.id.fl_tag);
            // Rows are recycled, so tags left from a previously bound item are removed before new
            // ones are added.
            flTag.removeAllViews();
            if (item.simple_items != null)
            {
                int i = 0;
                for (i = 0; i < item.simple_items.size(); i++)
                {
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(FillHomeworkActivity.this).inflate(R.layout.homework_recycle_flow_item, flTag, false);
                    TextView tv_item = (TextView) layout.findViewById(R.id.tv_item);
                    SimpleHomeworkEntity.SimpleItem simpleItem = item.simple_items.get(i);
                    // Indices 0 to 2 each add a type tag, and index 3 adds one count tag instead.
                    // For example, with 5 items, tags 0, 1 and 2 are added; then index 3 writes
                    // the total of 5 and sets i to 5, which ends the loop. Four views are added in
                    // all.
                    if (i > 2)
                    {
                        // Past the third tag, show the total count and stop adding tags
                        tv_item.setText("共" + item.simple_items.size() + "项");
                        tv_item.setBackground(null);
                        i = item.simple_items.size();
                    } else
                    {
                        tv_item.setText(simpleItem.item_type_name);
                    }
                    flTag.addView(layout);
                }
            }

            // The subject icon is only set on the all-subjects screen. On a single-subject screen
            // it keeps whatever visibility the layout gives it.
            if(SubjectEnum.ALL_SUBJECT.getSubjectId() == subjectId)
            {
                ImageView subject = viewHolder.getView(R.id.iv_subject);
                if(SubjectEnum.ENGLISH.getSubjectId() == item.subject_id)
                {
                    subject.setVisibility(View.VISIBLE);
                    subject.setImageResource(R.drawable.read_with_english);
                }else if(SubjectEnum.CHINESE.getSubjectId() == item.subject_id)
                {
                    subject.setVisibility(View.VISIBLE);
                    subject.setImageResource(R.drawable.read_with_chinese);
                }else if(SubjectEnum.MATH.getSubjectId() == item.subject_id)
                {
                    subject.setVisibility(View.VISIBLE);
                    subject.setImageResource(R.drawable.read_with_math);
                }else
                {
                    subject.setVisibility(View.GONE);
                }
            }

            TextView picture_stamp = viewHolder.getView(R.id.tv_message_num);
            TextView picture_vedio = viewHolder.getView(R.id.tv_comment_num);
            // The message counter is 1 when there is a teacher tip and 0 when there is none; it
            // does not count tips.
            if (TextUtils.isEmpty(item.teacher_tips)) {
                picture_stamp.setText("0");
            } else {
                picture_stamp.setText("1");
            }
            // A status of 0 shows the new-message badge and any other value hides it. The comment
            // badge below follows the same rule.
            viewHolder.setVisible(R.id.iv_message_new, item.tips_status == 0 ? true : false);

            picture_vedio.setText(String.valueOf(item.teacher_comment_count));
            viewHolder.setVisible(R.id.iv_comment_new, item.teacher_comment_status == 0 ? true : false);

            // The long literal makes the product a long, so a large end_time cannot overflow int
            // when multiplied by 1000.
            long endTime = item.end_time * 1000L;
            viewHolder.setText(R.id.tv_homework_die_time, String.format(Locale.CHINA, "作业截止日期: 星期%s %s", CommonUtils.getWeekDay(endTime), CommonUtils.formatTime(endTime, "yyyy-MM-dd HH:mm")));
        }
    };

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        SimpleHomeworkEntity homeworkEntity = (SimpleHomeworkEntity) adapter.getData().get(position);
        if (homeworkEntity != null)
        {
            int currSubject;
            // An item with subject id 0 falls back to the screen's subject. For example, an item
            // with subject 0 opened from the all-subjects screen opens with the all-subjects id.
            if(homeworkEntity.subject_id == 0)
            {
                currSubject = subjectId;
            }else
            {
                currSubject = homeworkEntity.subject_id;
            }
            HomeworkActivity.startWithSubject(FillHomeworkActivity.this, homeworkEntity.homework_id, currSubject);
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response)
    {
        hideLoadingDialog();
        if (response.isSuccess())
        {
            SimpleHomeworkWithCountEntity homeworkList = (SimpleHomeworkWithCountEntity) response.getData();
            if (homeworkList != null)
            {
                // The empty view is set before the data, so an empty homework_list shows the
                // message matching timeStatus.
                homeworkAdapter.setEmptyView(EmptyViewFactory.createEmptyView(this, timeStatus == 2 ? "没有待补做作业" : "没有待完成作业", false));
                homeworkAdapter.setNewData(homeworkList.homework_list);
            } else
            {
                toast("数据异常");
            }
        } else
        {
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String message)
    {
        hideLoadingDialog();
        // On failure the empty view switches to its error variant, while any rows already in the
        // adapter stay.
        homeworkAdapter.setEmptyView(EmptyViewFactory.createEmptyView(this, "", true));
        toast(message);
    }
}
