/*
 * Shows the result of reading a book. When the book's oral_status is 0 it shows an end screen
 * whose right-hand image depends on bookType; otherwise it shows a score divided by 100. The book
 * and the type come through the argument Bundle built by newInstance and are read in onCreate,
 * before onCreateView inflates, injects and fills the views. While the view exists, a matching
 * RangeEvent from the default EventBus replaces the shown score, and the retry label posts a
 * BaseEvent.
 */
package com.pelbelor.xxxx.aphone.english.fragment.abctime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.BaseEvent;
import com.pelbelor.xxxx.aphone.event.RangeEvent;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseFragment;

public class ABCTimeReadResultFragment extends BaseFragment{

    public static final String KEY_BOOK = "BOOK";
    public static final String KEY_BOOK_TYPE = "BOOK_TYPE";

    @ViewInject(R.id.iv_new)
    ImageView newImage;
    @ViewInject(R.id.iv_price)
    ImageView priceImage;
    @ViewInject(R.id.tv_score)
    TextView scoreText;
    @ViewInject(R.id.tv_newest)
    TextView newestText;
    @ViewInject(R.id.tv_retry)
    TextView retryText;
    @ViewInject(R.id.iv_right_end)
    ImageView rightEndImage;


    /**
     * Read from the arguments in onCreate and dereferenced by initValues, so the fragment must be
     * created through newInstance with a non-null book.
     */
    private ABCTimeBookEntity book;
    /**
     * Picks the end-state image: 2 and 3 have their own drawables and any other value uses the
     * default one. It stays 1 after the single-argument newInstance, because getInt falls back to
     * 1 when the key is absent.
     */
    private int bookType = 1;


    public static ABCTimeReadResultFragment newInstance(ABCTimeBookEntity book) {
        ABCTimeReadResultFragment fragment = new ABCTimeReadResultFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BOOK, book);
        fragment.setArguments(args);
        return fragment;
    }

    public static ABCTimeReadResultFragment newInstance(ABCTimeBookEntity book,int type) {
        ABCTimeReadResultFragment fragment = new ABCTimeReadResultFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_BOOK, book);
        args.putInt(KEY_BOOK_TYPE,type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            book = (ABCTimeBookEntity) getArguments().getSerializable(KEY_BOOK);
            bookType = getArguments().getInt(KEY_BOOK_TYPE,1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_abctime_read_result, container, false);
        // Binds the @ViewInject fields to views inside mView; this must run before initEvents and
        // initValues, which use those fields.
        ViewUtils.inject(this,mView);
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView, so both calls follow the view lifecycle
        // rather than the fragment's.
        EventBus.getDefault().register(this);
        initEvents();
        initValues();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initEvents() {
        retryText.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        if (book.oral_status == 0){
            showEndState();
        }else {
        showResult();
        }
    }

    private void showResult(){
        newestText.setVisibility(View.VISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        priceImage.setImageResource(R.drawable.img_abc_read_result);
        int score;
        // A homework_id of 0 reads a locally stored score under a key built from the book id and
        // the current user id, such as ABC_READ_SCORE_12_345, and falls back to 0 when nothing was
        // saved; otherwise the book's read_score_max is used.
        if (book.homework_id == 0){
            score = PreferenceKeys.getInt(getContext(),"ABC_READ_SCORE_" + book.id + "_" + OwnApplicationLike.getUserId(),0);
        }else {
            score = book.read_score_max;
        }
        // Integer division drops the remainder, so a stored 8750 shows as 87.
        scoreText.setText(String.valueOf(score/100));
        newImage.setVisibility(View.INVISIBLE);
        // Books with a homework_id above 0 hide the retry label in both the result state and the
        // end state.
        if (book.homework_id >0){
            retryText.setVisibility(View.GONE);
        }
    }

    private void showEndState(){
        newestText.setVisibility(View.GONE);
        scoreText.setVisibility(View.GONE);
        newImage.setVisibility(View.INVISIBLE);
        priceImage.setImageResource(R.drawable.img_abc_read_end);
        switch (bookType){
            case 2:
                rightEndImage.setImageResource(R.drawable.e_future);
                break;
            case 3:
                rightEndImage.setImageResource(R.drawable.read_bean_bg);
                break;
                default:
                    rightEndImage.setImageResource(R.drawable.img_abc);
                    break;
        }
        if (book.homework_id >0){
            retryText.setVisibility(View.GONE);
        }
    }


    /**
     * EventBus calls this on the main thread only while the fragment is registered between
     * onCreateView and onDestroyView, so the injected views exist. The event's start must equal
     * the book id, and its end is shown divided by 100, like the stored score.
     */
    public void onEventMainThread(RangeEvent event){
        if ((event != null) && (event.start == book.id)){
            newImage.setVisibility(View.VISIBLE);
            int score = event.end/100;
            scoreText.setText(String.valueOf(score));
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_retry:
                EventBus.getDefault().post(new BaseEvent());
                break;
        }
        // Reports every click to the analytics helper after the switch has handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
