/*
 * Runs the screen that prepares a PK battle for one book. The caller passes the book and,
 * optionally, a book type and a preselected mode; for assigned homework, past word and sentence
 * results are fetched. Picking a mode with no recorded result hides the choice and starts a
 * circular search animation. Once the search starts, a delayed match request is sent: 403 for
 * words, 402 for sentences. A successful match fills in both players, stops the search and loads a
 * sound that triggers the VS animation, after which tapping start opens the battle; a failed match
 * shows a dialog to leave or retry.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcSimpleDialog;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.GetPKResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.SubmitPKResultEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTextView;
import com.pelbelor.xxxx.aphone.ui.abctime.SearchPathView;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.Random;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

/**
 * pk对战界面
 */
public class PkPrepareActivity extends BaseActivity implements RequestCallback {

    /**
     * Intent extra keys written by the three start methods and read back in initComponentEvent.
     */
    private static final String EXTRA_BOOK_ENTITY = "ABCTimeBookEntity";
    private static final String EXTRA_AGAIN_SELECT = "again_select";
    private static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.iv_back)
    ImageView backButton;

    @ViewInject(R.id.ll_pk_sel)
    LinearLayout selectLayout;

    @ViewInject(R.id.ll_pk_word)
    LinearLayout wordLayout;
    
    @ViewInject(R.id.ll_pk_sentence)
    LinearLayout sentenceLayout;
    
    @ViewInject(R.id.tv_pk_words_score)
    ABCTimeTextView wordsScoreText;
    
    @ViewInject(R.id.tv_pk_sentence_score)
    ABCTimeTextView sentenceScoreText;
    
    @ViewInject(R.id.rl_pk_search)
    RelativeLayout searchLayout;

    @ViewInject(R.id.iv_words_sel)
    ImageView wordsSelectIcon;

    @ViewInject(R.id.iv_sentence_sel)
    ImageView sentenceSelectIcon;

    @ViewInject(R.id.space_pk_sel)
    Space selectSpace;
    
    @ViewInject(R.id.rl_pk_match)
    RelativeLayout matchLayout;
   
    @ViewInject(R.id.tv_pk_start)
    ABCTimeTextView startText;

    @ViewInject(R.id.rl_head_abc_vs_other)
    RelativeLayout otherHeadLayout;

    @ViewInject(R.id.tv_vs_other_name)
    ABCTimeTextView otherNameText;
    
    @ViewInject(R.id.rl_head_abc_vs_me)
    RelativeLayout meHeadLayout;

    @ViewInject(R.id.tv_vs_me_name)
    ABCTimeTextView meNameText;

    @ViewInject(R.id.iv_head_abc_vs_other)
    SimpleDraweeView otherAvatar;

    @ViewInject(R.id.iv_head_abc_vs_me)
    SimpleDraweeView meAvatar;

    @ViewInject(R.id.iv_vs_abc)
    ImageView vsIcon;

    @ViewInject(R.id.my_search)
    SearchPathView searchView;
    /**
     * Sample id returned by loadSound and played when the VS scale animation starts.
     */
    private int soundId;
    private SoundPool soundPool;
    /**
     * Besides the chosen mode, this decides which match request is sent and which battle the start
     * button opens; while it stays -1, tapping start does nothing.
     */
    private int againSelect = -1; //默认为-1，1为单词，2为句子
    private boolean pkStarted = false;
    private SearchPathView.SearchPathCallback searchCallback; //进度加载回调
    private ABCTimeBookEntity bookEntity; //作业实体对象
    private int bookType = 1; //作业类型，默认为1


    /**
     * Without the type and select extras, initComponentEvent falls back to bookType 1 and
     * againSelect -1.
     */
    public static void start(Context context, ABCTimeBookEntity bookEntity) {
        Intent intent = new Intent(context, PkPrepareActivity.class);
        intent.putExtra(EXTRA_BOOK_ENTITY, bookEntity);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, int bookType, ABCTimeBookEntity bookEntity) {
        Intent intent = new Intent(context, PkPrepareActivity.class);
        intent.putExtra(EXTRA_BOOK_ENTITY, bookEntity);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);
        context.startActivity(intent);
    }

     /**
      * With againSelect 1 or 2, initComponentEvent clicks the matching icon itself, so the user
      * does not pick the mode again.
      */
     public static void startWithSelect(Context context, int bookType, ABCTimeBookEntity bookEntity, int againSelect) {
        Intent intent = new Intent(context, PkPrepareActivity.class);
        intent.putExtra(EXTRA_BOOK_ENTITY, bookEntity);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);
        intent.putExtra(EXTRA_AGAIN_SELECT, againSelect);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_prepare);
        // Must follow setContentView so the annotated fields bind to this layout's views, which
        // initComponentEvent uses next.
        ViewUtils.inject(this);
        initComponentEvent();
        // Runs after initComponentEvent because updateTopicVisibility reads the bookEntity loaded
        // there.
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        // Read before anything else, since loadScores, the preselect clicks and every later
        // request dereference bookEntity.
        bookEntity = (ABCTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK_ENTITY);
        againSelect = getIntent().getIntExtra(EXTRA_AGAIN_SELECT, -1);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE, 1);

        wordsSelectIcon.setOnClickListener(this);
        sentenceSelectIcon.setOnClickListener(this);
        startText.setOnClickListener(this);

        bindBackListener();
        loadScores();
        loadAnimations();

        // performClick runs onClick at once: a preselected mode either opens the homework report
        // or starts the search. The dialog created just below still exists before any match
        // callback, because the match request is posted at least 1000 ms later.
        if (againSelect == 1) {
            wordsSelectIcon.performClick();
        } else if (againSelect == 2) {
            sentenceSelectIcon.performClick();
        }
        
        createDialog();
    }
    
    private void bindBackListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        updateTopicVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is created only when a search starts; clearing it stops a pending delayed match
        // request from firing after the screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // soundPool is only created after a successful match, hence the null check.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * Chooses one of three layouts from oral_status and topic_quiz. For example, oral_status 0
     * with 3 quizzes shows words only; oral_status 1 with a null or empty list shows sentences
     * only; oral_status 1 with quizzes shows both plus the spacer. Any other combination, such as
     * oral_status 0 with no quizzes, leaves the layout's default visibility unchanged.
     */
    private void updateTopicVisibility() {
        //只有单词
        if (bookEntity.oral_status == 0 && bookEntity.topic_quiz != null && bookEntity.topic_quiz.size() > 0) {
            wordLayout.setVisibility(View.VISIBLE);
            sentenceLayout.setVisibility(View.GONE);
            selectSpace.setVisibility(View.GONE);
        }//只有句子
        else if (bookEntity.oral_status == 1 && (bookEntity.topic_quiz == null
                || (bookEntity.topic_quiz != null && bookEntity.topic_quiz.size() == 0))) {
            wordLayout.setVisibility(View.GONE);
            sentenceLayout.setVisibility(View.VISIBLE);
            selectSpace.setVisibility(View.GONE);
        }//句子和单词都有
        else if (bookEntity.oral_status == 1 && bookEntity.topic_quiz != null
                && bookEntity.topic_quiz.size() > 0) {
            wordLayout.setVisibility(View.VISIBLE);
            sentenceLayout.setVisibility(View.VISIBLE);
            selectSpace.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A negative max score means that part is not done and is shown in white. Otherwise request
     * 411 (word, by record_id_word) or 412 (sentence, by record_id_sentence) is sent, and its
     * answer sets the label in onRequestFinished.
     */
    private void loadScores(){
        //作业id>0表示是布置作业
        if(bookEntity.homework_id>0){
            wordsScoreText.setVisibility(View.VISIBLE);
            sentenceScoreText.setVisibility(View.VISIBLE);
            if (bookEntity.word_pk_score_max < 0){//为负为未做
                wordsScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                wordsScoreText.setText("待完成");
            }else{
                execute(RequestFactory.create(411, bookEntity.record_id_word, bookType),this);
            }
            if (bookEntity.sentence_pk_score_max < 0){
                sentenceScoreText.setTextColor(ContextCompat.getColor(this, R.color.white));
                sentenceScoreText.setText("待完成");
            }else{
                execute(RequestFactory.create(412, bookEntity.record_id_sentence, bookType),this);
            }
        }else{
            //非布置作业则不显示分数
            wordsScoreText.setVisibility(View.GONE);
            sentenceScoreText.setVisibility(View.GONE);
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_words_sel:
                // A finished homework word battle opens the report instead of a new search,
                // passing wordResult as filled in by the 411 response.
                if(bookEntity.homework_id>0 && bookEntity.word_pk_score_max>=0){
                    AbcWordsPreviewReportActivity.start(this, bookEntity, wordResult);
                }else{
                    againSelect = 1;
                    showSearchView();
                }
                break;
            case R.id.iv_sentence_sel:
                // Same rule for sentences, using sentenceResult from the 412 response.
                if(bookEntity.homework_id>0 && bookEntity.sentence_pk_score_max>=0){
                    AbcPkSentenceReportActivity.start(this, bookEntity, sentenceResult);
                }else{
                    againSelect = 2;
                    showSearchView();
                }
                break;
            case R.id.tv_pk_start:
                // The submit results read here are stored by onRequestFinished when the match
                // succeeds, which is also when the start text becomes visible.
                if (againSelect == 1) {
                    AbcPKWordsActivity.start(this, wordSubmitResult, bookEntity, bookType);
                    finish();
                } else if (againSelect == 2) {
                    AbcPKSentencesActivity.start(this, sentenceSubmitResult, bookEntity, bookType);
                    finish();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showSearchView() {
        //显示匹配对手动画效果
        selectLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        setupSearchPath();
        searchView.startSearch(searchCallback);
    }
    
    private Path searchPath;
	private ScaleAnimation scaleAnimation;
	private TranslateAnimation leftMoveAnimation;
	private TranslateAnimation rightMoveAnimation;
	private ValueAnimator searchAnimator;
	private Handler handler;
	
	private void setCirclePath(float left, float top, float size) {
        searchPath = new Path();
        searchPath.addCircle(left, top, size, Path.Direction.CW);
    }

    /**
     * Worked example on a 1080x1920 screen: length 1080, centre (540, 1005), radius 135. The
     * halving and the division by 8 are integer divisions, so a width of 1084 still gives radius
     * 135.
     */
    private void setupSearchPath() {
        //设置搜索动画的路径，就是一个圆
        int width = CommonUtils.getScreenWidth(this), height = CommonUtils.getScreenHeight(this);
        int length = Math.min(width, height);
        float centerX = width / 2, centerY = height /2 + 45;
        float radius = length / 8;
        setCirclePath(centerX, centerY, radius);
        searchView.setPath(searchPath);
        //搜索回调
        searchCallback = new SearchPathView.SearchPathCallback(){
			@Override
			public void onAnimatorReady(ValueAnimator animation) {
				// Kept so that a match result or failure can cancel the running search animation.
				searchAnimator = animation;
			}

			@Override
			public void onSearchStart() {
				// nextInt(3) yields 0 to 2, so the match request fires after 1000, 2000 or 3000
				// ms.
				handler = new Handler();
				//随机等待1~3秒后提交匹配请求
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Any againSelect other than 1 sends the sentence request 402.
						if (againSelect == 1){
							execute(RequestFactory.create(403, bookEntity.id, bookType), PkPrepareActivity.this);
						}
						else{
							execute(RequestFactory.create(402, bookEntity.id, bookType), PkPrepareActivity.this);
						}
					}
				}, (new Random().nextInt(3) + 1) * 1000);
			}

			@Override
			public void onSearchEnd() {
				
			}
        };
    }
    /**
     * Allows up to 10 streams on the system audio stream. The match view is shown from the
     * load-complete listener, so the avatars and VS animation appear only once the match sound is
     * ready to play.
     */
    private void loadSound(){
    	soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.matchmp3, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                showMatchView();
            }
        });
    }
    

    private void loadAnimations(){
    	// The casts assume each animation resource has a translate or scale root; a different root
    	// type would throw ClassCastException here during onCreate.
    	leftMoveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.left_move_in_abc_vs);
    	rightMoveAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.right_move_in_abc_vs);
    	scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.scale_anim_abc);
    }
    /**
     * 开始动画
     */
    private void showMatchView() {
        matchLayout.setVisibility(View.VISIBLE);
        startVsAnimations();
        startHeadAnimations();
    }
    

    
    /**
     * The opponent's head slides in with the left animation and the user's head with the right
     * one.
     */
    private void startHeadAnimations(){
    	otherHeadLayout.startAnimation(leftMoveAnimation);
    	meHeadLayout.startAnimation(rightMoveAnimation);
    }
    
    private void startVsAnimations(){
    	// One ScaleAnimation instance drives both the start text and the VS icon. Its start
    	// callback plays the sound at volume 0.5 left and 0.7 right, priority 3, no loop, normal
    	// rate.
    	scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				 soundPool.play(soundId, 0.5f, 0.7f, 3, 0, 1f);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
    	startText.startAnimation(scaleAnimation);
        vsIcon.startAnimation(scaleAnimation);
    }
    
    private SubmitPKResultEntity sentenceSubmitResult;
    private SubmitPKResultEntity wordSubmitResult;
    private GetPKResultEntity wordResult;
    private GetPKResultEntity sentenceResult;
    private AbcSimpleDialog dialog;

    @Override
    public void onRequestFinished(Request request, Response response) {
        // Hides the loading dialog on every response, successful or not, for all four request
        // types.
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 402://提交pk句子请求
                		// Stored so the start button can pass it to the sentence battle, then
                		// shown as the matched opponent.
                		sentenceSubmitResult = (SubmitPKResultEntity) response.getData();
                		showSubmitResult(sentenceSubmitResult);
                    break;
                case 403://提交pk单词请求
                	wordSubmitResult = (SubmitPKResultEntity) response.getData();
                	showSubmitResult(wordSubmitResult);
                    break;
                case 411://获取pk结果
                    // if_pk_win 0 shows a loss and 1 a win; any other value shows a draw. The
                    // yellow colour replaces the white used for unfinished parts.
                    wordResult = (GetPKResultEntity) response.getData();//获取pk单词结果实体对象
                    if (wordResult!=null){
                    	wordsScoreText.setTextColor(ContextCompat.getColor(this, R.color.abc_title_yellow));
                    	if (wordResult.if_pk_win == 0){
                    		wordsScoreText.setText("失败");
                    	}
                    	else if (wordResult.if_pk_win == 1){
                    		wordsScoreText.setText("胜利");
                    	}
                    	else{
                    		wordsScoreText.setText("平局");
                    	}
                    }
                    
                    break;
                case 412://获取pk结果
                    sentenceResult = (GetPKResultEntity) response.getData();//获取pk句子的结果实体对象
                    if(sentenceResult!=null){
                    	sentenceScoreText.setTextColor(ContextCompat.getColor(this, R.color.abc_title_yellow));
                    	if (sentenceResult.if_pk_win == 0){
                    		sentenceScoreText.setText("失败");
                    	}
                    	else if (sentenceResult.if_pk_win == 1){
                    		sentenceScoreText.setText("胜利");
                    	}
                    	else{
                    		sentenceScoreText.setText("平局");
                    	}
                    }
                    
                    break;
                default:
                    break;
            }
        } else {
            // For a match request, code -1 means no opponent was found: the search stops and the
            // retry dialog appears. Any other error code only shows a toast, and so does any error
            // on the score requests 411 and 412.
            if (againSelect > 0 && (request.getType() == 402 || request.getType() == 403)) {
                if (response.getCode() == -1) {
                	searchAnimator.cancel();
                	searchLayout.setVisibility(View.GONE);
                	dialog.show(this);
                } else {
                    toast(response.getMessage());
                }
            } else {
                toast(response.getMessage());
            }
        }
    }
    
    @Override
    public void onRequestFailed(Request request, String errMsg) {
    	// Failures at the request level always show a toast. The early return below leaves the
    	// score requests with only that toast.
    	hideLoadingDialog();
    	toast(errMsg);
    	if (request.getType() != 402 && request.getType() != 403) {
    		return;
    	}
    	// searchAnimator is set only after the search view reports its animator, hence the null
    	// check here.
    	if (searchAnimator != null) {
    		searchAnimator.cancel();
    	}
    	searchLayout.setVisibility(View.GONE);
    	// The retry dialog is shown only for failed match requests, not for the score loads.
    	dialog.show(this);
    }
    /**
     * Choice 0 closes the screen. Choice 1 shows the search layout again and restarts it with the
     * last callback, which sends another delayed request for the current againSelect.
     */
    private void createDialog(){
    	dialog = new AbcSimpleDialog.Builder().setContent("未匹配到对手，请重试")
    			.setLeftText("直接退出").setRightText("重试")
    			.setListener(new AbcSimpleDialog.OnResultListener2() {
					@Override
					public void onResult(int which) {
						if(which == 0){
							finish();
						}
						if(which == 1){
							searchLayout.setVisibility(View.VISIBLE);
                        	searchView.startSearch(searchCallback);
						}
					}
				}).build();
    }
    
    /**
     * The opponent's avatar goes through ImageUrlHelper, while the user's own avatar URL is used
     * as stored. The search is then cancelled and hidden, and loadSound leads to showMatchView
     * once the sound has loaded.
     */
    private void showSubmitResult(SubmitPKResultEntity result){
    	UserEntity user = OwnApplicationLike.getUserInfo();
    	// be_pk_user_avatar and be_pk_user_name are the matched opponent's data from the submit
    	// response.
    	otherAvatar.setImageURI(ImageUrlHelper.getImageUrl(result.be_pk_user_avatar));
    	meAvatar.setImageURI(user.avatar_url);
    	otherNameText.setText(result.be_pk_user_name);
    	meNameText.setText(CommonUtils.getDisplayName(user));
    	searchAnimator.cancel();
    	searchLayout.setVisibility(View.GONE);
    	loadSound();
    }
}
