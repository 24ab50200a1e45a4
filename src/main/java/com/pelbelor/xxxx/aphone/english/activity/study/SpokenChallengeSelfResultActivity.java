/*
 * Shows the result of a solo spoken challenge by comparing the user's best earlier score (left
 * side) with this challenge's score (right side). Both scores arrive as ints scaled by 100. start
 * packs the lesson, both scores and a win state into an Intent. onCreate injects the views,
 * creates the audio loader, wires the clicks, then reads the extras and renders them. The win
 * state drives the corner icons, the result image and the coin labels, and the "again" button
 * hands the lesson back to the audio loader, which onDestroy releases.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.LessonAudioLoader;

import zhl.common.utils.CommonUtils;

/**
 * 口语闯关自己测试结果界面
 */
public class SpokenChallengeSelfResultActivity extends StatisticsBaseActivity
{

    @ViewInject(R.id.ib_back)
    TextView backButton;

    @ViewInject(R.id.rl_title)
    RelativeLayout titleLayout;

    @ViewInject(R.id.v_table_suit)
    View tableSuitView;

    @ViewInject(R.id.sdv_pk_result_user)
    SimpleDraweeView userAvatar;

    @ViewInject(R.id.iv_win_icon)
    ImageView winIcon;

    @ViewInject(R.id.tv_result_coin)
    TextView resultCoin;

    @ViewInject(R.id.tv_user_name)
    TextView userName;

    @ViewInject(R.id.tv_user_score)
    TextView userScore;

    @ViewInject(R.id.sdv_pk_result_rival)
    SimpleDraweeView rivalAvatar;

    @ViewInject(R.id.tv_rival_coin)
    TextView rivalCoin;

    @ViewInject(R.id.tv_rival_name)
    TextView rivalName;

    @ViewInject(R.id.tv_rival_score)
    TextView rivalScore;

    @ViewInject(R.id.iv_rival_win_icon)
    ImageView rivalWinIcon;

    @ViewInject(R.id.iv_result_image)
    ImageView resultImage;

    @ViewInject(R.id.bt_pk_again)
    Button pkAgainButton;

    /**
     * Created in initFunction, used by the "again" click with mode 4, and released and set to null
     * in onDestroy, so it exists only between those two points.
     */
    public LessonAudioLoader resultHelper;

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    /*-------------------------------------------------  extra参数  -------------------------------------------------*/
    private static final String EXTRA_HIGHEST_SCORE = "HIGHTEST_SCORE";
    /**
     * Extra keys shared by start and initComponentValue; a key changed in one place and not the
     * other makes the read fall back to its default.
     */
    private static final String EXTRA_CHALLENGE_SCORE = "CHALLENGE_SCORE";
    private static final String EXTRA_IS_WIN = "is_win";
    private static final String EXTRA_LESSON_ENTITY = "LESSON_ENTITY";


    /*-------------------------------------------------  效果参数  -------------------------------------------------*/
    private int highestScore;
    /**
     * Scores are scaled by 100 (8650 means 86.5 points); each is -1 when its extra is missing.
     */
    private int challengeScore;
    /**
     * 1 marks the right (challenge) side as the winner, 0 the left side, and -1, also the default
     * when the extra is missing, a draw.
     */
    private int winState;

    /*-------------------------------------------------  功能参数  -------------------------------------------------*/
    private LessonEntity lessonEntity;



    /************************************************ 启动器 *************************************************/
    /**
     * 启动
     *
     * @param context context
     */
    public static void start(Context context,LessonEntity lessonEntity,int highestScore,int challengeScore,int winState)
    {
        // Values travel as Intent extras; the lesson must be Serializable because
        // initComponentValue reads it back with getSerializableExtra.
        Intent intent = new Intent(context, SpokenChallengeSelfResultActivity.class);
        intent.putExtra(EXTRA_HIGHEST_SCORE, highestScore);
        intent.putExtra(EXTRA_CHALLENGE_SCORE, challengeScore);
        intent.putExtra(EXTRA_IS_WIN, winState);
        intent.putExtra(EXTRA_LESSON_ENTITY, lessonEntity);
        context.startActivity(intent);
    }


    /************************************************* 生命周期 *************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spoken_challenge_result_activity);
        ViewUtils.inject(this);
        ViewUtils.inject(this);
        // initFunction runs before the listeners are set, so resultHelper exists before the
        // "again" button can be clicked; initComponentValue runs last because it renders into the
        // injected views.
        initFunction();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy()
    {
        // The null check lets this run even when onCreate did not reach initFunction.
        if (resultHelper != null)
        {
            resultHelper.release();
            resultHelper = null;
        }
        super.onDestroy();
    }


    /*********************************************** 初始化 ****************************************************/
    private void initFunction()
    {
        resultHelper = new LessonAudioLoader(this);
    }

