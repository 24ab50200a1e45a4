/*
 * Lets the user choose an English textbook edition, a matching exercise book and a grade and
 * volume, then saves the choice. onCreateView binds views, registers for events, reads the stored
 * choice in initData and requests the edition list with loadBooks. onFinish builds a row of
 * edition chips; each edition chip fills the exercise row through showExercises, and each exercise
 * chip fills the grade grid through showGrades. The fields selectedBook and selectedExercise and
 * the grid's selected position hold the current choice, and each is reset whenever a level above
 * it changes. Confirming sends a save request; for a logged-in user each success triggers the next
 * save in a fixed chain before the user record is updated.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flexiblecalendar.view.NoScollerGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.event.HideEvent;
import com.pelbelor.xxxx.aphone.event.SkipEvent;
import com.pelbelor.xxxx.aphone.english.adapter.ChooseBookClassAdapter;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * fragment 选择教材版本、年级、册别
 *
 */
public class EnglishBookChooseFragment extends BaseFragment implements RequestCallback {
    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;
    @BindView(R.id.fl_book_type)
    FlowLayout flBook;
    @BindView(R.id.ll_exercise)
    LinearLayout llExercise;
    @BindView(R.id.ll_grade)
    LinearLayout llGrade;
    @BindView(R.id.fl_exercise)
    FlowLayout flExercise;
    @BindView(R.id.gv_grade)
    NoScollerGridView mGvGrade;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    /**
     * Set in onCreateView and used in onDestroy to clear the bound views.
     */
    protected Unbinder unbinder;

    /**
     * Read from the "isLogin" argument; it decides between the chained save flow and a single save
     * in onFinish, and what a skip event does.
     */
    private boolean isLogin;

    private ChooseBookClassAdapter gradeAdapter;
    /**
     * Current edition; null means none is chosen, which blocks confirm and is the state after each
     * edition list load.
     */
    private BookGradeVolumeEntity selectedBook;
    /**
     * The stored English choice read in initData, used to preselect edition, exercise and grade;
     * each value stays 0 when no stored English book exists. saveChineseBook and saveMathBook
     * overwrite the grade and volume with the confirmed ones.
     */
    private int savedGradeId, savedVolume, savedBookType, savedExerciseType;
    /**
     * Current exercise book; null means none is chosen.
     */
    private BookGradeVolumeEntity.ExerciseInfo selectedExercise;

    private int subjectId = SubjectEnum.ENGLISH.getSubjectId();

    private UserEntity user;
    /**
     * Counts successful save responses in the logged-in flow; onViewClicked resets it to 0 before
     * the first save.
     */
    private int requestCount = 0;

