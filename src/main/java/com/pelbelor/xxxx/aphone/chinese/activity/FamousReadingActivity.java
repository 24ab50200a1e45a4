/*
 * Shows one Chinese-course resource list, chosen by an int type, as expandable units of lessons
 * under a collapsing header whose toolbar fades in as it collapses. Loading runs in a fixed order.
 * refreshOnStart or a pull-to-refresh sends the study-log request (command 463), and only its
 * success sends the list request (433), so buildItems already holds studyLog when it decides which
 * unit to expand. Tapping a lesson goes through the lock and purview check to openLesson.
 * openLesson starts the screen for the type and reports the study with command 464, whose success
 * posts a SubjectHolder event.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseFamousReadingAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.chinese.entity.RspChineseStudyLog;
import com.pelbelor.xxxx.aphone.chinese.entity.RspFamousReading;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectHolder;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 名家朗读,上课同步学
 */
public class FamousReadingActivity extends StatisticsBaseActivity implements RequestCallback {

    private TextView titleText;
    /**
     * 名家朗读
     */
    public static final int TYPE_FAMOUS_READING = 2;
    /**
     * 课文跟读
     */
    public static final int TYPE_TEXT_FOLLOW_READING = 3;
    /**
     * 课内同步学
     */
    public static final int TYPE_SYNC_CLASS = 1;
    /**
     * 名师精品课
     */
    public static final int TYPE_MASTER_CLASS = 4;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView backImage;
    private View titleBarView;
    /**
     * Same key for the launch extra and the saved state, so loadState reads either source with one
     * lookup.
     */
    private static final String EXTRA_TYPE_KEY = "EXTRA_TYPE";
    /**
     * One of the TYPE_ constants; stays 0 when neither bundle carries the key, which matches no
     * case, so every type switch below falls through.
     */
    private int type;
    private RecyclerView recyclerView;
    private ChineseFamousReadingAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView headImage;
    /**
     * Inflated once in bindViews and handed to the adapter only when the list response has no
     * units.
     */
    private View emptyView;
    private TextView resourceAccountText;
    private TextView learnAccountText;
    /**
     * Total sections over all units, expanded or not; written by buildItems and shown by
     * updateCountText.
     */
    private int lessonCount;
    /**
     * Result of the 463 request; a non-zero resource_id makes buildItems expand the unit
     * containing that lesson instead of the first unit.
     */
    private RspChineseStudyLog studyLog;
    private TextView famousSentenceText;
    private TextView famousSentenceNameText;


    /**
     * Passes the type as an extra; FLAG_ACTIVITY_NEW_TASK is added when the context is not a
     * BaseActivity, since starting an activity from a non-activity context such as the application
     * needs a new task.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FamousReadingActivity.class);
        intent.putExtra(EXTRA_TYPE_KEY, type);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveStatusBar = true;
        fitsSystemWindows = false;
        super.onCreate(savedInstanceState);
        // The type must be known before setupViews, because bindViews picks the title from it and
        // setupRecyclerView hands it to the adapter.
        loadState(savedInstanceState);
        setContentView(R.layout.activity_chinses_famous_reading);
        setupViews();
        refreshOnStart();
    }

    /**
     * Prefers the saved state so a recreated screen keeps its type, and falls back to the Intent
     * extras on first launch; getInt returns 0 when the key is absent.
     */
    private void loadState(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            savedInstanceState = getIntent().getExtras();
        }

