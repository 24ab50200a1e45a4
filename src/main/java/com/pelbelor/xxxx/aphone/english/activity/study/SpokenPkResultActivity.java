/*
 * Shows the outcome of a spoken-English PK match between two users, loaded from the server by
 * result id. The two static launchers put the result id, the initiator's id, the is_pk_in flag,
 * the opponent's id and, optionally, a lesson id and name into the intent. onCreate injects the
 * annotated views, builds the audio loader, wires the click listeners, then reads those extras and
 * sends request type 138. onFinish stores the returned entity in pkResult and posts
 * onEnterForeground, which fills in the avatars, names, scores, coin lines and button visibility.
 * The click and share paths read pkResult, which is set only after that request succeeds.
 */
package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.english.dao.LessonDao;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonPKResultEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.LessonAudioLoader;
import com.pelbelor.xxxx.aphone.util.ShareContentBuilder;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.EncodeUtils;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 口语pk结果的activity
 */

public class SpokenPkResultActivity extends StatisticsBaseActivity implements RequestCallback {
    /**
     * Intent extra keys shared by the launch methods and initComponentValue; a key changed on one
     * side only is read back as its default value.
     */
    private static final String KEY_PK_RESULT_ID    = "pkResultId";
    private static final String KEY_PK_UID          = "pkUId";
    private static final String KEY_IS_PK_IN        = "is_pk_in";
    private static final String KEY_LESSON_ID = "LESSON_ID_KEY";
    private static final String KEY_LESSON_NAME = "LESSON_NAME_KEY";
    private static final String KEY_BE_PK_UID = "BE_PK_UID_KEY";

    /**
     * These fields are bound by ViewUtils.inject in onCreate, so they stay null until
     * setContentView and inject have run.
     */
    @ViewInject(R.id.v_last_space)          private View        vLastSpace;
    @ViewInject(R.id.v_table_suit)          private View        tableSuitView;
    @ViewInject(R.id.tv_emigrated)          private TextView    lessonButton;
    @ViewInject(R.id.ll_btns)               private LinearLayout buttonsLayout;
    @ViewInject(R.id.rl_loading)            private RequestLoadingView loadingView;
    @ViewInject(R.id.rl_title)              private RelativeLayout rl_title;
    @ViewInject(R.id.ib_back)               private TextView    ib_back;
    @ViewInject(R.id.bt_pk_result)          private Button      bt_pk_result;
    @ViewInject(R.id.bt_return)             private Button      bt_return;
    @ViewInject(R.id.bt_pk_again)           private Button      bt_pk_again;
    @ViewInject(R.id.bt_share)              private Button      bt_share;
    @ViewInject(R.id.sdv_pk_result_user)    private SimpleDraweeView sdv_pk_result_user;
    @ViewInject(R.id.iv_win_icon)           private ImageView   iv_win_icon;
    @ViewInject(R.id.iv_rival_win_icon)     private ImageView   iv_rival_win_icon;
    @ViewInject(R.id.tv_result_coin)        private TextView    tv_result_coin;
    @ViewInject(R.id.tv_user_name)          private TextView    tv_user_name;
    @ViewInject(R.id.tv_user_score)         private TextView    tv_user_score;
    @ViewInject(R.id.sdv_pk_result_rival)   private SimpleDraweeView sdv_pk_result_rival;
    @ViewInject(R.id.tv_rival_coin)         private TextView    tv_rival_coin;
    @ViewInject(R.id.tv_rival_name)         private TextView    tv_rival_name;
    @ViewInject(R.id.tv_rival_score)        private TextView    tv_rival_score;
    @ViewInject(R.id.iv_result_image)       private ImageView   iv_result_image;

    /**
     * isWin is true only when if_win is 1; a loss (0) and a tie (-1) both leave it false.
     */
    private boolean            isWin;
    /**
     * Set in onFinish when request 138 succeeds, and null before that.
     */
    private LessonPKResultEntity pkResult;
    private int                   pkResultId;
    private ShareResultListener  shareCallback;
    private boolean               isPkIn;
    /**
     * pkUId is compared with the logged-in user's id to decide whether the viewer started this PK,
     * which controls the buttons and the result image.
     */
    private long                  pkUId;//PK发起人的id
    private long                  bePkUId;//被PK者的id
    private int lessonId;
    private String lessonName;
    private NewUserBookInfoEntity userBookInfo;
    /**
     * Started by the PK-again and lesson buttons, and released in onDestroy.
     */
    public LessonAudioLoader launcher ;

