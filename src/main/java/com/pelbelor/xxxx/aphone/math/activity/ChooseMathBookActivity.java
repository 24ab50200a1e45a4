/*
 * Lets the user pick a math textbook edition and then a grade and volume from that edition, and
 * saves the choice on the user's profile. On start it sends request type 222 for the math subject;
 * the response adds one selectable chip per edition to flExercise, preselects the edition, grade
 * and volume stored on the user, and fills the grade grid. Confirming sends request type 190 with
 * the chosen book. On success the user's math entry is updated and stored, a SubjectHolder event
 * is posted, and the activity finishes. The selection is shared between callbacks through
 * selectedBook and selectedIndex, the adapter's selected position, and gradeLists, which is
 * indexed in step with the chips.
 */
package com.pelbelor.xxxx.aphone.math.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flexiblecalendar.view.NoScollerGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.subject.SubjectHolder;
import com.pelbelor.xxxx.aphone.english.adapter.ChooseBookClassAdapter2;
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
 * desc   : 数学课本选择
 */

public class ChooseMathBookActivity extends BaseActivity implements RequestCallback {

    /**
     * Bound but hidden in initComponentValue; editions are shown in flExercise instead.
     */
    @BindView(R.id.fl_book_type)
    FlowLayout flbook;
    @BindView(R.id.ll_exercise)
    LinearLayout llExercise;
    @BindView(R.id.fl_exercise)
    FlowLayout flExercise;
    @BindView(R.id.ll_grade)
    LinearLayout llGrade;
    @BindView(R.id.gv_grade)
    NoScollerGridView mGvGrade;

    @BindView(R.id.rl_loading)
    RequestLoadingView mRlLoadingView;

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    /**
     * selectedIndex is -1 when no edition is chosen. bookType and editionId are first loaded from
     * the stored user book and drive preselection. gradeId, volume and bookType are set again on
     * confirm and read back in the 190 response.
     */
    private int bookType, gradeId, volume, editionId, selectedIndex = -1;

