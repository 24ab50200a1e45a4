/*
 * Shows the result screen for a finished book quiz: a right/total score, the quiz items paged five
 * at a time into label fragments, and a list of recommended books. The book, quiz result and book
 * type come from the launch intent and are read before any view is filled. The score is then sent
 * as request 304, and its reply fills the recommendation list. Tapping a locked recommendation
 * sends request 416 and opens a buy dialog for the returned product, while an unlocked one opens
 * the book info screen. Locks are cleared against the user's member levels when 304 answers and
 * again on each StateEvent.
 */
package com.pelbelor.xxxx.aphone.english.activity.abctime;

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
import com.pelbelor.image.util.ImageUriHelper;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyLevelDialog;
import com.pelbelor.xxxx.aphone.dialog.AbcBuyMonthDialog;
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
 * Serves as the callback for both requests and as the click listener for the arrows; onFinish
 * routes by request type and onClick by view id.
 */
public class ABCTimeQuizResultActivity extends BaseActivity implements RequestCallback
{

    /**
     * Intent keys written by start and read back in initComponentValue.
     */
    public static final String EXTRA_BOOK = "BOOK";
    public static final String EXTRA_RESULT = "RESULT";
    public static final String EXTRA_BOOK_TYPE = "BOOK_TYPE";
    @ViewInject(R.id.title_bar)
    ABCTimeTitleBar      titleBar;
    @ViewInject(R.id.tv_result)
    TextView             resultText;
    @ViewInject(R.id.iv_left)
    ImageView            leftArrow;
    @ViewInject(R.id.iv_right)
    ImageView            rightArrow;
    @ViewInject(R.id.vp_labels)
    ViewPager            labelsPager;
    @ViewInject(R.id.rv_recommend)
    RecyclerView         recommendList;

    private ABCTimeBookEntity               book;
    private ABCTimeQuizResultEntity         quizResult;
    private List<QuizRecommendationEntity>  recommendations;
    private RecommendAdapter  recommendAdapter;
    private LabelsPagerAdapter pagerAdapter;
    /**
     * Defaults to 1, the same default used when the intent has no book type extra.
     */
    private int bookType = 1;

    /**
     * The type given here is forwarded as the last field of the score request.
     */
    public static void start(Context context, ABCTimeBookEntity book, ABCTimeQuizResultEntity quizResult, int type)
    {
        Intent intent = new Intent(context,ABCTimeQuizResultActivity.class);
        intent.putExtra(EXTRA_BOOK,book);
        intent.putExtra(EXTRA_RESULT,quizResult);
        intent.putExtra(EXTRA_BOOK_TYPE,type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both window flags are set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_abctime_quiz_result);

        // Must run before initComponentEvent, which uses the injected arrow views.
        ViewUtils.inject(this);
        // Registers for StateEvent delivery to onEventMainThread; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        titleBar.doNothing();
    }

