/*
 * Lists the exercise editions of one grade and volume and preselects the one that matches the
 * user's book. setGradeVolume stores the user book info and sends request 609 with the English
 * subject id, grade and volume when the grade or volume has changed. The success callback builds a
 * new ExerciseEditionAdapter, looks up the matching edition and scrolls to it. Finding a match
 * also posts a ChosenEditionChangedEvent.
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
import com.pelbelor.xxxx.aphone.english.adapter.ExerciseEditionAdapter;
import com.pelbelor.xxxx.aphone.entity.HywBookExerciseEntity;
import com.pelbelor.xxxx.aphone.entity.HywGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.ChosenEditionChangedEvent;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request;
import zhl.common.request.Response;

public class HywEditionFragment extends BaseFragment implements RequestCallback {
    private static final String TAG_EDITION = "hyw_edition";
    private RecyclerView recyclerView;
    private ExerciseEditionAdapter editionAdapter;
    private HywGradeVolumeEntity gradeVolume;
    private NewUserBookInfoEntity userBookInfo;

    public static HywEditionFragment newInstance() {
        return new HywEditionFragment();
    }

    /**
     * userBookInfo is stored first so findEditionIndex compares against the latest book. The
     * request is sent when no grade is stored yet or when grade_id or volume differs; the same
     * grade and volume keep the current list. gradeVolume is then replaced either way, and the
     * success handler reads it when building the adapter.
     */
    public void setGradeVolume(HywGradeVolumeEntity inputEntity, NewUserBookInfoEntity userBookInfo) {
        this.userBookInfo = userBookInfo;
        if (gradeVolume == null
                ||(inputEntity != null && gradeVolume.grade_id != inputEntity.grade_id)
                || gradeVolume.volume != inputEntity.volume) {
            execute(RequestFactory.create(609, SubjectEnum.ENGLISH.getSubjectId(), inputEntity.grade_id, inputEntity.volume), this);
        }
        gradeVolume = inputEntity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.select_book_list_fragment, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View rootView) {
        // recyclerView is bound here in onCreateView; onRequestSuccess sets its layout manager and
        // adapter.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getRequestType()) {
                case 609: {
                    // Each 609 result builds a new adapter over the returned list with the stored
                    // gradeVolume. Without a match the selected position is -1.
                    ArrayList<HywBookExerciseEntity> bookExercises = (ArrayList<HywBookExerciseEntity>) response.getData();
                    editionAdapter = new ExerciseEditionAdapter(gradeVolume, bookExercises);
                    int editionPosition = findEditionIndex(bookExercises);
                    editionAdapter.setSelectedPosition(editionPosition);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    // Scrolls the manager to the selected edition before it is attached, so the
                    // list opens with that edition at the top.
                    linearLayoutManager.scrollToPositionWithOffset(editionAdapter.getSelectedPosition(), 0);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(editionAdapter);
                    break;
                }
                default:
                    break;
            }
        } else {
            showToast(response.getMessage());
        }
        // Hides the loading dialog after both successful and failed responses.
        hideLoadingDialog();
    }

    /**
     * Returns the first edition whose name and book_type match userBookInfo, and passes a
     * ChosenEditionChangedEvent for it to EventBus.getDefault().post. Returns -1 when the list is null or empty,
     * userBookInfo is null, or nothing matches.
     */
    private int findEditionIndex(List<HywBookExerciseEntity> bookExercises) {
        int selection = -1;
        if (bookExercises != null && !bookExercises.isEmpty()) {
            for (int i = 0; i < bookExercises.size(); i++) {
                HywBookExerciseEntity edition = bookExercises.get(i);
                if (userBookInfo != null
                        && edition.edition_name.equals(userBookInfo.getEdition_name())
                        && edition.book_type == userBookInfo.book_type) {
                    selection = i;
                    EventBus.getDefault().post(new ChosenEditionChangedEvent(gradeVolume, edition));
                    break;
                }
            }
        }
        return selection;
    }

    @Override
    public void onRequestFailed(Request request, String message) {
        // For any request type, hides the loading dialog and shows the failure message as a toast.
        hideLoadingDialog();
        switch (request.getRequestType()) {
            default:
                showToast(message);
                break;
        }
    }
}