    /**
     * 初始化事件
     */
    @Override
    public void initComponentEvent()
    {
        backButton.setOnClickListener(this);
        pkAgainButton.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    @Override
    public void initComponentValue()
    {
        // A missing extra gives -1; for winState that selects the draw branch in showPkResult.
        highestScore = getIntent().getIntExtra(EXTRA_HIGHEST_SCORE, -1);
        challengeScore = getIntent().getIntExtra(EXTRA_CHALLENGE_SCORE, -1);
        winState = getIntent().getIntExtra(EXTRA_IS_WIN, -1);
        // May be null if the caller passed none; it is passed to resultHelper.start unchanged.
        lessonEntity =(LessonEntity)getIntent().getSerializableExtra(EXTRA_LESSON_ENTITY);
        if (CommonUtils.isTablet(this))
        {
            // The spacer view is only made visible on tablets; on phones it keeps whatever
            // visibility the layout gives it.
            tableSuitView.setVisibility(View.VISIBLE);
        }
        showPkResult();
    }

    /*------------------------------------------------ 显示结果 -------------------------------------------------*/
    private void showPkResult()
    {
        // 加载用户信息
        if (CommonUtils.isEmpty((Object) OwnApplicationLike.getUserInfo().avatar_url))
        {
            // Both avatars show the same user's picture because both sides are this user's own
            // scores; an empty URL falls back to the default head drawable.
            userAvatar.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
            rivalAvatar.setImageURI(ImageUrlHelper.fromResource(R.drawable.default_head));
        } else
        {
            userAvatar.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
            rivalAvatar.setImageURI(ImageUrlHelper.fromUrl(OwnApplicationLike.getUserInfo().avatar_url));
        }

        // 设置胜负角标
        rivalWinIcon.setVisibility(winState == 1 ? View.VISIBLE : View.INVISIBLE);
        // The two corner icons are set opposite to each other: with winState 1 only the right icon
        // shows, and with any other value only the left one does.
        winIcon.setVisibility(winState == 1 ? View.INVISIBLE : View.VISIBLE);
        resultImage.setImageResource(winState == 1 ? R.drawable.spoken_pk_result_win : R.drawable.spoken_pk_result_lose);

        // Runs after the generic settings above and overrides them, so a draw hides both icons and
        // swaps in the equal image; moving it earlier would let those settings win.
        if (winState == -1)
        {
            winIcon.setVisibility(View.INVISIBLE);
            rivalWinIcon.setVisibility(View.INVISIBLE);
            resultImage.setImageResource(R.drawable.spoken_pk_result_equal);
        }

        // 获取分数等信息的数据
        userName.setText("\u5386\u53f2\u6700\u9ad8\u5206");
        // The right side is labelled with the user's real name, or with the user id when the name
        // is empty.
        rivalName.setText(TextUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name) ? String.valueOf(OwnApplicationLike.getUserId()) : OwnApplicationLike.getUserInfo().real_name);
        // Converts the scaled int to one decimal: 8650 gives "86.5" and a missing score (-1) gives
        // "-0.0". String.format uses the default locale, so the decimal separator can differ.
        rivalScore.setText(Html.fromHtml("<big>" + String.format("%.1f", challengeScore * 1.0f / 100) + "</big> \u5206"));
        userScore.setText(Html.fromHtml("<big>" + String.format("%.1f", highestScore * 1.0f / 100) + "</big> \u5206"));

        // 设置金币数据
        if (winState == 1)
        {
            // Only the winning side's coin label is shown: 1 shows the right one and 0 the left
            // one; -1 or any other value hides both.
            resultCoin.setVisibility(View.GONE);
            rivalCoin.setVisibility(View.VISIBLE);
        } else if (winState == 0)
        {
            resultCoin.setVisibility(View.VISIBLE);
            rivalCoin.setVisibility(View.GONE);
        } else
        {
            rivalCoin.setVisibility(View.GONE);
            resultCoin.setVisibility(View.GONE);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ib_back:
                finish();
                break;
            case R.id.bt_pk_again:
                // Starts the lesson again through the loader with mode 4, using the same lesson
                // entity this screen received.
                resultHelper.start(lessonEntity,4);
                break;
            default:
                break;
        }
        // Runs after the switch, so the click is tracked for every view, including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
