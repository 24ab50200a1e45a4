/*
 * Shows the exercise list of one edition and preselects the user's current exercise type. Each
 * showExercises call builds a new ExerciseInfoAdapter from the given grade and edition and scrolls
 * to the match. recyclerView is bound in onCreateView, so showExercises needs the view to exist
 * first.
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
import com.pelbelor.xxxx.aphone.english.adapter.ExerciseInfoAdapter;
import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;

import java.util.List;

import zhl.common.base.BaseFragment;

public class HywExerciseFragment extends BaseFragment {
    private static final String TAG_EDITION = "hyw_edition";
    private RecyclerView recyclerView;
    private ExerciseInfoAdapter exerciseAdapter;

    public static HywExerciseFragment newInstance() {
        return new HywExerciseFragment();
    }

    public void showExercises(HywGradeVolumeEntity grades, HywBookExerciseEntity editions, NewUserBookInfoEntity userBookInfo) {
        // A new adapter is made on every call, so the previous selection is dropped.
        exerciseAdapter = new ExerciseInfoAdapter(grades, editions);

        int exerciseIndex = findExerciseIndex(editions.exercise_list, userBookInfo);
        exerciseAdapter.setSelectedPosition(exerciseIndex);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Scrolls so that the selected exercise is at the top of the list.
        linearLayoutManager.scrollToPositionWithOffset(exerciseAdapter.getSelectedPosition(), 0);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(exerciseAdapter);
    }

    /**
     * Returns the index of the first exercise whose exercise_type equals the user's. It returns -1
     * for a null or empty list, a null userBookInfo, or no match. For example, types [1,3,5] with
     * user type 3 give 1.
     */
    private int findExerciseIndex(List<HywBookExerciseEntity.ExerciseInfo> exercises, NewUserBookInfoEntity userBookInfo) {
        int index = -1;
        if (exercises != null && exercises.isEmpty() == false) {
            for (int i = 0; i < exercises.size(); i++) {
                HywBookExerciseEntity.ExerciseInfo exercise = exercises.get(i);
                if (userBookInfo != null && exercise.exercise_type == userBookInfo.exercise_type) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_book_list_fragment, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
    }
}
