/*
 * Shows one lesson's periods as swipeable pages. The period list is read from OutwardCache first,
 * and request 160 is sent when the cache is empty or RefreshRecord reports it stale. Lock flags
 * are recomputed from stars, so every period after the first zero-star period is locked. Tapping a
 * period's start button sends request 161 for its question groups and hands them to
 * OutwardPracticeManager. A LessonStarEvent, received while the instance is registered on EventBus
 * (from onCreate to onDestroy), updates one period's stars in the cache and rebuilds the pages.
 */
package com.pelbelor.fep.aphone.activity.outward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.db.OutwardCache;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.event.LessonStarEvent;
import com.pelbelor.fep.aphone.paper.BookDataStore;
import com.pelbelor.fep.aphone.entity.outward.OutwardLessonEntity;
import com.pelbelor.fep.aphone.entity.outward.OutwardPeriodEntity;
import com.pelbelor.fep.aphone.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.fep.aphone.ui.PageTransformerEffect;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.fep.aphone.util.OutwardPracticeManager;
import com.pelbelor.fep.aphone.util.RefreshRecord;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.LogUtil;

public class OutwardLessonActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra key: start stores the serialized lesson under it and initData reads it back.
     */
    private static final String EXTRA_NODE_ENTITY = "node_entity";

    // -----------------------------------------头部视图--------------------------------------
    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;

    // -----------------------------------------课程视图--------------------------------------
    @ViewInject(R.id.sdv_lesson_icon)
    private SimpleDraweeView iconView;
    @ViewInject(R.id.tv_lesson_name)
    private TextView nameView;
    @ViewInject(R.id.linearWithViewPage)
    private TouchOutsideLinearView linearView;
    @ViewInject(R.id.vp_lesson)
    private ViewPager viewPager;
    @ViewInject(R.id.ll_root)
    private LinearLayout rootLayout;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;


    /**
     * Set once in initData; every request, title and colour in this screen reads from it.
     */
    private OutwardLessonEntity lessonEntity;
    /**
     * Shared by the adapter and updateLockState; replaced by the first 160 response or by a cache
     * reload after a star event.
     */
    private ArrayList<OutwardPeriodEntity> periods;
    private PeriodPagerAdapter adapter;
    /**
     * Written when a start button is tapped and read later when the 161 response arrives, so it
     * identifies the period that practice starts for.
     */
    private OutwardPeriodEntity selectedPeriod;

    /**
     * sourceType 2 checks the "ZHL_EXPAND_COURSE" switch and any other value checks
     * "ZHL_XIAOSHENGCHU"; when the switch is closed, a dialog is shown instead and the screen is
     * not opened.
     */
    public static void start(Context context, OutwardLessonEntity lessonEntity, int sourceType) {
        if (BookDataStore.isFunctionOpen(sourceType == 2 ? "ZHL_EXPAND_COURSE" : "ZHL_XIAOSHENGCHU")) {
            Intent intent = new Intent(context, OutwardLessonActivity.class);
            intent.putExtra(EXTRA_NODE_ENTITY, lessonEntity);
            context.startActivity(intent);
        } else {
            ExpandCourseDialog.show(context, false, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_lesson_activity);
        // Must run before initListener and initData, which use the injected views.
        ViewUtils.inject(this);

        // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep both calls together so this instance is not
        // left registered after it is destroyed.
        EventBus.getDefault().register(this);

        initListener();
        initData();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        lessonEntity  = (OutwardLessonEntity) getIntent().getSerializableExtra(EXTRA_NODE_ENTITY);

        // 绑定视图
        bindLesson();
        // 加载阶段信息
        loadPeriods();
    }

    private void bindLesson() {
        // index is zero-based; index 0 shows "课程1".
        titleView.setText("课程" + (lessonEntity.index + 1));

        if (!TextUtils.isEmpty(lessonEntity.lesson_unlock_icon_url)) {
            iconView.setImageURI(ImageUrlUtil.getUri(lessonEntity.lesson_unlock_icon_url));
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }

        // lesson_color must be a string Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException; the same value is parsed again for the loading view and every
        // start button.
        rootLayout.setBackgroundColor(Color.parseColor(lessonEntity.lesson_color));
        linearView.setBackgroundColor(Color.parseColor(lessonEntity.lesson_color));

        nameView.setText(lessonEntity.lesson_chinese_name);

        linearView.setView(viewPager);

        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new PageTransformerEffect());
        adapter = new PeriodPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new PageListener());
    }

    /**
     * Cache first, network when needed. The retry listener resends the same request 160 that the
     * first load sends.
     */
    private void loadPeriods() {
        boolean needRefresh = false;

        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载课程，请稍候...");
                sendRequest(RequestFactory.create(160, lessonEntity.lesson_id), OutwardLessonActivity.this);
            }
        });

        loadingView.setBackgroundColor(Color.parseColor(lessonEntity.lesson_color));

        // A null or empty cache result is replaced by an empty list. onResponse uses that
        // emptiness to decide whether server data is shown now or only cached.
        if ((periods = (ArrayList<OutwardPeriodEntity>) OutwardCache.getInstance().getPeriods(lessonEntity.lesson_id)) == null ||
                periods.size() == 0) {
            needRefresh = true;
            periods = new ArrayList<OutwardPeriodEntity>();
            loadingView.showLoading("正在加载课程，请稍候...");
        } else {
            // With cached data present, the server is queried only when RefreshRecord says this
            // lesson's 160 data is due.
            needRefresh = RefreshRecord.shouldRefresh(
                    160,
                    lessonEntity.lesson_id
            );
        }

        // If cached pages are already showing, the response only refreshes the cache and does not
        // change the pages on screen.
        if (needRefresh) {
            sendRequest(RequestFactory.create(160, lessonEntity.lesson_id), this);
        }

        // Lock flags are set before notifyDataSetChanged so the rebuilt pages read them; the
        // second call scrolls only after the pages exist.
        updateLockState(false);
        adapter.notifyDataSetChanged();
        updateLockState(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_start:
                // The tag is the period bound to this button in instantiateItem.
                selectedPeriod = (OutwardPeriodEntity) v.getTag();
                sendRequestWithLoading(
                        RequestFactory.create(
                                161,
                                lessonEntity.lesson_id,
                                selectedPeriod.period_id
                        ),
                        this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Practice state held by OutwardPracticeManager is released together with this screen.
        OutwardPracticeManager.release();

        super.onDestroy();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            getWindow().getDecorView().invalidate();
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class PeriodPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts zero until periods is assigned.
            return periods == null ? 0 : periods.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
            // changed lock flags and stars appear on each page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(OutwardLessonActivity.this).inflate(R.layout.ow_lesson_item, container, false);
            final PeriodItemHolder holder = new PeriodItemHolder();
            ViewUtils.inject(holder, view);

            // Title shows a 1-based position out of the total, for example "title（2/5）" for the
            // second of five periods.
            final OutwardPeriodEntity period = periods.get(position);

            holder.tipView.setText(period.content);
            holder.titleView.setText(period.title + "（" + (position + 1) + "/" + periods.size() + "）");
            final int stars = period.star;
            // The rating is applied in a posted Runnable that runs after instantiateItem returns;
            // stars is copied into a final local for it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    holder.ratingBar.setRating(stars);
                }
            });

            if (period.isLock) {
                holder.tipView.setVisibility(View.GONE);
                holder.startButton.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.VISIBLE);
                holder.startButton.setVisibility(View.VISIBLE);
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.GONE);
            }

            // A period with any stars has already been done, so its button offers a retry instead
            // of a start.
            if (period.star > 0) {
                holder.startButton.setText("再来一次");
            } else {
                holder.startButton.setText("开始");
            }

            holder.startButton.setTag(period);
            holder.startButton.setOnClickListener(OutwardLessonActivity.this);

            // The button background from ow_lesson_item must be a GradientDrawable or this cast
            // throws; its fill is tinted with the lesson colour.
            GradientDrawable gradientDrawable = (GradientDrawable) holder.startButton.getBackground();
            gradientDrawable.setColor(Color.parseColor(lessonEntity.lesson_color));

            container.addView(view);

            return view;
        }

        class PeriodItemHolder {
            @ViewInject(R.id.tv_lesson_title)
            private TextView titleView;
            @ViewInject(R.id.tv_lesson_tip)
            private TextView tipView;
            @ViewInject(R.id.btn_start)
            private Button startButton;
            @ViewInject(R.id.iv_lock)
            private ImageView lockIcon;
            @ViewInject(R.id.rb_stars)
            private RatingBar ratingBar;
        }

    }

    /**
     * 更新末尾锁的位置
     *
     * @param isMove 是否滑动到当前课时
     */
    private void updateLockState(boolean isMove) {
        // Empty or missing list: no flags change and the pager does not move.
        if (periods == null || periods.size() == 0) {
            return;
        }

        int firstLock = 0; // 最后一个已解锁课时的下标

        // firstLock becomes the index of the first zero-star period, or the last index if every
        // period has stars. Stars [3,2,0,0] give 2; stars [3,2,1] give 2 as well.
        for (int i = 0; i < periods.size(); i++) {
            if (periods.get(i).star == 0) {
                firstLock = i;
                break;
            }
            if (i == periods.size() - 1) {
                firstLock = i;
            }
        }

        // Only periods after firstLock are locked: with [3,2,0,0], indexes 0–2 open and 3 locked.
        for (int i = 0; i < periods.size(); i++) {
            if (i > firstLock) {
                periods.get(i).isLock = true;
            } else {
                periods.get(i).isLock = false;
            }
        }

        int currentIndex;
        OutwardPeriodEntity lastPeriod = periods.get(periods.size() - 1);
        // When the last period is open and already starred, every period is done and the pager
        // returns to the first one; otherwise it moves to firstLock. With [3,2,1] it goes to 0,
        // with [3,2,0,0] to 2.
        if (!lastPeriod.isLock && lastPeriod.star > 0) {
            currentIndex = 0;
        } else {
            currentIndex = firstLock;
        }

        if (isMove) {
            viewPager.setCurrentItem(currentIndex, true);
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestId()) {
                case 160:
                    // This local shadows the field; this.periods below refers to the displayed
                    // list.
                    ArrayList<OutwardPeriodEntity> periods = (ArrayList<OutwardPeriodEntity>) response.getData();
                    // Stamps each period with this lesson's id before the list is saved to the
                    // cache.
                    fillLessonId(periods);

                    // Server data replaces the display only when nothing from the cache was shown.
                    if (this.periods.size() == 0) {
                        this.periods = periods;
                        updateLockState(false);
                        adapter.notifyDataSetChanged();
                        updateLockState(true);
                        // The empty-state check runs 700 ms later against whatever periods holds
                        // then, showing "暂无课程" if that list is empty.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.showEmpty(OutwardLessonActivity.this.periods, "暂无课程");
                            }
                        }, 700);
                    }

                    OutwardCache.getInstance().savePeriods(periods, lessonEntity.lesson_id);
                    RefreshRecord.markRefreshed(160, lessonEntity.lesson_id);
                    break;
                case 161:
                    dismissLoading();
                    List<OutwardPeriodGroupEntity> groups = (List<OutwardPeriodGroupEntity>) response.getData();
                    // With no groups, a toast is shown and practice does not start.
                    if (groups == null || groups.size() == 0) {
                        showToast("暂无课程信息");
                    } else {
                        // Hands the tapped period and its groups to the manager, then opens the
                        // summary at index 0.
                        OutwardPracticeManager.getInstance().startPractice(selectedPeriod, groups, lessonEntity.source_type);
                        OutwardPracticeManager.getInstance().openSummary(this, 0);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (request.getRequestId()) {
                case 160:
                    // A failed refresh leaves cached pages on screen; the error view appears only
                    // when there is nothing to show.
                    if (periods == null || periods.size() == 0) {
                        loadingView.showError(response.getMessage());
                    }
                    break;
                default:
                    showToast(response.getMessage());
                    break;
            }
        }

        dismissLoading();
    }

    /**
     * Writes lesson_id into the given list in place; null or empty input is left untouched.
     */
    private void fillLessonId(ArrayList<OutwardPeriodEntity> periods) {
        if (periods == null || periods.size() == 0) {
            return;
        }

        for (int i = 0; i < periods.size(); i++) {
            periods.get(i).lesson_id = lessonEntity.lesson_id;
        }
    }

    @Override
    public void onError(Request request, String errorInfo) {
        dismissLoading();

        switch (request.getRequestId()) {
            case 160:
                // Same rule as a failed response: cached pages stay and the error shows only with
                // no data.
                if (periods == null || periods.size() == 0) {
                    loadingView.showError(errorInfo);
                }
                break;
            default:
                showToast(errorInfo);
                break;
        }
    }

    /**
     * Delivered by EventBus on the main thread. Only the first period whose period_id matches is
     * updated; with no match nothing changes.
     */
    public void onEventMainThread(LessonStarEvent event) {
        LogUtil.debug("onEventMainThread", "onEventMainThread");
        for (int i = 0; i < periods.size(); i++) {
            OutwardPeriodEntity entity = periods.get(i);
            if (entity.period_id != event.periodId) {
                continue;
            }
            entity.star = event.star;
            OutwardCache.getInstance().savePeriod(entity);
            // The whole list is reloaded from the cache after the save, so the pages reflect the
            // stored stars; lock flags are recomputed without moving the pager.
            periods = (ArrayList<OutwardPeriodEntity>) OutwardCache.getInstance().getPeriods(lessonEntity.lesson_id);
            updateLockState(false);
            adapter.notifyDataSetChanged();
            break;
        }
    }
}
