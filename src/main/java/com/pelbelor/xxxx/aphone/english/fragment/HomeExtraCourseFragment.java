/*
 * Shows extra English course series as a list, with a looping ad banner on top when there are ads.
 * Each series row shows up to three catalogs from one course, picked at random. initData requests
 * the series (201). On the first successful result, when no adapter exists yet, it requests the
 * ads (200). Both a successful and a failed ad result end in setupListAdapter, which adds the
 * banner header if there are ads and then attaches SeriesAdapter. A Handler moves the banner every
 * 5 seconds; the visibility callbacks start and stop it, and a Point2 event reloads the series
 * without asking for ads again.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.Point2;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeListActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.StudyGuideActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.BannerPageTransformer;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;
import com.pelbelor.xxxx.aphone.ui.ScaleViewPager;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindowHolder;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.JsonHp;

public class HomeExtraCourseFragment extends BaseVpFragment implements View.OnClickListener, RequestCallback {

    /**
     * Gives the fragment an empty arguments Bundle.
     */
    public static HomeExtraCourseFragment newInstance() {
        Bundle args = new Bundle();
        HomeExtraCourseFragment fragment = new HomeExtraCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_extra_course_ft;
    }

    /**
     * headerPager, touchOutsideView and pointsLayout are bound again from the inflated banner
     * header in createHeaderView, and that is where the rest of the code first uses them.
     */
    @ViewInject(R.id.nsv) NestedScrollView scrollView;
    @ViewInject(R.id.vp_extra_header) ScaleViewPager headerPager;
    @ViewInject(R.id.linear_with_viewpager) TouchOutsideLinearView touchOutsideView;
    @ViewInject(R.id.ll_points) LinearLayout pointsLayout;
    @ViewInject(R.id.list_view) private ListView listView;
    @ViewInject(R.id.rl_loading)private RequestLoadingView loadingView;

    @Override
    public void initViews() {
        ViewUtils.inject(this, rootView);
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView; keep the two calls symmetric.
        EventBus.getDefault().register(this);
        // Scrolling the content down (scrollY growing) fades the floating audio window out, and
        // scrolling back up fades it in; equal values change nothing.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    FloatingAudioWindowHolder.getInstance().fadeOut();
                }
                if (scrollY < oldScrollY) {
                    FloatingAudioWindowHolder.getInstance().fadeIn();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Restarts the banner timer when the fragment resumes. With no ads there is no header, so
        // nothing is scheduled.
        if(adEntities !=null && adEntities.size() > 0){
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removes the pending message 1, which stops the self-reposting loop so the banner does
        // not move while paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Ads for the banner. The list starts empty and is replaced as a whole by the data of a
     * successful request 200.
     */
    List<CourseAdEntity> adEntities = new ArrayList<>();
    // Advances the banner to the next page every 5 seconds
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message 1 moves one page forward and then schedules the next, so the loop keeps
            // going until removeCallbacksAndMessages clears it. Pages only grow, and position
            // modulo the ad count picks the ad; for example, page 3001 with 3 ads shows ad 1.
            switch (msg.what) {
                case 1:
                    if(adEntities.size() > 0) {
                        headerPager.setCurrentItem(headerPager.getCurrentItem() + 1);
                        sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onShowAgain() {
        super.onShowAgain();
        // Restarts the banner when the fragment becomes visible again. It then finishes the
        // duration record a catalog click may have opened, and nulls it so the same record is not
        // finished twice.
        if(adEntities !=null && adEntities.size() > 0){
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        DurationTracker.finishRecord(pendingTask);
        pendingTask = null;
    }

    @Override
    protected void onHideStop() {
        super.onHideStop();
        // Stops the banner while the fragment is hidden, matching onPause.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs once ads have either loaded or failed, so the series list is already filled. With ads,
     * the header is added before setAdapter, which ListView on older Android versions requires.
     */
    private void setupListAdapter() {
        seriesAdapter = new SeriesAdapter();
        if(adEntities != null && adEntities.size()>0){
            View headerView = createHeaderView();
            listView.addHeaderView(headerView);
            // Starting at page 3000 in the near-endless adapter lets the user swipe backward as
            // well as forward. The first ad shown is 3000 % count: ad 0 for 3 ads, ad 4 for 7 ads.
            headerPager.setCurrentItem(3000);
            // Starts the 5-second loop here as well, since onResume may have run before the ads
            // arrived. Clearing first keeps only one delayed message pending.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        listView.setAdapter(seriesAdapter);
        seriesAdapter.notifyDataSetChanged();
    }

    /**
     * Backing list of SeriesAdapter, whose getCount reads its size. initData and the empty-result
     * branch put an empty list in place of null.
     */
    private List<CourseSerieEntity> seriesList;
    private SeriesAdapter seriesAdapter;
    /**
     * Set by the Point2 handler and cleared by a non-empty series result. While it is true, a
     * series result with no adapter does not send the ad request.
     */
    private boolean needsRefresh;

    @Override
    public void initData() {
        // Retry shows the loading text again and resends only the series request; the ads follow
        // from the success path as on a first load.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载课外提升资源，请稍候...");
                // 重试
                execute(RequestFactory.create(201, 0),HomeExtraCourseFragment.this);
            }
        });
        // Shows the loading text only when there is nothing to show yet, so a later call refreshes
        // quietly over the current list.
        if(seriesList == null || seriesList.size() ==0) {
            seriesList = new ArrayList<>();
            loadingView.showLoading("正在加载课外提升资源，请稍候...");
        }
        // Series come first; the ad request (200) is only sent from the series success path.
        RequestSender.send(RequestFactory.create(201, 0), this);
    }


    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 200: {
                    adEntities = (List<CourseAdEntity>) response.getData();
                    setupListAdapter();
                    loadingView.hideLoading();
                    break;
                }
                case 201: {
                    seriesList = (List<CourseSerieEntity>) response.getData();
                    if (seriesList != null && seriesList.size() > 0) {
                        // Picks one course per series at random, and getView shows only that
                        // course's catalogs. For example, 4 courses give randomPosition 0 to 3, so
                        // each load may show a different course.
                        Random random = new Random();
                        for (int i = 0; i < seriesList.size(); i++) {
                            // Caches every series under the key built from its series_type, so a
                            // later series with the same type overwrites the entry.
                            HawkCacheUtil.put(AppConstants.getSeriesKey(seriesList.get(i).series_type),seriesList.get(i));
                            if (seriesList.get(i).course_info != null && seriesList.get(i).course_info.size() > 0) {
                                seriesList.get(i).randomPosition = random.nextInt(seriesList.get(i).course_info.size());
                            }
                        }
                        // With an adapter already attached, only a redraw happens.
                        if (seriesAdapter != null) {
                            seriesAdapter.notifyDataSetChanged();
                        } else {
                            // A first load (no adapter and not a refresh) chains on to the ad
                            // request. The list itself is built only when that request ends.
                            if(!needsRefresh){
                                execute(RequestFactory.create(200, 29), HomeExtraCourseFragment.this);
                            }
                        }
                        // Cleared on every non-empty result, so only the first result after a
                        // Point2 event is treated as a refresh.
                        needsRefresh = false;
                    }else{
                        // showEmpty receives the response data as it came. Only after that is a
                        // null list swapped for an empty one, so an existing adapter redraws with
                        // zero rows.
                        loadingView.showEmpty(seriesList,"暂无课外提升课程");
                        if (seriesList == null) {
                            seriesList = new ArrayList<>();
                        }
                        if (seriesAdapter != null) {
                            seriesAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (request.getRequestType() == 200) {
            onRequestFailed(request, response.getMessage());
        } else {
            loadingView.showEmpty(seriesList,response.getMessage());
        }
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // A failed ad request still builds the list, with adEntities left as it was. The
        // getContext check skips this when the fragment is no longer attached. A failed series
        // request shows the error view, where retry is offered.
        switch (request.getRequestType()) {
            case 200:
                if (getContext() != null) {
                    loadingView.hideLoading();
                    setupListAdapter();
                }
                break;
            case 201:
                loadingView.showError(message);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the banner header, binds the banner fields from it, builds one dot per ad, and sets
     * up a pager that looks endless.
     */
    private View createHeaderView(){
        // Inflating against listView with attachToRoot false gives the header list-suited layout
        // params; addHeaderView attaches it later.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.frame_extra_header, listView, false);
        ViewUtils.inject(this, headerView);
        buildPageIndicators();
        touchOutsideView.setView(headerPager);
        headerPager.setPageTransformer(true, new BannerPageTransformer());
        // Keeps two pages on each side of the current one alive instead of the default one.
        headerPager.setOffscreenPageLimit(2);
        headerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Lights the dot of the leftmost visible page (position modulo ad count) and greys
                // the rest. For example, page 3004 with 3 ads lights dot 1.
                for (int i = 0; i < pointsLayout.getChildCount(); i++) {
                    if (i == position % adEntities.size()) {
                        pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_p);
                    } else {
                        pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_gray_point);
                    }
                }
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        headerPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Integer.MAX_VALUE pages make the banner look endless; instantiateItem maps any
                // page to an ad by modulo.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_extra_header_item, container, false);
                ScaleDraweeView imgView = (ScaleDraweeView) view.findViewById(R.id.sdv_img);
                // Loads the image of ad position % size and tags the view with that ad, so the
                // click handler can read it back from the view.
                imgView.setImageURI(ImageUrlHelper.buildUri(adEntities.get(position % adEntities.size()).image_url));
                imgView.setTag(adEntities.get(position % adEntities.size()));
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        CourseAdEntity entity = (CourseAdEntity) v.getTag();
                        // A non-empty jump_op wins: it is parsed as JSON into JumpOpEntity and
                        // passed to MessageJumper, with op_type 31 first handing over the current
                        // series list. Parse or jump errors are printed and swallowed.
                        if (!TextUtils.isEmpty(entity.jump_op)) {
                            try {
                                JumpOpEntity opEntity = JsonHp.fromJson(entity.jump_op, JumpOpEntity.class);
                                if (opEntity.op_type == 31) {
                                    MessageJumper.setCourseSeries(seriesList);
                                }
                                MessageJumper.jumpByOp(getActivity(), opEntity, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if(!TextUtils.isEmpty(entity.redirect_url)){
                            if(entity.op_type.intValue() == 1){
                                CommonWebViewActivity.start(getContext(), entity.redirect_url, true);
                            }else if(entity.op_type.intValue() == 2){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(entity.redirect_url);
                                intent.setData(content_url);
                                getContext().startActivity(intent);
                            }else if(entity.op_type.intValue() == 3){
                                PracticeListActivity.startByCourseType(getContext(), entity.op_type.intValue());
                            }
                        }
                        // The click is tracked whichever branch ran, including when nothing was
                        // opened.
                        SensorsEventTracker.trackAdvertisement(String.valueOf(entity.id), entity.title, "课外提升轮播图");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are plain Views added in instantiateItem, so removing the object from the
                // container frees the page.
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
        return headerView;
    }

    private void buildPageIndicators() {
        // Old dots are removed first so a repeated call does not stack them. Each dot is 6dp
        // square with 5dp margins on both sides, so 3 ads give a 48dp row of dots, all grey until
        // onPageScrolled lights one.
        pointsLayout.removeAllViews();
        if(adEntities.size()>0) {
            for (int i = 0; i < adEntities.size(); i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.round_gray_point);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(getContext(), 6), CommonUtils.dpToPx(getContext(), 6));
                layoutParams.leftMargin = CommonUtils.dpToPx(getContext(), 5);
                layoutParams.rightMargin = CommonUtils.dpToPx(getContext(), 5);
                view.setLayoutParams(layoutParams);
                pointsLayout.addView(view);
            }
        }
    }

    /**
     * Builds one row per entry in seriesList. The More button and the three catalog rows of every
     * row share this adapter's onClick.
     */
    public class SeriesAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int position) {
            return getSeries(position);
        }

        @Override
        public int getCount() {
            return seriesList.size();
        }

        public CourseSerieEntity getSeries(int position) {
            return seriesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseSerieEntity entity = getSeries(position);
            SeriesHeaderHolder seriesHeaderHolder;
            // New rows get a SeriesHeaderHolder kept as the view's tag; recycled rows reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.frame_extra_item, parent, false);
                seriesHeaderHolder = new SeriesHeaderHolder(convertView);
                convertView.setTag(seriesHeaderHolder);
            } else {
                seriesHeaderHolder = (SeriesHeaderHolder) convertView.getTag();
            }
            seriesHeaderHolder.titleText.setText(entity.series_name);
            seriesHeaderHolder.titleIcon.setImageURI(ImageUrlHelper.buildUri(entity.serirs_icon_url));
            // More shows whenever course_info is non-null, even if it is empty.
            seriesHeaderHolder.moreButton.setVisibility(entity.course_info != null ? View.VISIBLE : View.GONE);
            seriesHeaderHolder.moreButton.setOnClickListener(this);
            seriesHeaderHolder.moreButton.setTag(entity);
            // Hides all three rows first, since a recycled view keeps the visibility it had for
            // its previous series; only rows that get a catalog below are shown again.
            for(int i=0;i < seriesHeaderHolder.itemRows.size();i++){
                seriesHeaderHolder.itemRows.get(i).setVisibility(View.INVISIBLE);
            }
            // The size check keeps randomPosition inside course_info before its catalog list is
            // read.
            if (entity.course_info != null && entity.course_info.size() > entity.randomPosition
                    &&entity.course_info.get(entity.randomPosition).course_catalog_list != null  ) {
                // Fills at most three rows: a course with 5 catalogs fills 3, and one with 2 fills
                // 2 and leaves the third hidden.
                for (int i = 0; i < Math.min(seriesHeaderHolder.itemRows.size(), entity.course_info.get(entity.randomPosition).course_catalog_list.size()); i++) {
                    CourseCatalogEntity catalogEntity = entity.course_info.get(entity.randomPosition).course_catalog_list.get(i);
                    seriesHeaderHolder.itemRows.get(i).setVisibility(View.VISIBLE);
                    seriesHeaderHolder.itemRows.get(i).setOnClickListener(this);
                    // Each row's tag is the CatalogItemHolder made in SeriesHeaderHolder. catalog
                    // and seriesName are stored on it for onClick.
                    CatalogItemHolder itemHolder = (CatalogItemHolder) seriesHeaderHolder.itemRows.get(i).getTag();
                    itemHolder.catalog = catalogEntity;
                    itemHolder.seriesName = entity.series_name;
                    itemHolder.coverImage.setImageURI(ImageUrlHelper.buildUri(catalogEntity.image_url));
                    itemHolder.englishText.setText(catalogEntity.catalog_en_text);
                    itemHolder.chineseText.setText(catalogEntity.catalog_zh_text);
                    // lock 1 hides the badge, lock 2 shows the vip drawable, and any other value
                    // shows super_vip.
                    itemHolder.permissionIcon.setVisibility(catalogEntity.lock == 1 ? View.GONE : View.VISIBLE);
                    if(catalogEntity.lock != 1)
                        itemHolder.permissionIcon.setBackgroundResource(catalogEntity.lock == 2?R.drawable.vip:R.drawable.super_vip);
                    // study_status 0 hides the progress icon, 1 shows studying, and any other
                    // value shows finished.
                    itemHolder.processIcon.setVisibility(catalogEntity.study_status == 0 ? View.GONE : View.VISIBLE);
                    itemHolder.processIcon.setImageResource(catalogEntity.study_status == 1 ? R.drawable.study_process_studying : R.drawable.study_process_finish);
                }
            }
            return convertView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Tells More from the three catalog rows by view id, and reads each one's data back
            // from the view's tag.
            switch (v.getId()) {
                case R.id.tv_more:
                    CourseSerieEntity entity = (CourseSerieEntity) v.getTag();
                    PracticeListActivity.startBySeries(getContext(), entity);
                    break;
                case R.id.rl_item1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                    CatalogItemHolder itemHolder = (CatalogItemHolder) v.getTag();
                    CourseCatalogEntity catalogEntity = itemHolder.catalog;
                    // pendingTask is kept until onShowAgain finishes it, so the record ends when
                    // this fragment is shown again.
                    StudyGuideActivity.launchCatalog(getContext(), catalogEntity);
                    if (catalogEntity.homework_id <= 0) {  //无作业内容
                        pendingTask = DurationTracker.createRecord(catalogEntity.catalog_id, 8, SubjectEnum.ENGLISH, itemHolder.seriesName);
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Views of one catalog row, plus the catalog and series name that getView stores there for
         * the click handler.
         */
        public class CatalogItemHolder {
            @ViewInject(R.id.sdv_item_img) SimpleDraweeView coverImage;
            @ViewInject(R.id.iv_permission) ImageView permissionIcon;
            @ViewInject(R.id.tv_item_eng) TextView englishText;
            @ViewInject(R.id.tv_item_ch) TextView chineseText;
            @ViewInject(R.id.iv_process) ImageView processIcon;
            public CourseCatalogEntity catalog;
            public String seriesName;

            CatalogItemHolder(View itemView) {
                super();
                ViewUtils.inject(this, itemView);
            }
        }

        /**
         * Binds one series row and creates a CatalogItemHolder for each catalog row, stored as
         * that row's tag. itemRows keeps the three rows in display order so getView can fill them
         * by index.
         */
        class SeriesHeaderHolder {
            @ViewInject(R.id.tv_title) TextView titleText;
            @ViewInject(R.id.sdv_title_icon) SimpleDraweeView titleIcon;
            @ViewInject(R.id.tv_more) TextView moreButton;
            @ViewInject(R.id.rl_item1) RelativeLayout itemRow1;
            @ViewInject(R.id.rl_item2) RelativeLayout itemRow2;
            @ViewInject(R.id.rl_item3) RelativeLayout itemRow3;
            List<RelativeLayout> itemRows = new ArrayList<>();
            SeriesHeaderHolder(View itemView) {
                super();
                ViewUtils.inject(this, itemView);
                CatalogItemHolder itemHolderOne = new CatalogItemHolder(itemRow1);
                itemRow1.setTag(itemHolderOne);
                CatalogItemHolder itemHolderTwo = new CatalogItemHolder(itemRow2);
                itemRow2.setTag(itemHolderTwo);
                CatalogItemHolder itemHolderThree = new CatalogItemHolder(itemRow3);
                itemRow3.setTag(itemHolderThree);
                itemRows.add(itemRow1);
                itemRows.add(itemRow2);
                itemRows.add(itemRow3);
            }
        }
    }

    private DurationTracker.DurationRecord pendingTask;
    /**
     * EventBus delivers this on the main thread for each Point2 posted while the fragment is
     * registered. It marks a refresh and asks for the series again with a NO_CACHE store policy.
     */
    public void onEventMainThread(Point2 event) {
        needsRefresh = true;
        execute(RequestFactory.create(201, 0), HomeExtraCourseFragment.this,
                new com.android.volley.CachePolicy(com.android.volley.CachePolicy.StorePolicy.NO_CACHE, com.android.volley.CachePolicy.ReadPolicy.DEFAULT, 60 * 60));
    }
}