    @Override
    public void initComponentEvent()
    {
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    @Override
    public void initComponentValue()
    {
        book = (ABCTimeBookEntity) getIntent().getSerializableExtra(EXTRA_BOOK);
        quizResult = (ABCTimeQuizResultEntity) getIntent().getSerializableExtra(EXTRA_RESULT);
        bookType = getIntent().getIntExtra(EXTRA_BOOK_TYPE,1);

        // The book must already be loaded, because the title bar, score and pager all read it.
        bindTitleBar();
        showScore();
        setupPager();
        setupRecommendList();
        // Sent last; its reply is the only place recommendations is first assigned.
        submitQuizResult();
    }

    private void submitQuizResult()
    {
        // Sends the book's id, cid and sid with the quiz score and book type; onFinish treats the
        // successful reply as the recommendation list.
        execute(RequestFactory.create(304, book.id, book.cid, book.sid, quizResult.score,bookType), this);
    }

    private void setupRecommendList()
    {
        // recommendations is still null at this point, because request 304 has not answered yet;
        // onFinish later replaces the data with setNewData.
        recommendAdapter = new RecommendAdapter(recommendations);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                QuizRecommendationEntity recBook = (QuizRecommendationEntity) adapter.getData().get(position);
                // lock == 1 marks a locked book, the same value that shows the lock icon in
                // bindItem. The loading dialog is hidden in onFail or onFinish.
                if (recBook.lock == 1)
                {
                    showLoadingDialog();
                    execute(RequestFactory.create(416, recBook.cid), ABCTimeQuizResultActivity.this);
                }
                else
                {
                    ABCTimeBookInfoActivity.start(context, recBook.id);
                }
            }
        });
        recommendList.setLayoutManager(new LinearLayoutManager(context));
        recommendList.setAdapter(recommendAdapter);
    }

    private void setupPager()
    {
        pagerAdapter = new LabelsPagerAdapter(getSupportFragmentManager());
        labelsPager.setAdapter(pagerAdapter);
    }

    private void showScore()
    {
        int right = 0;
        // Counts answers whose is_right is 1. For example, 7 right out of 10 quizzes gives "7/10".
        for (ABCTimeQuizEntity quiz : book.quiz)
        {
            // The ternary works out to adding one for a right answer and leaving the count
            // unchanged otherwise.
            right = quiz.user_answer.is_right == 1 ? right += 1 : right;
        }
        String displayStr = right + "/" + book.quiz.size();

        SpannableString spannableString = new SpannableString(displayStr);
        // Shrinks only the text after the last '/' (the total) to 13dp. The true flag makes the
        // size density-independent.
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), displayStr.lastIndexOf("/") + 1, displayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        resultText.setText(spannableString);
    }

    private void bindTitleBar()
    {
        titleBar.setBook(book);
    }

    private void showBuyDialog(AbcPayProductEntity product)
    {
        // A null product shows nothing and logs no event.
        if (product != null)
        {
            // cat_id 1000 selects the month dialog, and any other value selects the level dialog.
            // Both branches log the same BUY_DIALOG event.
            if (product.cat_id == 1000)
            {
                new AbcBuyMonthDialog.Builder().setProduct(product).setBook(book).setLayoutMode(1).build().show(fragmentManager);
                OssUploader.appendEvent(new OssEventEntity(OssEvent.BUY_DIALOG, "1", book.id + "", book.book_name, null, null, product.cat_id + "", product.cat_name, book.scene));
            }
            else
            {
                new AbcBuyLevelDialog.Builder().setProduct(product).setBook(book).setLayoutMode(1).build().show(fragmentManager);
                OssUploader.appendEvent(new OssEventEntity(OssEvent.BUY_DIALOG, "1", book.id + "", book.book_name, null, null, product.cat_id + "", product.cat_name, book.scene));
            }
        }
    }

    /**
     * Only clears locks and never sets one back to 1. The caller must ensure recommendations is
     * non-null.
     */
    private void markUnlockedRecommendations()
    {
        List<ABCTimeBookLevelEntity> levels = OwnApplicationLike.getUserInfo().abcMemberInfo;
        if (levels != null && levels.size() > 0)
        {
            for (int l = 0; l < levels.size(); l++)
            {
                long now = new Date().getTime();
                // expire_time is scaled by 1000 to compare with the millisecond clock. For
                // example, an expire_time of 100 is compared as 100000 ms.
                boolean vip = now < levels.get(l).expire_time * 1000L;
                for (int r = 0; r < recommendations.size(); r++)
                {
                    // For each level, the scan stops at the first match. A level whose cat_id
                    // matches a recommendation's cid while unexpired clears that one. A level with
                    // cat_id 1000 matches at r = 0 regardless of expiry, so it clears the first
                    // recommendation.
                    if ((levels.get(l).cat_id == recommendations.get(r).cid && vip)
                            || levels.get(l).cat_id == 1000)
                    {
                        recommendations.get(r).lock = 0;
                        break;
                    }
                }
            }
        }
    }

    public void onEventMainThread(StateEvent event)
    {
        // Events can arrive before request 304 has answered, and then there is nothing to mark.
        if (recommendations == null)
        {
            return;
        }
        markUnlockedRecommendations();
        recommendAdapter.setNewData(recommendations);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_left:
                // Keeps the page index at 0 or above.
                if (labelsPager.getCurrentItem()>0)labelsPager.setCurrentItem(labelsPager.getCurrentItem()-1);
                break;
            case R.id.iv_right:
                // Keeps the page index at pagerAdapter.getCount() - 1 or below.
                if (labelsPager.getCurrentItem()<pagerAdapter.getCount()-1)labelsPager.setCurrentItem(labelsPager.getCurrentItem()+1);
                break;
        }
        // Runs for every clicked view, whichever case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onFail(Request request, String error)
    {
        // Also called for request 304, which never showed a dialog.
        hideLoadingDialog();
        toast(error);
    }

    @Override
    public void onFinish(Request request, Response response)
    {
        hideLoadingDialog();
        if (response.isSuccess())
        {
            switch (request.getType())
            {
                case 304:
                    // Replaces the whole list, then clears locks before handing it to the adapter
                    // so the lock icons are correct on first bind.
                    recommendations = (List<QuizRecommendationEntity>) response.getData();
                    markUnlockedRecommendations();
                    recommendAdapter.setNewData(recommendations);
                    break;
                case 416:
                    showBuyDialog((AbcPayProductEntity) response.getData());
                    break;
            }
        }
        else
        {
            toast(response.getMessage());
        }
    }

    /**
     * Declared with the raw BaseQuickAdapter type, so convert receives Object and bindItem casts
     * it.
     */
    private class RecommendAdapter extends BaseQuickAdapter
    {

        public RecommendAdapter(List<QuizRecommendationEntity> data)
        {
            super(R.layout.item_quiz_result_recommend, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item)
        {
                bindItem(holder, (QuizRecommendationEntity) item);
        }

        protected void bindItem(BaseViewHolder holder, QuizRecommendationEntity book)
        {
            holder.setText(R.id.tv_name, book.book_name);
            ((SimpleDraweeView) holder.getView(R.id.sdv_img)).setImageURI(ImageUriHelper.getUri(book.pic));
            // Shows the lock icon only when lock is 1, and otherwise removes it from layout.
            holder.getView(R.id.iv_lock).setVisibility(book.lock == 1 ? View.VISIBLE : View.GONE);
        }
    }

    private class LabelsPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Sets the number of quiz items per page, used both for slicing in getItem and for the
         * page count in getCount.
         */
        int pageSize = 5;

        public LabelsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            int start = position * pageSize;
            // Caps the slice at the list end. For example, with 12 quizzes, page 2 gets start 10
            // and end 12, which gives items 10 and 11.
            int end = book.quiz.size() > start + pageSize ? start + pageSize : book.quiz.size();
            ArrayList<ABCTimeQuizEntity> quizs = new ArrayList<>();
            for (int i = start; i < end; i++)
            {
                quizs.add(book.quiz.get(i));
            }

            return QuizResultLabelsFragment.newInstance(position, quizs);
        }

        @Override
        public int getCount()
        {
            // Rounds the page count up. For example, 12 quizzes give 2 + 1 = 3 pages, and 10 give
            // exactly 2. A missing book or quiz list gives 0 pages.
            return book==null || book.quiz==null ? 0 : book.quiz.size() % pageSize == 0 ? book.quiz.size()/pageSize : book.quiz.size()/pageSize + 1;
        }
    }

}
