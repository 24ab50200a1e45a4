/*
 * Lists the exam papers for one subject's current book in a pull-to-refresh list and opens a paper
 * when it is tapped. The subject comes from saved state or the launching intent. After the views
 * are built, a posted refresh sends request 459, and onRequestSuccess fills the adapter with the
 * first course's catalogs or shows an empty view. A tap checks the paper's lock flag and the
 * subject's permission, and shows a membership dialog when both fail. Otherwise it loads the paper
 * for non-math subjects and starts a duration record, which onResume closes. PaperEvents from the
 * event bus write the new score and play count into the matching catalog.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseTestPagerAdapter;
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
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.helper.QuestionHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class ChineseTestPaperActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Number of papers requested for every subject except Chinese.
     */
    public static final int defaultCount = 20;
    public static final int pageCount = 20;
    /**
     * Number of papers requested when the subject is Chinese; loadPapers picks this instead of
     * defaultCount.
     */
    public static final int chineseCount = 52;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private TextView titleText;

    private TextView gradeText;

    private ChineseTestPagerAdapter pagerAdapter;

    private SubjectEnum subject;
    private View emptyView;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
     * The flag is therefore added whenever the caller is not one of the app's BaseActivity
     * screens, for example an application context.
     */
    public static void start(Context context, SubjectEnum subject) {
        Intent starter = new Intent(context, ChineseTestPaperActivity.class);
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("subject", subject);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_test_pager);
        // Registration lasts until onDestroy, so onEventMainThread receives PaperEvents for the
        // whole life of the screen.
        EventBus.getDefault().register(this);
        // The subject must be restored before setupViews, which switches on it and reads
        // its book. autoRefresh comes last because it uses refreshLayout, found during
        // setupViews.
        restoreSubject(savedInstanceState);
        setupViews();
        autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the record that the item click opened, once the user comes back from the paper.
        // Clearing the field keeps a later resume from finishing the same record a second time.
        DurationTracker.finishRecord(timingTask);
        timingTask = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Saved state wins over the intent extras, so after recreation the subject written by
     * onSaveInstanceState is used. If neither bundle is present, subject stays null.
     */
    private void restoreSubject(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            subject = (SubjectEnum) bundle.getSerializable("subject");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("subject", subject);
    }

    private void setupViews() {
        // Sends the page-view event with the subject's label; math gets no event here.
        switch (subject) {
            case CHINESE:
                SensorsEventTracker.trackPaperPage("语文");
                break;
            case ENGLISH:
                SensorsEventTracker.trackPaperPage("英语");

                break;
            default:
                break;
        }
        // Order matters. findViews must run before setupAdapter and setupRefreshListener, which
        // use recyclerView and refreshLayout. setupAdapter must run before initHeader, which
        // writes into gradeText from the header.
        findViews();
        setupAdapter();
        setupRefreshListener();
        initHeader();
    }

    private void initHeader() {
        if (subject != null) {
            // Builds the header line from the user's current book. For example, volume 1 gives "—
            // <grade label>上册 —", and any other volume value gives the 下册 form.
            NewUserBookInfoEntity userBook = OwnApplicationLike.getBook(subject.getSubjectId());
            GradeLevel gradeLevel = GradeLevel.fromValue(userBook.grade_id);
            String gradeStr = "— " + gradeLevel.getLabel() + ((userBook.volume == 1) ? "上册" : "下册") + " —";
            gradeText.setText(gradeStr);
            switch (subject) {

                case CHINESE:
                    titleText.setText("语文试卷库");
                    break;
                case ENGLISH:
                    titleText.setText("英语试卷库");
                    break;

                case MATH:
                    titleText.setText("数学试卷库");
                    break;
                default:
                    break;
            }
        }
        // The empty view is inflated against the list's parent only for its layout params and is
        // not attached. onRequestSuccess hands it to the adapter when there are no papers.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);

        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText("暂无考试信息,敬请期待");
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        titleText = (TextView) findViewById(R.id.tv_title);
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        pagerAdapter = new ChineseTestPagerAdapter(R.layout.activity_chinese_test_pager_item);
        View header = getLayoutInflater().inflate(R.layout.activity_chinese_test_pager_item_header, (ViewGroup) recyclerView.getParent(), false);
        // gradeText lives inside the adapter header rather than the activity layout, so findViews
        // cannot look it up.
        gradeText = (TextView) header.findViewById(R.id.tv_paper_grade);
        pagerAdapter.addHeaderView(header);

        pagerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops a second tap on the same view id that arrives within 1000 ms.
                if (CommonUtils.isFastDoubleClick(view.getId(), 1000L)) {
                    return;
                }
                CourseCatalogEntity item = pagerAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // A paper with lock == 1 opens without any purchase. Any other lock value needs
                // the subject permission, and without it only the dialog appears: no paper is
                // loaded and no timing record starts.
                if (item.lock != 1 && !hasExamPermission()) {
                    showBuyDialog();
                    return;
                }
                // Math papers are not loaded from here; for math only the timing record below is
                // created.
                if (subject != SubjectEnum.MATH) {
                    PaperEntity mPaperEntity = new PaperEntity(ReadingTaskType.Unit_Paper, item.catalog_id, item.score);
                    mPaperEntity.subject_id = subject.getSubjectId();
                    mPaperEntity.expire_time = item.expire_time;
                    QuestionHelper.loadPaperResult(ChineseTestPaperActivity.this, mPaperEntity, null, null, subject.getSubjectId());
                }
                // A positive score marks a paper that was already done, so the record is labelled
                // as time spent viewing results rather than time spent doing the paper.
                if (item.score > 0) {
                    timingTask = DurationTracker.createRecord(item.catalog_id, 4, subject, "试卷-查看做题结果时长");
                } else {
                    timingTask = DurationTracker.createRecord(item.catalog_id, 4, subject, "试卷-做题时长");
                }
            }
        });
        recyclerView.setAdapter(pagerAdapter);
        // Keeps the header showing while the empty view is displayed.
        pagerAdapter.setHeaderAndEmpty(true);
    }

    private void showBuyDialog() {
        // Each subject shows its own dialog variant. All of them share the ZHL_EXAMINATION key and
        // differ in the title.
        switch (subject) {
            case CHINESE:
                DialogHelper.showJoinMemberDialogB(context, false, "ZHL_EXAMINATION", "语文试卷库");
                break;
            case ENGLISH:
                DialogHelper.showJoinMemberDialog(context, false, "ZHL_EXAMINATION", "英语试卷库");
                break;
            case MATH:
                DialogHelper.showJoinMemberDialogC(context, false, "ZHL_EXAMINATION", "数学试卷库");
                break;
            default:
                break;
        }
    }

    /**
     * Each subject checks its own purview code at a different tier. Any other subject gets false,
     * so only papers with lock == 1 can open.
     */
    private boolean hasExamPermission() {
        boolean hasPermission = false;
        switch (subject) {
            case CHINESE:
                hasPermission = PurviewUtil.hasPurviewOrAdvanced("ZHL_CN_EXAMINATION");
                break;
            case ENGLISH:
                hasPermission = PurviewUtil.hasPurviewOrBasic("ZHL_EXAMINATION");
                break;
            case MATH:
                hasPermission = PurviewUtil.hasPurviewOrStandard("ZHL_MATH_EXAMINATION");
                break;
            default:
                break;
        }
        return hasPermission;
    }

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPapers();
            }
        });
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    private void autoRefresh() {
        // Posted so it runs after the layout pass; setting the refreshing state before
        // SwipeRefreshLayout is laid out may not show the spinner.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadPapers();
            }
        });
    }

    private void loadPapers() {
        // The count sent with the request depends on the subject: 52 for Chinese and 20 for math
        // and English. Grade and volume both come from the user's current book for that subject.
        if (subject != null) {
            int grade_id = OwnApplicationLike.getBook(subject.getSubjectId()).grade_id;
            int semesterId = OwnApplicationLike.getBook(subject.getSubjectId()).volume;
            int count = defaultCount;
            if (subject == SubjectEnum.CHINESE) {
                count = chineseCount;
            } else if (subject == SubjectEnum.MATH) {
                count = defaultCount;
            }
            // request 459 returns the paper catalogs of the current book
            execute(RequestFactory.create(459, count, grade_id, semesterId, subject.getSubjectId()), this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        // Back finishes the screen, but super.onClick and the click tracking still run afterwards.
        if (i == R.id.tv_back) {
            finish();
        }
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The spinner stops first, for both successful and error responses.
        stopRefreshing();
        if (response.isSuccess() && request.getType() == 459) {
            List<CourseEntity> list = (List<CourseEntity>) response.getData();
            // A null or empty course list clears the data and shows the empty view.
            if (list == null || list.size() <= 0) {
                pagerAdapter.setNewData(new ArrayList<CourseCatalogEntity>());
                pagerAdapter.setEmptyView(emptyView);
            } else {
                // Only the first course's catalogs are shown. A first course with no catalogs also
                // clears the list and shows the empty view.
                CourseEntity entity = list.get(0);
                List<CourseCatalogEntity> catalogs = entity.course_catalog_list;
                if (catalogs == null || catalogs.size() == 0) {
                    pagerAdapter.setNewData(new ArrayList<CourseCatalogEntity>());
                    pagerAdapter.setEmptyView(emptyView);
                    return;
                }
                pagerAdapter.setNewData(catalogs);
            }
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        stopRefreshing();
        toast(message);
    }

    /**
     * Set by the item click and finished and cleared in onResume.
     */
    private DurationTracker.DurationRecord timingTask;

    /**
     * Updates only the first catalog whose catalog_id equals the paper's business_id. The whole
     * list is redrawn even when nothing matched.
     */
    public void onEventMainThread(PaperEvent event) {
        for (CourseCatalogEntity courseCatalog : pagerAdapter.getData()) {
            if (courseCatalog.catalog_id == event.paper.business_id) {
                courseCatalog.score = event.paper.score;
                courseCatalog.play_count += 1;

                break;
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }
}
