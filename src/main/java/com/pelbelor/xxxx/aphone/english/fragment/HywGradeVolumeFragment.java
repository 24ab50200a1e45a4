/*
 * Shows a vertical list of grade/volume entries passed in through fragment arguments, with the
 * entry that matches the last used book preselected and scrolled to the top. newInstance packs the
 * list and the last book into a Bundle. onCreateView inflates the layout, and initViews reads both
 * values back, builds the adapter, finds the matching position and attaches everything to the
 * RecyclerView. When a match is found, the lookup also posts a ScoreEvent carrying that index on
 * the default EventBus.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.GradeNameAdapter;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.event.ScoreEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import zhl.common.base.BaseFragment;

/**
 * 年级卷册选择列表
 */

public class HywGradeVolumeFragment extends BaseFragment {
    private List<HywGradeVolumeEntity> gradeVolumes;
    private RecyclerView recyclerView;
    private static final String GRADE_VOLUME_KEY = "grade_volume";
    private static final String LAST_BOOK_KEY = "last_book";
    private GradeNameAdapter adapter;
    private NewUserBookInfoEntity lastBook;

    public static HywGradeVolumeFragment newInstance(List<HywGradeVolumeEntity> gradeVolumes, NewUserBookInfoEntity lastBook) {
        final HywGradeVolumeFragment fragment = new HywGradeVolumeFragment();
        final Bundle args = new Bundle();
        // The list is cast to Serializable, so the caller must pass a list class that implements
        // it, such as ArrayList, or this line throws ClassCastException.
        args.putSerializable(GRADE_VOLUME_KEY, (Serializable) gradeVolumes);
        args.putSerializable(LAST_BOOK_KEY, lastBook);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_book_list_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // When the arguments or the key are missing, gradeVolumes stays null and is handed to the
        // adapter that way, and findLastBookPosition returns -1 for it.
        if (getArguments() != null && getArguments().getSerializable(GRADE_VOLUME_KEY) != null) {
            gradeVolumes = (List<HywGradeVolumeEntity>) getArguments().getSerializable(GRADE_VOLUME_KEY);
        }
        if (getArguments() != null && getArguments().getSerializable(LAST_BOOK_KEY) != null) {
            lastBook = (NewUserBookInfoEntity) getArguments().getSerializable(LAST_BOOK_KEY);
        }
        adapter = new GradeNameAdapter(gradeVolumes);
        // The selection must be set after both fields are read, because the lookup compares each
        // entry against lastBook.
        adapter.setSelectedPosition(findLastBookPosition()); // 设置当前选择的位置为最后使用的书
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // An offset of 0 puts the selected row at the top edge when the list first lays out.
        layoutManager.scrollToPositionWithOffset(adapter.getSelectedPosition(), 0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 找到之前使用的课本位置，如果此课本不存在与列表中，返回-1
     */
    private int findLastBookPosition() {
        // Both a null list and an empty list give -1 without looping.
        if (gradeVolumes == null || gradeVolumes.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < gradeVolumes.size(); i++) {
            HywGradeVolumeEntity bookInfoEntity = gradeVolumes.get(i);
            // A null lastBook never matches, so the result is -1. For example, if lastBook has
            // grade_id 3 and volume 1 and the entry at index 2 is the first with those values, the
            // method posts ScoreEvent(2) and returns 2.
            if (lastBook != null && bookInfoEntity.grade_id == lastBook.grade_id &&
                    bookInfoEntity.volume == lastBook.volume) {
                // The event is posted as part of the lookup, so it fires each time initViews runs,
                // which is each time the view is created.
                EventBus.getDefault().post(new ScoreEvent(i));
                return i;
            }
        }
        return -1;
    }

}