        if (null != savedInstanceState) {
            type = savedInstanceState.getInt(EXTRA_TYPE_KEY);
        }
    }

    /**
     * Both save overloads write the type, so it survives recreation whichever one the framework
     * calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt(EXTRA_TYPE_KEY, type);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TYPE_KEY, type);
    }

    /**
     * bindViews must run first because the later steps use the views it looks up.
     */
    private void setupViews() {
        bindViews();
        setupRecyclerView();
        setupRefresh();
        setupTitleFade();
    }

    private void setupTitleFade() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps collapse progress to 0..1: with totalScrollRange 200 and verticalOffset
                // -150, percentage is 0.75, so the toolbar becomes white at alpha 191 and, past
                // 0.5, the title takes the default text color at 75% of its alpha with the black
                // arrow; at offset -40, 0.2 gives toolbar alpha 51, a white title at alpha 204 and
                // the white arrow.
                float absVerticalOffset = Math.abs(verticalOffset * 1.0f);
                float maxScroll = appBarLayout.getTotalScrollRange();
                float percentage = absVerticalOffset / maxScroll;
                toolbar.setBackgroundColor(blendColor(Color.WHITE, percentage));
                if (percentage > 0.5) {
                    titleText.setTextColor(blendColor(getResources().getColor(R.color.chinese_class_text_default), percentage));
                    backImage.setImageResource(R.drawable.ic_chinese_title_black_back);
                } else {
                    titleText.setTextColor(blendColor(getResources().getColor(R.color.white), 1 - percentage));
                    backImage.setImageResource(R.drawable.white_left_arrow);
                }
            }
        });
    }

    /**
     * Action bar height in pixels from the theme attribute, falling back to the actionbar_size
     * dimension when the theme does not resolve it.
     */
    private int getToolbarHeight() {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        else {
            return getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        }
    }

    /**
     * 根据一个百分比，生成淡出颜色
     */
    public int blendColor(int color1, float ratio) {
        // Keeps the RGB channels and scales only the alpha, truncating: white with ratio 0.5 gives
        // alpha 127, since 255 × 0.5 = 127.5.
        int r = Color.red(color1);
        int g = Color.green(color1);
        int b = Color.blue(color1);
        int a = (int) ((Color.alpha(color1) * ratio));
        return Color.argb(a, r, g, b);
    }

    private void bindViews() {
        titleBarView = findViewById(R.id.view_title);
        backImage = (ImageView) findViewById(R.id.tv_back);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        titleText = (TextView) findViewById(R.id.tv_title);
        headImage = (ImageView) findViewById(R.id.img_head);
        // The Sensors timers paired with the end calls in onPause are started in onResume.
        switch (type) {
            case TYPE_TEXT_FOLLOW_READING:
                titleText.setText("课文跟读");
                break;
            case TYPE_FAMOUS_READING:
                titleText.setText("名家朗读");
                break;
            case TYPE_SYNC_CLASS:
                titleText.setText("课内同步学");
                break;
            case TYPE_MASTER_CLASS:
                titleText.setText("名师精品课");
                break;
        }
        // Inflated against the RecyclerView's parent only for layout params (attachToRoot false);
        // it is attached later through adapter.setEmptyView.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        View headerView = getLayoutInflater().inflate(R.layout.activity_chinses_famous_reading_header, (ViewGroup) recyclerView.getParent(), false);
        learnAccountText = (TextView) findViewById(R.id.tv_learn_account);
        resourceAccountText = (TextView) findViewById(R.id.tv_resource_account);
        famousSentenceText = (TextView) findViewById(R.id.tv_famous_sentence);
        famousSentenceNameText = (TextView) findViewById(R.id.tv_famous_sentence_name);
        // The adapter starts with null data and receives the type; rows arrive later through
        // setNewData in onRequestSuccess.
        adapter = new ChineseFamousReadingAdapter(this, null, type);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's position is used directly with getItem, while expand and collapse
                // below are given that position plus the header count.
                Object item = FamousReadingActivity.this.adapter.getItem(position);
                if (!(item instanceof MultiItemEntity)) {
                    return;
                }
                MultiItemEntity multiItemEntity = (MultiItemEntity) item;
                int itemType = multiItemEntity.getItemType();

                // Type 1 rows are units that toggle open or closed; type 2 rows are lessons.
                if (itemType == 1) {
                    FamousReadingLevle1Item levle0Item = (FamousReadingLevle1Item) item;
                    if (levle0Item.isExpanded()) {
                        FamousReadingActivity.this.adapter.collapse(position + FamousReadingActivity.this.adapter.getHeaderLayoutCount());
                    } else {
                        FamousReadingActivity.this.adapter.expand(position + FamousReadingActivity.this.adapter.getHeaderLayoutCount());
                    }
                } else if (itemType == 2) {
                    FamousReadingLevle2Item levle2Item = (FamousReadingLevle2Item) item;
                    // 检查权限
                    if (levle2Item.lock == 1) {
                        String purviewTag = getStudyTag();
                        if (TextUtils.isEmpty(purviewTag)) {
                            toast("数据错误,请重试");
                        } else {
                            if (!PurviewUtil.hasPurviewOrAdvanced(purviewTag)) {

                                String name = "";
                                // Product name for the member dialog; TYPE_SYNC_CLASS has no case
                                // here, so its dialog gets an empty name.
                                switch (type) {
                                    case TYPE_TEXT_FOLLOW_READING:
                                        name = "语文课文跟读";
                                        break;
                                    case TYPE_FAMOUS_READING:
                                        name = "语文名家朗读";
                                        break;
                                    case TYPE_MASTER_CLASS:
                                        name = "语文名师精品课";
                                        break;

                                }

                                DialogHelper.showJoinMemberDialogB(context, false, "ZHL_EXAMINATION", name);
                            } else {
                                openLesson(levle2Item);
                            }
                        }
                    } else {
                        openLesson(levle2Item);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Sets the title bar alpha when position 0 is the first visible row and has scrolled past a
     * third of its height: with h 300 and y 150, offset is -150 and alpha = 255 − (int)(0.5 × 255)
     * = 128.
     */
    private void updateTitleAlpha() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int pos = manager.findFirstVisibleItemPosition();
        View firstView = manager.findViewByPosition(pos);
        int h = firstView.getHeight();
        if (pos == 0) {
            int y = -firstView.getTop();
            int targetHeight = h / 3;
            if (y > targetHeight) {
                int offset = y - h;
                int a = 255 - (int) ((Math.abs(offset) / (float) h) * 255);
                titleBarView.setBackgroundColor(Color.argb(a, 255, 255, 255));
                Log.d("recycleview-y", "scrollheight:" + y + ",targetHeight:" + targetHeight + ",h:" + offset + ",alpha;" + a);
            }
        }
    }

    /**
     * Maps the type to the purview tag checked before a locked lesson opens; any other type
     * returns null, which the click handler treats as a data error.
     */
    private String getStudyTag() {
        String purviewTag = null;
        switch (type) {
            case TYPE_TEXT_FOLLOW_READING:
                purviewTag = "ZHL_CHINESE_READING";
                break;
            case TYPE_FAMOUS_READING:
                purviewTag = "ZHL_READ_ALOUD";
                break;
            case TYPE_MASTER_CLASS:
                purviewTag = "ZHL_FAMOUS_EXCELLENT_CLASS";
                break;
            case TYPE_SYNC_CLASS:
                purviewTag = "ZHL_SYNC_IN_CHINESE_CLASS";
                break;
        }
        return purviewTag;
    }

    private void openLesson(FamousReadingLevle2Item levle2Item) {
        Intent intent = null;
        // se_type 2 lessons open ChineseGardenActivity with only the id, whatever the type; other
        // lessons use the screen for the type.
        if (levle2Item.se_type == 2) {
            intent = new Intent(FamousReadingActivity.this, ChineseGardenActivity.class);
            intent.putExtra("extra_tag_first", levle2Item.se_id);

        } else {

            switch (type) {
                case TYPE_TEXT_FOLLOW_READING:
                    intent = new Intent(FamousReadingActivity.this, ChineseClassLearnActivity.class);
                    intent.putExtra("extra_tag_first", levle2Item.se_id);
                    // For se_num 3 the subtitle reads "第3课  " followed by se_name, with two
                    // spaces.
                    intent.putExtra("extra_tag_second", "第" + levle2Item.se_num + "课  " + levle2Item.se_name);
                    break;
                case TYPE_FAMOUS_READING:
                    intent = new Intent(FamousReadingActivity.this, ChineseLandscapeVideoActivity.class);
                    intent.putExtra("extra_tag_first", levle2Item);
                    break;
                case TYPE_MASTER_CLASS:
                    intent = new Intent(FamousReadingActivity.this, ChineseLandscapeVideoActivity.class);
                    intent.putExtra("extra_tag_first", levle2Item);
                    break;
                case TYPE_SYNC_CLASS:
                    intent = new Intent(FamousReadingActivity.this, ChineseVideoPlayActivity.class);
                    intent.putExtra("extra_tag_first", levle2Item);
                    break;
            }
        }

        // With no matching type the intent stays null, so nothing starts, no study is reported and
        // the studying mark is unchanged.
        if (intent != null) {
            startActivity(intent);
            reportStudy(levle2Item);
            // Marks the opened lesson in the adapter right after the report request is sent,
            // without waiting for its result.
            adapter.setStudyingItem(levle2Item);
        }
    }

    /**
     * Sends command 464 with type, subject id, lesson id, and the grade and volume of the current
     * Chinese book; its success posts the SubjectHolder event and its failure only toasts.
     */
    private void reportStudy(FamousReadingLevle2Item levle2Item) {
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        Request request = RequestFactory.create(464, type, SubjectEnum.CHINESE.getSubjectId(),
                levle2Item.se_id, book.grade_id, book.volume);
        execute(request, this);
    }

    /**
     * Flattens units into the adapter list; a unit's sections follow it only when it starts
     * expanded. Without a study record (null or resource_id 0), only the first unit opens.
     * Otherwise each unit with a section whose se_id equals resource_id opens and that section
     * gets isStudying, and no unit opens when no id matches.
     */
    private List<MultiItemEntity> buildItems(RspFamousReading rspFamousReading) {
        List<MultiItemEntity> pickItem = new ArrayList<>();
        // Reset so each response recounts from zero; units with 3, 4 and 2 sections give 9 whether
        // or not they are expanded.
        lessonCount = 0;

        boolean isNew = true;

        if (studyLog != null && studyLog.resource_id != 0) {
            isNew = false;
        }

        if (rspFamousReading != null) {
            for (int i = 0; i < rspFamousReading.unit_list.size(); i++) {
                FamousReadingLevle1Item famousReadingLevle1Item = rspFamousReading.unit_list.get(i);
                // setSubItems links the sections to the unit so later expand and collapse calls
                // can insert and remove them.
                famousReadingLevle1Item.setSubItems(famousReadingLevle1Item.section_list);
                pickItem.add(famousReadingLevle1Item);
                if (isNew) {
                    if (i == 0) {
                        famousReadingLevle1Item.setExpanded(true);
                        pickItem.addAll(famousReadingLevle1Item.section_list);
                    }
                } else {
                    for (FamousReadingLevle2Item levle2Item : famousReadingLevle1Item.section_list) {
                        if (levle2Item.se_id == studyLog.resource_id) {
                            famousReadingLevle1Item.setExpanded(true);
                            levle2Item.isStudying = true;
                            pickItem.addAll(famousReadingLevle1Item.section_list);
                        }
                    }
                }
                lessonCount += famousReadingLevle1Item.section_list.size();
            }
        }
        return pickItem;
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestStudyLog();
            }
        });
    }

    private void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The post defers the work to the view's message queue until after onCreate returns, so the
     * spinner is set on the attached layout before the 463 request goes out.
     */
    private void refreshOnStart() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestStudyLog();
            }
        });
    }

    /**
     * Finishes on the back arrow and reports every click, back or not, to Sensors.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 请求学习记录
     */
    private void requestStudyLog() {
        // Command 463 takes type, subject, grade and volume in this order; the 433 list request
        // takes the same values in a different order.
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        Request request = RequestFactory.create(463, type, SubjectEnum.CHINESE.getSubjectId(),
                book.grade_id, book.volume);
        execute(request, this);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // Only this branch and onRequestFailed stop the spinner, so after a successful 463 it
        // keeps spinning until the list request ends.
        if (request.getCmdId() == 433) {
            stopRefresh();
            RspFamousReading rspFamousReading = (RspFamousReading) response.getData();
            // A null or empty unit list clears the adapter and shows emptyView; the header image,
            // counts and sentence keep their earlier values.
            if (rspFamousReading.unit_list == null || rspFamousReading.unit_list.size() == 0) {
                adapter.setNewData(new ArrayList<MultiItemEntity>());
                adapter.setEmptyView(emptyView);
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_famous_reading_head_bg)
                        .error(R.drawable.ic_famous_reading_head_bg)
                        .centerCrop();
                Glide.with(this)
                        .load(rspFamousReading.back_image_url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(headImage);
                adapter.setNewData(buildItems(rspFamousReading));
                updateCountText(lessonCount);
                learnAccountText.setText(String.format(getResources().getString(R.string.famous_reading_account), rspFamousReading.read_num));
                if (!TextUtils.isEmpty(rspFamousReading.sentence)) {
                    // Splits at the last "--": for "abc--X" splitIndex is 3, content is "abc" and
                    // the name keeps the dashes as "--X"; with no "--" the name is empty and the
                    // whole sentence is content.
                    int splitIndex = rspFamousReading.sentence.lastIndexOf("--");
                    if (splitIndex < 0) {
                        splitIndex = rspFamousReading.sentence.length();
                    }
                    String name = rspFamousReading.sentence.substring(splitIndex);
                    String content = rspFamousReading.sentence.substring(0, splitIndex);
                    famousSentenceText.setText(content);
                    famousSentenceNameText.setText(name);
                }
                if (!(learnAccountText.getVisibility() == View.VISIBLE)) {
                    learnAccountText.setVisibility(View.VISIBLE);
                }
            }
        } else if (request.getCmdId() == 463) {
            // studyLog must be stored before requestReadingList, since buildItems reads it when
            // the list arrives.
            studyLog = (RspChineseStudyLog) response.getData();
            requestReadingList();
        } else if (request.getCmdId() == 464) {
            de.greenrobot.event.EventBus.getDefault().post(new SubjectHolder(SubjectEnum.CHINESE));
        }
    }

    private void updateCountText(int lessonCount) {
        // Picks the unit word by type; a type matching no case leaves the text as it was. For 9
        // lessons of TYPE_FAMOUS_READING the text is "共9个视频".
        switch (type) {
            case TYPE_TEXT_FOLLOW_READING:
                resourceAccountText.setText("共" + lessonCount + "个音频");
                break;
            case TYPE_FAMOUS_READING:
                resourceAccountText.setText("共" + lessonCount + "个视频");
                break;
            case TYPE_MASTER_CLASS:
                resourceAccountText.setText("共" + lessonCount + "个课程");
                break;
            case TYPE_SYNC_CLASS:
                resourceAccountText.setText("共" + lessonCount + "个课程");
                break;
        }
    }

    /**
     * 请求列表
     */
    private void requestReadingList() {
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.CHINESE.getSubjectId());
        // Command 433 for the current Chinese book's grade and volume; its success fills the list
        // and header.
        Request request = RequestFactory.create(433, book.grade_id, book.volume, SubjectEnum.CHINESE.getSubjectId(), type);
        execute(request, this);
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        // Handles failures of every command, including 464, with the same spinner stop and toast.
        stopRefresh();
        toast(errorMsg);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the timers that onPause ends for the two reading types.
        switch (type) {
            case TYPE_TEXT_FOLLOW_READING:
                SensorsEventTracker.startTextFollowUpChineseTimer();
                break;
            case TYPE_FAMOUS_READING:
                SensorsEventTracker.startTextReadingTimer();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the timers started in onResume for the two reading types.
        switch (type) {
            case TYPE_TEXT_FOLLOW_READING:
                // Besides ending the timer, each case writes the type's title again, the same text
                // bindViews set.
                titleText.setText("课文跟读");
                SensorsEventTracker.endTextFollowUpChineseTimer();
                break;
            case TYPE_FAMOUS_READING:
                titleText.setText("名家朗读");
                SensorsEventTracker.endTextReadingTimer();
                break;
            case TYPE_SYNC_CLASS:
                titleText.setText("课内同步学");
                break;
            case TYPE_MASTER_CLASS:
                titleText.setText("名师精品课");
                break;
        }
    }
}
