/*
 * Lets the user pick a textbook version, a matching exercise book and a grade with volume from
 * three linked grids, and saves the choice for the current user. On start it sends request type
 * 222, fills the grids, and preselects whatever matches the stored user's book_type,
 * exercise_type, grade_id and volume. Selection listeners cascade downward: changing the textbook
 * resets or refills the exercise and grade grids, changing the exercise refills the grades, and
 * only a selected grade shows the confirm button. Confirm sends request 190, and its success
 * triggers request 61. That in turn saves book data, sends two book list requests and finishes the
 * activity, opening FrameActivity first when showType is 1.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.adapter.ExerciseAdapter;
import com.pelbelor.fep.aphone.adapter.GradeAdapter;
import com.pelbelor.fep.aphone.adapter.TextbookAdapter;
import com.pelbelor.fep.aphone.activity.FrameActivity;
import com.pelbelor.fep.aphone.data.BookDataStore;
import com.pelbelor.fep.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.fep.aphone.entity.UserBookInfoEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.ui.normal.MyScrollGridView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.BookListRequest;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.JsonHp;

/**
 * Every request executed here reports back to onResponse or onFailure, which dispatch on the
 * request types 222, 190 and 61.
 */
public class MultipleChooseBookActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.gv_textbook)
    MyScrollGridView textbookGrid;
    @ViewInject(R.id.gv_norisuke)
    MyScrollGridView exerciseGrid;
    @ViewInject(R.id.gv_grade)
    MyScrollGridView gradeGrid;
    private TextbookAdapter textbookAdapter;
    private ExerciseAdapter exerciseAdapter;
    private GradeAdapter gradeAdapter;
    private List<BookGradeVolumeEntity> bookList;
    @ViewInject(R.id.include)
    RequestLoadingView loadingView;
    @ViewInject(R.id.rl_title)
    RelativeLayout titleLayout;
    /**
     * Read from the "show_type" extra with default 1. When it is 1, the back label is hidden, back
     * needs a double press, and FrameActivity is launched after saving.
     */
    private int showType;//为1时隐藏返回键,完成后进入FrameActivity
    @ViewInject(R.id.btn_confirm)
    Button confirmButton;//确认按钮
    /**
     * Set by the first back press while showType is 1, and cleared by a delayed task two seconds
     * later.
     */
    private boolean exitArmed;//用户是否要退出
    @ViewInject(R.id.tv_back)
    TextView backLabel;
    /**
     * These four fields are copied from the selections when confirm is pressed and are read again
     * in the 190 response, so they only hold meaningful values after a confirm.
     */
    private int gradeId;//用来接收数据
    private int volume;
    private int exerciseType;
    private int bookType;

    public static void start(Context context, int showType) {
        Intent intent = new Intent(context, MultipleChooseBookActivity.class);
        // A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when an activity is started from a non-activity context.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("show_type", showType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_choose_book);
        ViewUtils.inject(this);
        initEvents();
        initData();

    }

    @Override
    public void initEvents() {
        super.initEvents();
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra yields 1, so a plain launch behaves like the first-time setup flow with
        // no back label.
        showType = getIntent().getIntExtra("show_type", 1);
        if (showType == 1) {
            backLabel.setVisibility(View.GONE);
        } else {
            // Only in this branch is the back label wired to onClick, where it finishes the
            // activity.
            titleLayout.setVisibility(View.VISIBLE);
            backLabel.setOnClickListener(this);
        }

        // The grids, adapters and header views must exist before request 222 is sent, because its
        // response writes into all of them.
        setupGrids();
        // Retry re-sends the same grade request (type 222) that initData sends.
        loadingView.setOnRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.create(222), MultipleChooseBookActivity.this);
            }
        });
        execute(RequestFactory.create(222), this);
        loadingView.showLoading("正在加载年级信息，请稍候...");
    }

    /**
     * Each grid gets one header view at index 0, which hideGridHeader and showGridHeader toggle
     * later. The textbook listener uses exerciseAdapter and gradeAdapter, which are assigned
     * further down in this method, so it depends on no selection arriving before setupGrids
     * returns.
     */
    private void setupGrids() {
        //教材
        textbookAdapter = new TextbookAdapter(this, textbookGrid);
        // The two-argument overload builds a visible header, which is then hidden at once. It is
        // shown again in onResponse only when there is more than one textbook.
        textbookGrid.addHeaderView(createHeaderView("选择教材版本", textbookGrid));
        hideGridHeader(textbookGrid);
        textbookGrid.setAdapter(textbookAdapter);
        //教材选择点击
        textbookAdapter.setOnItemSelectListener(new TextbookAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                //position == -1说明是取消当前选中的教材
                int exPosition = -1;
                // A position of -1 clears the exercise selection and hides its grid, then reaches
                // the shared grade reset at the end of this listener.
                if (position == exPosition) {
                    hideGridHeader(exerciseGrid);
                    exerciseAdapter.setSelectedPosition(exPosition);
                    exerciseGrid.setVisibility(View.GONE);
                } else {
                    //选中了教材,拿有多少教辅
                    final List<BookGradeVolumeEntity.ExerciseInfo> sources = ((BookGradeVolumeEntity) textbookAdapter.getData().get(position)).exercise_list;
                    // With several exercise books, the grid is shown with nothing selected so the
                    // user must pick one; grades are then reset below.
                    if (sources.size() > 1) {
                        //有多个教辅,显示出来
                        showGridHeader(exerciseGrid);
                        exerciseGrid.setVisibility(View.VISIBLE);
                        exerciseAdapter.setSelectedPosition(exPosition);
                        exerciseAdapter.setData(sources);
                    } else if (sources.size() == 1) {
                        //只含有一个教辅
                        exerciseAdapter.setSelectedPosition(0);
                        exerciseAdapter.setData(sources);
                        List<BookGradeVolumeEntity.GradeInfo> gradeInfos = ((BookGradeVolumeEntity) textbookAdapter.getData().get(position)).grade_list;
                        List<BookGradeVolumeEntity.GradeInfo> grades = filterActiveGrades(gradeInfos);
                        gradeAdapter.setSelectedPosition(exPosition);
                        gradeAdapter.setData(grades);
                        confirmButton.setVisibility(View.GONE);
                        return;
                    } else {
                        // With no exercise books, the grid is hidden and the grade reset below
                        // leaves confirm unreachable for this textbook.
                        hideGridHeader(exerciseGrid);
                        exerciseGrid.setVisibility(View.GONE);
                    }
                }
                // This shared tail runs for deselection, for several exercises and for no
                // exercises: it clears and hides the grade grid and hides confirm.
                hideGridHeader(gradeGrid);
                gradeAdapter.setSelectedPosition(-1);
                gradeGrid.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            }
        });

        //教辅
        exerciseAdapter = new ExerciseAdapter(this, exerciseGrid);
        // The true flag builds this header already GONE; hideGridHeader then sets the same state
        // again.
        exerciseGrid.addHeaderView(createHeaderView("选择配套教辅", exerciseGrid, true));
        hideGridHeader(exerciseGrid);
        exerciseGrid.setAdapter(exerciseAdapter);
        exerciseAdapter.setOnItemSelectListener(new ExerciseAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Clearing the exercise selection also clears and hides the grades, since the
                // grades depend on the chosen exercise.
                if (position == -1) {
                    hideGridHeader(gradeGrid);
                    gradeAdapter.setSelectedPosition(-1);
                    gradeGrid.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                } else {
                    //当前选中的教材
                    List<BookGradeVolumeEntity.GradeInfo> gradeInfos = ((BookGradeVolumeEntity) textbookAdapter.getData().get(textbookAdapter.getSelectedPosition())).grade_list;
                    List<BookGradeVolumeEntity.GradeInfo> grades = filterActiveGrades(gradeInfos);
                    gradeAdapter.setSelectedPosition(-1);
                    // The grades are refilled with nothing selected, so confirm stays hidden until
                    // the grade listener sees a real position.
                    gradeAdapter.setData(grades);
                    confirmButton.setVisibility(View.GONE);
                }

            }
        });

        //年级
        gradeAdapter = new GradeAdapter(this, gradeGrid);
        gradeGrid.addHeaderView(createHeaderView("选择所在年级", gradeGrid, true));
        hideGridHeader(gradeGrid);
        gradeGrid.setAdapter(gradeAdapter);
        gradeAdapter.setOnItemSelectListener(new GradeAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // Confirm is visible exactly while a grade is selected.
                if (position == -1) {

                    confirmButton.setVisibility(View.GONE);
                } else {

                    confirmButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 构建由size个content组成的列表
     */
    private List<Object> buildRepeatedList(String content, int size) {
        // Returns a new list holding the same content reference size times, for example ("x", 3)
        // gives [x, x, x]. A size of zero or less gives an empty list.
        List<Object> objects = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            objects.add(content);
        }
        return objects;
    }
    @NonNull
    private View createHeaderView(String label, ViewGroup parent, boolean is) {
        // Inflating with attachToRoot false leaves attachment to the caller's addHeaderView.
        View view = LayoutInflater.from(this).inflate(R.layout.choose_book_head, parent, false);
        TextView labelView = (TextView) view.findViewById(R.id.tv_tip);
        labelView.setText(label);
        if (is)
            view.setVisibility(View.GONE);
        return view;
    }
    private View createHeaderView(String label, ViewGroup parent) {
       return createHeaderView(label,parent,false);
    }

    @Override
    public void onBackPressed() {
        // With showType 1, the first press only arms the exit and shows a toast, and a second
        // press within two seconds reaches super. Any other showType goes straight to super.
        if (!exitArmed && showType == 1) {
            exitArmed = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            // The 2000 ms delay sets the window in which a second back press exits.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 1000 * 2);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_confirm: {
                // The selections are checked in the order textbook, exercise, grade, and only the
                // first missing one is reported.
                if (textbookAdapter.getSelectedPosition() == -1) {
                    showMessage("请选择教材版本");
                } else if (exerciseAdapter.getSelectedPosition() == -1) {
                    showMessage("请选择配套教辅");
                } else if (gradeAdapter.getSelectedPosition() == -1) {
                    showMessage("请选择年级");
                } else {
                    int levelQuery = 7;
                    //从当前得到数据
                    final BookGradeVolumeEntity testbookValue = (BookGradeVolumeEntity) textbookAdapter.getData().get(textbookAdapter.getSelectedPosition());
                    bookType = testbookValue.book_type;
                    String bookName = testbookValue.business_name;
                    Log.d("TAG", "book_type=" + bookType);

                    final BookGradeVolumeEntity.ExerciseInfo akValue = (BookGradeVolumeEntity.ExerciseInfo) exerciseAdapter.getData().get(exerciseAdapter.getSelectedPosition());
                    exerciseType = akValue.exercise_type;
                    String exerciseName = akValue.exercise_type_name;
                    Log.d("TAG", "exercise_type=" + exerciseType);

                    gradeId = ((BookGradeVolumeEntity.GradeInfo) gradeAdapter.getData().get(gradeAdapter.getSelectedPosition())).grade_id;
                    volume = ((BookGradeVolumeEntity.GradeInfo) gradeAdapter.getData().get(gradeAdapter.getSelectedPosition())).volume;
                    Log.d("TAG", "book_type=" + gradeId + "volume" + volume);
                    showLoadingDialog();
                    //发送请求
                    execute(RequestFactory.create(190
                            , new UserBookInfoEntity(gradeId, volume, levelQuery, exerciseType, bookName, exerciseName,bookType)), this);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (response.isSuccess()) {
            // The user is fetched before the switch because both the 190 and 222 branches read or
            // write it.
            UserEntity user = OwnApplicationLike.getUserInfo();
            switch (request.getRequestType()) {
                case 190:

                    // The confirmed values are written to the user and stored via loginUser before
                    // request 61 is built from that same user's grade_id and volume.
                    user.exercise_type = exerciseType;
                    user.book_type = bookType;
                    user.grade_id = gradeId;
                    user.volume = volume;
                    OwnApplicationLike.loginUser(user);
                    execute(RequestFactory.create(61, user.grade_id
                                    , user.volume),
                            this);

                    break;
                case 61:
                    // The last step of the confirm chain saves the returned data and sends two
                    // book list requests with the new user values. The first passes book_type with
                    // exercise 0, and the second passes 0 with exercise_type.
                    hideLoadingDialog();
                    BookDataStore.save((List) response.getData());
                    BookListRequest.create(OwnApplicationLike.getUserInfo().grade_id, OwnApplicationLike.getUserInfo().volume, OwnApplicationLike.getUserInfo().book_type, 0, 7).send();
                    BookListRequest.create(OwnApplicationLike.getUserInfo().grade_id, OwnApplicationLike.getUserInfo().volume, 0, OwnApplicationLike.getUserInfo().exercise_type, 7).send();

                    //showType为1时进入FrameActivity
                    if(showType == 1){
                        FrameActivity.launch(this);
                    }

                    // The activity finishes in both cases; FrameActivity is only opened for
                    // showType 1.
                    finish();
                    break;
                case 222:
                    final List<BookGradeVolumeEntity> list = (ArrayList<BookGradeVolumeEntity>) response.getData();
                    Log.e("data", JsonHp.getGson().toJson(list));
                    // A null list skips all grid filling, but the delayed showResult below still
                    // runs with null.
                    if (list != null) {
                        bookList = list;
                        // With zero or one textbook, the textbook grid is hidden. With exactly
                        // one, index 0 is selected and its exercises decide what is shown next.
                        if (list.size() <= 1) {//只有一本教材时不显示
                            textbookGrid.getHeaderView(0).setVisibility(View.GONE);
                            textbookGrid.setVisibility(View.GONE);
                            if (list.size() == 1){
                                textbookAdapter.setSelectedPosition(0);
                                List<BookGradeVolumeEntity.ExerciseInfo> exerciseInfos = bookList.get(0).exercise_list;
                                //该教材只有一个配套教辅时不显示
                                if (exerciseInfos.size() <= 1){
                                    exerciseGrid.getHeaderView(0).setVisibility(View.GONE);
                                    exerciseGrid.setVisibility(View.GONE);
                                   if (exerciseInfos.size() == 1){
                                       exerciseAdapter.setSelectedPosition(0);
                                       List<BookGradeVolumeEntity.GradeInfo> grades = filterActiveGrades(list.get(0).grade_list);
                                       gradeAdapter.setData(grades);
                                       showGridHeader(gradeGrid);
                                   }
                                }else {
                                    showGridHeader(exerciseGrid);
                                }
                                exerciseAdapter.setData(exerciseInfos);
                            }
                        } else {
                            showGridHeader(textbookGrid);
                        }

                        // This local bookType shadows the field of the same name, so the field
                        // keeps its value from the last confirm.
                        int bookType = user.book_type;
                        int exId = user.exercise_type;
                        int exGradeid = user.grade_id;
                        int exVolume = user.volume;
                        // Restores the saved choice. The loop takes the first textbook whose
                        // book_type matches, then the exercise whose exercise_type matches, then
                        // the active grade matching both grade_id and volume, and shows confirm
                        // only on a full match. For example, if textbook 1 and its exercise 0
                        // match but no grade does, those two are selected and grades are shown
                        // unselected.
                        for (int i = 0; i < list.size(); i++) {
                            final BookGradeVolumeEntity item = list.get(i);
                            if (item.book_type == bookType) {
                                textbookAdapter.setSelectedPosition(i);
                                textbookAdapter.setData(list);
                                for (int j = 0; j < item.exercise_list.size(); j++) {
                                    if (item.exercise_list.get(j).exercise_type == exId) {
                                        exerciseAdapter.setSelectedPosition(j);
                                        exerciseAdapter.setData(item.exercise_list);
                                        List<BookGradeVolumeEntity.GradeInfo> grades = filterActiveGrades(item.grade_list);
                                        for (int k = 0; k < grades.size(); k++) {
                                            if (grades.get(k).grade_id == exGradeid &&
                                                    grades.get(k).volume == exVolume) {
                                                gradeAdapter.setSelectedPosition(k);
                                                gradeAdapter.setData(grades);
                                                confirmButton.setVisibility(View.VISIBLE);
                                                break;
                                            }
                                        }
                                        // When no grade matched and the adapter is still empty,
                                        // the grades are shown without a selection. Data already
                                        // set by the single-textbook path is kept.
                                        if (gradeAdapter.getData().size() == 0){
                                            gradeAdapter.setData(grades);
                                        }
                                        break;
                                    }
                                }
                                // The same fallback applies to exercises when no exercise_type
                                // matched.
                                if (exerciseAdapter.getData().size() == 0) {
                                    exerciseAdapter.setData(item.exercise_list);
                                }
                                break;
                            }
                        }
                        // The same fallback applies to textbooks when no book_type matched, so the
                        // list is shown unselected.
                        if (textbookAdapter.getData().size() == 0) {
                            textbookAdapter.setData(list);
                        }
                    }
                    // After 500 ms, the list (possibly null or empty) and the empty-state text are
                    // handed to loadingView.showResult.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.showResult(list, "暂无年级信息\n 敬请期待");
                        }
                    }, 500);

                    break;
                default:
                    break;
            }
        } else {
            // Any unsuccessful response, whatever its type, shows the server message, hides the
            // dialog and puts loadingView into its failure state.
            showMessage(response.getMessage());
            hideLoadingDialog();
            loadingView.showFailure();
        }
    }
    @NonNull
    private List<BookGradeVolumeEntity.GradeInfo> filterActiveGrades(List<BookGradeVolumeEntity.GradeInfo> gradeInfos) {
        List<BookGradeVolumeEntity.GradeInfo> grades = new ArrayList<>();
        for (BookGradeVolumeEntity.GradeInfo gradeInfo : gradeInfos) {
            if (gradeInfo.status == 1) {
                grades.add(gradeInfo);
            }
        }
        return grades;
    }


    @Override
    public void onFailure(Request request, String msg) {
        hideLoadingDialog();
        switch (request.getRequestType()) {
            case 222:
                loadingView.showError(msg);
                break;
            default:
                break;
        }
        showMessage(msg);
    }

    /**
     * Both helpers rely on the single header added in setupGrids sitting at index 0.
     */
    public void hideGridHeader(MyScrollGridView gridView) {
        gridView.getHeaderView(0).setVisibility(View.GONE);
    }

    public void showGridHeader(MyScrollGridView gridView) {
        gridView.getHeaderView(0).setVisibility(View.VISIBLE);
    }
}