    /**
     * Starts the screen without lesson extras, so lessonId reads back as 0 and lessonName as null.
     */
    public static void launch(Context context, int pkResultId,long pkUId,boolean isPkIn, long bePkUId) {
        Intent intent = new Intent(context, SpokenPkResultActivity.class);
        intent.putExtra(KEY_PK_RESULT_ID, pkResultId);
        intent.putExtra(KEY_PK_UID, pkUId);
        intent.putExtra(KEY_IS_PK_IN, isPkIn);
        intent.putExtra(KEY_BE_PK_UID, bePkUId);
        context.startActivity(intent);
    }

    /**
     * Same as launch, but it also passes the lesson id and name that feed the analytics event in
     * onEnterForeground.
     */
    public static void launchWithLesson(Context context, int pkResultId, long pkUId, boolean isPkIn, int lessonId, String lessonName, long bePkUId){
        Intent intent = new Intent(context, SpokenPkResultActivity.class);
        intent.putExtra(KEY_PK_RESULT_ID, pkResultId);
        intent.putExtra(KEY_PK_UID, pkUId);
        intent.putExtra(KEY_IS_PK_IN, isPkIn);
        intent.putExtra(KEY_LESSON_ID, lessonId);
        intent.putExtra(KEY_LESSON_NAME, lessonName);
        intent.putExtra(KEY_BE_PK_UID, bePkUId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here: inject needs the inflated layout, and initComponentValue may
        // send the request whose callback uses the injected views.
        setContentView(R.layout.spoken_pk_result_activity);
        ViewUtils.inject(this);
        launcher = new LessonAudioLoader(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        ib_back.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        bt_pk_again.setOnClickListener(this);
        bt_pk_result.setOnClickListener(this);
        bt_return.setOnClickListener(this);
        lessonButton.setOnClickListener(this);
        // Each share result reported to onResult triggers AwardHelper.awardAction with the
        // PK_SHARE type.
        shareCallback = new ShareResultListener(String.valueOf(lessonId), "PK结果页") {
            @Override
            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                AwardHelper.awardAction(AwardHelper.AwardType.PK_SHARE, 0, 0);
            }
        };
    }

    @Override
    public void initComponentValue() {
        Intent intent = getIntent();
        // A value of -1 marks a missing result id; then no request is sent and the loading view is
        // not shown.
        pkResultId = intent.getIntExtra(KEY_PK_RESULT_ID, -1);
        isPkIn = intent.getBooleanExtra(KEY_IS_PK_IN, false);
        pkUId = intent.getLongExtra(KEY_PK_UID, 0);

        lessonId = intent.getIntExtra(KEY_LESSON_ID, 0);
        lessonName = intent.getStringExtra(KEY_LESSON_NAME);
        bePkUId = intent.getLongExtra(KEY_BE_PK_UID, 0);

        if (CommonUtils.isTablet(this)) {
            tableSuitView.setVisibility(View.VISIBLE);
        }

        // Retry resends request 138 with the code rebuilt from pkUId and pkResultId; if encoding
        // throws, the code stays an empty string.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                String code = "";
                try {
                    // The string encoded is "<pkUId>_<pkResultId>"; for example, 1001 and 42 give
                    // "1001_42" before encoding.
                    code = EncodeUtils.encode(pkUId + "_" + pkResultId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingView.showLoading();
                execute(RequestFactory.create(138, pkResultId, code), SpokenPkResultActivity.this);
            }
        });

        if (pkResultId != -1) {
            String code = "";
            try {
                code = EncodeUtils.encode(pkUId + "_" + pkResultId);
            } catch (Exception e) {
                e.printStackTrace();
                // If encoding fails, a toast is shown and the screen is finished.
                toast("初始化数据失败，请重试！");
                finish();
            }
            loadingView.showLoading();

            // The reply comes back through onFinish or onFailure, because this activity is passed
            // as the callback.
            execute(RequestFactory.create(138, pkResultId, code), SpokenPkResultActivity.this);
        }

        // Exactly one of bt_return and vLastSpace is hidden here: bt_return when isPkIn is false,
        // the spacer when it is true.
        if (!isPkIn) {
            bt_return.setVisibility(View.GONE);
        } else {
            vLastSpace.setVisibility(View.GONE);
        }

        // When the viewer did not start the PK, share, detail and the spacer are hidden whatever
        // isPkIn says.
        if (pkUId != OwnApplicationLike.getUserId()) {
            vLastSpace.setVisibility(View.GONE);
            bt_share.setVisibility(View.GONE);
            bt_pk_result.setVisibility(View.GONE);
        }
    }

