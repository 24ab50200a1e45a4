/*
 * Shows a horizontal row of numbered labels, one per quiz result. Each label is coloured by
 * whether the user's answer was right and opens a result dialog for that question when tapped.
 * newInstance packs the result list and a page offset into the arguments, and onCreate unpacks
 * them. onCreateView then injects the views and builds the list through initValues and setupList.
 * The page value is added to each item's position, which shifts the numbers shown.
 */
package com.pelbelor.xxxx.aphone.english.fragment.abctime;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dialog.ABCTimeQuizResultDialog;
import com.pelbelor.xxxx.aphone.english.adapter.ItemDividerDecoration;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;

public class QuizResultLabelsFragment extends BaseFragment {

    private static final String KEY_RESULT = "RESULT";
    private static final String KEY_PAGE = "PAGE";

    @ViewInject(R.id.rv_labels)
    RecyclerView labelsView;

    private LabelAdapter adapter;

    private List<ABCTimeQuizEntity> results;
    /**
     * Offset added to each label's number; it is 0 when the argument is missing, because getInt
     * defaults to 0.
     */
    private int page;

    public static QuizResultLabelsFragment newInstance(int page,ArrayList<ABCTimeQuizEntity> results){
        QuizResultLabelsFragment fragment = new QuizResultLabelsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE,page);
        bundle.putSerializable(KEY_RESULT,results);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast relies on newInstance having stored an ArrayList of ABCTimeQuizEntity under
            // this key.
            results = (List<ABCTimeQuizEntity>) getArguments().getSerializable(KEY_RESULT);
            page = getArguments().getInt(KEY_PAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_result_labels, container, false);
        ViewUtils.inject(this,v);
        initEvents();
        initValues();
        return v;
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initValues() {
        setupList();
    }

    private void setupList(){
        adapter = new LabelAdapter(results);
        labelsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Adds a 12dp gap between labels, converted to pixels for the current screen.
        labelsView.addItemDecoration(new ItemDividerDecoration(getContext(),
                CommonUtils.dp2px(getContext(), 12.0F)));
        labelsView.setAdapter(adapter);
    }

    /**
     * The adapter is a non-static inner class, so bindEntity can read the outer page field and
     * call getActivity().
     */
    private class LabelAdapter extends BaseQuickAdapter<ABCTimeQuizEntity, BaseViewHolder>{


        public LabelAdapter(@Nullable List<ABCTimeQuizEntity> data) {
            super(R.layout.item_quiz_result_label, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ABCTimeQuizEntity item) {
            bindEntity(helper,item);
        }


        protected void bindEntity(BaseViewHolder helper, final ABCTimeQuizEntity entity){
            // Labels count from page + 1: with page 5, the item at position 0 shows 6 and the next
            // shows 7.
            helper.setText(R.id.tv_label,String.valueOf(helper.getLayoutPosition() + page + 1));
            // An is_right of 1 picks the right background, and any other value, 0 included, picks
            // the wrong one; user_answer must be non-null for every entity.
            helper.getView(R.id.tv_label).setBackgroundResource(entity.user_answer.is_right == 1?
                    R.drawable.btn_quiz_result_label_right :R.drawable.btn_quiz_result_label_wrong);
            helper.getView(R.id.tv_label).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog for the captured entity and shows it over the
                    // host activity.
                    ABCTimeQuizResultDialog.newInstance(entity).show(getActivity());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }
}
