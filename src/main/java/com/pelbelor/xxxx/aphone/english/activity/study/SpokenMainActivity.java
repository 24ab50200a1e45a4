/*
 * Shows the spoken-practice lessons of one textbook, chosen by grade, volume and book type, as a
 * horizontal pager with one SpokenLessonFragment per lesson. initComponentValue picks the book
 * from intent extras or the stored English book, then reads cached lessons from LessonDao. Cached
 * lessons are shown at once. An empty cache is filled by request 105, and each successful 105
 * rewrites the cache and asks request 140 for rank data, which is saved and announced over
 * EventBus. updateLessonLocks numbers the lessons and decides which are locked, both when the
 * pager is built and when a PK status event reports EMIGRATED. The lessons field is shared by the
 * adapter, the network callbacks and the event handler, and callbacks call size() on it, so it is
 * set before any request goes out.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonCountRankDao;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.dao.LessonPKResultDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.SpokenLessonFragment;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.PkStatusEvent;
import com.pelbelor.xxxx.aphone.ui.BannerPageTransformer;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.util.CacheFlags;
import com.pelbelor.xxxx.aphone.util.LessonAudioLoader;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

/**
 * 口语练习的界面
 */
public class SpokenMainActivity extends StatisticsBaseActivity implements RequestCallback {

    /**
     * Each view field here is bound by ViewUtils.inject in onCreate, so it is null until that
     * call.
     */
    @ViewInject(R.id.ib_back)
    private TextView backButton;

    @ViewInject(R.id.tv_pk_record)
    private TextView pkRecordButton;

    @ViewInject(R.id.linearWithViewPage)
    private TouchOutsideLinearView lessonContainer;

    @ViewInject(R.id.vp_spoken_list)
    private ViewPager lessonPager;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    /**
     * The book selectors come from intent extras in initComponentValue and fall back to the stored
     * book when any of them is 0 or -1.
     */
    private int gradeId;
    private int volumeId;
    private int bookType;
    private String editionId;
    private String editionName;
    /**
     * This is the lesson id to land on. A value of -1 means none, which leaves the pager on the
     * furthest unlocked lesson.
     */
    private int defaultCourseId;

    /**
     * The adapter reads lessons by position, so replacing or changing this list needs
     * notifyDataSetChanged to reach the pages.
     */
    private List<LessonEntity> lessons;
    private LessonPagerAdapter lessonAdapter;
    public LessonAudioLoader lessonHelper;
    /**
     * The EMIGRATED event sets this flag, and onResume uses it to rebind the pages once and then
     * clears it.
     */
    private boolean needRefresh;

    /**
     * No extras are put here, so the stored English book is used and no default lesson is chosen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SpokenMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * These keys, including the spelling volumId, must match those read in initComponentValue.
     * NEW_TASK is added for callers that are not a BaseActivity, because a context outside an
     * activity needs it to start one.
     */
    public static void startWithBook(Context context, int gradeId, int volume, int bookType, int mDefaultCourseId) {
        Intent intent = new Intent(context, SpokenMainActivity.class);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("volumId", volume);
        intent.putExtra("bookType", bookType);
        intent.putExtra("mDefaultCourseId", mDefaultCourseId);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_level_main_activity);
        // Views must be injected before initComponentEvent uses them. The EventBus registration
        // made next is undone in onDestroy.
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        lessonHelper = new LessonAudioLoader(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
        pkRecordButton.setOnClickListener(this);

        // Each side margin is 8% of the screen width. For example, a 1080 px wide screen gives
        // 1080 * 0.08 = 86.4, which is truncated to 86 px.
        int margin = (int) (CommonUtils.getScreenWidth(this) * 0.08);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lessonPager.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        lessonPager.setLayoutParams(params);
    }

