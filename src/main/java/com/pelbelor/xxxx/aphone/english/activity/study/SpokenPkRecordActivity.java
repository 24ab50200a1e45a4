/*
 * Lists the user's PK history under a header row of totals. Request 141 loads the first page, and
 * request 142 loads further pages as the list scrolls to its end. A successful 141 replaces the
 * held record entity, and a successful 142 appends to its history list. The page counter moves on
 * each success, and the adapter reads that one shared entity for both the header and the rows. A
 * PK status event of type PK marks the list for a full reload on the next onResume. Row buttons
 * open the PK result screen, caching that book's lessons first if none are stored, or open the
 * lesson screen for the record's book and lesson.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPkRecordEntity;
import com.pelbelor.xxxx.aphone.event.PkStatusEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * PK记录界面
 */
public class SpokenPkRecordActivity extends StatisticsBaseActivity implements PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener, RequestCallback {

    /**
     * Each view field here is bound by ViewUtils.inject in onCreate.
     */
    @ViewInject(R.id.ib_back)
    private TextView backButton;

    @ViewInject(R.id.rl_refresh_view)
    private PullToRefreshLayout refreshLayout;

    @ViewInject(R.id.pullable_list_view)
    private PullableListView listView;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    private PkRecordAdapter adapter;
    /**
     * initComponentValue replaces this with a record that has an empty history list, so the
     * adapter can count rows before data arrives.
     */
    private LessonPkRecordEntity pkRecord = new LessonPkRecordEntity();
    /**
     * This is the page number for the next 142 request. Each 141 success sets it to 1, and each
     * 142 success adds one.
     */
    private int page = 0;
    /**
     * The PK event sets this flag, and onResume consumes it.
     */
    private boolean needReload = false;

