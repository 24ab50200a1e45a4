/*
 * Lets the user pick a Chinese textbook grade and volume and saves it to the user's profile. On
 * creation it sends a grade-list request (type 222) and shows a loading view. When exactly one
 * book edition comes back, its grades fill the grid and the user's current grade and volume are
 * preselected. Confirming sends a save request (type 190) built from the chosen grade and the
 * book's edition. On success the cached user's book entry for this subject is updated and stored
 * back, a BookChangedEvent is posted and the screen closes; failures hide the dialog and toast the
 * message.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flexiblecalendar.view.NoScollerGridView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChooseBookClassAdapter;
import com.pelbelor.xxxx.aphone.chinese.subject.BookChangedEvent;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Receives the results of both request types through one RequestCallback and switches on the
 * request type.
 */
public class ChineseBookChooseActivity extends BaseActivity implements RequestCallback {

    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;

    @BindView(R.id.ll_exercise)
    LinearLayout llExercise;
    @BindView(R.id.fl_exercise)
    FlowLayout flExercise;
    @BindView(R.id.ll_grade)
    LinearLayout llGrade;
    @BindView(R.id.gv_grade)
    NoScollerGridView mGvGrade;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.tv_chinese_grade_type)
    TextView tvGradeType;

    /**
     * Grid adapter whose selected position, -1 for none, decides which GradeInfo is saved.
     */
    private ChooseBookClassAdapter gradeAdapter;
    /**
     * Fixed to the Chinese subject; used both to request grades and to match the user's cached
     * book entries.
     */
    private int subjectId = SubjectEnum.CHINESE.getSubjectId();
    /**
     * User's existing book for this subject, refreshed before each successful response is handled;
     * null until a match is found.
     */
    private NewUserBookInfoEntity userBook;
    /**
     * Values sent in the save request, kept so the type 190 success branch writes exactly those
     * values into the cached user.
     */
    private int gradeId, volume, bookType, exerciseType;
    /**
     * Edition from a single-entry grade response; supplies the book type, name and edition id for
     * saving.
     */
    private BookGradeVolumeEntity selectedBook;
    private BookGradeVolumeEntity.ExerciseInfo exerciseInfo;
    /**
     * Set only by the adapter's selection callback; while false, confirm just closes the screen.
     */
    private boolean gradeSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_choose_book);
        // Binding must come before the init calls, since both of them use the bound views.
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }


    /**
     * Confirm handler: with no grade picked through the grid it closes without saving. Otherwise
     * it reads grade and volume from the adapter's selected item and starts the save request,
     * whose result arrives in onRequestSuccess case 190.
     */
    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        if (!gradeSelected) {
            finish();
            return;
        }
        // Guards the list lookups below against index -1.
        if (gradeAdapter.getSelectedPosition() == -1) {
            toast("请选择年级");
            return;
        }
        // Grade items are only set in the branch that also assigns selectedBook, so a selected
        // grade implies it is present.
        bookType = selectedBook.book_type;
        String mBookName = selectedBook.edition_name;
        gradeId = ((BookGradeVolumeEntity.GradeInfo) gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition())).grade_id;
        volume = ((BookGradeVolumeEntity.GradeInfo) gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition())).volume;
        showLoadingDialog();
        execute(RequestFactory.createRequest(190, new UserBookInfoEntity(gradeId, volume, 7, exerciseType, mBookName, "", bookType, subjectId, selectedBook.edition_id)), this);
    }

    @Override
    public void initComponentValue() {

        setTitle("语文课本选择");
        gradeAdapter = new ChooseBookClassAdapter(this);
        mGvGrade.setAdapter(gradeAdapter);
        // Tracks whether a grade is currently chosen; the adapter reports -1 when the selection is
        // cleared.
        gradeAdapter.setOnClassSelectedListener(new ChooseBookClassAdapter.OnClassSelectedListener() {
            @Override
            public void onClassSelected(int gradePosition) {
                if (gradePosition == -1) {
                    gradeSelected = false;
                } else {
                    gradeSelected = true;
                }
            }
        });
    }

    /**
     * Scans the cached user's books for this subject: if several match, the last one wins, and
     * userBook keeps its earlier value when none match.
     */
    private void loadUserBook() {
        UserEntity userEntity = OwnApplicationLike.getUserInfo();
        if (userEntity.books != null) {
            for (NewUserBookInfoEntity bookEntity : userEntity.books) {
                if (subjectId == bookEntity.subject_id) {
                    userBook = bookEntity;
                }
            }
        }
    }

    /**
     * Marks only the child at exercisePosition as selected and clears the rest; for example, 2
     * selects the third child, while -1 or an index past the end clears every child.
     */
    private void selectExercise(int exercisePosition) {
        for (int i = 0; i < flExercise.getChildCount(); i++) {
            View item = flExercise.getChildAt(i);
            item.setSelected(exercisePosition == i);
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            // The user's book is re-read first so the grade preselection below uses the current
            // cached profile.
            loadUserBook();
            switch (request.getType()) {
                case 222:
                    final List<BookGradeVolumeEntity> list = (ArrayList<BookGradeVolumeEntity>) response.getData();

                    // Only a single edition fills the grid and hides the exercise, grade-header
                    // and edition views; other sizes leave the grid unchanged.
                    if (list != null && list.size() == 1) {
                        BookGradeVolumeEntity entity = list.get(0);
                        selectedBook = entity;
                        if (llExercise.getVisibility() != View.GONE) {
                            llExercise.setVisibility(View.GONE);
                        }
                        if (flExercise.getVisibility() != View.GONE) {
                            flExercise.setVisibility(View.GONE);
                        }
                        if (llGrade.getVisibility() != View.GONE) {
                            llGrade.setVisibility(View.GONE);
                        }
                        tvGradeType.setSelected(true);
                        tvGradeType.setText(entity.edition_name);
                        tvGradeType.setVisibility(View.GONE);
                        gradeAdapter.setItems(entity.grade_list);
                        if (userBook != null) {
                            // Preselect the grade the user already has
                            for (int i = 0; i < gradeAdapter.getCount(); i++) {
                                // Both grade and volume must match: with userBook at grade 3,
                                // volume 1 and items (3,0),(3,1), index 1 is selected.
                                BookGradeVolumeEntity.GradeInfo item = (BookGradeVolumeEntity.GradeInfo) gradeAdapter.getItem(i);
                                if (item.grade_id == userBook.grade_id && item.volume == userBook.volume) {
                                    gradeAdapter.setSelectedPosition(i);
                                    break;
                                }
                            }
                        }
                    }

                    // Shows the result half a second later; the loading view chooses between
                    // content and the empty message based on list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRlLoadingView.showResult(list, "暂无年级信息\n 敬请期待");
                        }
                    }, 500);
                    break;
                case 190:
                    // Writes the saved values into every cached book of this subject and stores
                    // the user again, so readers of the cached user and BookChangedEvent listeners
                    // see the new book.
                    UserEntity userInfo = OwnApplicationLike.getUserInfo();
                    if (userInfo.books != null) {
                        for (NewUserBookInfoEntity bookInfo : userInfo.books) {
                            if (subjectId == bookInfo.subject_id) {
                                bookInfo.grade_id = gradeId;
                                bookInfo.volume = volume;
                                bookInfo.exercise_type = exerciseType;
                                bookInfo.book_type = bookType;
                            }
                        }
                    }
                    OwnApplicationLike.loginUser(userInfo);
                    EventBus.getDefault().post(new BookChangedEvent());
                    finish();
                    break;
            }
        } else {
            // A non-success response ends loading for either request type and puts the loading
            // view in its failure state.
            hideLoadingDialog();
            toast(response.getMessage());
            mRlLoadingView.showFailure();
        }
    }

    /**
     * Returns a new list holding only grades with status 1; for example, statuses 1,0,1 give two
     * entries, and an empty input gives an empty list.
     */
    @NonNull
    private List<BookGradeVolumeEntity.GradeInfo> filterEnabledGrades(List<BookGradeVolumeEntity.GradeInfo> result) {
        List<BookGradeVolumeEntity.GradeInfo> bookSchoolEntities = new ArrayList<>();
        for (BookGradeVolumeEntity.GradeInfo gradeInfo : result) {
            if (gradeInfo.status == 1) {
                bookSchoolEntities.add(gradeInfo);
            }
        }
        return bookSchoolEntities;
    }

    /**
     * Only the grade-list request shows the error inside the loading view; a failed save just
     * hides the dialog and toasts.
     */
    @Override
    public void onRequestFailed(Request request, String message) {
        hideLoadingDialog();
        switch (request.getType()) {
            case 222:
                mRlLoadingView.showError(message);
                break;
        }
        toast(message);
    }

    @Override
    public void initComponentEvent() {
        // Retry repeats the initial grade-list request for the same subject.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.createRequest(222, subjectId), ChineseBookChooseActivity.this);
            }
        });
        execute(RequestFactory.createRequest(222, subjectId), this);

        mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
    }
}
