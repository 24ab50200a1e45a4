/*
 * Shows a course's words one per page in a pager that cannot be swiped, so the next button is the
 * only way forward. On create it reads the course resource from the intent and sends request type
 * 195 for the word list. On success it refreshes the adapter, starts the study timer and briefly
 * shows a guide image. At the last word, the next button either submits a homework result (type
 * 239) or requests gold (type 198) before opening the study guide, depending on whether the
 * resource has a homework id. Replies to all three requests come back through onSuccess and
 * onFailure, which switch on the request type.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.CheckEvent;
import com.pelbelor.xxxx.aphone.event.CourseEvent;
import com.pelbelor.xxxx.aphone.event.ViewTypeEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseGoldEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.fragment.study.WordFragment;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.HackyViewPager;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.AudioPlayer;
import com.pelbelor.xxxx.aphone.util.MissingResourceHandler;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.action.StudyTimer;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * @des 单词学习页面
 */

public class WordsActivity extends BaseActivity implements RequestCallback {

    /**
     * The views below are bound by ViewUtils.inject in onCreate, so they are null before that
     * call.
     */
    @ViewInject(R.id.tv_back)
    TextView backButton;

    @ViewInject(R.id.bt_next)
    Button nextButton;

    @ViewInject(R.id.vp_words)
    HackyViewPager wordsPager;

    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    @ViewInject(R.id.tv_title)
    TextView titleView;

    @ViewInject(R.id.sdv_guide)
    SimpleDraweeView guideView;

    // 传入参数
    private CourseResourceEntity resource;

    /**
     * Created in setupPager; its page count reads words, so it must be notified whenever words is
     * replaced.
     */
    private WordsPagerAdapter adapter;

    /**
     * Built only after the resource passes the non-empty check; shown when a homework resource
     * yields no words.
     */
    private MissingResourceHandler homeworkHelper;

    /**
     * Starts empty so the adapter reports zero pages until request 195 returns; onSuccess replaces
     * this reference rather than filling the list.
     */
    List<ReciteWordEntity> words = new ArrayList<>();

    /**
     * While it is -1, onSuccess posts the view event for word 0 itself after loading.
     */
    private int pageIndex = -1;

    /**
     * Started only after words load, paused in onPause and resumed in onResume; its spent time is
     * written into the resource before a homework submit.
     */
    private StudyTimer studyTimer = new StudyTimer();

    /**
     * Passed as the learned count to the word-study tracking call in onDestroy.
     */
    public int learnedCount = 0;

    /**
     * Stores the resource as a serializable extra under the key RESOURCE, the same key
     * initComponentValue reads back.
     */
    public static void start(Activity activity, CourseResourceEntity entity) {
        Intent intent = new Intent(activity, WordsActivity.class);
        intent.putExtra("RESOURCE", entity);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.words_activity);
        // Injection must come before initComponentEvent, which sets listeners on the injected
        // views.
        ViewUtils.inject(this);
        SensorsEventTracker.startWordsLearningTimer();
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {
        // All three views route to onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        guideView.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {

        this.resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        // A missing resource leaves the field null, which onDestroy checks before tracking; an
        // empty content list also ends the screen before any view setup.
        if (resource == null || resource.content.size() == 0) {
            this.finish();
            return;
        }

        // 作业缺课处理
        homeworkHelper = new MissingResourceHandler(this, resource, true);

        // The font is applied only to the title and the next button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AndikaBasic.ttf");
        if (typeface != null) {
            titleView.setTypeface(typeface);
            nextButton.setTypeface(typeface);
        }

        titleView.setText(resource.title);

        loadWords();
        setupPager();
    }

