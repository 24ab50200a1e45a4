/*
 * Shows one spoken-English lesson card: its title, remark, ordinal, star rating and lock state,
 * plus the PK participant count and up to five top-ranked users read from LessonCountRankDao. The
 * lesson arrives as a serialized argument from newInstance and is read in onCreate. onCreateView
 * inflates and binds the layout once; later calls return the same root view. The fragment is
 * registered with EventBus from onCreate to onDestroy, and each RankEvent posted in that time
 * re-reads the rank data. The practice, emigrated and PK buttons call the host
 * SpokenMainActivity's lessonHelper with modes 1, 2 and 3.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenMainActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenRankListActivity;
import com.pelbelor.xxxx.aphone.english.dao.LessonCountRankDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonCountRankEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.analytics.AnalyticsTracker;

public class SpokenLessonFragment extends BaseFragment {

    @ViewInject(R.id.tv_oral_sort)
    private TextView tvSort;//第几关
    @ViewInject(R.id.iv_lock)
    private ImageView ivLock;
    @ViewInject(R.id.tv_oral_practice)
    private TextView tvPractice;//练习按钮
    @ViewInject(R.id.tv_oral_emigrated)
    private TextView tvEmigrated;
    @ViewInject(R.id.tv_oral_PK)
    private TextView tvPk;//PK按钮
    @ViewInject(R.id.tv_oral_title)
    private TextView tvTitle;//单元名称
    @ViewInject(R.id.tv_oral_remark)
    private TextView tvRemark;//单元名称下方的描述
    @ViewInject(R.id.rb_oral_stars)
    private RatingBar rbStars;
    @ViewInject(R.id.ll_oral_buttons)
    private LinearLayout llButtons;//关卡的按钮部分
    @ViewInject(R.id.ll_lock)
    private LinearLayout llLock;//未解锁时显示
    @ViewInject(R.id.tv_oral_pk_tip)
    private TextView tvPkTip;//参与PK的人数
    @ViewInject(R.id.ll_billboard)
    private LinearLayout llBillboard;//PK排行榜 点击按钮
    @ViewInject(R.id.ll_billboard_top)
    private LinearLayout llBillboardTop;//PK排行头像部分
    /**
     * Holds the five rank item views in place order, first place at index 0; refreshPkInfo fills
     * them by the same index as the rank lists.
     */
    private List<View> rankViews = new ArrayList<View>();//排行榜集合

    /**
     * Kept across onCreateView calls so the inflated layout and its injected fields are built only
     * once per fragment instance.
     */
    private View rootView;
    private LessonEntity lesson;

    public static SpokenLessonFragment newInstance(LessonEntity entity) {
        SpokenLessonFragment fragment = new SpokenLessonFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate.
        bundle.putSerializable("argument_0", entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Requires the fragment to have been built through newInstance; without arguments,
        // getArguments returns null and this line throws.
        lesson = (LessonEntity) getArguments().getSerializable("argument_0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates, injects and binds; every later call reuses the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.spoken_level_ft, container, false);
            ViewUtils.inject(this, rootView);
            initEvents();
            initValues();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before the fragment manager adds it again.
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void initEvents() {
        llLock.setOnClickListener(this);
        llBillboard.setOnClickListener(this);
        tvEmigrated.setOnClickListener(this);
        tvPractice.setOnClickListener(this);
        tvPk.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        // Order matters: the rank views must exist before refreshPkInfo fills them.
        addRankViews();
        bindLesson(lesson);
        refreshPkInfo();


    }

    public void refreshPkInfo() {
        // A null tvTitle means the views are not injected yet, so calls that come before
        // onCreateView, such as a RankEvent, do nothing.
        if (tvTitle != null) {
            LessonCountRankEntity entity = LessonCountRankDao.getInstance().findRank(lesson.lesson_id);
            if (entity != null) {
                // Example: 0 shows the no-PK message; 12345 is over 10000, so 12345 / 10000f =
                // 1.2345 prints as "1.23万"; exactly 10000 goes to the last branch and is shown as
                // 10000.
                if (entity.pk_count == 0) {
                    tvPkTip.setText(Html.fromHtml("本关还没有人参与PK"));
                } else if (entity.pk_count > 10000) {
                    String count = String.format("%.2f万", entity.pk_count / 10000f);
                    tvPkTip.setText(Html.fromHtml("已有<font color='#FF6c00'>" + count + "</font>人参与PK"));
                } else {
                    tvPkTip.setText(Html.fromHtml("已有<font color='#FF6c00'>" + entity.pk_count + "</font>人参与PK"));
                }
                // Runs up to the smaller of the name count and the five views; with 3 names, slots
                // 0 to 2 become visible and slots 3 and 4 keep their state.
                for (int i = 0; i < entity.user_name_list.length && i < rankViews.size(); i++) {
                    View rankView = rankViews.get(i);
                    rankView.setVisibility(View.VISIBLE);
                    // An empty name leaves the slot's existing text, which is blank when first
                    // built.
                    if (i <= entity.user_name_list.length - 1 && !CommonUtils.isEmpty((Object) entity.user_name_list[i])) {
                        ((TextView) rankView.findViewById(R.id.tv_name)).setText(entity.user_name_list[i]);
                    }
                    // The head URL list may be shorter than the name list; slots past its end keep
                    // their current image, and an empty URL falls back to the default head
                    // drawable.
                    if (i <= entity.user_head_url_list.length - 1) {
                        SimpleDraweeView sdvHeader = (SimpleDraweeView) rankView.findViewById(R.id.sdv_header);
                        if (CommonUtils.isEmpty((Object) entity.user_head_url_list[i])) {
                            sdvHeader.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
                        } else {
                            sdvHeader.setImageURI(ImageUrlHelper.fromUrl(entity.user_head_url_list[i]));
                        }
                    }
                }
            }
        }
    }

    public void bindLesson(LessonEntity lesson) {
        // The lesson is stored even when the views are not ready, so initValues can bind it later.
        this.lesson = lesson;
        if (tvTitle != null) {
            tvTitle.setText(this.lesson.name);
            tvRemark.setText(this.lesson.remark);
            if (this.lesson.isLock) {
                llLock.setVisibility(View.VISIBLE);
                llButtons.setVisibility(View.GONE);
            } else {
                llLock.setVisibility(View.GONE);
                llButtons.setVisibility(View.VISIBLE);
            }
            // sort is zero-based for display, so sort 0 shows "1".
            tvSort.setText((this.lesson.sort + 1) + "");
            // Separate from isLock: isLock switches between the lock panel and the buttons, while
            // this icon shows only when lock is greater than 1.
            ivLock.setVisibility(this.lesson.lock <= 1 ? View.GONE : View.VISIBLE);
            // The rating is set from a posted Runnable rather than directly. It reads this.lesson
            // when it runs, so the lesson bound last wins.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rbStars.setRating(SpokenLessonFragment.this.lesson.star);
                }
            });
        }
    }

    /**
     * 添加关卡排行榜view
     */
    private void addRankViews() {
        // Builds five rank items. The first three get gold, silver and bronze medals with a 2 dp
        // border in the matching colour; the last two hide the badge.
        for (int i = 0; i < 5; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.spoken_level_ft_item, llBillboardTop, false);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            tvName.setText("");
            ImageView badge = (ImageView) view.findViewById(R.id.iv_madel);
            SimpleDraweeView sdvHeader = (SimpleDraweeView) view.findViewById(R.id.sdv_header);
            GenericDraweeHierarchy hierarchy = sdvHeader.getHierarchy();
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (i == 0) {
                badge.setImageResource(R.drawable.spoken_gold_medal);
                roundingParams.setBorder(getResources().getColor(R.color.oral_gold), CommonUtils.dp2px(getActivity(), 2.0f));
            } else if (i == 1) {
                badge.setImageResource(R.drawable.spoken_silver_medal);
                roundingParams.setBorder(getResources().getColor(R.color.oral_silver), CommonUtils.dp2px(getActivity(), 2.0f));
            } else if (i == 2) {
                badge.setImageResource(R.drawable.spoken_bronze_medal);
                roundingParams.setBorder(getResources().getColor(R.color.oral_bronze), CommonUtils.dp2px(getActivity(), 2.0f));
            } else {
                badge.setVisibility(View.GONE);
            }
            // The changed rounding params are put back on the hierarchy so the border takes
            // effect.
            hierarchy.setRoundingParams(roundingParams);
            sdvHeader.setHierarchy(hierarchy);
            llBillboardTop.addView(view);
            // Items start INVISIBLE, keeping their space in the row, until refreshPkInfo has data
            // for that slot.
            view.setVisibility(View.INVISIBLE);
            rankViews.add(view);
            // Spacers go only between items, so five items get four spacers.
            if (i < 4) {
                llBillboardTop.addView(createSpacer());
            }
        }
    }

    private View createSpacer() {
        View view = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each spacer gets the same weight, so the spare width of the row is shared equally
        // between the four gaps.
        params.weight = 10;
        view.setLayoutParams(params);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_oral_practice:
                ((SpokenMainActivity) getActivity()).lessonHelper.start(lesson, 1);

                break;
            case R.id.tv_oral_emigrated:
                ((SpokenMainActivity) getActivity()).lessonHelper.start(lesson, 2);
                break;
            case R.id.tv_oral_PK:
                ((SpokenMainActivity) getActivity()).lessonHelper.start(lesson, 3);
                break;
            case R.id.ll_lock:
                // The lock panel is shown only while the lesson is locked; tapping it only shows a
                // toast.
                CommonUtils.showToast(getActivity(), "还没有闯关到这里哦！");
                break;
            case R.id.ll_billboard:
                SpokenRankListActivity.start(getActivity(), lesson);
                break;
        }
        // Every click is reported to analytics after it is handled, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Posted on EventBus to make each live lesson fragment re-read its rank data.
     */
    public enum RankEvent {
        RANK_LIST_CHANGE
    }//刷新关卡排行数据

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // The page view is tracked only when both remark and name are non-empty; the page name
        // joins the remark and the name.
        if (!TextUtils.isEmpty(lesson.name)&&!TextUtils.isEmpty(lesson.remark)){
            AnalyticsTracker.getInstance().track(new String[]{"pageName","练口语"+lesson.remark+"-"+lesson.name+"页"});
        }
}

    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so the views can be updated
     * here.
     */
    public void onEventMainThread(RankEvent evt) {

        refreshPkInfo();
    }
}
