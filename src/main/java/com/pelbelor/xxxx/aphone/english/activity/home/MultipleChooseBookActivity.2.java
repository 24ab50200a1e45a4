/*
 * Shows a screen where the user picks a textbook edition, then a matching supplement, then an
 * enabled grade and volume, using three grids whose adapters are chained through selection
 * listeners. A request of type 222 loads the edition list; its response fills the grids, skips
 * levels with only one option and preselects the edition and supplement stored on the current
 * user. Confirm sends the choice as request 190; on success it updates the cached user, then
 * chains request 61 with the grade and volume. The list from 61 is cached as purviews before the
 * screen finishes, opening the home screen first when show_type is 1.
 */
package com.pelbelor.xxxx.aphone.english.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.config.PurviewUtil;
import com.pelbelor.xxxx.aphone.english.adapter.BookTypeAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.ExerciseTypeAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.GradeAdapter2;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity;
import com.pelbelor.xxxx.aphone.entity.BookGradeVolumeEntity.GradeInfo;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.MyScrollGridView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * Implements RequestCallback, so every request started here reports back through onResponse or
 * onResponseFailed.
 */
public class MultipleChooseBookActivity extends BaseActivity implements RequestCallback
{
    /**
     * Values of the "type" extra; they pick the title and are sent with the saved book choice.
     */
    public static final int TYPE_MATH     = 1;
    public static final int TYPE_ENGLISH  = 2;
    public static final int TYPE_GRAMMAR  = 3;
    @ViewInject(R.id.tv_back)
     ImageView         	     backButton;
    @ViewInject(R.id.rl_title)
     RelativeLayout          titleLayout;
    @ViewInject(R.id.include)
     RequestLoadingView      loadingView;
    @ViewInject(R.id.gv_textbook)
     MyScrollGridView 	     textbookGrid;
    @ViewInject(R.id.gv_norisuke)
     MyScrollGridView 	     supplementGrid;
    @ViewInject(R.id.gv_grade)
     MyScrollGridView 	     gradeGrid;
    @ViewInject(R.id.btn_confirm)
     Button             	 confirmButton;

    private int     showType;		//1 说明该页面为默认展示页面，点击确定后会调到进入app后的默认页面，
    private boolean pendingFlag;
    private int             exerciseType;
    private ExerciseTypeAdapter   supplementAdapter;
    private GradeAdapter2         gradeAdapter;
    private BookTypeAdapter       textbookAdapter;
    /**
     * gradeId, volume, bookType and exerciseType are written only by the confirm handler and are
     * then read by the 190 response and the 61 request.
     */
    private int                 gradeId;
    private int                 volume;
    private int                 bookType;
    /**
     * Replaced in initComponentValue by the "type" extra, which defaults to 2.
     */
    private int                 type  = 0;
    private boolean             isNewTask = false;


