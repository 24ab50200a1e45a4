/*
 * Shows the periods of one outward lesson as swipeable cards, where the stars earned on earlier
 * periods decide which cards are unlocked. The lesson arrives as an intent extra, and its periods
 * come first from the local DAO; a type 160 request fetches them when the cache is empty or due
 * for refresh, and the fetched list is written back to the DAO. One shared periods list drives
 * both the lock pass in selectCurrentPeriod and the pages the adapter builds, so lock flags are
 * recomputed before each notifyDataSetChanged. Tapping a card's start button sends a type 161
 * request, and the returned course list goes to AppManager to start the course. StarChangedEvent
 * posts update stars and relock the cards.
 */
package com.pelbelor.xxxx.aphone.english.activity.outward;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.dao.OutwardPeriodDao;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardLessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodEntity;
import com.pelbelor.xxxx.aphone.event.StarChangedEvent;
import com.pelbelor.xxxx.aphone.ui.BannerPageTransformer;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.util.ActionLogger;
import com.pelbelor.xxxx.aphone.util.AppManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

public class OutwardLessonActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra key: start stores the serialized lesson under it and initComponentValue reads
     * it back.
     */
    private static final String nodeEntityKey = "node_entity";

    @ViewInject(R.id.tv_back)
    private TextView backButton;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.sdv_lesson_icon)
    private SimpleDraweeView lessonIcon;
    @ViewInject(R.id.tv_lesson_name)
    private TextView lessonNameView;
    @ViewInject(R.id.linearWithViewPage)
    private TouchOutsideLinearView pageContainer;
    @ViewInject(R.id.vp_lesson)
    private ViewPager viewPager;
    @ViewInject(R.id.ll_root)
    private LinearLayout rootLayout;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    /**
     * Set in initComponentValue; every request, DAO call and colour below depends on it being set
     * first.
     */
    private OutwardLessonEntity lessonEntity;
    /**
     * Periods currently shown, replaced whole by DAO reads or fetched results; an empty list means
     * nothing is on screen yet, which the error and result paths check.
     */
    private ArrayList<OutwardPeriodEntity> periods;
    private PeriodPagerAdapter pagerAdapter;
    /**
     * Period whose start button was tapped last; the type 161 success branch reads it, so it must
     * be set before that request is sent.
     */
    private OutwardPeriodEntity selectedPeriod;

    /**
     * Permission gate: sourceType 2 checks one purview string and any other value checks the
     * other; without the purview a join dialog is shown and no activity starts.
     */
    public static void start(Context context, OutwardLessonEntity lessonEntity ,int sourceType) {
        String purview = "ZHL_XIAOSHENGCHU";
        if (sourceType == 2)
            purview = "ZHL_EXPAND_COURSE";
        if (PurviewUtil.hasPurviewOrBasic(purview)) {
            Intent intent = new Intent(context, OutwardLessonActivity.class);
            intent.putExtra(nodeEntityKey, lessonEntity);
            context.startActivity(intent);
        } else {
            DialogHelper.showJoinMemberDialog(context, false, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ow_lesson_activity);
        ViewUtils.inject(this);
        // Registered before loading so star events arriving meanwhile reach onEventMainThread;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void initComponentValue() {
        // The extra must be present, since bindLessonViews dereferences it at once.
        lessonEntity = (OutwardLessonEntity) getIntent().getSerializableExtra(nodeEntityKey);
        bindLessonViews();
        loadPeriods();

    }

    private void bindLessonViews() {
        // index is zero-based, so index 0 is shown as lesson 1.
        titleView.setText("课程" + (lessonEntity.index + 1));
        if (!TextUtils.isEmpty(lessonEntity.lesson_unlock_icon_url)) {
            lessonIcon.setImageURI(ImageUrlHelper.getImageUri(lessonEntity.lesson_unlock_icon_url));
        } else {
            lessonIcon.setVisibility(View.INVISIBLE);
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
        // lesson_color must be a valid colour such as #RRGGBB.
        rootLayout.setBackgroundColor(Color.parseColor(lessonEntity.lesson_color));
        pageContainer.setBackgroundColor(Color.parseColor(lessonEntity.lesson_color));
        lessonNameView.setText(lessonEntity.lesson_chinese_name);
        pageContainer.setView(viewPager);
        // Keeps three pages built on each side of the current one, so neighbouring cards stay
        // ready for the banner transformer.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new BannerPageTransformer());
        // The adapter reads periods only when asked, so it can be attached before loadPeriods
        // fills the list.
        pagerAdapter = new PeriodPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }


    private void loadPeriods() {
        // Retry sends the same type 160 request for this lesson again after an error.
        loadingView.setRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载课程，请稍候...");
                execute(RequestFactory.create(160, lessonEntity.lesson_id), OutwardLessonActivity.this);

            }
        });
        loadingView.setBackgroundColor(Color.parseColor(lessonEntity.lesson_color));
        // Cached periods, when present, are shown at once without waiting for the network.
        periods = (ArrayList<OutwardPeriodEntity>) OutwardPeriodDao.getInstance().findByLessonId(lessonEntity.lesson_id);
        // Empty cache: show the loading view and fetch; onSuccess then fills the pages.
        if (null == periods || periods.size() == 0) {
            periods = new ArrayList<>();
            loadingView.showLoading("正在加载课程，请稍候...");
            execute(RequestFactory.create(160, lessonEntity.lesson_id), OutwardLessonActivity.this);
        } else {
            // Cache present: refetch only when ActionLogger says this lesson is due; the fresh
            // list is saved but not swapped onto the screen.
            if (ActionLogger.needRefresh(160, lessonEntity.lesson_id)) {
                execute(RequestFactory.create(160, lessonEntity.lesson_id), OutwardLessonActivity.this);
            }
        }
        // Lock flags are computed before notifyDataSetChanged because instantiateItem reads
        // isLock; the scroll comes after, once the pages exist. With an empty list both calls
        // return at once.
        selectCurrentPeriod(false);
        pagerAdapter.notifyDataSetChanged();
        selectCurrentPeriod(true);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_start:
                // The tag is the period that instantiateItem attached; it is kept for the type 161
                // response.
                selectedPeriod = (OutwardPeriodEntity) v.getTag();
                executeLoadingCanStop(RequestFactory.create(161, lessonEntity.lesson_id, selectedPeriod.period_id), this);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        AppManager.release();
        super.onDestroy();
    }

    /*********************************** 事件响应 *****************************************************/
    public void onEventMainThread(StarChangedEvent event) {
        Logger.log("onEventMainThread", "onEventMainThread");
        // Updates the first period whose id matches, saves its star, then reloads the list from
        // the DAO and recomputes locks without scrolling, so a newly earned star can unlock the
        // next card. A non-matching id changes nothing.
        for (int i = 0; i < periods.size(); i++) {
            OutwardPeriodEntity pe = periods.get(i);
            if (pe.period_id == event.periodId) {
                pe.star = event.star;
                OutwardPeriodDao.getInstance().updateStar(pe);
                periods = (ArrayList<OutwardPeriodEntity>) OutwardPeriodDao.getInstance().findByLessonId(lessonEntity.lesson_id);
                selectCurrentPeriod(false);
                pagerAdapter.notifyDataSetChanged();
                return;
            }
        }

    }

    /*********************************** 网络的回调 **************************************************/
    @Override
    public void onSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 160: {
                    ArrayList<OutwardPeriodEntity> result = (ArrayList<OutwardPeriodEntity>) response.getData();
                    assignLessonId(result);
                    // Only an empty screen takes the fetched list; if cached periods are already
                    // shown they stay, and the new data reaches the screen only through later DAO
                    // reads.
                    if (periods.size() == 0) {
                        periods = result;
                        selectCurrentPeriod(false);
                        pagerAdapter.notifyDataSetChanged();
                        selectCurrentPeriod(true);
                        // showResult runs 700 ms later, after the pages are rebuilt, and gets the
                        // list together with an empty-result message.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.showResult(periods, "暂无课程");
                            }
                        }, 700);
                    }

                    // Saved and marked refreshed in both cases, so needRefresh can skip the next
                    // fetch.
                    OutwardPeriodDao.getInstance().replaceByLessonId(result, lessonEntity.lesson_id);
                    ActionLogger.markRefreshed(160, lessonEntity.lesson_id);
                }
                break;
                case 161: {
                    hideLoadingDialog();
                    List courses = (List) response.getData();
                    // A null or empty course list only shows a toast; otherwise the courses for
                    // selectedPeriod start from index 0.
                    if (courses != null && courses.size() != 0) {
                        AppManager.getInstance().setCourses(selectedPeriod, courses, lessonEntity.source_type);
                        AppManager.getInstance().startCourse(this, 0);
                    } else {
                        toast("暂无课程信息");
                    }
                }
                break;
            }
        } else {
            switch (request.getType()) {
                case 160:
                    // A failed period load shows the error only when nothing is on screen; cached
                    // periods stay visible with no message.
                    if (periods == null || periods.size() == 0) {
                        loadingView.showError(response.getMessage());
                    }
                    break;
                default:
                    toast(response.getMessage());
                    break;
            }
        }
        hideLoadingDialog();
    }

    /**
     * Stamps the current lesson id on each fetched period before it is shown and stored; null or
     * empty input is left alone. The parameter shadows the periods field, so only the passed list
     * changes.
     */
    private void assignLessonId(ArrayList<OutwardPeriodEntity> periods) {
        if (periods != null && periods.size() != 0) {
            for (int i = 0; i < periods.size(); i++) {
                periods.get(i).lesson_id = lessonEntity.lesson_id;
            }
        }
    }

    @Override
    public void onFailure(Request request, String error) {
        hideLoadingDialog();
        // Mirrors the unsuccessful-response branch of onSuccess: period-load errors show only on
        // an empty screen, and other types toast.
        switch (request.getType()) {
            case 160:
                if (periods == null || periods.size() == 0) {
                    loadingView.showError(error);
                }
                break;
            default:
                toast(error);
                break;

        }
    }

    /********************************** other private method ****************************************/

    // Unlocks periods up to the first one without stars and optionally scrolls to it
    private void selectCurrentPeriod(boolean scroll) {
        if (periods == null || periods.size() == 0) {
            return;
        }
        // i stops at the first period with zero stars, or reaches size when all have stars, and is
        // then clamped to the last index.
        int i = 0;
        for (; i < periods.size(); i++) {
            if (periods.get(i).star == 0) {
                break;
            }
        }
        if (i == periods.size()) {
            i--;
        }

        // Every period after i is locked, and i and earlier are unlocked; e.g. stars [3,2,0,0]
        // give i=2 and lock only index 3.
        for (int j = 0; j < periods.size(); j++) {
            if (j > i) {
                periods.get(j).isLock = true;
            } else {
                periods.get(j).isLock = false;
            }
        }
        // When the last period is unlocked and starred, the scroll target returns to the first
        // card; e.g. stars [1,2,3] give i=2 with nothing locked, then i=0.
        OutwardPeriodEntity lastOne = periods.get(periods.size() - 1);
        if (lastOne.isLock || lastOne.star <= 0) {
        } else {
            i = 0;
        }
        // Only the caller's second call scrolls, with animation.
        if (scroll) {
            viewPager.setCurrentItem(i, true);
        }
    }


    /********************************** class define ************************************************/
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forces the whole window to redraw on every scroll step, not only the pager.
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
            return periods == null ? 0 : periods.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all live pages,
            // so changed lock flags and stars always show.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching; it is added to the container at the end.
            View rootView = LayoutInflater.from(OutwardLessonActivity.this).inflate(R.layout.ow_lesson_item, container, false);
            final LessonItemHolder holder = new LessonItemHolder();
            ViewUtils.inject(holder, rootView);


            OutwardPeriodEntity entity = periods.get(position);
            holder.tipView.setText(entity.content);
            // Position is shown 1-based out of the total, e.g. position 1 of 4 gives (2/4).
            holder.titleView.setText(entity.title + "（" + (position + 1) + "/" + periods.size() + "）");
            // The rating is set in a posted runnable, so it applies after the page is added; star
            // is copied to a final local for that runnable.
            final int star = entity.star;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    holder.starsBar.setRating(star);
                }
            });

            // Locked cards hide the tip, button and stars and show only the lock icon.
            if (entity.isLock) {
                holder.tipView.setVisibility(View.GONE);
                holder.startButton.setVisibility(View.GONE);
                holder.starsBar.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.tipView.setVisibility(View.VISIBLE);
                holder.startButton.setVisibility(View.VISIBLE);
                holder.starsBar.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.GONE);
            }
            // A period that already has stars gets a retry label, otherwise a start label.
            if (entity.star > 0) {
                holder.startButton.setText("再来一次");
            } else {
                holder.startButton.setText("开始");
            }
            // The tag carries the period to the btn_start case in onClick.
            holder.startButton.setTag(entity);
            holder.startButton.setOnClickListener(OutwardLessonActivity.this);
            // The cast throws unless the button background is a GradientDrawable; it is filled
            // with the lesson colour.
            GradientDrawable drawable = (GradientDrawable) holder.startButton.getBackground();
            drawable.setColor(Color.parseColor(lessonEntity.lesson_color));
            container.addView(rootView);
            return rootView;
        }

        /**
         * Views injected by id from each inflated card; one holder per page, kept alive by the
         * runnable that sets the rating.
         */
        class LessonItemHolder {
            @ViewInject(R.id.tv_lesson_title)
            private TextView titleView;
            @ViewInject(R.id.tv_lesson_tip)
            private TextView tipView;
            @ViewInject(R.id.btn_start)
            private Button startButton;
            @ViewInject(R.id.iv_lock)
            private ImageView lockIcon;
            @ViewInject(R.id.rb_stars)
            private RatingBar starsBar;
        }

    }


}
