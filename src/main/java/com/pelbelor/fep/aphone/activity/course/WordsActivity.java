/*
 * Shows a course resource's words one page at a time and then finishes, submits or rewards the
 * course. initData reads the resource from the intent, starts the word request (type 195) behind a
 * loading view and builds a pager whose adapter reads the shared words field. When the response
 * arrives, that list is swapped in and the adapter is notified. Swiping is off, so the Next button
 * drives every page change; past the last word it submits a score, posts a finish event or asks
 * for gold before opening the study guide. All request outcomes return to onRequestSuccess or
 * onRequestFailed, keyed by request type.
 */
package com.pelbelor.fep.aphone.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import de.greenrobot.event.EventBus;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.event.CourseFinishedEvent;
import com.pelbelor.fep.aphone.event.PageSelectedEvent;
import com.pelbelor.fep.aphone.entity.ReciteWordEntity;
import com.pelbelor.fep.aphone.entity.course.CourseGoldEntity;
import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;
import com.pelbelor.fep.aphone.fragment.study.WordFragment;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.HackyViewPager;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.AudioPlayer;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 单词
 */
public class WordsActivity extends BaseActivity implements RequestCallback {
    /**
     * Injected fields are filled by ViewUtils.inject in onCreate and are null until that call.
     */
    @ViewInject(R.id.tv_back)
    TextView tvBack;
    @ViewInject(R.id.bt_next)
    Button btNext;
    @ViewInject(R.id.vp_words)
    HackyViewPager wordsPager;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.sdv_guide)
    SimpleDraweeView guideView;
    /**
     * Holds the word on screen: the first word after loading, then whichever page the pager
     * selects.
     */
    private ReciteWordEntity currentWord;
    private CourseResourceEntity resource;

    private WordsPagerAdapter pagerAdapter;
    /**
     * Not final because onRequestSuccess replaces the whole list. The adapter and the page
     * listener read this field on each call, so they see the new list.
     */
    List<ReciteWordEntity> words = new ArrayList<ReciteWordEntity>();


    /**
     * Compared with -1 after loading to decide whether the first word's page-selected event is
     * posted.
     */
    private int currentPosition = -1;

    /**
     * The resource travels as a Serializable extra under "RESOURCE", the same key initData reads
     * back.
     */
    public static void start(Activity currentActivity, CourseResourceEntity resourceEntity) {
        Intent intent = new Intent(currentActivity, WordsActivity.class);
        intent.putExtra("RESOURCE", resourceEntity);
        currentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.words_activity);
        // Must run before bindListeners, which sets listeners on the injected views.
        ViewUtils.inject(this);
        bindListeners();
        initData();
    }


    @Override
    public void bindListeners() {
        tvBack.setOnClickListener(this);
        btNext.setOnClickListener(this);
        guideView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        resource = (CourseResourceEntity) getIntent().getSerializableExtra("RESOURCE");
        // With no content items there are no material ids to request, so the screen closes. The
        // return keeps requestWords and setupPager from running after finish.
        if (resource == null || resource.content.size() == 0) {
            finish();
            return;
        }
        // The bundled font is applied only to the title and the Next button.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/AndikaBasic.ttf");
        if (face != null) {
            titleView.setTypeface(face);
            btNext.setTypeface(face);
        }
        titleView.setText(resource.title);
        requestWords();
        // onRequestSuccess calls pagerAdapter.notifyDataSetChanged, so the adapter must exist by
        // the time the word response is delivered.
        setupPager();
    }

    private void setupPager() {
        // Both pager flags are turned off, so pages change only through the Next button's
        // setCurrentItem.
        wordsPager.setPagingEnabled(false);
        wordsPager.setPagingScroll(false);
        pagerAdapter = new WordsPagerAdapter(getSupportFragmentManager());
        wordsPager.setAdapter(pagerAdapter);
        wordsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stops audio left playing from the previous word, then posts PageSelectedEvent
                // with 1 and the new word's id.
                currentWord = words.get(position);
                AudioPlayer.getInstance().stop();
                EventBus.getDefault().post(new PageSelectedEvent(1, words.get(position).id));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds one material id per content item and a one-element catalog list. Both lists are final
     * so the retry listener can resend exactly the same request after an error.
     */
    private void requestWords() {
        final List<Integer> materialIds = new ArrayList<>();
        for (int i = 0; i < resource.content.size(); i++) {
            materialIds.add(resource.content.get(i).material_id);
        }
        final List<Integer> catalogIds = new ArrayList<>();
        catalogIds.add(resource.catalog_id);
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载单词信息，请稍候");
                execute(RequestFactory.create(195, materialIds, catalogIds), WordsActivity.this);
            }
        });
        loadingView.showLoading("正在加载单词信息，请稍候");
        execute(RequestFactory.create(195, materialIds, catalogIds), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_next:
                // Example: with 5 words, item 3 moves to 4, and item 4 (size - 1) falls through to
                // the finish branches. With an empty list, 0 < -1 is false, so it also falls
                // through.
                if (wordsPager.getCurrentItem() < words.size() - 1) {
                    wordsPager.setCurrentItem(wordsPager.getCurrentItem() + 1);
                } else if (resource.homework_id != 0) {
                    if (resource.score == -1) {
                        // 提交成绩
                        resource.score = 10000;
                        executeWithDialog(RequestFactory.create(239, resource), this);
                    } else {
                        resource.score = 10000;
                        EventBus.getDefault().post(new CourseFinishedEvent(resource));
                    }
                } else {
                    // Outside homework, differing get_gold and gold trigger request 198 with the
                    // module id, 10000, 4 and the resource index. Its returned gold goes to
                    // goToStudyGuide. Equal values open the guide directly.
                    if (resource.get_gold != resource.gold) {
                        executeWithDialog(RequestFactory.create(198, Integer.valueOf(resource.module_id), Integer.valueOf(10000),
                                Integer.valueOf(4), Integer.valueOf(resource.index)), this);
                    } else {
                        goToStudyGuide(resource.get_gold);
                    }
                }
                break;
            case R.id.sdv_guide:
                v.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending guide-hiding runnable so it cannot run after destroy, releases the
        // shared audio player and clears WordFragment's static current reference.
        handler.removeCallbacksAndMessages(null);
        AudioPlayer.getInstance().release();
        WordFragment.current = null;
        super.onDestroy();
    }

    /**
     * A FragmentPagerAdapter keeps the fragments it has created, so getItem runs only for
     * positions that have no fragment yet. The count starts at 0 until the word list arrives.
     */
    private class WordsPagerAdapter extends FragmentPagerAdapter {

        WordsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return WordFragment.newInstance(words.get(position), true);
        }

        @Override
        public int getCount() {
            return words.size();
        }
    }


    /**
     * -1 means keep the stored get_gold. For example, a returned gold of 20 sets get_gold to 20
     * before the guide opens.
     */
    private void goToStudyGuide(int gold) {
        if (gold != -1) {
            resource.get_gold = gold;
        }
        StudyGuideActivity.start(this, resource, false);
    }

    @Override
    public void onRequestSuccess(Request req, Response rsp) {
        // Closes the dialog that executeWithDialog opened for requests 239 and 198.
        hideLoadingDialog();
        switch (req.getType()) {
            case 195:
                if (rsp.isSuccess()) {
                    // showResult gets the raw response list, which may be null, before a null list
                    // is replaced by an empty one.
                    words = (List<ReciteWordEntity>) rsp.getData();
                    loadingView.showResult(words, "暂时没有单词信息哦");
                    if (words == null) words = new ArrayList<ReciteWordEntity>();
                    if (words != null && words.size() > 0) {
                        pagerAdapter.notifyDataSetChanged();
                        currentWord = words.get(0);
                        // 显示引导
                        showGuide();
                        // ViewPager does not call onPageSelected for the initially shown page, so
                        // the first word's event is posted here.
                        if (currentPosition == -1) {
                            EventBus.getDefault().post(new PageSelectedEvent(1, words.get(0).id));
                        }
                    }
                } else {
                    loadingView.showError(rsp.getMessage());
                }
                break;
            case 239:
                if (rsp.isSuccess()) {
                    EventBus.getDefault().post(new CourseFinishedEvent(resource));
                    finish();
                } else {
                    showToast(rsp.getMessage());
                }
                break;
            case 198:
                if (rsp.isSuccess()) {
                    CourseGoldEntity entity = (CourseGoldEntity) rsp.getData();
                    if (entity != null) {
                        goToStudyGuide(entity.gold);
                    }
                } else {
                    showToast(rsp.getMessage());
                }
                break;
        }
    }

    /**
     * Loads the guide image and hides it after 2000 ms. Tapping it hides it sooner, and onDestroy
     * removes the delayed hide.
     */
    private void showGuide() {
        ImageUrlUtil.loadImage(guideView, ImageUrlUtil.getResUrl(R.drawable.scratch_guide));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onRequestFailed(Request req, String error) {
        hideLoadingDialog();
        switch (req.getType()) {
            case 195:
                loadingView.showError(error);
                break;
            case 198:
            case 239:
                showToast("提交结果失败，请重试");
                break;
        }
    }
}