    /**
     * NEW_TASK is added for callers that are not a BaseActivity, because a context outside an
     * activity needs it to start one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SpokenPkRecordActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_pk_record_activity);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
    }

    @Override
    public void initComponentValue() {
        listView.getFooterView().setBackgroundColor(getResources().getColor(R.color.white_xx));
        loadingView.setBackgroundColor(getResources().getColor(R.color.white_xx));
        // Retry asks for the first page again, using the same 0 as the initial load.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载数据，请稍候...");

                execute(RequestFactory.create(141, 0), SpokenPkRecordActivity.this);
            }
        });
        loadingView.showLoading("正在加载数据，请稍候...");
        execute(RequestFactory.create(141, 0), this);

        // The history starts empty, so getCount is 1 and only the header row shows until 141
        // answers.
        pkRecord = new LessonPkRecordEntity();
        pkRecord.history_list = new ArrayList();
        adapter = new PkRecordAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(PullableListView pullableView) {
        // After the first load page is 1, so the first scroll asks for page 1 while the first load
        // used 0.
        execute(RequestFactory.create(142, page), this);
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pulling down fetches nothing. It only ends the gesture with code 0.
        refreshLayout.refreshFinish(0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void onEventMainThread(PkStatusEvent event) {
        // The flag is only set here, so a PK finished elsewhere is picked up when this screen
        // resumes.
        if (event.status.equals(PkStatusEvent.PkStatus.PK)) {
            this.needReload = true;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 141:
                    // Paging restarts, so the next load-more asks for page 1.
                    page = 1;
                    LessonPkRecordEntity entity = (LessonPkRecordEntity) response.getData();
                    if (entity != null && entity.history_list != null) {
                        // Records of type 2 are forced to pk_type 2, which getView shows like any
                        // value other than 1: the other player challenged you.
                        for (int i = 0; i < entity.history_list.size(); ++i) {
                            if (entity.history_list.get(i).type == 2) {
                                entity.history_list.get(i).pk_type = 2;
                            }
                        }

                        // A null entity or null list keeps the old record, but the has-more state
                        // and the loader below still update.
                        pkRecord = entity;
                        adapter.notifyDataSetChanged();
                    }
                    // A full page counts as 20 or more records. Twenty records allow load-more,
                    // and 19 stop it.
                    if (entity != null && entity.history_list != null && entity.history_list.size() >= 20) {
                        listView.setHasMore(true);
                    } else {
                        listView.setHasMore(false);
                    }
                    loadingView.showResult(pkRecord.history_list, "暂无PK记录");
                    break;
                case 142:
                    // The counter also moves for an empty page.
                    page++;
                    entity = (LessonPkRecordEntity) response.getData();
                    // Any non-empty page keeps load-more on, even one shorter than 20. Only an
                    // empty or missing page stops it.
                    if (entity != null && entity.history_list != null && entity.history_list.size() != 0) {
                        listView.setHasMore(true);

                        for (int i = 0; i < entity.history_list.size(); ++i) {
                            if (entity.history_list.get(i).type == 2) {
                                entity.history_list.get(i).pk_type = 2;
                            }
                        }
                        // Appended rows follow the header, which stays at position 0.
                        pkRecord.history_list.addAll(entity.history_list);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setHasMore(false);
                    }
                    listView.loadFinish(0);
                    break;
            }
        } else {
            // A failed first load shows the full-screen error with retry. A failed next page only
            // shows a toast and ends the footer with code 1, while code 0 marks success.
            if (request.getType() == 141) {
                loadingView.showError(response.getMessage());
            } else if (request.getType() == 142) {
                toast(response.getMessage());
                listView.loadFinish(1);
            } else {
                toast(response.getMessage());
            }
        }
        hideLoadingDialog();
    }

    @Override
    public void onFailure(Request request, String content) {
        if (request.getType() == 141) {
            loadingView.showError(content);
        } else if (request.getType() == 142) {
            toast(content);
            listView.loadFinish(1);
        } else {
            toast(content);
        }
        hideLoadingDialog();
    }

    @Override
    protected void onResume() {
        // The reload runs before super.onResume and clears the flag, so it happens once per event.
        if (needReload) {
            needReload = false;
            loadingView.showLoading("正在加载数据，请稍候...");

            execute(RequestFactory.create(141, 0), this);
        }
        super.onResume();
    }


    private class PkRecordAdapter extends BaseAdapter implements View.OnClickListener {
        private View headerView = null;

        @Override
        public Object getItem(int i) {
            return getRecordItem(i);
        }

        @Override
        public int getCount() {
            // One extra row holds the header at position 0, so every row is shifted by one:
            // position 1 shows history_list[0].
            return pkRecord.history_list.size() + 1;
        }

        public LessonPkRecordEntity.PkRecordItem getRecordItem(int position) {
            return pkRecord.history_list.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The header is inflated once and reused, and its totals text is rebuilt on each call. For
         * example, 120 battles and 80 wins render as "120 战 80 胜" with 80 in orange. From 10000
         * battles on, a smaller font without spaces is used.
         */
        private View buildHeaderView(ViewGroup parent) {
            if (this.headerView == null) {
                this.headerView = LayoutInflater.from(SpokenPkRecordActivity.this).inflate(R.layout.spoken_pk_record_item2, parent, false);
            }

            TextView tv = (TextView) headerView.findViewById(R.id.tv_record_count);
            if (pkRecord.total_pk_count < 10000) {
                tv.setText(Html.fromHtml("<b>" + pkRecord.total_pk_count + " 战<font color='#FF6C00'> " + pkRecord.total_win + "</font> 胜</b>"));
            } else {
                tv.setText(Html.fromHtml("<small><b>" + pkRecord.total_pk_count + "战<font color='#FF6C00'>" + pkRecord.total_win + "</font>胜</small>"));
            }
            return this.headerView;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View cv;
            ItemViewHolder holder = null;
            // The header does not use the recycled view. Rows reuse a convertView only when it
            // carries a holder tag.
            if (position == 0) {
                cv = buildHeaderView(viewGroup);
            } else {
                if (view != null && view.getTag() != null) {
                    cv = view;
                    holder = (ItemViewHolder) cv.getTag();
                } else {
                    cv = LayoutInflater.from(SpokenPkRecordActivity.this).inflate(R.layout.spoken_pk_record_item1, viewGroup, false);
                    holder = new ItemViewHolder();
                    ViewUtils.inject(holder, cv);
                    cv.setTag(holder);
                }

                LessonPkRecordEntity.PkRecordItem record = getRecordItem(position);
                holder.timeView.setText(record.pk_time_str);

                String name = "<font color='#9FA0A0'>" + record.lesson_name + "</font>" +
                        "<font color='#9FA0A0'><small>（" + record.unit_name + "）</small></font>";
                holder.lessonNameView.setText(Html.fromHtml(name));

                // pk_type 1 reads as you challenging the opponent. Any other value reads as the
                // opponent challenging you.
                Spanned person = record.pk_type == 1 ? Html.fromHtml("你挑战了" + "<font color='#77D300'>" + record.pk_name + "</font>") :
                        Html.fromHtml("<font color='#77D300'>" + record.pk_name + "</font>挑战了你");
                holder.opponentView.setText(person);
                // Visibility is reset because a recycled row may have hidden the coin count for a
                // draw.
                holder.coinView.setVisibility(View.VISIBLE);
                // if_win 1 shows a gain and 0 shows a loss. Other values show a draw with the coin
                // count hidden, and INVISIBLE keeps its space. get_gold uses integer division by
                // 100, so 250 shows as +2.
                if (record.if_win == 1) {
                    holder.resultImage.setImageResource(R.drawable.pk_record_victory);
                    holder.coinView.setText("+" + record.get_gold / 100);
                } else if (record.if_win == 0) {
                    holder.resultImage.setImageResource(R.drawable.pk_record_faild);
                    holder.coinView.setText("-" + record.get_gold / 100);
                } else {
                    holder.resultImage.setImageResource(R.drawable.pk_record_equal);
                    holder.coinView.setVisibility(View.INVISIBLE);
                }

                holder.enterButton.setOnClickListener(this);
                holder.pkResultButton.setOnClickListener(this);
                // Both buttons are hidden for users without basic membership.
                if(!PurviewUtil.hasBasicMember()) {
                    holder.enterButton.setVisibility(View.GONE);
                    holder.pkResultButton.setVisibility(View.GONE);
                }
                // The record is stored on each button's tag, so the shared onClick knows which row
                // was tapped.
                holder.enterButton.setTag(record);
                holder.pkResultButton.setTag(record);
            }

            return cv;
        }

