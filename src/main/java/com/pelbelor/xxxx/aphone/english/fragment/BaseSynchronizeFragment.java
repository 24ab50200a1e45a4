/*
 * Base for subject fragments that show a looping carousel of course ads and fetch a top-info block
 * for a subject. loadAds stores the subject and requests the ad list. On success renderAds
 * rebuilds the dots, the adapter and the auto-scroll timer, or hides the carousel when the list is
 * empty. The pager uses a very large virtual page count and maps each position to an ad with
 * modulo. A Handler message advances one page every five seconds, and every scroll re-arms that
 * timer. Subclasses must assign the view fields before ads arrive, since renderAds uses them
 * directly.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.fragment.BaseVpFragment;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.ReqAssignTopInfoEntity;
import com.pelbelor.xxxx.aphone.ui.PageTransformer;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;
import com.pelbelor.xxxx.aphone.ui.ScaleViewPager;
import com.pelbelor.xxxx.aphone.ui.TouchOutsideLinearView;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.JsonHp;

public abstract class BaseSynchronizeFragment extends BaseVpFragment {
    protected TouchOutsideLinearView touchOutsideView; // 轮播外层view 左右滑动控制事件class
    protected ScaleViewPager viewPager; // 轮播 viewPager
    protected RelativeLayout adContainer; //轮播框
    protected LinearLayout dotsLayout;
    /**
     * Set by loadAds and read when an ad is tapped, to pick the label sent with the ad event.
     */
    protected int subjectId;

    /**
     * loadAds replaces this with the response list, so it may become null. renderAds, the adapter
     * and the page listener read this field directly each time rather than keeping their own copy.
     */
    protected List<CourseAdEntity> adList = new ArrayList<>(); //轮播广告列表

    @SuppressLint("HandlerLeak")
    protected Handler autoScrollHandler = new Handler() { //轮播广告
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 moves forward one page. That scroll calls onPageScrolled, which posts
                // the next message, so the loop keeps going for as long as pages keep scrolling.
                case 1:
                    if (adList.size() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The carousel's tick posts itself again each time, so it is dropped with the fragment.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求轮播广告
     *
     * @param subjectId 科目
     */
    protected void loadAds(int subjectId) {
        // Stored before the request is sent, so click tracking uses the subject of the latest
        // load.
        this.subjectId = subjectId;

        execute(RequestFactory.create(200, subjectId), new RequestCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (response.isSuccess()) {
                    adList = (List<CourseAdEntity>) response.getData();
                    renderAds();
                }
            }

            // A failed request leaves the current list and carousel as they are.
            @Override
            public void onFailure(Request request, String message) {
            }
        });
    }

    /**
     * 渲染轮播广告
     *
     */
    private void renderAds() {
        if (adList != null && adList.size() > 0) {
            // The pager's parent is taken to be a LinearLayout, and 15dp side margins inset the
            // pager within it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.leftMargin = CommonUtils.dip2px(OwnApplicationLike.getInstance(), 15);
            params.rightMargin = CommonUtils.dip2px(OwnApplicationLike.getInstance(), 15);
            viewPager.setLayoutParams(params);

            touchOutsideView.setView(viewPager);

            buildDots();

            // 卡片化轮播 设置页面切换效果以及缓存view的数量
            viewPager.setPageTransformer(true, new PageTransformer());
            viewPager.setOffscreenPageLimit(3);
            AdPagerAdapter adapter = new AdPagerAdapter();
            viewPager.setAdapter(adapter);

            // Starting far from zero lets the user swipe left as well as right. With 3 ads the
            // pager opens on page 300, and 300 % 3 = 0 puts the first ad and the first dot in
            // front.
            viewPager.setCurrentItem(adList.size() * 100);

            // Any earlier tick is cleared before the first one is scheduled, so repeated renders
            // do not run parallel timers.
            autoScrollHandler.removeCallbacksAndMessages(null);
            autoScrollHandler.sendEmptyMessageDelayed(1, 5000L); // 轮播时间间隔

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // A virtual position maps to a dot with modulo. With 3 ads, position 301
                    // lights dot 1 and greys dots 0 and 2.
                    for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                        if (i == position % adList.size()) {
                            dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_p);
                        } else {
                            dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.round_gray_point);
                        }
                    }
                    // Any scroll, manual or automatic, pushes the next advance back to five
                    // seconds after the last movement.
                    autoScrollHandler.removeCallbacksAndMessages(null);
                    autoScrollHandler.sendEmptyMessageDelayed(1, 5000L);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            adContainer.setVisibility(View.VISIBLE);
        } else {
            // Reached when the list is null or empty. The dots, the adapter and the pending tick
            // are cleared, and the whole carousel is hidden.
            dotsLayout.removeAllViews();
            viewPager.setAdapter(null);
            autoScrollHandler.removeCallbacksAndMessages(null);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 构建dots {@link #dotsLayout}容器中的所有dot
     */
    private void buildDots() {
        // One dot is made per ad, 6dp square with 5dp gaps on each side. All start grey until the
        // page listener highlights the current one.
        dotsLayout.removeAllViews();

        int adSize = adList.size();
        if (adSize > 0) {
            for (int i = 0; i < adSize; i++) {
                View dotView = new View(getContext());
                dotView.setBackgroundResource(R.drawable.round_gray_point);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CommonUtils.dip2px(getContext(), 6), CommonUtils.dip2px(getContext(), 6));
                params.leftMargin = CommonUtils.dip2px(getContext(), 5);
                params.rightMargin = CommonUtils.dip2px(getContext(), 5);
                dotView.setLayoutParams(params);
                dotsLayout.addView(dotView);
            }
        }
    }

    /**
     * 轮播广告Adapter
     */
    private class AdPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // An empty list gives 0 pages, and a single ad gives 1, so it cannot be swiped. Two or
            // more ads give Integer.MAX_VALUE pages, so the carousel appears endless.
            return adList.size() > 1 ? Integer.MAX_VALUE : adList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View adItemView = LayoutInflater.from(getContext()).inflate(R.layout.ad_page, container, false);

            ScaleDraweeView sdvImg = (ScaleDraweeView) adItemView.findViewById(R.id.sdv_img);
            // Each virtual page inflates a fresh view for the ad at position % size. The entity is
            // kept as the view's tag so the click handler reads back the ad the page was built
            // for.
            sdvImg.setImageURI(ImageUrlHelper.buildImageUri(adList.get(position % adList.size()).image_url));
            sdvImg.setTag(adList.get(position % adList.size()));
            sdvImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    try {
                        CourseAdEntity entity = (CourseAdEntity) v.getTag();
                        // Ads without a jump_op do nothing on click except the view-click tracking
                        // at the end.
                        if (entity != null && !TextUtils.isEmpty(entity.jump_op)) {
                            // jump_op holds JSON for a JumpOpEntity. Malformed JSON throws
                            // JsonSyntaxException, which is caught below, so the tap is then only
                            // logged.
                            JumpOpEntity op = JsonHp.getGson().fromJson(entity.jump_op, JumpOpEntity.class);
                            if (op != null) {
                                MessageJumper.jumpByOp(getContext(), op, false);
                            }

                            String secondTitle = "";
                            // Subjects 25, 26 and 27 each get their own label for the ad event;
                            // any other id sends an empty string.
                            switch (subjectId) {
                                case 25:
                                    secondTitle = "英语轮播图";
                                    break;
                                case 26:
                                    secondTitle = "语文轮播图";
                                    break;
                                case 27:
                                    secondTitle = "数学轮播图";
                                    break;
                                default:
                                    break;
                            }
                            SensorsEventTracker.trackAdvertisement(String.valueOf(entity.id), entity.title, secondTitle);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the view click is tracked even when parsing
                    // fails.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            container.addView(adItemView);

            return adItemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned as the page's key.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // The superclass returns POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
            // pages. renderAds sets a new adapter instead of refreshing this one.
            return super.getItemPosition(object);
        }
    }

    /**
     * Builds the top-info request body from the book that OwnApplicationLike keeps for the
     * subject. type and platform are fixed at 1.
     */
    private ReqAssignTopInfoEntity buildTopInfoRequest(int subjectId) {
        ReqAssignTopInfoEntity entity = new ReqAssignTopInfoEntity();
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(subjectId);
        entity.subject_id = subjectId;
        entity.type = 1;
        entity.platform = 1;
        entity.grade = book.grade_id;
        entity.volumn = book.volume;
        entity.edition_id = book.edition_id;
        entity.book_type = book.book_type;
        entity.exercise_type = book.exercise_type;

        return entity;
    }

    /**
     *
     * @param subjectId 科目
     * @param callback callback
     */
    protected void loadTopInfo(int subjectId, final RequestCallback callback) {
        // The dialog is hidden when the request finishes, whether or not a callback was passed.
        showLoadingDialog();
        // callback may be null. The wrapper hides the dialog either way and then forwards the
        // result unchanged.
        execute(RequestFactory.create(617, buildTopInfoRequest(subjectId)),
                new RequestCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        hideLoadingDialog();
                        if (callback != null) {
                            callback.onResponse(request, response);
                        }
                    }

                    @Override
                    public void onFailure(Request request, String message) {
                        hideLoadingDialog();
                        if (callback != null) {
                            callback.onFailure(request, message);
                        }
                    }
                });
    }
}
