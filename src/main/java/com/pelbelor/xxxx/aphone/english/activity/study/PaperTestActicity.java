/*
 * Lists the English unit test papers for the user's current book and opens the one that is tapped.
 * onCreate injects the views and registers on EventBus. It then attaches the back and item click
 * handlers, sets a grade-and-term title and sends request 193. onRequestResult replaces
 * catalogList with the first course's catalog list, which PaperAdapter reads directly. When a
 * PaperEvent arrives, the matching row's score and completion count are updated in place and the
 * list is redrawn. The EventBus registration lasts from onCreate until onDestroy.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.GradeLevel;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.config.ReadingTaskType;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.question.PaperEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.PaperEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.QuestionViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * CLASSNAME: PaperTestActicity
 * FUNCTION: 英语单元试卷测试
 */
public class PaperTestActicity extends StatisticsBaseActivity implements RequestCallback {
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    @ViewInject(R.id.tv_back)
    private TextView backText;
    @ViewInject(R.id.tv_test_title)
    private TextView titleText;
    @ViewInject(R.id.lv_paper_test)
    private ListView listView;
    private PaperAdapter adapter;
    /**
     * Shared by the request callback, the event handler and the adapter. It starts empty, so the
     * adapter reports zero rows before any response arrives.
     */
    private List<CourseCatalogEntity> catalogList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, PaperTestActicity.class);
        // Only a context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK. An activity
        // context starts this screen in its own task.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_test_acticity);
        ViewUtils.inject(this);
        // Registered before the request is sent, so a PaperEvent posted at any time during this
        // screen's life reaches onEventMainThread.
        EventBus.getDefault().register(this);

        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backText.setOnClickListener(this);

        adapter = new PaperAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseCatalogEntity cc = adapter.getEntity(position);
                if (cc != null) {
                    // A row whose lock is anything other than 1 opens only if
                    // PurviewUtil.hasPurviewOrBasic passes for "ZHL_EXAMINATION"; otherwise the
                    // join-member dialog is shown instead. A row with lock equal to 1 always
                    // opens.
                    if (cc.lock != 1 && !PurviewUtil.hasPurviewOrBasic("ZHL_EXAMINATION")) {
                        DialogHelper.showJoinMemberDialog(mContext, false, "ZHL_EXAMINATION", "英语试卷库");
                    } else {
                        // The paper is keyed by the row's catalog_id and carries the row's current
                        // score. expire_time is set to 60 * 60 = 3600.
                        PaperEntity paperEntity = new PaperEntity(ReadingTaskType.Unit_Paper, cc.catalog_id, cc.score);
                        paperEntity.expire_time = 60 * 60;
                        QuestionViewUtils.QuestionHelper.loadPaperResult(PaperTestActicity.this, paperEntity, null, null);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void initComponentValue() {
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        // The title is the grade label followed by the term. Volume 1 gives "上学期" (first term) and
        // any other volume gives "下学期" (second term). For example, volume 2 shows the label
        // followed by 下学期.
        String title = GradeLevel.fromValue(book.grade_id).getLabel();
        title += book.volume == 1 ? "上学期" : "下学期";
        titleText.setText(title);

        // Retry repeats the initial load exactly: it shows the same loading text, then sends the
        // same request 193 with argument 20.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载试卷信息，请稍候...");
                execute(RequestFactory.create(193, 20), PaperTestActicity.this);
            }
        });

        loadingView.showLoading("正在加载试卷信息，请稍候...");
        execute(RequestFactory.create(193, 20), this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestResult(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getCode()) {
                case 193:
                    // Only the first course in the response is used. A null or empty list leaves
                    // catalogList as it was, which at first is the empty list.
                    List<CourseEntity> list = (List<CourseEntity>) response.getData();
                    if (list != null && list.size() > 0) {
                        catalogList = list.get(0).course_catalog_list;
                    }
                    // Covers a course whose catalog list is null, so getCount and the event loop
                    // never see null.
                    if (catalogList == null) {
                        catalogList = new ArrayList<>();
                    }
                    adapter.notifyDataSetChanged();

                    // 500 ms after the adapter refresh, the loading view switches to the data, or
                    // to the "no exams yet" message when catalogList is empty.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showData(catalogList, "暂无考试信息\n 敬请期待");
                        }
                    }, 500);
                    break;
            }
        } else {
            // A failed response shows its error whatever the request code. A successful response
            // with any code other than 193 is ignored.
            loadingView.showError(response.getError());
        }
    }

    @Override
    public void onRequestError(Request request, String errorMsg) {
        loadingView.showError(errorMsg);
    }

    public void onEventMainThread(PaperEvent event) {
        // Only the first row whose catalog_id equals the paper's business_id is updated: its score
        // is replaced and play_count goes up by one. When nothing matches, no row changes, but the
        // adapter is still redrawn.
        for (CourseCatalogEntity cc : catalogList) {
            if (cc.catalog_id == event.paper.business_id) {
                cc.score = event.paper.score;
                cc.play_count += 1;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class PaperAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return catalogList.size();
        }

        /**
         * A position outside catalogList throws IndexOutOfBoundsException. The click handler's
         * null check covers only a null element.
         */
        public CourseCatalogEntity getEntity(int position) {
            return catalogList.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the ViewHolder stored in its tag, so inflation and injection
            // happen once per new row.
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.paper_test_item, parent, false);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 试卷名字
            holder.nameText.setText(getEntity(position).catalog_zh_text);
            // 考试分数
            int score = getEntity(position).score;
            int played_count = getEntity(position).play_count;
            // Shows "N people have completed" from play_count, which onEventMainThread also
            // increments locally.
            holder.typeText.setText(played_count + "人已完成");
            // 是否锁
            holder.lockIcon.setVisibility(getEntity(position).lock != 1 ? View.VISIBLE : View.GONE);

            // A score of -1 shows "未做" (not done) with the orange style. Any other score is shown
            // divided by 100 with integer division, so 8650 shows 86.
            if (score == -1) {
                holder.scoreText.setText("未做");
                holder.scoreText.setBackgroundResource(R.drawable.paper_test_score);
                holder.scoreText.setTextColor(getResources().getColor(R.color.common_txt_orange));
            } else {
                holder.scoreText.setText(String.valueOf(score / 100));
                holder.scoreText.setBackgroundResource(R.drawable.paper_test_score_s);
                holder.scoreText.setTextColor(getResources().getColor(R.color.common_txt_yellow));
            }
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.tv_test_name)
            private TextView nameText;
            @ViewInject(R.id.tv_test_type)
            private TextView typeText;
            @ViewInject(R.id.tv_test_score)
            private TextView scoreText;
            @ViewInject(R.id.iv_lock)
            private ImageView lockIcon;
        }
    }
}
