/*
 * Shows the result of a book quiz: it counts the correct answers in the book's quiz list, pages
 * the per-question labels five at a time and requests books to recommend for the score. The book,
 * result and book type arrive as intent extras from start and are read in initComponentValue
 * before any setup step, since each step reads book. Request 304 loads the recommendations, which
 * pass through applyMemberUnlocks before reaching the list adapter, and a StateEvent from EventBus
 * reruns that pass. Tapping a locked recommendation sends request 416, and its product response
 * opens a month-card or level purchase dialog.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyLevelDialog;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyMonthDialog;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizResultEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcPayProductEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.QuizRecommendationEntity;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEvent;
import com.pelbelor.xxxx.aphone.english.entity.oss.OssEventEntity;
import com.pelbelor.xxxx.aphone.english.fragment.abctime.QuizResultLabelsFragment;
import com.pelbelor.xxxx.aphone.event.StateEvent;
import com.pelbelor.xxxx.aphone.ui.abctime.ABCTimeTitleBar;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * The activity is its own click listener and request callback, so onClick and onRequestSucceeded
 * dispatch on view id and request type.
 */
public class ZHLTimeQuizResultActivity extends BaseActivity implements RequestCallback {
    /**
     * The three keys are shared by start, which writes the extras, and initComponentValue, which
     * reads them back.
     */
    public static final String KEY_BOOK = "BOOK";
    public static final String KEY_RESULT = "RESULT";
    public static final String KEY_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.title_bar) ABCTimeTitleBar titleBar;

    @ViewInject(R.id.tv_result) TextView resultText;

    @ViewInject(R.id.iv_left) ImageView leftArrow;
    @ViewInject(R.id.iv_right) ImageView rightArrow;
    @ViewInject(R.id.vp_labels) ViewPager labelsPager;
    @ViewInject(R.id.rv_recommend) RecyclerView recommendList;

    private LabelsPagerAdapter labelsAdapter;
    private QuizRecommendAdapter recommendAdapter;

    private ABCTimeBookEntity book;
    private ABCTimeQuizResultEntity quizResult;
    private List<QuizRecommendationEntity> recommendations;

    /**
     * Sent with request 304; the intent read falls back to the same 1 when the extra is absent.
     */
    private int bookType = 1;

    /**
     * Both entities travel as Serializable extras, because initComponentValue reads them back with
     * getSerializableExtra.
     */
    public static void start(Context context, ABCTimeBookEntity abcTimeBookEntity,
                             ABCTimeQuizResultEntity result, int bookType) {
        Intent intent = new Intent(context, ZHLTimeQuizResultActivity.class);
        intent.putExtra(KEY_BOOK, abcTimeBookEntity);
        intent.putExtra(KEY_RESULT, result);
        intent.putExtra(KEY_BOOK_TYPE, bookType);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_quiz_result);
        // Injection must come before initComponentEvent and initComponentValue, which use the
        // injected views; before it those fields are still null.
        ViewUtils.inject(this);
        // Registration lets onEventMainThread receive StateEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initComponentEvent();
        initComponentValue();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        titleBar.doNothing();
    }

    @Override public void initComponentEvent() {
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    @Override public void initComponentValue() {
        this.book = (ABCTimeBookEntity) getIntent().getSerializableExtra(KEY_BOOK);
        this.quizResult = (ABCTimeQuizResultEntity) getIntent().getSerializableExtra(KEY_RESULT);
        this.bookType = getIntent().getIntExtra(KEY_BOOK_TYPE, 1);

        // setupRecommendList runs before loadQuizResult so recommendAdapter exists when the 304
        // response calls setNewData on it.
        setupTitleBar();
        showScore();
        setupLabelsPager();
        setupRecommendList();
        loadQuizResult();
    }

    private void loadQuizResult() {
        // The score sent is the one carried by quizResult, not the count that showScore works out
        // from the answers; the reply is handled by case 304 in onRequestSucceeded.
        execute(RequestFactory.create(304, book.id, book.cid, book.sid, quizResult.score, bookType)
                , this);
    }

    private void setupRecommendList() {
        recommendAdapter = new QuizRecommendAdapter(recommendations);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                QuizRecommendationEntity book = (QuizRecommendationEntity)adapter.getData().get(position);
                // lock == 1 marks a locked book: a loading dialog is shown and request 416 asks
                // for a product for the book's category, while an unlocked book opens its info
                // page directly.
                if (book.lock == 1) {
                    showLoadingDialog();
                    execute(RequestFactory.create(416,book.cid),ZHLTimeQuizResultActivity.this);
                }else{
                    ABCTimeBookInfoActivity.start(context,book.id);
                }
            }
        });
        recommendList.setLayoutManager(new LinearLayoutManager(context));
        recommendList.setAdapter(recommendAdapter);
    }

    private void setupLabelsPager() {
        labelsAdapter = new LabelsPagerAdapter(getSupportFragmentManager());
        labelsPager.setAdapter(labelsAdapter);
    }

    private void showScore() {
        int score = 0;
        // A question counts as right only when its user_answer.is_right is exactly 1.
        for (ABCTimeQuizEntity entity : book.quiz) {
            score = entity.user_answer.is_right == 1 ? score + 1 : score;
        }

        String sc = score + "/" + book.quiz.size();
        SpannableString text = new SpannableString(sc);
        // Only the total after the slash is set to 13 dip (the true flag); e.g. 5 right of 7 gives
        // "5/7" with "7" at the smaller size.
        text.setSpan(new AbsoluteSizeSpan(13, true), sc.lastIndexOf("/") + 1, sc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.setText(text);
    }

    private void setupTitleBar() {
        titleBar.setBook(book);
    }

    private void showBuyDialog(AbcPayProductEntity payProductEntity) {
        if (payProductEntity != null) {

            // Category 1000 selects the month-card dialog and any other category the level dialog;
            // both log the same BUY_DIALOG event, and a null product shows nothing.
            if (payProductEntity.cat_id == 1000) {//月卡
                new AbcBuyMonthDialog.Builder()
                        .setProduct(payProductEntity)
                        .setBook(book)
                        .setLayoutMode(1)
                        .build()
                        .show(fragmentManager);

                OssUploader.appendEvent(new OssEventEntity(OssEvent.BUY_DIALOG, "1",
                        "" + book.id, book.book_name, null, null, "" + payProductEntity.cat_id, payProductEntity.cat_name,book.scene));
            } else {//分级
                new AbcBuyLevelDialog.Builder()
                        .setProduct(payProductEntity)
                        .setBook(book)
                        .setLayoutMode(1)
                        .build()
                        .show(fragmentManager);

                OssUploader.appendEvent(new OssEventEntity(OssEvent.BUY_DIALOG, "1",
                        "" + book.id, book.book_name, null, null, "" + payProductEntity.cat_id, payProductEntity.cat_name ,book.scene));
            }
        }
    }

    /**
     * Reads the member levels of the logged-in user and clears the lock flag on recommendations in
     * place; callers must ensure recommendations is non-null.
     */
    private void applyMemberUnlocks() {
        List<ABCTimeBookLevelEntity> levelInfos = OwnApplicationLike.getUserInfo().abcMemberInfo;
        if (levelInfos != null && levelInfos.size() > 0) {
            for (int j = 0; j < levelInfos.size(); j++) {
                // expire_time is in seconds and is scaled to milliseconds to compare with the
                // current time, e.g. 100 becomes 100000 ms.
                boolean unlockMember = new Date().getTime() < levelInfos.get(j).expire_time * 1000L;
                for (int k = 0; k < recommendations.size(); k++) {
                    if ((levelInfos.get(j).cat_id == recommendations.get(k).cid && unlockMember) || levelInfos.get(j).cat_id == 1000) {
                        recommendations.get(k).lock = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Events that arrive before request 304 has delivered recommendations are ignored; afterwards
     * the unlock pass is rerun and the list is redrawn.
     */
    public void onEventMainThread(StateEvent e) {
        if (recommendations == null) {
            return;
        }
        applyMemberUnlocks();
        recommendAdapter.setNewData(recommendations);
    }

    @SensorsDataInstrumented
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_left:
                // Paging stops at the first page instead of moving past index 0.
                if (labelsPager.getCurrentItem() > 0) {
                    labelsPager.setCurrentItem(labelsPager.getCurrentItem() - 1);
                }
                break;
            case R.id.iv_right:
                // Paging stops at the last page, getCount() - 1, so the pager is never asked for a
                // page that does not exist.
                if (labelsPager.getCurrentItem() < labelsAdapter.getCount() - 1) {
                    labelsPager.setCurrentItem(labelsPager.getCurrentItem() + 1);
                }
                break;
        }
        // The tracking call runs for every click, whichever case was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestSucceeded(Request request, Response response) {
        // The dialog is hidden on each response, including 304, for which no loading dialog was
        // shown.
        hideLoadingDialog();
        if(response.isSuccess()){
            switch (request.getType()){
                case 304:{
                    // The response data is cast unchecked to the recommendation list, replaces the
                    // field, and is unlocked before the adapter sees it.
                    recommendations = (List<QuizRecommendationEntity>) response.getData();
                    applyMemberUnlocks();
                    recommendAdapter.setNewData(recommendations);
                }
                    break;
                case 416:
                    showBuyDialog((AbcPayProductEntity)response.getData());
                    break;
            }
        }else{
            // A reply that is not a success shows the server's message instead of updating the
            // list or opening a dialog.
            toast(response.getMessage());
        }
    }

    @Override public void onRequestFailed(Request request, String cause) {
        // Transport failures also close the loading dialog, so a failed 416 does not leave it
        // showing.
        hideLoadingDialog();
        toast(cause);
    }

    private class LabelsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Each label page holds up to pageSize questions; getItem and getCount both depend on this
         * value.
         */
        int pageSize = 5;

        public LabelsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            // Slices book.quiz for one page; e.g. 12 questions at position 2 give start 10 and end
            // min(15, 12) = 12, so the last page holds two labels.
            int start = position * pageSize;
            int end = book.quiz.size() > start + pageSize ? start + pageSize : book.quiz.size();
            ArrayList<ABCTimeQuizEntity> list = new ArrayList<ABCTimeQuizEntity>();
            for (int i = start; i < end; i++) {
                list.add(book.quiz.get(i));
            }
            return QuizResultLabelsFragment.newInstance(position, list);
        }

        @Override public int getCount() {
            // Ceiling division of the question count by pageSize, e.g. 12 questions give 12 / 5 +
            // 1 = 3 pages, and a null book or quiz list gives 0.
            return book == null || book.quiz == null ? 0 :
                    book.quiz.size() % pageSize == 0 ? book.quiz.size() / pageSize :
                            book.quiz.size() / pageSize + 1;
        }
    }

    private class QuizRecommendAdapter extends BaseQuickAdapter<QuizRecommendationEntity, BaseViewHolder> {

        public QuizRecommendAdapter(List<QuizRecommendationEntity> data) {
            super(R.layout.item_quiz_result_recommend, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, QuizRecommendationEntity item) {
            // Binding is delegated to bindRecommendation, which sets the name, cover and lock
            // icon.
            this.bindRecommendation(helper,item);
        }

        protected void bindRecommendation(BaseViewHolder helper, QuizRecommendationEntity item) {
            helper.setText(R.id.tv_name,item.book_name);
            SimpleDraweeView sdv = helper.getView(R.id.sdv_img);
            sdv.setImageURI(ImageUrlHelper.getUri(item.pic));

            // The lock icon shows only while lock == 1, so a recommendation unlocked by
            // applyMemberUnlocks loses it on the next setNewData.
            helper.getView(R.id.iv_lock).setVisibility(item.lock == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
