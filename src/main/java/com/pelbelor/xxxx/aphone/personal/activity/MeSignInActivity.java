/*
 * A daily sign-in calendar: it loads sign-in info with request 119 and shows up to seven day cards
 * around the current streak day. Tapping the sign icon while today is unsigned sends request 120
 * and plays an animation. The shared state is signInfo, whose sign_rule list is sorted by
 * sign_time in ascending order on load, plus continuousDays. continuousDays starts from the
 * server's sign_time, moves forward locally after a successful sign-in and wraps after the last
 * rule. updateItems rebuilds the cards and texts from this state, using calculateRange to pick the
 * window. A loading view covers the screen until the data arrives and offers a retry.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.event.PauseEvent;
import com.pelbelor.xxxx.aphone.event.PositionEvent;
import com.pelbelor.xxxx.aphone.entity.AwardResultEntity;
import com.pelbelor.xxxx.aphone.entity.SignInInfoEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.R;

import java.util.Collections;
import java.util.Comparator;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;

public class MeSignInActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView; //布局加载中
    @ViewInject(R.id.rl_sign)
    private RelativeLayout signLayout;
    @ViewInject(R.id.rl_head)
    private RelativeLayout headLayout;
    @ViewInject(R.id.tv_back)
    private TextView backView;          //返回按钮
    @ViewInject(R.id.iv_sign_praise)
    private ImageView praiseIcon;       //签到图标
    @ViewInject(R.id.tv_get_coin)
    private TextView getCoinText;       //获取智慧币
    @ViewInject(R.id.tv_days)
    private TextView daysText;          //连续签到天数
    @ViewInject(R.id.tv_tommorrow_get)
    private TextView tomorrowGetText;   //明天签到获取
    @ViewInject(R.id.ll_days_container)
    private LinearLayout daysContainer; //日期容器
    @ViewInject(R.id.tv_sign_tips)
    private TextView signTipsText;      //说明文字


    /**
     * Set by a successful 119 response. After a successful sign-in, if_sign is set to 1 here
     * locally instead of being reloaded.
     */
    private SignInInfoEntity signInfo;
    /**
     * A half-open range [startIndex, endIndex) into the sorted sign_rule list, set by
     * calculateRange before each redraw.
     */
    private int startIndex,endIndex;
    /**
     * The gold returned by request 120, in units that are divided by 100 for display; zero
     * suppresses the reward toast and event.
     */
    private int awardGold;
    private int continuousDays;     //连续签到天数

    public static void start(Context context) {
        Intent intent = new Intent(context, MeSignInActivity.class);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_sign_in_activity);
        ViewUtils.inject(this);
        bindListeners();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the calendar: home's tabs recheck today's sign-in for their icons.
        EventBus.getDefault().post(new PauseEvent());
    }

    @Override
    public void bindListeners() {
        backView.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Retry repeats exactly the initial load: the same message and the same request 119.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载签到信息，请稍候...");
                execute(RequestFactory.create(119), MeSignInActivity.this);
            }
        });
        loadingView.showLoading("正在加载签到信息，请稍候...");
        execute(RequestFactory.create(119), MeSignInActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_sign_praise: //签到
                // A request is sent only while today is unsigned (if_sign == 0); after signing,
                // the tap does nothing. Request 120 carries the SIGN_IN type id and two zero
                // arguments.
                if (signInfo.if_sign == 0) {
                    execute(RequestFactory.create(120,AwardHelper.AwardType.SIGN_IN.typeId,0,0),MeSignInActivity.this);
                }
                break;
        }
    }


    /**
     * 更新条目信息
     */
    private void updateItems() {
        // With a zero streak, the headline texts default to the first rule, which has the lowest
        // sign_time after sorting. The loop below overwrites them if a rule's sign_time is also 0.
        if (continuousDays == 0){
            daysText.setText(Html.fromHtml("您已经连续签到 <font color=\"#FFFDC4\">" + continuousDays + "</font> 天"));
            updateSignText(signInfo.sign_rule.get(0).sign_gold);
            getCoinText.setText(String.valueOf(signInfo.sign_rule.get(0).sign_gold / 100));
        }
        calculateRange();
        // Six normal cards plus one card 1.45 times wider add up to 7.45 widths. Example: a 1080
        // px screen at density 3 has 129 dp = 387 px, so (1080 − 387) / 7.45 gives 93 px per card
        // and 134 px for the current day.
        int bigItemWidth = (int) ((CommonUtils.getScreenWidth(this) - CommonUtils.dip2px(this, 129.0F)) / 7.45F);
        daysContainer.removeAllViews();
        for (int i = startIndex; i < endIndex;i++) {
            LinearLayout linearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.me_sign_in_item,daysContainer,false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            TextView dayTv = (TextView)linearLayout.findViewById(R.id.tv_day_name);
            TextView dayCoinTv = (TextView)linearLayout.findViewById(R.id.tv_day_coin);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Days before the streak are small cards with 15 dp vertical margins and orange text.
            // The day equal to the streak is enlarged with no vertical margin. Later days are
            // small and gray.
            if (signInfo.sign_rule.get(i).sign_time < continuousDays){
                layoutParams.width = bigItemWidth;
                layoutParams.topMargin = CommonUtils.dip2px(this,15);
                layoutParams.bottomMargin = CommonUtils.dip2px(this,15);
                dayTv.setBackgroundResource(R.drawable.sign_days_bg_small);
                dayTv.setTextSize(11);
                dayTv.setTextColor(getResources().getColor(R.color.common_txt_orange));
                dayCoinTv.setTextColor(getResources().getColor(R.color.common_title_text_color));
            }else if (signInfo.sign_rule.get(i).sign_time == continuousDays){
                layoutParams.width = (int) (bigItemWidth*1.45);
                dayTv.setBackgroundResource(R.drawable.sign_days_bg_big);
                dayTv.setTextSize(16);
                dayTv.setTextColor(getResources().getColor(R.color.common_txt_orange));
                dayCoinTv.setTextColor(getResources().getColor(R.color.common_title_text_color));
                // The modulo wraps from the last rule to the first; with 7 rules, i = 6 gives
                // index 0. Before signing, the headline coin shows the rule that today's sign-in
                // will earn; after signing, it shows today's rule and the text shows tomorrow's.
                int index = (i+ 1)%signInfo.sign_rule.size();
                updateSignText(signInfo.sign_rule.get(index).sign_gold);

                if (signInfo.if_sign == 0){
                    getCoinText.setText(String.valueOf(signInfo.sign_rule.get(index).sign_gold / 100));
                }else {
                    getCoinText.setText(String.valueOf(signInfo.sign_rule.get(i).sign_gold / 100));
                }
            }else {
                layoutParams.width = bigItemWidth;
                layoutParams.topMargin = CommonUtils.dip2px(this,15);
                layoutParams.bottomMargin = CommonUtils.dip2px(this,15);
                dayTv.setBackgroundResource(R.drawable.sign_days_bg_small);
                dayTv.setTextSize(11);
                dayTv.setTextColor(getResources().getColor(R.color.common_txt_gray));
                dayCoinTv.setTextColor(getResources().getColor(R.color.common_txt_gray));
            }
            dayTv.setText("第\n"+signInfo.sign_rule.get(i).sign_time+"\n天");
            // Integer division drops the remainder, so a sign_gold of 250 displays as "+2".
            dayCoinTv.setText("+"+signInfo.sign_rule.get(i).sign_gold/100);
            layoutParams.leftMargin = CommonUtils.dip2px(this,7);
            layoutParams.rightMargin = CommonUtils.dip2px(this,8);
            linearLayout.setLayoutParams(layoutParams);
            daysContainer.addView(linearLayout);
        }
        // After sorting, the last rule has the highest sign_time, which the tip text uses as the
        // cycle length.
        int signTime = signInfo.sign_rule.get(signInfo.sign_rule.size() - 1).sign_time;
        signTipsText.setText("连续签到，奖励更多，" + signTime + "天为一周期，" + signTime + "天之后重新开始。如果签到中断，重新开始领取。");
    }

    /**
     * 更新签到信息
     */
    private void updateSignText(int itemGold) {
        daysText.setText(Html.fromHtml("您已经连续签到 <font color=\"#FFFDC4\">" + continuousDays + "</font> 天"));
        if (signInfo.if_sign == 0) {
            // Both texts divide by 100 with integer division, matching the card labels.
            tomorrowGetText.setText(Html.fromHtml("今日签到 +<font color=\"#FFFDC4\">" + itemGold / 100 + "</font> 智慧币"));
        } else {
            tomorrowGetText.setText(Html.fromHtml("明日签到 +<font color=\"#FFFDC4\">" + itemGold / 100 + "</font> 智慧币"));
        }

    }

    /**
     * 计算开始和停止下标 取7天
     */
    private void calculateRange() {
        // With more than 7 rules, the window is 3 before and 3 after the rule whose sign_time
        // equals the streak, clamped at both ends. Example: with 10 rules and a match at 8, the
        // range is 5..12, clamped to 3..10. With a match at 1, the range is −2..5, clamped to
        // 0..7. If no rule matches, itemPosition stays 0 and 0..7 is shown.
        if (signInfo.sign_rule.size() > 7){
            int itemPosition = 0;
            for (int j =0; j < signInfo.sign_rule.size(); j++) {
                if (continuousDays == signInfo.sign_rule.get(j).sign_time) {
                    itemPosition = j;
                    break;
                }
            }
            startIndex = itemPosition - 3;
            endIndex = itemPosition + 4;

            if (startIndex < 0) {
                startIndex = 0;
                endIndex = 7;
            } else if (endIndex > signInfo.sign_rule.size()) {
                endIndex = signInfo.sign_rule.size();
                startIndex = endIndex -7;
            }
        }else {
            // Seven or fewer rules are all shown.
            startIndex = 0;
            endIndex = signInfo.sign_rule.size();
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 119:
                    signInfo = (SignInInfoEntity) response.getData();
                    if (signInfo != null) {
                        // Sorting by ascending sign_time is required by calculateRange, by the
                        // wrap in updateItems and by the cycle length read from the last rule.
                        Collections.sort(signInfo.sign_rule, new Comparator<SignInInfoEntity.SignRule>() {
                            @Override
                            public int compare(SignInInfoEntity.SignRule o1, SignInInfoEntity.SignRule o2) {
                                return o1.sign_time - o2.sign_time;
                            }
                        });
                        continuousDays = signInfo.sign_time;
                        updateItems();
                        if (signInfo.if_sign ==0){
                            praiseIcon.setImageResource(R.drawable.sign_in_sign);
                        }else {
                            praiseIcon.setImageResource(R.drawable.sign_in_praise);
                        }

                        // The loading cover is removed half a second after the cards are built.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.hide();
                            }
                        },500);
                    }
                    break;
                case 120:
                    AwardResultEntity resultEntity = (AwardResultEntity) response.getData();
                    if (resultEntity != null) {
                        AwardHelper.syncGold(resultEntity);
                        awardGold = resultEntity.gold;
                        // The streak is advanced locally instead of reloading. With 7 rules,
                        // sign_time 3 becomes 4, and sign_time 7 wraps to 1, which restarts the
                        // cycle.
                        continuousDays = signInfo.sign_time % signInfo.sign_rule.size() + 1;
                        signInfo.if_sign = 1;
                        // updateItems is called when the animation ends, so the cards redraw with
                        // the new streak and if_sign only after the bounce.
                        startSignAnimation();
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                // The toast and the PositionEvent carrying the award are sent only
                                // for a non-zero award; the toast shows awardGold / 100.
                                if (awardGold != 0) {
                                    praiseIcon.setBackgroundResource(R.drawable.sign_in_praise);
                                    showToast("获得" + awardGold / 100 + "智慧币");
                                    EventBus.getDefault().post(new PositionEvent(awardGold));
                                }
                            }
                        });

                    }
                    break;

            }
        }else {
            showToast(response.getMessage());
            hideLoading();
            // A failed 119 load also switches the loading view to its error state, whose retry
            // listener reloads the data.
            if (request.getType() == 119){
                loadingView.showError(response.getMessage());
            }
        }
    }

    /**
     * 签到动画
     */
    private void startSignAnimation() {
        // The two 200 ms scales about the centre run back to back, because the second starts at an
        // offset of 200 ms. Passing false keeps each scale's own interpolator. The scales compose,
        // so 1.25 × 0.8 = 1.0 returns the whole sign layout to normal size.
        AnimationSet animationSet = new AnimationSet(false);
        Animation scaleAnimation1 = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation scaleAnimation2 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(200);
        scaleAnimation1.setInterpolator(new AccelerateInterpolator());
        scaleAnimation2.setInterpolator(new DecelerateInterpolator());
        scaleAnimation2.setDuration(200);
        scaleAnimation2.setStartOffset(200);
        animationSet.addAnimation(scaleAnimation1);
        animationSet.addAnimation(scaleAnimation2);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                praiseIcon.setImageResource(R.drawable.sign_in_praise);
                updateItems();
            }
        });
        signLayout.startAnimation(animationSet);
    }

    @Override
    public void onFailure(Request request, String error) {
        // A failed 119 load goes to the loading view's error state; any other failure, such as
        // sign-in, is shown only as a toast.
        if (request.getType() == 119){
            loadingView.showError(error);
        }else {
            showToast(error);
        }
    }
}