    private ChooseBookClassAdapter2 adapter;
    private BookGradeVolumeEntity selectedBook;
    /**
     * One grade list per edition, appended in the order the editions arrive, so index i matches
     * the chip tagged i.
     */
    private List<List<BookGradeVolumeEntity.GradeInfo>> gradeLists = new ArrayList<>();
    /**
     * Fixed to the math subject id; it is sent in both requests and used to pick out the user's
     * math book.
     */
    private int subjectId = SubjectEnum.MATH.getSubjectId();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_choose_book_new);
        ButterKnife.bind(this);
        initComponentValue();
        initComponentEvent();
    }

    @OnClick({R.id.btn_confirm})
    public void onViewClicked() {

        // Checks run in this order: edition first, then grade. Each failing check toasts and stops
        // before any request is sent.
        if (selectedBook == null) {
            toast("请选择教材版本");
            return;
        }
        if (adapter.getSelectedPosition() == -1) {
            toast("请选择年级");
            return;
        }
        bookType = selectedBook.book_type;
        String bookName = selectedBook.edition_name;
        // Grade and volume come from the adapter's current items at the selected position, so
        // those items must be the grade list of selectedBook.
        gradeId = adapter.getItems().get(adapter.getSelectedPosition()).grade_id;
        volume = adapter.getItems().get(adapter.getSelectedPosition()).volume;
        // 更新个人信息里的教材信息
        showLoadingDialog();
        // The payload combines the selected grade, volume, edition name, book type, subject id and
        // edition id.
        UserBookInfoEntity ubie = new UserBookInfoEntity(gradeId,
                volume,
                7,
                0,
                bookName,
                "",
                bookType,
                subjectId,
                selectedBook.edition_id);

        // The result comes back in handleResponse under type 190. The loading dialog shown above
        // is hidden only on the failure paths; on success the activity finishes.
        execute(RequestFactory.create(190, ubie), this);
    }

    @Override
    public void initComponentValue() {
        setTitle("数学课本选择");
        flbook.setVisibility(View.GONE);


        adapter = new ChooseBookClassAdapter2(this);
        mGvGrade.setAdapter(adapter);
        // A position of -1 means no grade is selected, so confirm is hidden; any real position
        // shows it.
        adapter.setOnClassSelectedListener(new ChooseBookClassAdapter2.ClassSelectListener() {
            @Override
            public void onClassSelected(int position) {
                if (position == -1) {
                    mBtnConfirm.setVisibility(View.GONE);
                } else {
                    mBtnConfirm.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Single-selection highlight: only the child at selectedPosition ends up selected, and every
     * other chip is cleared.
     */
    private void highlightExercise(int selectedPosition) {
        for (int i = 0; i < flExercise.getChildCount(); i++) {
            flExercise.getChildAt(i).setSelected(selectedPosition == i);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {

        // Both request types are handled here. A failed response for either one toasts and hides
        // both loading indicators.
        if (response.isSuccess()) {
            final UserEntity user = OwnApplicationLike.getUserInfo();
            switch (request.getType()) {
                case 222:
                    // The 222 payload is cast unchecked to a list of editions.
                    final List<BookGradeVolumeEntity> editions = (ArrayList<BookGradeVolumeEntity>) response.getData();

                    if (editions != null && !editions.isEmpty()) {
                        // These stay 0 when the user has no math book, and then no grade can match
                        // below unless an entry really has grade 0 and volume 0.
                        int lastSelectedVolume = 0;
                        int lastSelectedGradeId = 0;

                        /*选中的年级和册次*/
                        if (user.books != null) {
                            // The loop does not break, so if several entries carry the math
                            // subject id, the last one wins.
                            for (NewUserBookInfoEntity book : user.books) {
                                if (subjectId == book.subject_id) {
                                    lastSelectedGradeId = book.grade_id;
                                    lastSelectedVolume = book.volume;

                                    /*选中的教材版本id*/
                                    bookType = book.book_type;
                                    editionId = book.edition_id;
                                }
                            }
                        }

                        llExercise.setVisibility(View.VISIBLE);
                        for (int i = 0; i < editions.size(); i++) {
                            BookGradeVolumeEntity bv = editions.get(i);
                            /*添加教材版本*/
                            final TextView exerciseView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.english_exercise_item, flExercise, false);
                            // Preselects the chip whose edition id equals the stored one; if none
                            // matches, selectedIndex stays -1 and no grade list is prefilled.
                            if (bv.edition_id == editionId) {
                                exerciseView.setSelected(true);
                                selectedBook = bv;
                                selectedIndex = i;
                            }
                            exerciseView.setText(bv.edition_name);
                            final BookGradeVolumeEntity finalBook = bv;
                            exerciseView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    // Any edition tap clears the grade selection and hides
                                    // confirm, so a grade must be picked again for the new
                                    // edition.
                                    adapter.setSelectedPosition(-1);
                                    mBtnConfirm.setVisibility(View.GONE);
                                    // Tapping the chip that is already selected deselects it and
                                    // hides the grade section.
                                    if (v.isSelected()) {
                                        selectedIndex = -1;
                                        v.setSelected(false);
                                        selectedBook = null;
                                        mGvGrade.setVisibility(View.GONE);
                                        llGrade.setVisibility(View.GONE);
                                    } else {

                                        // The tag is the edition's index in editions, which
                                        // equals its index in gradeLists.
                                        selectedIndex = (int) exerciseView.getTag();
                                        selectedBook = finalBook;
                                        // The highlight uses the view's child position, while the
                                        // grade list uses its tag.
                                        highlightExercise(flExercise.indexOfChild(v));

                                        // On tap, the edition's grade list is shown as received;
                                        // the status filter used during preselection is not
                                        // applied here.
                                        final List<BookGradeVolumeEntity.GradeInfo> gradeList = gradeLists.get(selectedIndex);

                                        /*可选年级*/
                                        if (!gradeList.isEmpty()) {
                                            mGvGrade.setVisibility(View.VISIBLE);
                                            llGrade.setVisibility(View.VISIBLE);
                                            adapter.setItems(gradeList);
                                        } else {
                                            mGvGrade.setVisibility(View.GONE);
                                            llGrade.setVisibility(View.GONE);
                                        }
                                    }

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });

                            // Added in the same loop iteration as the chip, which keeps the
                            // gradeLists index aligned with the tag set just below.
                            gradeLists.add(bv.grade_list);

                            exerciseView.setTag(i);


                            flExercise.addView(exerciseView);


                        }

                        /*更新教材版本对应年级*/
                        if (selectedIndex != -1) {
                            final List<BookGradeVolumeEntity.GradeInfo> lastGradeList = gradeLists.get(selectedIndex);
                            if (lastGradeList != null && !lastGradeList.isEmpty()) {

                                // Only grades with status 1 are offered here.
                                List<BookGradeVolumeEntity.GradeInfo> newList = filterAvailableGrades(lastGradeList);

                                if (!newList.isEmpty()) {
                                    // Position k refers to the filtered list, which is why that
                                    // same list is handed to the adapter. Example: stored grade 3,
                                    // volume 2, filtered list [(3,1), (3,2)] selects k = 1.
                                    for (int k = 0; k < newList.size(); k++) {
                                        BookGradeVolumeEntity.GradeInfo info = newList.get(k);
                                        if (info.grade_id == lastSelectedGradeId && info.volume == lastSelectedVolume) {
                                            adapter.setSelectedPosition(k);
                                            break;
                                        }
                                    }

                                    llGrade.setVisibility(View.VISIBLE);
                                    adapter.setItems(newList);
                                }
                            }
                        }
                    }

                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRlLoadingView.showResult(editions, "暂无年级信息\n 敬请期待");
                        }
                    }, 500);

                    break;
                case 190:
                    // selectedBook must still be non-null here; the saved selection is copied into
                    // the user's math entry, added first when the user has none, before loginUser
                    // stores it.
                    if (OwnApplicationLike.getBook(subjectId).subject_id != subjectId) {
                        NewUserBookInfoEntity mathBook = new NewUserBookInfoEntity();
                        mathBook.subject_id = subjectId;
                        if (user.books == null) {
                            user.books = new ArrayList<>();
                        }
                        user.books.add(mathBook);
                    }
                    // Every entry carrying the math subject id receives the new grade, volume,
                    // book type and edition.
                    if (user.books != null) {
                        for (NewUserBookInfoEntity item : user.books) {
                            if (subjectId == item.subject_id) {
                                item.grade_id = gradeId;
                                item.volume = volume;
                                item.book_type = bookType;
                                item.edition_id = selectedBook.edition_id;
                                item.edition_name = selectedBook.edition_name;
                            }
                        }
                    }
                    OwnApplicationLike.loginUser(user);

                    // Posted before finish, so subscribers learn the math book changed while this
                    // screen is still closing.
                    EventBus.getDefault().post(new SubjectHolder(SubjectEnum.MATH));

                    finish();
                    break;
            }
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
            mRlLoadingView.hideLoading();
        }
    }

    @NonNull
    private List<BookGradeVolumeEntity.GradeInfo> filterAvailableGrades(List<BookGradeVolumeEntity.GradeInfo> lastGradeList) {
        List<BookGradeVolumeEntity.GradeInfo> newList = new ArrayList<>();
        for (BookGradeVolumeEntity.GradeInfo inf : lastGradeList) {
            if (inf.status == 1) {/*去除不可选的*/
                newList.add(inf);
            }
        }
        return newList;
    }

    @Override
    public void handleError(Request request, String errorMsg) {
        hideLoadingDialog();
        switch (request.getType()) {
            case 222:
                mRlLoadingView.showError(errorMsg);
                break;
            case 190:
                break;
        }
        toast(errorMsg);
    }

    @Override
    public void initComponentEvent() {
        // Retry shows the loading text again and re-sends the same 222 request.
        mRlLoadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.create(222, subjectId), ChooseMathBookActivity.this);
            }
        });

        // The initial load; its result is handled in handleResponse or handleError.
        execute(RequestFactory.create(222, subjectId), this);
        mRlLoadingView.showLoading("正在加载年级信息，请稍候...");
    }
}
