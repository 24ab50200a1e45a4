/*
 * Shows a member's dubbing result: the total score, three sub-scores as progress bars with
 * numbers, and the subtitle lines in a list below them. onCreate reads the result entity and
 * subtitle list from the arguments that newInstance sets. onCreateView then inflates the main
 * layout and a separate header, and initData fills the header and attaches the list adapter. The
 * score widgets live in the header, not in the main layout, so they are found through
 * ScoreViewHolder rather than through the fragment's own injected fields.
 */
package com.pelbelor.xxxx.aphone.english.fragment.dubbing;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.TranscriptAdapter;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubResultEntity;
import com.pelbelor.xxxx.aphone.ui.MilkCartonProgress;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.io.Serializable;
import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * 会员评分页面
 */
public class MembersDubCompletedFragment extends BaseFragment {

    private static final String KEY_RESULT_ENTITY = "key_result_entity";
    private static final String KEY_SUBTITLE_INFO = "key_subtitle_info";

    private UserDubResultEntity result;
    private View headerView;
    @ViewInject(R.id.list_view)
    ListView listView;
    private List<DubEntity> subtitles;
    private ScoreViewHolder views;

    /**
     * Both values go into the arguments bundle, so they are kept when the fragment is recreated.
     * Without arguments, result and subtitles stay null.
     */
    public static MembersDubCompletedFragment newInstance(UserDubResultEntity resultEntity, Serializable subtitles) {
        MembersDubCompletedFragment fragment = new MembersDubCompletedFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_RESULT_ENTITY, resultEntity);
        bundle.putSerializable(KEY_SUBTITLE_INFO, subtitles);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            result = (UserDubResultEntity) getArguments().getSerializable(KEY_RESULT_ENTITY);
            // The cast is unchecked: a value that is not a List fails here, but element types are
            // only checked when items are read.
            subtitles = (List<DubEntity>) getArguments().getSerializable(KEY_SUBTITLE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_members_dub_completed, container, false);
        // Fills listView from the main layout; this must come before initData, which uses
        // listView.
        ViewUtils.inject(this, view);
        // The header is inflated without a parent and must exist before initData, since showScores
        // binds to it and initData adds it to the list.
        headerView = inflater.inflate(R.layout.dub_completed_head_item, null);
        initData();
        initListener();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        showScores();
        // The header is added before setAdapter; older ListView versions reject headers added
        // after an adapter is set.
        listView.addHeaderView(headerView);
        TranscriptAdapter adapter = new TranscriptAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setItems(subtitles);
    }

    private void showScores() {
        //得分信息
        views = new ScoreViewHolder(headerView);
        // The bars and their numbers are set 300 ms later through the header's message queue, on
        // the UI thread; result is read when the runnable runs.
        headerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                views.accuracyProgress.setProgress(result.pronunciation);
                views.accuracyText.setText(result.pronunciation + "");
                views.fluencyProgress.setProgress(result.fluency);
                views.fluencyText.setText(result.fluency + "");
                views.integrityProgress.setProgress(result.integrity);
                views.integrityText.setText(result.integrity + "");
            }
        }, 300);

        // Example: a score of 85 gives "85" plus the one-character suffix, length 3. The digits at
        // 0..2 are drawn four times larger and the suffix at 2..3 at 0.85 size. A score of 100
        // gives length 4, with digits at 0..3.
        String score = result.score + "分";
        SpannableString spannableString = new SpannableString(score);
        spannableString.setSpan(new RelativeSizeSpan(4f), 0, score.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.85f), score.length() - 1, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        views.scoreText.setText(spannableString);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Holds the header's score widgets, filled by xUtils injection from the view passed to the
     * constructor.
     */
    static class ScoreViewHolder {

        @ViewInject(R.id.tv_score)
        TextView scoreText;
        @ViewInject(R.id.mcp_Accuracy)
        MilkCartonProgress accuracyProgress;
        @ViewInject(R.id.tv_Accuracy)
        android.widget.TextView accuracyText;
        @ViewInject(R.id.mcp_Fluency)
        MilkCartonProgress fluencyProgress;
        @ViewInject(R.id.tv_fluency)
        android.widget.TextView fluencyText;
        @ViewInject(R.id.mcp_integrity)
        MilkCartonProgress integrityProgress;
        @ViewInject(R.id.tv_integrity)
        android.widget.TextView integrityText;

        public ScoreViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