    /**
     * The flag travels in the arguments bundle so it survives fragment re-creation; initData reads
     * it back.
     */
    public static EnglishBookChooseFragment newInstance(boolean isLogin) {
        EnglishBookChooseFragment fragment = new EnglishBookChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", isLogin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_english_choose_book, container, false);
        unbinder = ButterKnife.bind(this, view);
        // This registration is undone in onDestroy; the events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        // initData must run before loadBooks because it creates the grade adapter and the saved
        // values that the edition list response relies on.
        initData();
        loadBooks();
        return view;
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        if (selectedBook == null) {
            showToast("请选择教材版本");
        } else if (selectedExercise == null) {
            showToast("请选择配套教辅");
        } else if (gradeAdapter.getSelectedPosition() == -1) {
            showToast("请选择年级");
        } else {
            int bookType = selectedBook.book_type;
            String editionName = selectedBook.edition_name;
            int exerciseId = selectedExercise.exercise_type;
            String exerciseName = selectedExercise.exercise_type_name;
            int gradeId = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).grade_id;
            int volume = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).volume;
            // Resetting the counter makes the logged-in chain start over with the Chinese save
            // after this request succeeds.
            requestCount = 0;
            showLoadingDialog();
            // Saves the English choice as request type 190, with grade and volume taken from the
            // selected grid item; the fixed 7 is sent unchanged in all three save requests.
            execute(RequestFactory.create(190,
                    new UserBookInfoEntity(gradeId, volume, 7, exerciseId, editionName, exerciseName, bookType, subjectId, selectedBook.edition_id)), this);
        }
    }

    @Override
    public void initData() {
        // With no arguments at all isLogin stays false; with arguments but no such key it defaults
        // to true.
        if (null != getArguments()) {
            isLogin = getArguments().getBoolean("isLogin", true);
        }
        gradeAdapter = new ChooseBookClassAdapter(getContext());
        mGvGrade.setAdapter(gradeAdapter);
        gradeAdapter.setOnClassSelectedListener(new ChooseBookClassAdapter.OnClassSelectedListener() {
            // The confirm button is visible only while a grade is selected; a position of -1
            // reports a cleared selection.
            @Override
            public void onClassSelected(int position) {
                if (position == -1) {
                    mBtnConfirm.setVisibility(View.GONE);
                } else {
                    mBtnConfirm.setVisibility(View.VISIBLE);
                }
            }
        });
        user = OwnApplicationLike.getUserInfo();
        // Takes the first stored book whose subject matches English and ignores later matches.
        // With no books, or no match, every saved value stays 0.
        if (user.books != null) {
            for (NewUserBookInfoEntity book : user.books) {
                if (subjectId == book.subject_id) {
                    savedGradeId = book.grade_id;
                    savedVolume = book.volume;
                    savedBookType = book.book_type;
                    savedExerciseType = book.exercise_type;
                    break;
                }
            }
        }
    }

    @Override
    public void loadBooks() {
        // Retry re-sends the same edition list request for this subject and shows the loading text
        // again.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {

            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.create(222, subjectId), EnglishBookChooseFragment.this);
            }
        });
        execute(RequestFactory.create(222, subjectId), this);
        mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
    }

    /**
     * Marks only the child at index as selected and clears all the others. An index of -1, as
     * indexOfChild gives for a view not in the layout, clears every child.
     */
    private void selectChild(int index, FlowLayout flowLayout) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            flowLayout.getChildAt(i).setSelected(index == i);
        }
    }

    /**
     * Rebuilds the exercise chips for one edition. With isInit, a chip starts selected and becomes
     * selectedExercise only when both the edition's type and the exercise type match the stored
     * ones, and the grade grid is then loaded with the stored grade preselected; otherwise grades
     * load with no selection. showGrades runs once per exercise with the same grade list.
     */
    private void showExercises(final BookGradeVolumeEntity data, boolean isInit) {
        final List<BookGradeVolumeEntity.ExerciseInfo> exerciseList = data.exercise_list;
        final List<BookGradeVolumeEntity.GradeInfo> gradeList = data.grade_list;
        // Old chips are removed so that switching editions does not mix exercise books from
        // different editions.
        flExercise.removeAllViews();
        if (exerciseList != null && !exerciseList.isEmpty()) {
            for (final BookGradeVolumeEntity.ExerciseInfo exercise : exerciseList) {
                final TextView chooseExerciseTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.english_exercise_item, flExercise, false);
                if (isInit && data.book_type == savedBookType && exercise.exercise_type == savedExerciseType) {
                    chooseExerciseTv.setSelected(true);
                    //加载年级数据
                    showGrades(gradeList, true);
                    selectedExercise = exercise;
                } else {
                    showGrades(gradeList, false);
                }
                llExercise.setVisibility(View.VISIBLE);
                flExercise.setVisibility(View.VISIBLE);
                chooseExerciseTv.setText(exercise.exercise_type_name);
                chooseExerciseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Any tap on an exercise chip clears the grade choice and hides confirm,
                        // because a grade chosen under another exercise no longer applies.
                        gradeAdapter.setSelectedPosition(-1);
                        mBtnConfirm.setVisibility(View.GONE);
                        // Tapping the selected chip deselects it and hides the grade section;
                        // tapping another chip selects it alone and shows the grades again.
                        if (v.isSelected()) {
                            v.setSelected(false);
                            selectedExercise = null;
                            mGvGrade.setVisibility(View.GONE);
                            llGrade.setVisibility(View.GONE);
                        } else {
                            mGvGrade.setVisibility(View.VISIBLE);
                            llGrade.setVisibility(View.VISIBLE);
                            //重新加载年级数据
                            showGrades(gradeList, false);
                            selectedExercise = exercise;
                            selectChild(flExercise.indexOfChild(v), flExercise);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                flExercise.addView(chooseExerciseTv);
            }
        } else {
            // An edition with no exercise books hides the whole exercise section.
            llExercise.setVisibility(View.GONE);
            flExercise.setVisibility(View.GONE);
        }
    }

    /**
     * Shows grades in the grid after dropping entries that filterValidGrades rejects. With isInit,
     * the first entry matching both the stored grade id and the stored volume is selected: for
     * example, with stored grade 3, volume 1 and filtered items (3,0),(3,1), position 1 is
     * selected and confirm is shown. If nothing survives the filter the grid is left unchanged; a
     * null or empty list hides the grade section.
     */
    private void showGrades(List<BookGradeVolumeEntity.GradeInfo> gradeInfos, boolean isInit) {
        if (gradeInfos != null && !gradeInfos.isEmpty()) {
            List<BookGradeVolumeEntity.GradeInfo> filterGrades = filterValidGrades(gradeInfos);
            if (filterGrades.isEmpty()) {
                return;
            }
            if (isInit) {
                for (int i = 0; i < filterGrades.size(); i++) {
                    BookGradeVolumeEntity.GradeInfo gradeInfo = filterGrades.get(i);
                    if (gradeInfo.grade_id == savedGradeId && gradeInfo.volume == savedVolume) {
                        gradeAdapter.setSelectedPosition(i);
                        mBtnConfirm.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
            gradeAdapter.setItems(filterGrades);
        } else {
            mGvGrade.setVisibility(View.GONE);
            llGrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinish(Request request, Response response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 222:
                    final ArrayList<BookGradeVolumeEntity> data = (ArrayList<BookGradeVolumeEntity>) response.getData();
                    // Rebuilding the edition row also clears both selections, so neither can point
                    // at an item from a previous list.
                    flBook.removeAllViews();
                    selectedBook = null;
                    selectedExercise = null;
                    if (data != null && !data.isEmpty()) {
                        for (final BookGradeVolumeEntity book : data) {
                            final TextView chooseBookTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.english_exercise_item, flBook, false);
                            chooseBookTv.setText(book.book_type_name);
                            chooseBookTv.setOnClickListener(new View.OnClickListener() {

                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Tapping an edition resets everything below it: the grade,
                                    // exercise section and confirm button are hidden and both
                                    // selections cleared. Tapping the already selected chip just
                                    // deselects it; tapping another one selects it and shows its
                                    // exercises.
                                    gradeAdapter.setSelectedPosition(-1);
                                    mGvGrade.setVisibility(View.GONE);
                                    llGrade.setVisibility(View.GONE);
                                    mBtnConfirm.setVisibility(View.GONE);
                                    llExercise.setVisibility(View.GONE);
                                    flExercise.setVisibility(View.GONE);
                                    selectedExercise = null;
                                    selectedBook = null;
                                    if (v.isSelected()) {
                                        v.setSelected(false);
                                    } else {
                                        selectedBook = book;
                                        showExercises(selectedBook, false);
                                        selectChild(flBook.indexOfChild(v), flBook);
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            flBook.addView(chooseBookTv);
                            // Only the first edition whose type equals the stored type is
                            // preselected, since the check requires selectedBook to be still null.
                            // With no stored book the stored type is 0.
                            if (selectedBook == null && book.book_type == savedBookType) {
                                selectedBook = book;
                                showExercises(selectedBook, true);
                                chooseBookTv.setSelected(true);
                            }
                        }
                        // When nothing was preselected, the exercise row shows the first edition's
                        // exercises, but selectedBook stays null, so confirm still asks for an
                        // edition.
                        if (null == selectedBook) {
                            showExercises(data.get(0), false);
                        }
                    }
                    if (data != null && !data.isEmpty()) {
                        // A list holding a single edition of type 3 hides the edition row and
                        // selects that edition automatically unless it was already preselected, so
                        // the user starts at the exercise choice.
                        if (flBook.getChildCount() == 1 && data.get(0).book_type == 3) {
                            flBook.setVisibility(View.GONE);
                            View child = flBook.getChildAt(0);
                            if (!child.isSelected()) {
                                gradeAdapter.setSelectedPosition(-1);
                                mGvGrade.setVisibility(View.GONE);
                                llGrade.setVisibility(View.GONE);
                                mBtnConfirm.setVisibility(View.GONE);
                                llExercise.setVisibility(View.GONE);
                                flExercise.setVisibility(View.GONE);
                                selectedExercise = null;
                                selectedBook = null;
                                selectedBook = data.get(0);
                                showExercises(selectedBook, false);
                                selectChild(flBook.indexOfChild(child), flBook);
                            }
                        }
                    }
                    // The loading view is finished after 500 ms. The null check covers the
                    // fragment's views having been unbound during the delay.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRlLoadingView != null) {
                                mRlLoadingView.finishLoading(data, "暂无年级信息\n 敬请期待");
                            }
                        }
                    }, 500);
                    break;
                case 190:
                    // In the logged-in flow each success sends the next request: the first saves
                    // the default Chinese edition, the second the default math edition, and only
                    // the third updates the local user and refreshes the session.
                    if (isLogin) {
                        requestCount++;
                        if (1 == requestCount) {//更新语文人教部编版
                            saveChineseBook();
                            return;
                        }
                        if (2 == requestCount) {//更新数学人教版
                            saveMathBook();
                            return;
                        }
                        // Grade and volume come from the selected grid item. The English book
                        // takes the full selection and sets the edition id, while the math and
                        // Chinese books get the same grade and volume with the fixed editions just
                        // saved.
                        if (user.books != null) {
                            for (NewUserBookInfoEntity book : user.books) {
                                int gradeId = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).grade_id;
                                int volume = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).volume;
                                if (subjectId == book.subject_id) {
                                    book.grade_id = gradeId;
                                    book.volume = volume;
                                    book.exercise_type = selectedExercise.exercise_type;
                                    book.book_type = selectedBook.book_type;
                                    book.edition_name = selectedBook.edition_name;
                                    book.exercise_name = selectedExercise.exercise_type_name;
                                    user.book_type = selectedBook.book_type;
                                    user.exercise_type = selectedExercise.exercise_type;
                                    OwnApplicationLike.setEditionId(selectedBook.edition_id);
                                } else if (SubjectEnum.MATH.getSubjectId() == book.subject_id) {//数学默认人教版
                                    book.grade_id = gradeId;
                                    book.volume = volume;
                                    book.book_type = 1;
                                    book.edition_id = 204;
                                    book.edition_name = "人教版";

                                } else if (SubjectEnum.CHINESE.getSubjectId() == book.subject_id) {//语文默认人教部编版
                                    book.grade_id = gradeId;
                                    book.volume = volume;
                                    book.book_type = 1;
                                    book.edition_id = 301;
                                    book.edition_name = "人教部编版";
                                }
                            }
                        }


                        OwnApplicationLike.loginUser(user);
                        UserSessionSync.refreshUserSession();
                    } else {
                        // Without login only the English book is changed, after a single save
                        // request.
                        if (user.books != null) {
                            int gradeId = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).grade_id;
                            int volume = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).volume;
                            for (NewUserBookInfoEntity book : user.books) {
                                if (subjectId == book.subject_id) {
                                    book.grade_id = gradeId;
                                    book.volume = volume;
                                    book.exercise_type = selectedExercise.exercise_type;
                                    book.book_type = selectedBook.book_type;
                                    book.edition_name = selectedBook.edition_name;
                                    book.exercise_name = selectedExercise.exercise_type_name;
                                    OwnApplicationLike.setEditionId(selectedBook.edition_id);
                                }
                            }

                        }

                        OwnApplicationLike.loginUser(user);
                        UserSessionSync.refreshUserSession();
                    }
                    break;
            }
        } else {
            showToast(response.getMessage());
            mRlLoadingView.showLoadFailed();
        }
    }

    @NonNull
    private List<BookGradeVolumeEntity.GradeInfo> filterValidGrades(List<BookGradeVolumeEntity.GradeInfo> gradeInfos) {
        List<BookGradeVolumeEntity.GradeInfo> filterGrades = new ArrayList<>();
        //过滤服务器的异常年级数据
        for (BookGradeVolumeEntity.GradeInfo g : gradeInfos) {
            if (g.status == 1) {
                filterGrades.add(g);
            }
        }
        return filterGrades;
    }

    /**
     * 保存语文部编版
     */
    private void saveChineseBook() {
        savedGradeId = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).grade_id;
        savedVolume = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).volume;
        showLoadingDialog();
        execute(RequestFactory.create(190,
                new UserBookInfoEntity(savedGradeId, savedVolume, 7, 0, "人教部编版", "", 0, SubjectEnum.CHINESE.getSubjectId(), 301)),
                EnglishBookChooseFragment.this);
    }

    /**
     * 保存数学人教版
     */
    private void saveMathBook() {
        savedGradeId = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).grade_id;
        savedVolume = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).volume;
        showLoadingDialog();
        execute(RequestFactory.create(190,
                new UserBookInfoEntity(savedGradeId, savedVolume, 7, 0, "人教版", "", 0, SubjectEnum.MATH.getSubjectId(), 204)),
                EnglishBookChooseFragment.this);
    }

    @Override
    public void onFailure(Request request, String error) {
        hideLoadingDialog();
        switch (request.getType()) {
            case 222:
                mRlLoadingView.showError(error);
                break;
        }
        showToast(error);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreateView and clears the bound views; the null check
        // covers a destroy before any view was created.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Called on the main thread when a SkipEvent is posted. A logged-in user gets the stored flag
     * set to 2, the home screen opened and this screen closed; otherwise the screen is only
     * closed. A HideEvent is posted in both cases.
     */
    public void onEventMainThread(SkipEvent skipEvent) {
        if (skipEvent != null) {
            if (isLogin) {
                PreferenceKeys.putInt(OwnApplicationLike.getOauthApplicationContext(), "is_default_choose_book", 2);
                FrameHomeActivity.start(getContext());
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            EventBus.getDefault().post(new HideEvent());
        }
    }
}