    @Override
    public void initComponentValue() {
        LessonPKResultDao.uploadPending();
        // Missing extras fall back to the stored English book and the user's book type.
        gradeId = getIntent().getIntExtra("gradeId", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).grade_id);
        volumeId = getIntent().getIntExtra("volumId", OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId()).volume);
        bookType = getIntent().getIntExtra("bookType", OwnApplicationLike.getUserInfo().book_type);
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        // If any one of the three values is 0 or -1, all three are reset together, so the caller's
        // values are never mixed with the stored book's.
        if (gradeId == -1 || gradeId == 0 || volumeId == -1 || volumeId == 0 || bookType == -1 || bookType == 0) {
            gradeId = book.grade_id;
            volumeId = book.volume;
            bookType = OwnApplicationLike.getUserInfo().book_type;
        }
        // The edition always comes from the stored book, even when the caller passed another grade
        // or volume.
        editionId = String.valueOf(book.edition_id);
        editionName = book.edition_name;
        defaultCourseId = getIntent().getIntExtra("mDefaultCourseId", -1);

        // Retry sends request 105 again with whatever book fields are current.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载课程，请稍候...");

                execute(RequestFactory.create(105, gradeId, volumeId, bookType), SpokenMainActivity.this);
            }
        });

        // Cached lessons for this book are read here. The trailing 7 is passed unchanged to every
        // lesson lookup and save in this file.
        lessons = LessonDao.getInstance().findLessons(gradeId, volumeId, bookType, 7);
        if (lessons == null || lessons.size() == 0) {
            // An empty list replaces null, so the adapter and the callbacks can call size() while
            // the first request is pending.
            lessons = new ArrayList<LessonEntity>();
            loadingView.showLoading("正在加载课程，请稍候...");

            execute(RequestFactory.create(105, gradeId, volumeId, bookType), this);
        } else {
            // Cached lessons are shown at once. Later 105 results only rewrite the cache and do
            // not change the visible list.
            setupLessonPager();

            // The cache key packs the book into one number: grade 3, volume 1 and book type 2 give
            // 3*10 + 1 + 2*1000 = 2031. A stale 105 is refetched, and its success also sends 140.
            // Otherwise 140 alone is refetched once it is older than 10*60 = 600 in CacheFlags'
            // units.
            if (CacheFlags.isExpired(105, gradeId * 10 + volumeId + bookType * 1000)) {
                execute(RequestFactory.create(105, gradeId, volumeId, bookType), this);
            } else if (CacheFlags.isOlderThan(140, gradeId * 10 + volumeId + bookType * 1000, 10 * 60)) {
                if (lessons.size() > 0) {
                    execute(RequestFactory.create(140, new Object[]{toLessonIds(lessons)}), this);
                }
            }
        }
    }

    private void setupLessonPager() {
        // Lock states are set before the adapter exists, so the first pages bind with them. The
        // second call, after setAdapter, moves to the chosen page and reports it.
        lessonContainer.setView(lessonPager);
        updateLessonLocks(false);

        lessonAdapter = new LessonPagerAdapter(getSupportFragmentManager());
        // The pager keeps three pages on each side of the current one alive.
        lessonPager.setOffscreenPageLimit(3);
        lessonPager.setAdapter(lessonAdapter);
        lessonPager.setPageTransformer(true, new BannerPageTransformer());
        updateLessonLocks(true);
    }

    private void updateLessonLocks(boolean showSelectLesson) {
        // 解锁到第一个未得星的课程为止，全部得星时解锁到最后一课
        int unLessonIndex = 0;
        // Worked example: stars [2,1,0,0] stop the loop at index 2, so lessons 0 to 2 are open and
        // lesson 3 is locked. Stars [1,1,1] run to the end and leave index 2, so every lesson is
        // open. An empty list leaves index 0 and the loops do nothing.
        for (int i = 0; i < lessons.size(); i++) {
            unLessonIndex = i;
            if (lessons.get(i).star == 0) {
                break;
            }
        }

        for (int i = 0; i < lessons.size(); i++) {
            // sort is rewritten to the list position on every call.
            lessons.get(i).sort = i;

            if(i > unLessonIndex) {
                lessons.get(i).isLock = true;
            } else {
                lessons.get(i).isLock = false;
            }
        }

        if(showSelectLesson) {
            // This reports the 1-based position of the furthest unlocked lesson together with the
            // lesson count.
            SensorsEventTracker.trackPractiseModule(editionId, editionName, unLessonIndex + 1, lessons.size());

            // The pager first jumps to the furthest unlocked lesson. A lesson matching
            // defaultCourseId then overrides it, and an id with no match leaves the first jump in
            // place.
            lessonPager.setCurrentItem(unLessonIndex, true);

            if(defaultCourseId != -1) {
                for (int i = 0; i < lessons.size(); ++i) {
                    if (lessons.get(i).lesson_id == defaultCourseId) {
                        lessonPager.setCurrentItem(i, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * An empty array is returned for null input, so callers never receive null.
     */
    private int[] toLessonIds(List<LessonEntity> entities) {
        int[] lessonIds = new int[0];
        if (entities != null) {
            lessonIds = new int[entities.size()];
            for (int i = 0; i < entities.size(); ++i) {
                lessonIds[i] = entities.get(i).lesson_id;
            }
        }

        return lessonIds;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This applies the refresh flagged by the EMIGRATED event, rebinding every page once.
        if (lessonAdapter != null && lessons != null && needRefresh) {
            lessonAdapter.notifyDataSetChanged();
            needRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is released and cleared after unregistering, so later code sees null rather
        // than a released loader.
        EventBus.getDefault().unregister(this);
        if (lessonHelper != null) {
            lessonHelper.release();
            lessonHelper = null;
        }
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_pk_record:
                SpokenPkRecordActivity.start(this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 105:
                    List<LessonEntity> entities = (List<LessonEntity>) response.getData();
                    // The fetched list is adopted only when the screen is empty. Otherwise it goes
                    // to the cache, to be shown on a later visit or on an EMIGRATED reload.
                    if (lessons.size() == 0) {
                        lessons = entities;
                        LessonDao.getInstance().replaceLessons(lessons, gradeId, volumeId, bookType, 7);
                        // On a first load from an empty cache there is no adapter yet, so the
                        // pager is built here.
                        if (lessonAdapter == null) {
                            setupLessonPager();
                        } else {
                            lessonAdapter.notifyDataSetChanged();
                        }
                        // The loader switches to the list, or to the empty text, after 700 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.showResult(lessons, "暂无课程");
                            }
                        }, 700);
                    } else {
                        LessonDao.getInstance().replaceLessons(entities, gradeId, volumeId, bookType, 7);
                    }

                    CacheFlags.markUpdated(105, gradeId * 10 + volumeId + bookType * 1000);

                    // Ranks are requested only when at least one lesson id exists.
                    if (!entities.isEmpty()) {
                        execute(RequestFactory.create(140, new Object[]{toLessonIds(entities)}), this);
                    }
                    break;
                case 140:
                    CacheFlags.markUpdated(140, gradeId * 10 + volumeId + bookType * 1000);

                    List rankEntities = (List) response.getData();
                    LessonCountRankDao.getInstance().saveOrUpdateAll(rankEntities);
                    // Bus subscribers are told the rank data changed. The saved ranks are not
                    // passed in the event.
                    EventBus.getDefault().post(SpokenLessonFragment.RankEvent.RANK_LIST_CHANGE);
                    break;
            }
        } else {
            // Errors are shown on the loader only when no lessons are on screen, so a failed
            // background refresh over cached lessons stays silent.
            if (lessons.size() == 0) {
                loadingView.showError(response.getMessage());
            }
        }
        hideLoadingDialog();
    }

    @Override
    public void onFailure(Request request, String content) {
        if (lessons.size() == 0) {
            loadingView.showError(content);
        }
        hideLoadingDialog();
    }

    /**
     * On EMIGRATED this reloads cached lessons, keeping the current list if the DAO returns null.
     * It then recomputes the locks without moving the pager and rebinds the pages.
     */
    public void onEventMainThread(PkStatusEvent event) {
        if (event.status.equals(PkStatusEvent.PkStatus.EMIGRATED)) {
            this.needRefresh = true;
            List<LessonEntity> found = LessonDao.getInstance().findLessons(gradeId, volumeId, bookType, 7);
            if (found != null) {
                lessons = found;
            }
            updateLessonLocks(false);
            if (lessonAdapter != null && lessons != null) {
                lessonAdapter.notifyDataSetChanged();
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            getWindow().getDecorView().invalidate();
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class LessonPagerAdapter extends FragmentPagerAdapter {

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // An IllegalStateException from the base refresh is printed and swallowed instead of
            // ending the activity.
            try {
                super.notifyDataSetChanged();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged treat all pages as gone, so
            // ViewPager instantiates them again and instantiateItem rebinds each one.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back an existing fragment found by tag without calling
            // getItem. Binding the lesson here keeps reused fragments in step with the current
            // list.
            SpokenLessonFragment fragment = (SpokenLessonFragment) super.instantiateItem(container, position);
            fragment.bindLesson(lessons.get(position));
            fragment.refreshPkInfo();
            return fragment;
        }

        public SpokenLessonFragment createFragment(int position) {
            return SpokenLessonFragment.newInstance(lessons.get(position));
        }
    }
}