    /**
     * Callers outside a BaseActivity get FLAG_ACTIVITY_NEW_TASK, because starting an activity from
     * a non-activity context needs a task to start in.
     */
    public static void start(Context context, int showType) {
        Intent intent = new Intent(context, MultipleChooseBookActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("show_type", showType);
        context.startActivity(intent);
    }

    /**
     * Unlike the two-argument overload, this adds NEW_TASK only when isNewTask is also true.
     */
    public static void start(Context context, int showType, int type, boolean isNewTask) {
        Intent intent = new Intent(context, MultipleChooseBookActivity.class);
        if (isNewTask && !(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("show_type", showType);
        intent.putExtra("type", type);
        intent.putExtra("isNewTask", isNewTask);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_multiple_choose_book);
        // Injection must come before the init calls, because they dereference the @ViewInject
        // fields.
        ViewUtils.inject(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent()
    {
        super.initComponentEvent();
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue()
    {
        super.initComponentValue();
        showType = getIntent().getIntExtra("show_type", 1);
        type = getIntent().getIntExtra("type",2);
        isNewTask = getIntent().getBooleanExtra("isNewTask", false);

        // Only 1 and 3 get their own titles; 2 and any unknown value fall through to the default
        // title.
        switch (type){
            case TYPE_MATH:
                setTitle("数学课本选择");
            break;
            case TYPE_GRAMMAR:
                setTitle("语文课本选择");
            break;
            default:
                setTitle("英语课本选择");
            break;
        }

        // With show_type 1 the back button is hidden, so the user can leave only by confirming.
        if (showType == 1)
        {
            backButton.setVisibility(View.GONE);
        }else {
            titleLayout.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        }

        // The flag is keyed per user id and removed on first read. So the "next step" label
        // appears once, right after registration, and later visits show "confirm".
        boolean afterRegister = PreferenceKeys.getBoolean(this,
                "KEY_AFTER_REGISTER_" + OwnApplicationLike.getUserId(),
                false);

        if (afterRegister)
        {
            PreferenceKeys.remove(this, "KEY_AFTER_REGISTER_" + OwnApplicationLike.getUserId());
            confirmButton.setText(R.string.next_step);
        }else
        {
            confirmButton.setText(R.string.confirm_choose);
        }

        // The adapters must exist before request 222 is sent, because its response writes into
        // them.
        initAdapters();

        // Retry repeats the same 222 request that onCreate starts.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener()
        {
            @Override
            public void onRetry()
            {
                loadingView.showLoading("正在加载年级信息，请稍候...");
                execute(RequestFactory.createRequest(222), MultipleChooseBookActivity.this);
            }
        });

        execute(RequestFactory.createRequest(222), this);
        loadingView.showLoading("正在加载年级信息，请稍候...");

    }



    /**
     * The textbook listener uses supplementAdapter and gradeAdapter, which are created further
     * down. It works because the fields are read only when a selection fires, after this method
     * has finished.
     */
    private void initAdapters()
    {
        //课本
        textbookAdapter = new BookTypeAdapter(this, textbookGrid);
        // 创建教材选择的头部标签
        textbookGrid.addHeaderView(createHeadView("选择教材版本", textbookGrid));
        hideGrid(textbookGrid);
        textbookGrid.setAdapter(textbookAdapter);
        // 为课本选择适配器设置监听器
        textbookAdapter.setOnSelectListener(new BookTypeAdapter.BookTypeSelectListener()
        {
            @Override
            public void onSelected(int position)
            {
                // A position of -1 means the edition was deselected: the supplement selection is
                // cleared, and the code below hides the grade grid and the confirm button.
                if (position == -1)
                {
                    hideGrid(supplementGrid);
                    supplementAdapter.setSelectedPosition(-1);
                    supplementGrid.setVisibility(View.GONE);
                }else
                {
                    // 获取所选教材版本的配套教辅列表
                    List<BookGradeVolumeEntity.ExerciseInfo> exercise_list = textbookAdapter
                            .getItems().get(position).exercise_list;
                    // 若配套教辅多于一项
                    if (exercise_list.size() > 1)
                    {
                        // 显示配套教辅选项
                        showGrid(supplementGrid);
                        // hideGrid and showGrid touch only item 0 of the grid, so the grid's own
                        // visibility is set as well.
                        supplementGrid.setVisibility(View.VISIBLE);
                        // 清除配套教辅的选择
                        supplementAdapter.setSelectedPosition(-1);
                        // 设置配套教辅选项
                        supplementAdapter.setItems(exercise_list);
                    }
                    else
                        // 只有一项配套教辅时
                        if (exercise_list.size() == 1)
                    {
                        // 设置配套教辅选项
                        supplementAdapter.setItems(exercise_list);
                        // 获取该教材版本的年级列表
                        List<GradeInfo> grade_list = textbookAdapter.getItems()
                                .get(position).grade_list;
                        // 筛选出有效的年级适配器选项
                        List<GradeInfo> names = filterEnabledGrades(grade_list);
                        // 清除年级的选择
                        gradeAdapter.setSelectedPosition(-1);
                        // 设置年级选项
                        gradeAdapter.setItems(names);
                        // A lone grade is chosen by the adapter; otherwise none is chosen yet.
                        confirmButton.setVisibility(gradeAdapter.getSelectedPosition() == -1 ? View.GONE : View.VISIBLE);
                        // Returning here keeps the grade list just filled and skips the
                        // hide-and-reset steps at the end of the method.
                        return;
                    }
                    else
                    {
                        // An edition with an empty supplement list hides the supplement grid; the
                        // grade grid is then hidden below.
                        hideGrid(supplementGrid);
                        supplementGrid.setVisibility(View.GONE);
                    }
                }

                // 隐藏年级选项，重置选择，隐藏确定按钮
                hideGrid(gradeGrid);
                // This is reached after a deselect, a multi-supplement edition or an empty
                // supplement list. In each case the grade choice is cleared, so confirm stays
                // hidden until a grade is picked again.
                gradeAdapter.setSelectedPosition(-1);
                gradeGrid.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            }
        });

        //习题
        supplementAdapter = new ExerciseTypeAdapter(this, supplementGrid);
        // 设置习题类型的头部显示
        supplementGrid.addHeaderView(createHeadView("选择配套教辅", supplementGrid, true));
        hideGrid(supplementGrid);
        supplementGrid.setAdapter(supplementAdapter);
        // 设置监听器
        supplementAdapter.setOnSelectListener(new ExerciseTypeAdapter.ExerciseSelectListener()
        {
            @Override
            public void onSelected(int position)
            {
                // Deselecting a supplement clears everything below it in the chain.
                if (position == -1)
                {
                    // 隐藏年级选择，隐藏确定按钮
                    hideGrid(gradeGrid);
                    // This reads the selected textbook position. It assumes a textbook is chosen;
                    // a position of -1 would make get throw IndexOutOfBoundsException.
                    gradeAdapter.setSelectedPosition(-1);
                    gradeGrid.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                }
                else
                {
                    // 获取已选教材版本的年级列表
                    List<GradeInfo> grade_list = textbookAdapter.getItems()
                            .get(textbookAdapter.getSelectedPosition()).grade_list;
                    // 获取有效的年级选择项
                    List<GradeInfo> names = filterEnabledGrades(grade_list);
                    // 清除年级的选择
                    gradeAdapter.setSelectedPosition(-1);
                    // 设置年级选项
                    gradeAdapter.setItems(names);
                    // 隐藏确定按钮
                    confirmButton.setVisibility(View.GONE);
                }
            }
        });

        //年级
        gradeAdapter = new GradeAdapter2(this, gradeGrid, 1);
        // The header is created hidden (gone = true), while hideGrid below acts on item 0 of the
        // grid.
        gradeGrid.addHeaderView(createHeadView("选择所在年级", gradeGrid, true));
        hideGrid(gradeGrid);
        gradeGrid.setAdapter(gradeAdapter);
        gradeAdapter.setOnSelectListener(new GradeAdapter2.GradeSelectListener()
        {
            @Override
            public void onSelected(int position)
            {
                if (position == -1)
                {
                    confirmButton.setVisibility(View.GONE);
                } else
                {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Sizes the grade grid for 2 columns, using the adapter count as it stands right after
        // setAdapter.
        adjustGridHeight(gradeGrid, 2);
    }



    /**
     * The head view is inflated with attachToRoot false, so it gets the grid's layout params
     * without being added. addHeaderView attaches it instead.
     */
    @NonNull
    private View createHeadView(String tip, ViewGroup viewGroup, boolean gone) {
        View headView = LayoutInflater.from(this).inflate(
                R.layout.choose_book_head, viewGroup, false);
        TextView tipView = (TextView) headView.findViewById(R.id.tv_tip);
        tipView.setText(tip);
        if (gone) {
            headView.setVisibility(View.GONE);
        }
        return headView;
    }

    private View createHeadView(String tip, ViewGroup viewGroup) {
        return createHeadView(tip, viewGroup, false);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // Each early return below calls trackViewOnClick itself, so every click path records the
        // click exactly once.
        super.onClick(v);

        switch (v.getId())
        {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The checks run in chain order: textbook, then supplement, then grade. The first
                // missing choice is the one reported.
                if (textbookAdapter.getSelectedPosition() == -1) {
                    toast("请选择教材版本");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (supplementAdapter.getSelectedPosition() == -1) {
                    toast("请选择配套教辅");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (gradeAdapter.getSelectedPosition() == -1) {
                    toast("请选择年级");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Indexing is safe here because each selected position was checked above to be
                // other than -1.
                BookGradeVolumeEntity bookVersion = textbookAdapter.getItems().get(
                        textbookAdapter.getSelectedPosition());
                bookType = bookVersion.book_type;
                String textbookName = bookVersion.edition_name;

                BookGradeVolumeEntity.ExerciseInfo norisuke = supplementAdapter
                        .getItems().get(supplementAdapter.getSelectedPosition());
                exerciseType = norisuke.exercise_type;
                String suppleName = norisuke.exercise_type_name;

                // Both grade_id and volume come from the same filtered grade entry, so one grid
                // cell stands for a grade-and-volume pair.
                gradeId = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).grade_id;
                volume = gradeAdapter.getItems().get(gradeAdapter.getSelectedPosition()).volume;


                // This dialog stays open through request 190 and the chained request 61. It is
                // closed only in the 61 branch or on a failure.
                showLoadingDialog();
                execute(RequestFactory.createRequest(190, new UserBookInfoEntity(gradeId, volume, 7, exerciseType,
                        textbookName, suppleName, bookType, type, bookVersion.edition_id)), this);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResponse(Request request, Response response)
    {
        // A response without success shows its message, closes the dialog and switches the loading
        // view to retry, whatever the request type.
        if (response.isSuccess())
        {
            UserEntity userEntity = OwnApplicationLike.getUserInfo();

            switch (request.getType())
            {
                // This is the last step of the confirm chain: the returned list is cached as
                // purviews before the screen closes.
                case 61:
                {
                    hideLoadingDialog();
                    List purviews = (List)response.getData();
                    PurviewUtil.cachePurviews(purviews);
                    // Only show_type 1 opens the home frame. Other callers simply return to the
                    // screen beneath.
                    if(showType == 1){
                        FrameHomeActivity.start(this);
                    }
                    finish();
                    break;
                }
                case 190:
                {
                    // The user entity is updated and passed to loginUser before request 61 is
                    // sent, so the new book and exercise types are stored first.
                    userEntity.exercise_type = exerciseType;
                    userEntity.book_type = bookType;
					OwnApplicationLike.loginUser(userEntity);
                    execute(RequestFactory.createRequest(61, gradeId, volume), this);
                    break;
                }
                case 222:
                {
                    // The list is final so the delayed Runnable below can capture it; it may be
                    // null.
                    final List<BookGradeVolumeEntity> bookGradeVolumes = (ArrayList<BookGradeVolumeEntity>) response.getData();
                    if (bookGradeVolumes != null)
                    {
                        // With 0 or 1 editions the edition grid is hidden. With exactly 1, it is
                        // selected at position 0 and the supplement level is handled the same way,
                        // for example one edition with one supplement goes straight to the grade
                        // grid.
                        if (bookGradeVolumes.size() <= 1) {
                            hideGrid(textbookGrid);
                            textbookGrid.setVisibility(View.GONE);
                            if (bookGradeVolumes.size() == 1)
                            {
                                textbookAdapter.setSelectedPosition(0);
                                final List<BookGradeVolumeEntity.ExerciseInfo> exercise_list = bookGradeVolumes.get(0).exercise_list;
                                if (exercise_list.size() <= 1)
                                {
                                    hideGrid(supplementGrid);
                                    supplementGrid.setVisibility(View.GONE);
                                    if (exercise_list.size() == 1) {
                                        supplementAdapter.setSelectedPosition(0);
                                        List<GradeInfo> names = filterEnabledGrades(bookGradeVolumes.get(0).grade_list);
                                        gradeAdapter.setItems(names);
                                        showGrid(gradeGrid);
                                    }
                                } else {
                                    showGrid(supplementGrid);
                                }
                                // The supplement items are set whether the edition has zero, one
                                // or more supplements.
                                supplementAdapter.setItems(exercise_list);
                            }
                        } else {
                            showGrid(textbookGrid);
                        }
                        // These locals shadow the fields of the same names; they hold the user's
                        // stored choice, and the fields are not changed here.
                        int bookType = userEntity.book_type;
                        int exerciseType = userEntity.exercise_type;
                        // Only the first edition whose book_type matches the stored one is
                        // preselected, because the break ends the loop.
                        for (int i = 0; i < bookGradeVolumes.size(); i++)
                        {
                            BookGradeVolumeEntity bookGradeVolumeEntity = bookGradeVolumes.get(i);
                            if (bookGradeVolumeEntity.book_type == bookType)
                            {//如果接口返回和缓存的普通用户课本相符，则预选
                                textbookAdapter.setSelectedPosition(i);
                                textbookAdapter.setItems(bookGradeVolumes);
                                for (int j = 0; j < bookGradeVolumeEntity.exercise_list.size(); j++)
                                {
                                    if (bookGradeVolumeEntity.exercise_list.get(j).exercise_type == exerciseType)
                                    {
                                        supplementAdapter.setSelectedPosition(j);
                                        supplementAdapter.setItems(bookGradeVolumeEntity.exercise_list);

                                        List<GradeInfo> gradeInfos = bookGradeVolumeEntity.grade_list;
                                        List<GradeInfo> names = filterEnabledGrades(gradeInfos);

                                        for (int m = 0; m < names.size(); m++)
                                        {
                                            // The match uses the gradeId and volume fields, which
                                            // only the confirm handler sets; before a confirm they
                                            // keep their default of 0.
                                            if (names.get(m).grade_id == gradeId && names.get(m).volume==volume )
                                            {
                                                gradeAdapter.setSelectedPosition(m);
                                                gradeAdapter.setItems(names);
                                                confirmButton.setVisibility(View.VISIBLE);
                                                break;
                                            }
                                        }
                                        // If no grade matched, the grade adapter can still be
                                        // empty here, so it gets the filtered list with nothing
                                        // selected.
                                        if (gradeAdapter.getItems().size() == 0) {
                                            gradeAdapter.setItems(names);
                                        }

                                        // The icon URLs of the matched supplement are stored in
                                        // preferences under the home_inner_course keys.
                                        PreferenceKeys.putString(this, "home_inner_course_lesson_icon_url", bookGradeVolumes.get(i).exercise_list.get(j).icon_url);
                                        PreferenceKeys.putString(this, "home_inner_course_lesson_icon_url_pressed", bookGradeVolumes.get(i).exercise_list.get(j).select_icon_url);
                                        break;
                                    }
                                }
                                // These fallbacks fill any adapter that no match has filled. For
                                // example, with a stored book_type missing from the list, only the
                                // check at 478 applies, and the edition grid gets the full list
                                // with nothing selected.
                                if (supplementAdapter.getItems().size() == 0) {
                                    supplementAdapter.setItems(bookGradeVolumeEntity.exercise_list);
                                }
                                break;
                            }
                        }
                        if (textbookAdapter.getItems().size() == 0) {
                            textbookAdapter.setItems(bookGradeVolumes);
                        }
                    }

                    // The loading view shows the content 500 ms later. showContent gets the list,
                    // which may be null, and a "no grade info yet" empty message.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadingView.showContent(bookGradeVolumes, "暂无年级信息\n 敬请期待");
                        }
                    }, 500);
                    break;
                }
            }
        } else {
            toast(response.getMessage());
            hideLoadingDialog();
            loadingView.showRetry();
        }
    }

    /**
     * Returns a new list holding only the entries with status 1, in their original order; an empty
     * input gives an empty list.
     */
    @NonNull
    private List<GradeInfo> filterEnabledGrades(
            List<GradeInfo> gradeInfos) {
        List<GradeInfo> names = new ArrayList<GradeInfo>();
        for (GradeInfo gradeInfo : gradeInfos) {
            if (gradeInfo.status == 1) {
                names.add(gradeInfo);
            }
        }
        return names;
    }

    /**
     * This callback is distinct from an unsuccessful response. Only request 222 turns the loading
     * view into an error state, while the dialog is closed and the message toasted for every type.
     */
    @Override
    public void onResponseFailed(Request request, String errorMessage)
    {
        hideLoadingDialog();
        switch (request.getType())
        {
            case 222:
            {
                loadingView.showError(errorMessage);
                break;
            }
            default:
                break;
        }
        toast(errorMessage);
    }

    /**
     * This acts on the view returned by getItemView(0), not on the grid itself.
     */
    public void hideGrid(MyScrollGridView gridView) {
        gridView.getItemView(0).setVisibility(View.GONE);
    }

    public void showGrid(MyScrollGridView gridView)
    {
        gridView.getItemView(0).setVisibility(View.VISIBLE);
    }

    /**
     * Sets a fixed height from the first item's measured height times the row count. For 5 items
     * in 2 columns that is 5/2+1 = 3 rows; for 2 or fewer items it is one row.
     */
    private void adjustGridHeight(GridView gridView, int columns)
    {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter != null)
        {
            int itemCount = adapter.getCount();
            // measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural height.
            View itemView = adapter.getView(0, null, gridView);
            itemView.measure(0, 0);
            int itemMeasuredHeight = itemView.getMeasuredHeight();
            int totalHeight = itemMeasuredHeight;
            if (itemCount > columns)
            {
                // Integer division plus one always adds a row. For example, 4 items in 2 columns
                // give 4/2+1 = 3 rows, not 2.
                totalHeight = itemMeasuredHeight * (itemCount / columns + 1);
            }

            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = totalHeight;
            gridView.setLayoutParams(layoutParams);
        }
    }

}