        /**
         * ViewUtils.inject(holder, cv) fills these fields from the row layout.
         */
        private class ItemViewHolder {
            @ViewInject(R.id.tv_pk_time)
            private TextView timeView;

            @ViewInject(R.id.tv_coin_number)
            private TextView coinView;

            @ViewInject(R.id.iv_pk_result)
            private ImageView resultImage;

            @ViewInject(R.id.tv_spoken_name)
            private TextView lessonNameView;

            @ViewInject(R.id.tv_pk_person)
            private TextView opponentView;

            @ViewInject(R.id.tv_pk_result)
            private TextView pkResultButton;

            @ViewInject(R.id.tv_enter)
            private TextView enterButton;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pk_result: {
                    LessonPkRecordEntity.PkRecordItem record = (LessonPkRecordEntity.PkRecordItem) v.getTag();

                    // The result screen opens with false and 0L as given here. The record's book
                    // lessons are then cached if none are stored.
                    SpokenPkResultActivity.launchWithLesson(context, record.pk_id, record.pk_uid, false, record.lesson_id, record.lesson_name, 0L);

                    preloadLessons(record.grade_id, record.volum_id, record.book_type);
                }
                break;
                case R.id.tv_enter: {
                    LessonPkRecordEntity.PkRecordItem record = (LessonPkRecordEntity.PkRecordItem) v.getTag();

                    // This opens the lesson screen on the record's book and lands on its lesson
                    // when that book's list contains it.
                    SpokenMainActivity.startWithBook(context, record.grade_id, record.volum_id, record.book_type, record.lesson_id);
                }
                break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The request goes through RequestSender rather than the activity's execute, and only when
         * no lessons are cached for that book. An empty or failed result leaves the cache
         * untouched.
         */
        public void preloadLessons(final int gradeId, final int volumId, final int bookType) {
            if(LessonDao.getInstance().countLessons(gradeId, volumId, bookType, 7) == 0) {
                RequestSender.send(RequestFactory.create(105, gradeId, volumId, bookType),
                        new RequestCallback() {
                            @Override
                            public void onResponse(Request request, Response response) {
                                if(response.isSuccess()) {
                                    List entities = (List) response.getData();
                                    if(entities != null && entities.size() != 0) {
                                        LessonDao.getInstance().replaceLessons(entities, gradeId, volumId, bookType, 7);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Request request, String content) {}
                        });
            }
        }
    }
}
