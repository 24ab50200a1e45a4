/*
 * Shows coaching-book resources for one subject as a three-column grid topped by a horizontal
 * header row, and lets the user narrow the grid by grade and volume. initData sets up both
 * adapters and sends request 471 for the header books and request 472 for the full list.
 * onRequestSuccess routes each response by request id into headerBooks or allBooks. A 472 result
 * rebuilds the grade choices and refilters; the grade dialog only updates selectedGradeId and
 * selectedVolume and then calls filterBooks. EventBus events carrying this subject id trigger
 * reloads, and scrolling fades the floating audio window in or out.
 */
package com.pelbelor.xxxx.aphone.common.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.TeachingAssistantDetailActivity;
import com.pelbelor.xxxx.aphone.common.adapter.BookTeachAdapter;
import com.pelbelor.xxxx.aphone.common.entity.CoachingBooksEntity;
import com.pelbelor.xxxx.aphone.dialog.GradeVolumDialog;
import com.pelbelor.xxxx.aphone.entity.GradeEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.event.IntValue;
import com.pelbelor.xxxx.aphone.event.PageIndexEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.audio.FloatingAudioWindow;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/*******************************************************
 *教辅资源
 *********************************************************/
public class TeachingAssistantFragment extends BaseVpFragment implements View.OnClickListener, RequestCallback {
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.rl_loading)
    RequestLoadingView rlLoading;
    @BindView(R.id.rv_teach_assistant)
    RecyclerView rvTeachAssistant;

    /**
     * Full list from request 472. filteredBooks is the subset shown in the grid and is the list
     * the adapter holds, so it is changed in place and never replaced.
     */
    private List<CoachingBooksEntity> allBooks;
    private List<CoachingBooksEntity> filteredBooks = new ArrayList<>();
    /**
     * List held by the header adapter; it too is only changed in place.
     */
    private List<CoachingBooksEntity> headerBooks = new ArrayList<>();

    private BookTeachAdapter bookAdapter;
    private BookTeachAdapter headerAdapter;
    /**
     * Subject this fragment loads; read from the arguments in initData, defaulting to English.
     */
    private int subjectId;

    private View headerView;

    private RecyclerView headerRecyclerView;
    private TextView gradeSelectView;
    private LinearLayout headerLayout;

    /**
     * Supplies book_type for every request 472; looked up once in initData.
     */
    private NewUserBookInfoEntity userBookInfo;
    /**
     * Grade choices for the dialog, rebuilt from each 472 result; the first entry, with grade_id
     * 0, stands for all grades.
     */
    private List<GradeEntity> gradeList = new ArrayList<>();
    /**
     * 0 means no grade filter; with a non-zero grade, selectedVolume must match as well.
     */
    private int selectedGradeId = 0;
    private int selectedVolume = 0;

    /**
     * @Description 入口
     */
    public static TeachingAssistantFragment newInstance(int subjectId) {
        // The id is stored under subject_id, the key initData reads back.
        Bundle args = new Bundle();

        TeachingAssistantFragment fragment = new TeachingAssistantFragment();
        args.putInt("subject_id", subjectId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_teach_assistant;
    }


    @Override
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down fades the floating audio window out and scrolling up fades it in;
                // no vertical change leaves it as it is.
                if (scrollY > oldScrollY) {
                    // 隐藏
                    FloatingAudioWindow.getInstance().fadeOut();
                }

                if (scrollY < oldScrollY) {
                    // 显示
                    FloatingAudioWindow.getInstance().fadeIn();
                }
            }
        });
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            subjectId = getArguments().getInt("subject_id", SubjectEnum.ENGLISH.getSubjectId());
        } else {
            subjectId = SubjectEnum.ENGLISH.getSubjectId();
        }
        // Inflated without a parent because the grid adapter attaches it as its header view.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.teach_assistant_header, null, false);
        headerRecyclerView = (RecyclerView) headerView.findViewById(R.id.header_recycle_view);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        gradeSelectView = (TextView) headerView.findViewById(R.id.grade_select);

        headerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        headerAdapter = new BookTeachAdapter(R.layout.teach_book_header, headerBooks);
        headerRecyclerView.setAdapter(headerAdapter);
        // Hidden until request 471 returns at least one book.
        headerLayout.setVisibility(View.GONE);

        // 教辅列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rvTeachAssistant.setLayoutManager(gridLayoutManager);
        // The adapter keeps a reference to filteredBooks, so filtering and the response handler
        // refresh the grid by mutating that list and then notifying.
        bookAdapter = new BookTeachAdapter(R.layout.teach_book_item, filteredBooks);
        bookAdapter.addHeaderView(headerView);
        rvTeachAssistant.setAdapter(bookAdapter);

        // The listeners need gradeSelectView and both adapters, so this runs only after they
        // exist.
        initListeners();

        // userBookInfo must be non-null, because its book_type is read below and again on retry.
        userBookInfo = OwnApplicationLike.getBook(subjectId);
        // Retry reissues only request 472, the list the loading view stands for.
        rlLoading.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                rlLoading.showLoading("正在加载教辅资源，请稍候...");
                execute(RequestFactory.create(472, subjectId, userBookInfo.book_type, 1, -1, -1, 0), TeachingAssistantFragment.this);

            }
        });

        // The loading view appears only while no header books are present.
        if (headerBooks.size() == 0)
            rlLoading.showLoading("正在加载教辅资源，请稍候...");
        execute(RequestFactory.create(472, subjectId, userBookInfo.book_type, 1, -1, -1, 0), this);
        execute(RequestFactory.create(471, subjectId), this);
    }

    public void initListeners() {
        gradeSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog opens only after a 472 result with books has filled gradeList.
                if (gradeList.size() > 0) {
                    // Refreshes each label and marks the current selection, copying selectedVolume
                    // onto the matching entry so the dialog opens at the current grade and volume.
                    for (int i = 0; i < gradeList.size(); i++) {
                        GradeEntity bean = gradeList.get(i);
                        bean.grade = AppConstants.getGradeLevelName(bean.grade_id);
                        if (bean.grade_id == selectedGradeId) {
                            bean.isSelect = true;
                            bean.volume = selectedVolume;
                        } else
                            bean.isSelect = false;

                    }
                    // The cast holds because gradeList is always created as an ArrayList.
                    GradeVolumDialog gradeVolumDialog = GradeVolumDialog.newInstance((ArrayList<GradeEntity>) gradeList);
                    // requireNonNull throws NullPointerException if the fragment is no longer
                    // attached.
                    gradeVolumDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager());
                    gradeVolumDialog.setDismissCallback(new GradeVolumDialog.OnSelectListener() {
                        @Override
                        public void onSelected(int gradeId, int volume) {
                            // The choice is stored and applied by filtering allBooks locally; no
                            // new request is made.
                            selectedGradeId = gradeId;
                            selectedVolume = volume;
                            gradeSelectView.setText(AppConstants.getGradeTermName(selectedGradeId, selectedVolume));
                            filterBooks();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position beyond the current filtered list.
                if (filteredBooks.size() > position) {
                    CoachingBooksEntity book = filteredBooks.get(position);
                    SensorsEventTracker.trackTextbookResourcesClick(book.id + "", book.name, book.grade_id + "", book.volume + "");
                    TeachingAssistantDetailActivity.start(getContext(), book.id, subjectId);
                }
            }
        });

        headerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (headerBooks.size() > position) {
                    CoachingBooksEntity book = headerBooks.get(position);
                    SensorsEventTracker.trackTextbookResourcesClick(book.id + "", book.name, book.grade_id + "", book.volume + "");
                    TeachingAssistantDetailActivity.start(getContext(), book.id, subjectId);
                }
            }
        });
    }

    /**
     * Rebuilds filteredBooks from allBooks using the current selection. With grade 0 every book is
     * kept; with grade 3 and volume 2, only books whose grade_id is 3 and whose volume is 2
     * remain. When allBooks is null or empty, the list is cleared and the adapter is not notified.
     */
    private void filterBooks() {
        filteredBooks.clear();
        if (allBooks != null && allBooks.size() > 0) {
            if (selectedGradeId == 0) {
                filteredBooks.addAll(allBooks);
            } else {
                for (int i = 0; i < allBooks.size(); i++) {
                    if (allBooks.get(i).grade_id == selectedGradeId && allBooks.get(i).volume == selectedVolume) {
                        filteredBooks.add(allBooks.get(i));
                    }
                }
            }
            bookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // A response that is not successful, from either request, puts the grid's empty view up
        // with the server's message.
        if (response.isSuccess()) {
            switch (request.getId()) {
                case 471: {
                    headerBooks.clear();
                    List<CoachingBooksEntity> books = (List<CoachingBooksEntity>) response.getData();
                    if (books != null && books.size() > 0) {
                        // Reverses the returned list in place, so the header shows the books in
                        // the opposite of the server's order.
                        Collections.reverse(books);
                        headerBooks.addAll(books);
                        headerLayout.setVisibility(View.VISIBLE);
                        headerAdapter.notifyDataSetChanged();
                        // Tracks the page with the number of header books and the subject id.
                        SensorsEventTracker.trackTextbookResourcesPage(books.size() + "", subjectId + "");
                    } else {
                        // With no books the header is hidden and the adapter refreshed, so the
                        // list cleared above no longer shows.
                        headerLayout.setVisibility(View.GONE);

                        headerAdapter.notifyDataSetChanged();
                    }

                    break;
                }
                case 472: {
                    filteredBooks.clear();
                    // The list is replaced, not copied; filteredBooks stays the list the adapter
                    // holds.
                    allBooks = (List<CoachingBooksEntity>) response.getData();
                    if (allBooks != null && allBooks.size() > 0) {
                        rlLoading.hideLoading();
                        filteredBooks.addAll(allBooks);
                        // Grade choices are built from the full list, since filteredBooks holds
                        // every book at this point.
                        buildGradeList(filteredBooks);
                        // Reapplies the saved grade and volume, so a reload keeps the user's
                        // filter.
                        filterBooks();
                    } else {
                        // filteredBooks is empty here, so the empty view reports that there are no
                        // resources.
                        rlLoading.showEmpty(filteredBooks, "暂无教辅资源");
                    }
                    break;
                }
            }
        } else {
            rlLoading.showEmpty(filteredBooks, response.getMessage());
        }
    }


    /**
     * Starts with the selected all-grades entry, then builds one entry per book from its grade and
     * volume. volume_status is 1 or 2 from the volume, and any earlier entry with the same grade
     * but another volume is set to 3. For example, with books of grade 3 volume 1 and then grade 3
     * volume 2, the first grade-3 entry ends with 3 and the new one with 2. GradeEntity.equals
     * decides whether an entry is left out as already present.
     */
    private void buildGradeList(List<CoachingBooksEntity> books) {
        gradeList.clear();
        GradeEntity defaultGradeEntity = new GradeEntity();
        defaultGradeEntity.grade_id = 0;
        defaultGradeEntity.grade = AppConstants.getGradeLevelName(defaultGradeEntity.grade_id);
        defaultGradeEntity.isSelect = true;
        gradeList.add(defaultGradeEntity);
        for (int i = 0; i < books.size(); i++) {
            int grade = books.get(i).grade_id;
            GradeEntity gradeEntity = new GradeEntity();
            gradeEntity.grade_id = grade;
            gradeEntity.grade = AppConstants.getGradeLevelName(gradeEntity.grade_id);
            gradeEntity.isSelect = false;
            gradeEntity.volume = books.get(i).volume;
            if (gradeEntity.volume == 1)
                gradeEntity.volume_status = 1;
            else if (gradeEntity.volume == 2)
                gradeEntity.volume_status = 2;
            // 遍历集合，如果grade 相同，volume 不同
            for (int j = 0; j < gradeList.size(); j++) {
                if (gradeList.get(j).grade_id == gradeEntity.grade_id && gradeList.get(j).volume != gradeEntity.volume) {
                    gradeList.get(j).volume_status = 3;
                }
            }

            if (!gradeList.contains(gradeEntity)) {
                gradeList.add(gradeEntity);
            }
        }
    }

    @Override
    public void onRequestError(Request request, String message) {
        // Any failed request, header or list, switches the loading view to its error state with
        // the message.
        rlLoading.showError(message);
    }

    /**
     * EventBus calls this on the main thread for IntValue posts; a matching subject id reloads
     * only the header books.
     */
    public void onEventMainThread(IntValue type) {
        if (type.value == subjectId) {
            execute(RequestFactory.create(471, subjectId), this);
        }
    }

    /**
     * A matching subject reloads both lists, clearing the grid first; it waits until userBookInfo
     * is set, because request 472 needs its book_type.
     */
    public void onEventMainThread(PageIndexEvent pageIndex) {
        if (pageIndex.value == subjectId && userBookInfo != null) {
            filteredBooks.clear();
            bookAdapter.notifyDataSetChanged();
            execute(RequestFactory.create(472, subjectId, userBookInfo.book_type, 1, -1, -1, 0), TeachingAssistantFragment.this);
            execute(RequestFactory.create(471, subjectId), this);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the EventBus registration before the superclass teardown runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