    /**
     * 显示PK结果
     */
    private void onEnterForeground() {
        // 会员类型为3、7、8时才能再次PK
        boolean hadVip = false;
        // Scans the user's memberships; an entry of type 3, 7 or 8 sets hadVip. A null list leaves
        // hadVip false, which later hides the PK-again and lesson buttons.
        List<UserMemberEntity.MemberInfo> memberInfoList = OwnApplicationLike.getUserInfo().memberInfo.member_info_list;
        if (memberInfoList != null) {
            for (UserMemberEntity.MemberInfo info : memberInfoList) {
                if (info.member_type == 3 || info.member_type == 7 || info.member_type == 8) {
                    hadVip = true;
                    break;
                }
            }
        }
        if (pkResult.if_win == 1) {
            isWin = true;
        } else  {
            isWin = false;
        }

        // Type 2 hides the whole button row and the detail button. Any other type makes
        // lessonButton visible, but a false hadVip hides it again just below.
        if (pkResult.type == 2) {
            buttonsLayout.setVisibility(View.INVISIBLE);
            bt_pk_result.setVisibility(View.INVISIBLE);
        } else {
            lessonButton.setVisibility(View.VISIBLE);
        }

        // This runs after the type check, so hiding here wins over the VISIBLE set above.
        if (!hadVip) {
            bt_pk_again.setVisibility(View.GONE);
            lessonButton.setVisibility(View.GONE);
        }
        // An empty avatar URL, on either side, falls back to the default head drawable.
        if (CommonUtils.isEmpty((Object) pkResult.pk_avatar_url)){
            sdv_pk_result_user.setImageURI(ImageUrlHelper.toUri(R.drawable.default_head));
        }else {
            sdv_pk_result_user.setImageURI(ImageUrlHelper.toUri(pkResult.pk_avatar_url));
        }
        if (TextUtils.isEmpty(pkResult.be_pk_avatar_url)) {
            sdv_pk_result_rival.setImageURI(ImageUrlHelper.toUri(R.drawable.default_head));
        } else {
            sdv_pk_result_rival.setImageURI(ImageUrlHelper.toUri(pkResult.be_pk_avatar_url));
        }
        // The initiator's badge shows when isWin is true, otherwise the opponent's badge shows;
        // the tie check below clears both.
        iv_win_icon.setVisibility(isWin ? View.VISIBLE : View.INVISIBLE);
        iv_rival_win_icon.setVisibility(isWin ? View.INVISIBLE : View.VISIBLE);
        // 如果pk发起人是自己， 并且自己赢了或者pk发起人不是自己，并且对方没有赢
        iv_result_image.setImageResource(
                (isWin && pkUId == OwnApplicationLike.getUserId()) || (!isWin && pkUId != OwnApplicationLike.getUserId()) ?
                        R.drawable.spoken_pk_result_win : R.drawable.spoken_pk_result_lose);

        // if_win is given from the initiator's side, so the win image shows when the viewer
        // started the PK and won, or did not start it and the initiator did not win. For example,
        // viewer 7, pkUId 9 and if_win 0 give the win image. A tie runs last and overrides both
        // badges and the image.
        if (pkResult.if_win == -1) {         //平局
            iv_win_icon.setVisibility(View.INVISIBLE);
            iv_rival_win_icon.setVisibility(View.INVISIBLE);
            iv_result_image.setImageResource(R.drawable.spoken_pk_result_equal);
        }
        tv_user_name.setText(pkResult.pk_user_name);
        tv_rival_name.setText(pkResult.be_pk_user_name);

        // Scores arrive scaled by 100 and are cut by integer division; for example, pk_score 8550
        // shows as 85 in a larger font.
        tv_rival_score.setText(Html.fromHtml("<big>" + String.valueOf(pkResult.be_pk_score / 100) + "</big> 分"));
        tv_user_score.setText(Html.fromHtml("<big>" + String.valueOf(pkResult.pk_score / 100) + "</big> 分"));

        // The analytics event is sent only when an English book is stored for the user, and it
        // passes the raw pk_score, not the divided one.
        userBookInfo = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        if (userBookInfo != null) {
            SensorsEventTracker.trackPkResultPage(String.valueOf(userBookInfo.edition_id), userBookInfo.edition_name, pkResult.pk_score, String.valueOf(lessonId), lessonName,
                    isWin, pkResult.be_pk_user_name, String.valueOf(bePkUId));
        }

        // When the initiator wins, both lines use pk_get_gold; a loss uses be_pk_get_gold. Any
        // other if_win, such as a tie, shows be_pk_get_gold with no label. Gold is also divided by
        // 100, so 300 shows as +3.
        if (pkResult.if_win == 1) {
            tv_result_coin.setText("胜利 +" + pkResult.pk_get_gold / 100);
            tv_rival_coin.setText("失败 -" + pkResult.pk_get_gold / 100);
        }else if(pkResult.if_win == 0){
            tv_result_coin.setText("失败 -" + pkResult.be_pk_get_gold / 100);
            tv_rival_coin.setText("胜利 +" + pkResult.be_pk_get_gold / 100);
        }else {
            tv_result_coin.setText(""+pkResult.be_pk_get_gold/100);
            tv_rival_coin.setText(""+pkResult.be_pk_get_gold/100);
        }
        // A null en_text means there are no details to open, so the detail button is hidden even
        // for the initiator.
        if (pkResult.en_text == null) {     //没有结果详情，隐藏结果详情按钮
            bt_pk_result.setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Every path reports the click to Sensors. The early returns call trackViewOnClick
        // themselves because they skip the call at the end.
        switch (v.getId()) {
            case R.id.ib_back:                      //回退按钮
                this.finish();
                break;
            case R.id.bt_pk_again:
                Logger.log("courseeeId", pkResult.lesson_id + "'");

                // The lesson must already be in LessonDao; if it is not, a toast asks for it to be
                // loaded and nothing is started.
                LessonEntity mLessonEntity =  LessonDao.getInstance().findByLessonId(pkResult.lesson_id);
                if (mLessonEntity==null){
                    toast("关卡信息未加载，请先加载关卡信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // PK again passes 3 to launcher.start; the lesson button below passes 2 for the
                // same lesson.
                launcher.start(mLessonEntity,3);
                break;
            case R.id.tv_emigrated:
                LessonEntity mLessonEntity2 =  LessonDao.getInstance().findByLessonId(pkResult.lesson_id);
                if (mLessonEntity2==null){
                    toast("关卡信息未加载，请先加载关卡信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                launcher.start(mLessonEntity2,2);
                break;
            case R.id.bt_pk_result:             //PK结果详情按钮
                // Opens the detail screen with the loaded pkResult, whose pk_id was filled in
                // onFinish.
                SpokenPkResultDetailActivity.start(this, pkResult, true);
                break;
            case R.id.bt_return:
                this.finish();
                break;
            case R.id.bt_share:                  //分享按钮
                // Share request 27 takes a second value chosen by the outcome: 35 for a win, 36
                // for a loss and 37 otherwise. The reply is handled in onFinish.
                if (pkResult.if_win == 1) {       //赢
                    executeLoadingCanStop(RequestFactory.create(27, 35), this);
                } else if (pkResult.if_win == 0) {//输
                    executeLoadingCanStop(RequestFactory.create(27, 36), this);
                } else {    //平
                    executeLoadingCanStop(RequestFactory.create(27, 37), this);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    @Override
    protected void onDestroy() {
        // Releases the audio loader before teardown; the null check and reset make a second pass
        // do nothing.
        if (launcher!=null){
            launcher.release();
            launcher=null;
        }
        super.onDestroy();
    }

    @Override
    public void onFinish(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 27:
                    // Only the first share entity is used. Together with pkResultId and the lesson
                    // title, it builds the content handed to ShareHelper, and shareCallback grants
                    // the award when a result comes back.
                    List<SocializeShareEntity> socializeShareEntityList = (List<SocializeShareEntity>) response.getData();
                    if (socializeShareEntityList != null && !socializeShareEntityList.isEmpty()) {
                        SocializeShareEntity socializeShareEntity = socializeShareEntityList.get(0);
                        ShareHelper.share(ShareContentBuilder.build(socializeShareEntity, pkResultId, pkResult.lesson_title),
                                this, shareCallback);
                    } else {
                        toast("分享内容获取失败，请重试");
                    }
                    break;
                case 138:
                    // pk_id is filled from the launch extra because the detail screen receives
                    // this entity.
                    pkResult = (LessonPKResultEntity) response.getData();
                    pkResult.pk_id = pkResultId;
                    // View updates are posted to the handler, and loading is hidden only after
                    // onEnterForeground has filled the views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onEnterForeground();
                            loadingView.hideLoading();
                        }
                    });
                    break;
            }
        } else {
            // A failed response for either request shows its message on the loading view.
            loadingView.showError(response.getMessage());
        }

        // Closes any loading dialog, such as the one opened by executeLoadingCanStop for the share
        // request.
        hideLoadingDialog();

    }

    @Override
    public void onFailure(Request request, String msg) {
        // A network failure shows the message on the loading view, whose retry listener resends
        // request 138.
        loadingView.showError(msg);
        hideLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the Umeng share SDK can finish the share
        // screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