    private void setupPager() {
        //禁止所有的触摸, 屏蔽所有滑动
        wordsPager.setPagingEnabled(false);
        // With both paging flags off, pages change only through setCurrentItem in onClick.
        wordsPager.setPagingScroll(false);
        adapter = new WordsPagerAdapter(getSupportFragmentManager());
        wordsPager.setAdapter(adapter);
        wordsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stops the previous word's audio before announcing the new page; the event
                // carries 1 and the id of the word at the new position.
                AudioPlayer.getInstance().stop();
                EventBus.getDefault().post(new ViewTypeEvent(1, words.get(position).id));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadWords() {
        // Collects one material id per content item, in content order, plus a single-element
        // catalog list.
        List<Integer> materialIds = new ArrayList<>();
        for (int i = 0; i < resource.content.size(); i++) {
            materialIds.add(resource.content.get(i).material_id);
        }
        List<Integer> catalogIds = new ArrayList<>();
        catalogIds.add(resource.catalog_id);

        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载单词信息，请稍候");
                // Retry resends the same request as the first load; the boolean marks whether the
                // resource has a non-zero homework_id.
                execute(RequestFactory.create(195, materialIds, catalogIds, resource.homework_id != 0), WordsActivity.this);
            }
        });
        loadingView.showLoading("正在加载单词信息，请稍候");
        execute(RequestFactory.create(195, materialIds, catalogIds, resource.homework_id != 0), this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.bt_next:
                // 还有下一个单词
                if (wordsPager.getCurrentItem() < words.size() - 1) {
                    wordsPager.setCurrentItem(wordsPager.getCurrentItem() + 1);
                    break;
                }
                // 已经最后一个单词了
                if (resource.homework_id != 0) {
                    // 作业模块
                    if (resource.score == -1) {
                        // 首次上交作业结果
                        studyTimer.pause();
                        // The timer is paused first so the recorded spend time stops at submit.
                        resource.spend_time = studyTimer.getSpendTime();
                        this.showLoadingDialog();
                        // The reply is handled under case 239 in onSuccess, which closes the
                        // screen on success.
                        execute(RequestFactory.create(239, resource), this);
                    } else {
                        // 再次做，重置结果
                        resource.score = 10000;
                        // Repeat attempts skip the server, set score 10000, post the resource and
                        // close.
                        EventBus.getDefault().post(new CourseEvent(resource));
                        this.finish();
                    }
                } else {
                    // 非作业模块，获取金币
                    if (resource.get_gold != resource.gold) {
                        // Sent only when get_gold differs from gold; the reply goes to case 198,
                        // which opens the guide with the returned gold.
                        this.executeLoadingCanStop(RequestFactory.create(
                                198,
                                resource.module_id,
                                10000,
                                4,
                                resource.index), this);
                    } else {
                        // The gold is already fully claimed here, so the current get_gold is
                        // passed through unchanged.
                        openStudyGuide(resource.get_gold);
                    }
                }
                break;
            case R.id.sdv_guide:
                // Tapping the guide hides it before the 2-second timer in showGuide does.
                v.setVisibility(View.GONE);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        // The timer is paused on every pause, so time spent off screen is not counted.
        studyTimer.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        studyTimer.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // resource is null when the screen was opened without one and closed at once.
        if (resource != null) {
            EventSessionCache sessionCache = EventSessionCache.getInstance();
            SensorsEventTracker.trackWordStudy(sessionCache.eventKey, sessionCache.eventValue, sessionCache.eventId, sessionCache.eventName, String.valueOf(resource.module_id), resource.title, words.size(), learnedCount);
        }
        // Drops the pending guide-hiding runnable so it does not run after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        studyTimer.stop();
        AudioPlayer.getInstance().release();
        // The field is static, so clearing it here keeps it from outliving this screen.
        WordFragment.animationDrawable = null;
        super.onDestroy();
    }

    private void openStudyGuide(int get_gold) {
        // -1 means keep the existing get_gold; any other value overwrites it before the guide
        // opens.
        if (get_gold != -1) {
            resource.get_gold = get_gold;
        }
        StudyGuideActivity.launchResource(this, resource, false);
    }

    @Override
    public void onSuccess(Request request, Response response) {
        // Hidden for every request type, including 195, whose progress is shown by loadingView
        // rather than the dialog.
        this.hideLoadingDialog();
        switch (request.getType()) {
            case 195:
                if (response.isSuccess()) {
                    words = (List<ReciteWordEntity>) response.getData();
                    loadingView.onLoaded(words, "暂时没有单词信息哦");
                    // Null data becomes an empty list so getCount and the size checks below do not
                    // fail.
                    if (words == null) words = new ArrayList<>();
                    if (words.size() > 0) {
                        adapter.notifyDataSetChanged();
                        studyTimer.start();
                        showGuide();
                        if (pageIndex == -1) {
                            EventBus.getDefault().post(new ViewTypeEvent(1, words.get(0).id));
                        }
                    } else {
                        // Only homework resources show the missing-resource handler on an empty
                        // list; other resources are left with loadingView's empty message.
                        if (resource.homework_id != 0) {
                            homeworkHelper.show();
                        }
                    }
                } else {
                    loadingView.showError(response.getMessage());
                }
                break;
            case 198:
                if (response.isSuccess()) {
                    CourseGoldEntity entity = (CourseGoldEntity) response.getData();
                    if (entity != null) {
                        // A null entity leaves the screen as is, with no guide opened.
                        openStudyGuide(entity.gold);
                    }
                } else {
                    toast(response.getMessage());
                }
                break;
            case 239:
                if (response.isSuccess()) {
                    resource.score = 10000;
                    EventBus.getDefault().post(new CourseEvent(resource));
                    this.finish();
                } else {
                    // Code 2 also posts a CheckEvent before the message is shown.
                    if (response.getCode() == 2) {
                        EventBus.getDefault().post(new CheckEvent());
                    }
                    toast(response.getMessage());
                }
                break;
        }
    }

    private void showGuide() {
        // The guide hides itself 2000 ms after it is loaded unless a tap hides it first.
        ImageUrlHelper.loadImage(guideView, ImageUrlHelper.getResourceUri(R.drawable.scratch_guide));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onFailure(Request request, String error) {
        this.hideLoadingDialog();
        switch (request.getType()) {
            case 195:
                loadingView.showError(error);
                break;
            // Type 198 has no statements of its own and runs into the 239 branch, so both show the
            // same submit-failure toast.
            case 198:

            case 239:
                toast("提交结果失败，请重试");
                break;
        }
    }


    /**
     * A state adapter keyed by position; its count follows words, and pages exist only after
     * notifyDataSetChanged in onSuccess.
     */
    private class WordsPagerAdapter extends FragmentStatePagerAdapter {
        WordsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new WordFragment for the word at this position each time it is called,
            // always passing true.
            return WordFragment.newInstance(words.get(position), true);
        }

        @Override
        public int getCount() {
            return words.size();
        }
    }
}
