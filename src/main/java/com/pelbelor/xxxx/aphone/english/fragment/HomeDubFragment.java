/*
 * Shows the dubbing home tab: a list of course series, each with up to four catalog tiles, under
 * an auto-scrolling ad banner. Loading runs as a chain. initData requests code 645 for the series,
 * and the first non-empty answer caches each series and requests code 200 for the ads. The ads
 * answer, whether it succeeds or fails, then builds the list through setupList. A business-change
 * event removes the banner header and asks for the ads again. A per-series refresh (code 646)
 * replaces one entry in seriesList and clears the adapter's cached tile rows so they are rebuilt,
 * while refreshHandler turns the banner every five seconds while the fragment is visible and
 * resumed.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.event.BusinessEvent;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeListActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubSeriesDetailActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.ui.BannerPageTransformer;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;
import com.pelbelor.xxxx.aphone.ui.ScaleViewPager;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CountFormatter;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.image.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;
import zhl.common.utils.CommonUtils;

public class HomeDubFragment extends BaseVpFragment implements RequestCallback {
    /**
     * Set on the first non-empty series answer, so the ad request is chained from a 645 success
     * only once; a retry after a failed 645 still triggers it.
     */
    private boolean requested;
    @ViewInject(R.id.nsv)
    private NestedScrollView scrollView;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;
    @ViewInject(R.id.list_view)
    private ListView listView;
    private SeriesAdapter seriesAdapter;

    /**
     * Replaced by the response list on a code 200 success; setupList adds the banner only when
     * this is non-empty, and the timer checks its size before each advance.
     */
    private List<CourseAdEntity> adCourses = new ArrayList<>();
    @ViewInject(R.id.vp_extra_header)
    private ScaleViewPager bannerPager;
    @ViewInject(R.id.linear_with_viewpager)
    private TouchOutsideLinearView bannerContainer;
    @ViewInject(R.id.ll_points)
    private LinearLayout pointsLayout;

    /**
     * Starts empty and is swapped for the 645 response list; the adapter reads it directly, so
     * reassigning it changes what the list shows on the next notify.
     */
    private List<CourseSerieEntity> seriesList = new ArrayList<>();

    /**
     * Holds the name of the series whose refresh button was last tapped, read back when the 646
     * answer replaces that series.
     */
    private String pendingSeriesName = "";

    /**
     * Arguments are an empty Bundle; nothing is passed in.
     */
    public static HomeDubFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeDubFragment fragment = new HomeDubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_dub;
    }

    @Override
    public void initViews() {
        // Injection must run before the listener below, which uses the injected scroll view.
        ViewUtils.inject(this, rootView);
        // Paired with the unregister in onDestroyView; without it onEventMainThread never receives
        // business events.
        EventBus.getDefault().register(this);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the floating audio window and scrolling up fades it back
                // in; an unchanged scrollY does neither.
                if (scrollY > oldScrollY) {
                    FloatingAudioWindow.getInstance().hide();
                }
                if (scrollY < oldScrollY) {
                    FloatingAudioWindow.getInstance().fadeIn();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Retrying repeats the same 645 request, so a success goes down the normal chain in
        // onRequestSuccess.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载乐配音资源，请稍候...");
                execute(RequestFactory.create(645), HomeDubFragment.this);
            }
        });

        // The loading view is shown only when no series are held yet, so a reload over existing
        // data leaves the content on screen while 645 runs.
        if(seriesList ==null || seriesList.size()==0){
            seriesList = new ArrayList<>();
            loadingView.showLoading("正在加载乐配音资源，请稍候...");
        }
        execute(RequestFactory.create(645), this);
    }

    /**
     * Called on the main thread by EventBus, by method name, for each posted BusinessEvent.
     */
    public void onEventMainThread(BusinessEvent event) {
        switch (event.type) {
            case BUSINESS_CHANGE:
                // The old banner header is found by the tag set in createBannerHeader and removed
                // first, because the 200 answer runs setupList, which adds a fresh header.
                listView.removeHeaderView(listView.findViewWithTag("banner"));
                execute(RequestFactory.create(200, 2), this);
                break;
        }
    }

    /**
     * Runs after every code 200 answer; a new adapter means its cached tile rows start empty and
     * are rebuilt for the current seriesList.
     */
    private void setupList() {

            seriesAdapter = new SeriesAdapter();

        if (adCourses != null && adCourses.size() > 0) {
            View header = createBannerHeader();
            // The header is not selectable, so the list's own item clicks never fire for it; taps
            // go to the banner pages.
            listView.addHeaderView(header, null, false);
            // The pager count is effectively unbounded, so starting mid-range lets the user swipe
            // backwards; with 4 ads, 3000 % 4 = 0 and the first ad is shown first.
            bannerPager.setCurrentItem(3000);
            // Any advance queued for the old pager is dropped here and the timer starts anew,
            // since onVisible may have run before the ads arrived.
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(1, 5000);
        }
        listView.setAdapter(seriesAdapter);
        seriesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The auto-advance resumes only when ads exist; any queued message is removed first so two
        // five-second chains never run at once.
        if (adCourses != null && adCourses.size() > 0) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Stops the auto-advance while the tab is hidden; it restarts from onVisible or onResume.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the banner header and rebinds the injected banner fields to this new view, so
     * refreshHandler and the dot listener always act on the newest header.
     */
    private View createBannerHeader() {
        View extraHeader = LayoutInflater.from(getContext()).inflate(R.layout.frame_extra_header, listView, false);
        ViewUtils.inject(this, extraHeader);
        extraHeader.setTag("banner");

        // Must run after the injection above, since it fills the freshly injected dot layout.
        refreshIndicators();

        bannerContainer.setView(bannerPager);
        bannerPager.setPageTransformer(true, new BannerPageTransformer());
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The page index is reduced modulo the ad count to pick the dot; with 3 ads, page
                // 3001 lights dot 1 and every other dot turns gray.
                for (int i = 0; i < pointsLayout.getChildCount(); i++) {
                    int selectedDot = position % adCourses.size();
                    if (i == selectedDot)
                        pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_p);
                    else
                        pointsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_gray_point);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bannerPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A near-endless count makes the banner loop; every real index is mapped back into
                // adCourses by position % size.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View imgView = LayoutInflater.from(getContext()).inflate(R.layout.frame_extra_header_item, container, false);
                ScaleDraweeView iv = (ScaleDraweeView) imgView.findViewById(R.id.sdv_img);
                // The same modulo as the dots: with 5 ads, position 3007 shows ad 2.
                String image_url = adCourses.get(position % adCourses.size()).image_url;
                iv.setImageURI(ImageUrlHelper.getImageUrl(image_url));
                // The ad itself rides on the image's tag so the shared click handler can read it
                // back.
                iv.setTag(adCourses.get(position % adCourses.size()));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        CourseAdEntity courseAdEntity = (CourseAdEntity) v.getTag();

                        // A non-empty jump_op takes priority and is parsed as JSON into a jump
                        // description; any parse or jump exception is caught and printed, and the
                        // click is still tracked.
                        if (!TextUtils.isEmpty(courseAdEntity.jump_op)) {
                            try {
                                JumpOpEntity jumpOpEntity = JsonHp.fromJson(courseAdEntity.jump_op, JumpOpEntity.class);
                                // For op type 32 the jumper is first given the loaded series list,
                                // before jumpByOp runs.
                                if(jumpOpEntity.op_type == 32){
                                    MessageJumper.setCourseSeries(seriesList);
                                }
                                MessageJumper.jumpByOp(getActivity(), jumpOpEntity, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Without jump_op, redirect_url must be non-null; op type 1 opens it
                            // in the in-app web view and 2 hands it to the system with
                            // ACTION_VIEW.
                            if (courseAdEntity.redirect_url != null) {

                                if (courseAdEntity.op_type == 1) {
                                    CommonWebViewActivity.start(getContext(), courseAdEntity.redirect_url, true);
                                } else if (courseAdEntity.op_type == 2) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(courseAdEntity.redirect_url);
                                    intent.setData(content_url);
                                    getContext().startActivity(intent);
                                } else if (courseAdEntity.op_type == 3) {
                                    // The course type passed on is the op type itself, so it is
                                    // always 3 here.
                                    PracticeListActivity.startByCourseType(getContext(),courseAdEntity.op_type);
                                } else if (courseAdEntity.op_type == 4) {
                                    // For op type 4 the ad's remark holds the catalog id as
                                    // decimal text; parseInt throws NumberFormatException on
                                    // anything else, and this branch has no catch.
                                    int catalogId = Integer.parseInt(courseAdEntity.remark);
                                    DubActivity.startFromCatalogIdWithSource(getContext(), catalogId, "乐配音");
                                }
                            }
                        }

                        // Every tap on an ad is tracked, whichever branch ran and whether or not
                        // it opened anything.
                        SensorsEventTracker.trackAdvertisement(String.valueOf(courseAdEntity.id), courseAdEntity.title, "乐配音轮播图");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                container.addView(imgView);
                return imgView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are the inflated item views themselves, matching isViewFromObject's
                // identity test.
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });

        return extraHeader;
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no ads the chain ends here, since nothing is queued again.
                    if (adCourses.size() > 0) {
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                        sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds one gray 6 dp dot per ad, with 5 dp margins on each side; the page listener later
     * colours the current dot.
     */
    private void refreshIndicators() {
        pointsLayout.removeAllViews();
        int point = adCourses.size();
        if (point > 0) {
            for (int i = 0; i < point; i++) {
                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.round_gray_point);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dp2px(getContext(), 6.0F), CommonUtils.dp2px(getContext(), 6.0F));
                params.leftMargin = CommonUtils.dp2px(getContext(), 5.0F);
                params.rightMargin = CommonUtils.dp2px(getContext(), 5.0F);
                view.setLayoutParams(params);
                pointsLayout.addView(view);
            }
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        switch (request.getCode()) {
            case 645:
                // The response list replaces the field outright, and the adapter reads this list
                // on its next notify.
                seriesList = (List<CourseSerieEntity>) response.getData();
                if (seriesList != null && seriesList.size() > 0) {
                    for (CourseSerieEntity courseSerie : seriesList) {
                        // Each series is cached under a key derived from its series type, so a
                        // later answer with the same type overwrites the earlier entry.
                        HawkCacheUtil.put(AppConstants.getSeriesKey(courseSerie.series_type), courseSerie);
                    }

                    // The ad request is made only after the series arrive, so setupList always has
                    // series to show beside the banner.
                    if (!requested) {
                        requested = true;
                        execute(RequestFactory.create(200, 2), this);
                    }
                }else {
                    loadingView.showMessage("暂无乐配音资源");
                }
                break;
            case 646:

                // A refresh answer carries the replacement series as its first element; an empty
                // or null answer leaves the list untouched.
                List<CourseSerieEntity> list= (List<CourseSerieEntity>) response.getData();
                if(list==null || list.size() == 0){
                    return;
                }

                // The series with the same series type is swapped in at the same index, so its row
                // keeps its place.
                for (int i = 0; i < seriesList.size(); i++) {
                    if (list.get(0).series_type == seriesList.get(i).series_type) {
                        seriesList.remove(i);
                        //接口未返回名称，沿用刷新前的名称
                        list.get(0).series_name = pendingSeriesName;
                        seriesList.add(i, list.get(0));
                        // All cached tile rows are cleared, not just this one;
                        // notifyDataSetChanged inside then rebuilds every row from the current
                        // seriesList in position order.
                        if(seriesAdapter!=null)
                            seriesAdapter.clearCatalogRows();
                    }

                }

                break;
            case 200:
                adCourses = (List<CourseAdEntity>) response.getData();
                loadingView.showContent();
                // The list is built only once the ads answer arrives, so the series rows and the
                // banner appear together.
                setupList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(Request request, String errorMsg) {
        switch (request.getCode()) {
            // A failed ad request still builds the list; adCourses stays as it was, so with no ads
            // the banner is skipped and the series show alone.
            case 200:
                loadingView.showContent();
                setupList();
                break;
            case 201:
                loadingView.showMessage(errorMsg);
                break;
            case 645:
                loadingView.showMessage(errorMsg);
                break;
        }
    }

    @Override
    public void onResume() {
        // Same restart as onVisible: any queued advance is removed before a new five-second chain
        // starts.
        if (adCourses != null && adCourses.size() > 0) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(1, 5000);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removing every queued message stops the banner loop while paused.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    private class SeriesAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * One flattened catalog list per series position, built lazily in getView and cleared by
         * clearCatalogRows.
         */
        List<List<CourseCatalogEntity>> catalogRows = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getSeries(position);
        }

        @Override
        public int getCount() {
            // A null seriesList counts as no rows; the adapter reads the fragment's field live, so
            // reassigning it takes effect on the next notify.
            return seriesList==null? 0:seriesList.size();
        }

        public CourseSerieEntity getSeries(int position) {
            return (seriesList==null?null:seriesList.get(position));
        }

        /**
         * Emptying the cache and notifying makes getView rebuild each row from the current series
         * data.
         */
        public void clearCatalogRows(){
            catalogRows.clear();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CourseSerieEntity series = getSeries(position);
            SeriesHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_dub_item, parent, false);
                holder = new SeriesHolder(convertView);
                convertView.setTag(holder);
            } else
                holder = (SeriesHolder) convertView.getTag();

            // Only the first row drops its top gap, so the list starts flush under the banner.
            if (position == 0)
                holder.topSpace.setVisibility(View.GONE);
            else
                holder.topSpace.setVisibility(View.VISIBLE);

            if (series != null) {
                holder.titleView.setText(series.series_name);

                holder.seeMoreView.setTag(series);
                holder.seeMoreView.setOnClickListener(this);

                // A row is appended only when its index equals the current cache size, so entries
                // are filled in position order; a later getView for the same position reuses the
                // cached list.
                if(catalogRows.size()<getCount() && catalogRows.size() == position){
                    catalogRows.add(flattenCatalogs(series));
                }

                if (series.course_info != null && series.course_info.size() > 0) {

                    // At most four catalogs are shown, one per slot; slot i gets flattened catalog
                    // i.
                    for (int i = 0; i < Math.min(holder.itemViews.size(),catalogRows.get(position).size()); i++) {
                        CourseCatalogEntity catalog = catalogRows.get(position).get(i);
                        holder.itemViews.get(i).setVisibility(View.VISIBLE);
                        holder.itemViews.get(i).setOnClickListener(this);
                        bindCatalog(catalog,holder,i);
                    }

                    // Unused slots are hidden. With an odd count, the slot just after the last
                    // catalog is INVISIBLE rather than GONE so it keeps its space: for 3 catalogs
                    // slot 4 is INVISIBLE, and for 1 catalog slot 2 is INVISIBLE while slots 3 and
                    // 4 are GONE.
                    if (holder.itemViews.size() > catalogRows.get(position).size()) {
                        for (int i = catalogRows.get(position).size(); i < holder.itemViews.size(); i++) {
                            holder.itemViews.get(i).setVisibility(View.GONE);
                        }
                        if (catalogRows.get(position).size() % 2 == 1){
                            holder.itemViews.get(catalogRows.get(position).size()).setVisibility(View.INVISIBLE);
                        }
                    }

                }

                // The refresh button appears only when the series has five or more flattened
                // catalogs, more than the four slots can show.
                holder.refreshView.setVisibility(catalogRows.get(position).size()<5?View.GONE:View.VISIBLE);

                //刷新
                holder.refreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The name is stored because the refresh answer is handled later in
                        // onRequestSuccess, where the tapped position is no longer at hand.
                        pendingSeriesName = getSeries(position).series_name;
                        execute(RequestFactory.create(646, getSeries(position).series_type), HomeDubFragment.this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

            }

            return convertView;
        }

        /**
         * Binds one catalog into slot i through the CatalogHolder stored as that slot's tag, and
         * keeps the catalog on the holder for the click handler.
         */
        private void bindCatalog(CourseCatalogEntity catalog,SeriesHolder holder,int i){
            SeriesAdapter.CatalogHolder catalogHolder = (SeriesAdapter.CatalogHolder) holder.itemViews.get(i).getTag();
            catalogHolder.catalog = catalog;
            ImageLoader.load(getContext(), catalogHolder.cover, ImageUrlHelper.getImageUrl(catalog.image_url));
            catalogHolder.titleView.setText(catalog.catalog_en_text);
            catalogHolder.hintView.setText(catalog.catalog_zh_text);
            catalogHolder.playCountView.setText(CountFormatter.format(catalog.play_count));
            // A lock value of 1 hides the badge; any other value shows it, using the VIP image for
            // 2 and the super-VIP image for the rest.
            catalogHolder.permissionIcon.setVisibility(catalog.lock ==1? View.GONE:View.VISIBLE);
            if(catalog.lock !=1){
                //lock=2，为VIP 否则为SVIP
                catalogHolder.permissionIcon.setBackgroundResource(catalog.lock ==2? R.drawable.vip: R.drawable.super_vip);
            }
        }

        /**
         * Orders catalogs so the first catalog of each course comes first, followed by the
         * remaining catalogs course by course. For example, courses [a1,a2], [b1] and [c1,c2,c3]
         * give a1, b1, c1, a2, c2, c3, so the four tiles show one catalog from each course before
         * any repeats.
         */
        private List<CourseCatalogEntity> flattenCatalogs(CourseSerieEntity series) {

            List<CourseCatalogEntity> catalogs = new ArrayList<>();
            if (series.course_info == null || series.course_info.size() <= 0)
                return catalogs;

            for (int i = 0; i < series.course_info.size(); i++) {
                if (series.course_info.get(i).course_catalog_list != null && series.course_info.get(i).course_catalog_list.size() > 0) {
                    catalogs.add(series.course_info.get(i).course_catalog_list.get(0));
                }
            }

            for (int i = 0; i < series.course_info.size(); i++) {
                if (series.course_info.get(i).course_catalog_list == null)
                    continue;
                for (int j = 1; j < series.course_info.get(i).course_catalog_list.size(); j++) {
                    catalogs.add(series.course_info.get(i).course_catalog_list.get(j));
                }
            }

            return catalogs;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // One listener serves both the "see more" link, which carries its series as a tag, and
            // the four tile slots, which carry a CatalogHolder.
            switch (v.getId()) {
                case R.id.tv_see_more:
                    CourseSerieEntity series = (CourseSerieEntity) v.getTag();
                    DubSeriesDetailActivity.start(getContext(), series);
                    break;
                case R.id.rl_item1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                case R.id.rl_item4:
                    CatalogHolder holder = (CatalogHolder) v.getTag();
                    // The source label is written onto the catalog object before the dubbing
                    // screen is opened with it.
                    holder.catalog.fromWhere = "乐配音";
                    DubActivity.startFromCatalog(getContext(), holder.catalog);
                    break;
            }
            // Every click handled here is tracked, including ids that match no case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        class SeriesHolder {
            @ViewInject(R.id.top_space)
            Space topSpace;
            @ViewInject(R.id.tv_title)
            TextView titleView;
            @ViewInject(R.id.tv_refresh)
            TextView refreshView;
            @ViewInject(R.id.tv_see_more)
            View seeMoreView;
            @ViewInject(R.id.rl_item1)
            RelativeLayout item1;
            @ViewInject(R.id.rl_item2)
            RelativeLayout item2;
            @ViewInject(R.id.rl_item3)
            RelativeLayout item3;
            @ViewInject(R.id.rl_item4)
            RelativeLayout item4;

            /**
             * The four slots in display order; index i matches index i of the row's flattened
             * catalog list.
             */
            List<RelativeLayout> itemViews;

            /**
             * Each slot gets its own CatalogHolder as a tag; bindCatalog and onClick rely on that
             * tag being present.
             */
            SeriesHolder(View view) {
                ViewUtils.inject(this, view);
                itemViews = new ArrayList<>();
                CatalogHolder catalogHolder1 = new CatalogHolder(item1);
                item1.setTag(catalogHolder1);
                itemViews.add(item1);
                CatalogHolder catalogHolder2 = new CatalogHolder(item2);
                item2.setTag(catalogHolder2);
                itemViews.add(item2);
                CatalogHolder catalogHolder3 = new CatalogHolder(item3);
                item3.setTag(catalogHolder3);
                itemViews.add(item3);
                CatalogHolder catalogHolder4 = new CatalogHolder(item4);
                item4.setTag(catalogHolder4);
                itemViews.add(item4);
            }

        }

        class CatalogHolder {
            /**
             * Set by bindCatalog on each bind, so a recycled slot always holds the catalog it
             * currently shows.
             */
            public CourseCatalogEntity catalog;
            @ViewInject(R.id.sdv_item_img)
            ScaleDraweeView cover;
            @ViewInject(R.id.tv_item_title)
            TextView titleView;
            @ViewInject(R.id.tv_item_hint)
            TextView hintView;
            @ViewInject(R.id.tv_play_num)
            TextView playCountView;
            @ViewInject(R.id.iv_permission)
            ImageView permissionIcon;
            CatalogHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }

    }

}
