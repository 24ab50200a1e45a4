/*
 * Walks the user through six levels of choices, one RadioGroup tab per level, and ends with a
 * class that is either joined or handed back to a listener. show stores the caller's selection
 * list and listener; bindView builds one tab per existing selection and checks the last one, and
 * the check listener moves the stripe, scrolls the tab into view and calls loadStep. loadStep
 * shows that step's cached list and, if the cache is empty, sends a request built from earlier
 * selections; onRequestSuccess fills the cache and calls refreshList. Picking an item records it
 * at the tab's index, drops later tabs, selections and caches, and opens the next tab.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.common.adapter.ClassSelectAdapter;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogClickBinder;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.event.ArgsEvent;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;
import com.pelbelor.xxxx.aphone.ui.normal.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.base.ProgressDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * 选择班级对话框
 */
public class ClassSelectorDialog extends BaseBottomDialogFragment implements View.OnClickListener, RequestCallback {

    //选择的是第几级
    public static final int STEP_SCHOOL = 0;
    public static final int STEP_REGION = 1;
    public static final int STEP_DISTRICT = 2;
    public static final int STEP_GRADE = 3;
    public static final int STEP_SEARCH = 4;
    public static final int STEP_CLASS = 5;
    /**
     * Each STEP value is both a tab index in layoutLevelTab and an index into selectedClasses, so
     * at most six tabs exist and index 5 is the final level.
     */
    private static final int MAX_STEP_COUNT = 6;

    public static String ARG_TITLE = "KEY_TITLE";
    public static String ARG_FROM = "KEY_FROM";
    List<ChooseClassEntity> schoolOptions = new ArrayList<>();
    List<ChooseClassEntity> regionOptions = new ArrayList<>();
    List<ChooseClassEntity> districtOptions = new ArrayList<>();
    /**
     * Filtered view of allSearchableClasses; refreshList shows it at index STEP_GRADE (3).
     */
    List<ChooseClassEntity> searchResults = new ArrayList<>();     //搜索结果
    /**
     * Filled only by initGradeOptions, never by a request; refreshList shows it at index
     * STEP_SEARCH (4).
     */
    List<ChooseClassEntity> gradeOptions = new ArrayList<>();   //一至六年级
    List<ChooseClassEntity> classOptions = new ArrayList<>();   //班级列表
    private InputDialog teacherNameDialog;
    /**
     * Holds the unfiltered response to request type 439; the search watcher filters from it into
     * searchResults.
     */
    private List<ChooseClassEntity> allSearchableClasses;//存储可搜索到的所有班级
    /**
     * Raw response to request type 440, kept so confirmJoinClass can find teacher data for the
     * chosen class by class_id.
     */
    private List<ClassInfoEntity> classInfos = new ArrayList<>();
    private List<ChooseClassEntity> displayedClasses = new ArrayList<>(); //展示到列表上的内容

    /**
     * One entry per completed level, at the index of its tab. The field refers to the caller's
     * list passed to show, so every set, add and remove here also changes that list, and the
     * listener receives the same object.
     */
    private List<ChooseClassEntity> selectedClasses;  //各级已选的内容
    private OnClassesSelectedListener listener;

    private int itemPadding;      //指示条与Item的边距
    private int scrollStep;       //每次移动多少

    private FrameLayout topContainer;
    private RadioGroup layoutLevelTab;
    private View viewStripe;        //指示条
    private View ivToLeft;
    private View ivToRight;
    private HorizontalScrollView horizontalScrollView;
    private RecyclerView recyclerView;
    private EditText etSearch;

    private ClassSelectAdapter adapter;
    /**
     * Only filters once allSearchableClasses has loaded; before that, typing changes nothing.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The match is a case-sensitive substring test on the trimmed keyword. For example,
            // "二" matches a name "二年级1班", and "  " trims to empty, which restores the full list.
            String keyword = editable.toString().trim();
            List<ChooseClassEntity> filteredList = new ArrayList<>(); //符合关键字的内容
            if (!TextUtils.isEmpty(keyword)) {
                if (allSearchableClasses != null && !allSearchableClasses.isEmpty()) {
                    for (ChooseClassEntity option : allSearchableClasses) {
                        if (!TextUtils.isEmpty(option.name) && option.name.contains(keyword)) {
                            filteredList.add(option);
                        }
                    }
                    searchResults.clear();
                    searchResults.addAll(filteredList);
                    // The search box is visible only at index STEP_GRADE, so the filtered list is
                    // redrawn there.
                    refreshList(STEP_GRADE);
                }
            } else {
                if (allSearchableClasses != null && !allSearchableClasses.isEmpty()) {
                    searchResults.clear();
                    searchResults.addAll(allSearchableClasses);
                    refreshList(STEP_GRADE);
                }
            }
        }
    };
    /**
     * Read from ARG_FROM in bindView, where it defaults to false. It decides whether the final
     * pick goes to the listener or to confirmJoinClass.
     */
    private boolean isFromList = false;

    public static ClassSelectorDialog newInstance(String title, boolean cancelable) {
        ClassSelectorDialog instance = new ClassSelectorDialog();
        instance.setCancelable(cancelable);
        Bundle args = new Bundle();
        args.putSerializable(ARG_TITLE, title);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Only this overload writes ARG_FROM; the other leaves isFromList false.
     */
    public static ClassSelectorDialog newInstance(String title, boolean cancelable, boolean isFromList) {
        ClassSelectorDialog instance = new ClassSelectorDialog();
        instance.setCancelable(cancelable);
        Bundle args = new Bundle();
        args.putSerializable(ARG_TITLE, title);
        args.putBoolean(ARG_FROM, isFromList);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_class_selector;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // refreshList writes to adapter, so this must run after bindView has created it.
        // selectedClasses must also be non-null here, because refreshList calls size() on it.
        applyWindowConfig();
        return view;
    }

    /**
     * 初始化年级数据并刷新当前选中步骤的内容
     */
    private void applyWindowConfig() {
        // Grades are added in place. They are local data, so step 4 never triggers a request.
        this.initGradeOptions();

        // Uses the index of the checked tab, which bindView set by checking the last tab.
        this.refreshList(layoutLevelTab.indexOfChild(layoutLevelTab.findViewById(layoutLevelTab.getCheckedRadioButtonId())));

    }

    /**
     * 初始化所有年级段
     */
    private void initGradeOptions() {
        ChooseClassEntity gradeOption = new ChooseClassEntity();
        gradeOption.id = 1;
        gradeOption.name = "一年级";
        this.gradeOptions.add(gradeOption);
        gradeOption = new ChooseClassEntity();
        gradeOption.id = 2;
        gradeOption.name = "二年级";
        this.gradeOptions.add(gradeOption);
        gradeOption = new ChooseClassEntity();
        gradeOption.id = 3;
        gradeOption.name = "三年级";
        this.gradeOptions.add(gradeOption);
        gradeOption = new ChooseClassEntity();
        gradeOption.id = 4;
        gradeOption.name = "四年级";
        this.gradeOptions.add(gradeOption);
        gradeOption = new ChooseClassEntity();
        gradeOption.id = 5;
        gradeOption.name = "五年级";
        this.gradeOptions.add(gradeOption);
        gradeOption = new ChooseClassEntity();
        gradeOption.id = 6;
        gradeOption.name = "六年级";
        this.gradeOptions.add(gradeOption);
    }

    /**
     * 加载某一步骤的内容，没有数据时发起请求
     *
     * @param step
     */
    private void loadStep(int step) {
        // A step beyond the first unselected level cannot be shown. With two selections, a request
        // for step 4 becomes min(2, 5) = 2.
        if (step > this.selectedClasses.size()) {
            step = Math.min(this.selectedClasses.size(), MAX_STEP_COUNT - 1);
        }

        // Cached data is shown at once, so revisiting a step does not wait for the network.
        refreshList(step);

        // STEP_SEARCH has no case here because its list, gradeOptions, is built locally.
        switch (step) {
            case STEP_SCHOOL:
                if (this.schoolOptions.isEmpty()) {
                    Request request = RequestFactory.create(436);
                    executeRequest(request);
                }
                break;
            case STEP_REGION:
                if (this.regionOptions.isEmpty()) {
                    ChooseClassEntity school = this.selectedClasses.get(STEP_SCHOOL);
                    Request request = RequestFactory.create(437, school.code);
                    executeRequest(request);
                }
                break;
            case STEP_DISTRICT:
                if (this.districtOptions.isEmpty()) {
                    ChooseClassEntity region = this.selectedClasses.get(STEP_REGION);
                    Request request = RequestFactory.create(438, region.code);
                    executeRequest(request);
                }
                break;
            case STEP_GRADE:
                // This is the only place the search box is made visible; the tab check listener
                // hides it before calling loadStep.
                this.etSearch.setVisibility(View.VISIBLE);
                if (this.searchResults.isEmpty()) {
                    ChooseClassEntity region = this.selectedClasses.get(STEP_REGION);
                    ChooseClassEntity district = this.selectedClasses.get(STEP_DISTRICT);
                    // The request uses the codes picked at levels 1 and 2.
                    Request request = RequestFactory.create(439, region.code, district.code, 1);
                    executeRequest(request);
                }
                break;
            case STEP_CLASS:
                if (this.classOptions.isEmpty()) {
                    // Index 3 holds the picked searchable entry and index 4 the picked grade; the
                    // request uses its id and name plus the grade id.
                    ChooseClassEntity searched = this.selectedClasses.get(STEP_GRADE);
                    ChooseClassEntity grade = this.selectedClasses.get(STEP_SEARCH);
                    Request request = RequestFactory.create(440, searched.id, searched.name, grade.id);
                    executeRequest(request);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定View
     */
    @Override
    public void bindView(ViewHolder holder, BaseBottomDialogFragment bottomDialogFragment) {
        // Padding in pixels that positionStripe uses to inset the stripe from the tab edges.
        this.itemPadding = this.dpToPx(10);
        // Each arrow press scrolls by a quarter of the screen width, e.g. 270 px on a 1080 px
        // screen.
        this.scrollStep = this.getResources().getDisplayMetrics().widthPixels / 4;
        isFromList = bottomDialogFragment.getArguments().getBoolean(ARG_FROM, false);
        //分别获取组件
        this.viewStripe = holder.findView(R.id.blue_stripe);
        this.layoutLevelTab = holder.findView(R.id.radioGroup);
        this.ivToLeft = holder.findView(R.id.iv_to_left);
        this.ivToRight = holder.findView(R.id.iv_to_right);
        this.horizontalScrollView = holder.findView(R.id.horizontal_scroll_view);
        this.recyclerView = holder.findView(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.etSearch = holder.findView(R.id.et_search);
        topContainer = holder.findView(R.id.fl_top);

        //绑定事件
        DialogClickBinder.bindDismissOnClick(topContainer, this);
        this.ivToLeft.setOnClickListener(this);
        this.ivToRight.setOnClickListener(this);
        this.bindSearchWatcher();

        // Tabs must exist before the check listener is set and before the last tab is checked.
        // addLevelButtons calls size() on selectedClasses without a null check, so show must have
        // been given a non-null list.
        this.addLevelButtons();
        this.setupAdapter();

        //设置等级选项改变事件
        this.layoutLevelTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Hidden on every tab change; loadStep shows it again only for STEP_GRADE.
                etSearch.setVisibility(View.GONE);
                final RadioButton button = (RadioButton) radioGroup.findViewById(i);
                // measure(0, 0) gives the tab's unconstrained width. It is cached in the tag,
                // because positionStripe casts the selected button's tag to int.
                button.measure(0, 0);
                button.setTag(button.getMeasuredWidth());
                // Posted so the on-screen location is read after the pending layout pass.
                button.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToButton(button);
                    }
                });
                positionStripe(radioGroup, button);
                // Loads the list for the checked tab's index; loadStep clamps it if it is past the
                // selections.
                loadStep(layoutLevelTab.indexOfChild(button));
                SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
            }
        });

        //选择最后一个按钮
        RadioButton lastChild = (RadioButton) layoutLevelTab.getChildAt(layoutLevelTab.getChildCount() - 1);

        // Checking through the RadioGroup fires the listener above, so the deepest tab's list is
        // loaded as soon as the dialog opens.
        lastChild.setChecked(true);
    }

    /**
     * 绑定搜索输入框的文字监听
     */
    private void bindSearchWatcher() {
        this.etSearch.addTextChangedListener(searchTextWatcher);
    }

    /**
     * 添加阶层按钮
     */
    private void addLevelButtons() {
        RadioButton button;
        // One tab per existing selection, showing its name, so the tab count equals
        // selectedClasses.size().
        for (int i = 0; i < this.selectedClasses.size(); i++) {
            button = (RadioButton) View.inflate(getContext(), R.layout.radio_button_for_class_selector_dialog, null);
            button.setText(this.selectedClasses.get(i).name);
            getViewWidth(button);
            this.layoutLevelTab.addView(button);
        }

        // With no selections, a single placeholder tab stands for level 0.
        if (layoutLevelTab.getChildCount() == 0) {
            button = (RadioButton) View.inflate(getContext(), R.layout.radio_button_for_class_selector_dialog, null);
            button.setText("请选择");
            getViewWidth(button);
            this.layoutLevelTab.addView(button);
        }
    }


    /**
     * 配置适配器
     */
    private void setupAdapter() {
        // The adapter shares displayedClasses; refreshList refills that list and passes it back
        // through setNewData.
        this.adapter = new ClassSelectAdapter(R.layout.item_class_selector_dialog, this.displayedClasses);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The checked tab's index is the level being answered.
                RadioButton selectedButton = (RadioButton) layoutLevelTab.findViewById(layoutLevelTab.getCheckedRadioButtonId());
                int index = layoutLevelTab.indexOfChild(selectedButton);
                int childCount = layoutLevelTab.getChildCount();

                ChooseClassEntity selectedOption = (ChooseClassEntity) adapter.getItem(position);
                //记录选择的内容
                if (selectedClasses == null) {
                    selectedClasses = new ArrayList<>(MAX_STEP_COUNT);
                }
                // Either the tab replaces an earlier answer, or it is the trailing tab whose index
                // equals size(), where add appends.
                if (index < selectedClasses.size()) {
                    selectedClasses.set(index, selectedOption);
                } else {
                    selectedClasses.add(index, selectedOption);
                }
                selectedButton.setText(selectedOption.name);
                // Forces a new measurement, because the tab text just changed and the cached width
                // is out of date.
                getViewWidth(selectedButton, true);

                //重新加载内容
                if (index < childCount - 1) {  //改变已经存在的选项内容，剔除后面的选项内容

                    // 移除下一个之后的按钮
                    for (int i = childCount - 1; i > index + 1; i--) {
                        // Keeps the tab right after index and removes the rest. For example, with
                        // 6 tabs and index 1, tabs 5, 4 and 3 go and tab 2 stays.
                        layoutLevelTab.removeViewAt(i);
                    }

                    // 移除之后已选的内容
                    for (int i = selectedClasses.size() - 1; i > index; i--) {
                        // Trims the answers so that only levels 0 to index remain.
                        selectedClasses.remove(i);
                    }

                    //清除后续步骤的所有数据
                    clearStepsFrom(index);

                    //下一个tab改为请选择
                    RadioButton nextButton = (RadioButton) layoutLevelTab.getChildAt(index + 1);
                    // The kept next tab is reset and checked. Its cache was just cleared, so
                    // loadStep requests fresh data for it.
                    nextButton.setText("请选择");
                    getViewWidth(nextButton, true);
                    nextButton.setChecked(true);
                } else if (index < MAX_STEP_COUNT - 1) { //添加下一级的tab
                    RadioButton nextButton = (RadioButton) View.inflate(getContext(), R.layout.radio_button_for_class_selector_dialog, null);
                    layoutLevelTab.addView(nextButton);
                    nextButton.setChecked(true);

                } else {    //最后一级已选择
                    // Index 5 was picked and no further tab exists.
                    if (isFromList) {
                        if (listener != null) {
                            listener.onClassesSelected(selectedClasses);
                        }
                    } else {
                        confirmJoinClass();
                    }
                }
            }
        });
    }


    /**
     * 确认加入班级
     */
    private void confirmJoinClass() {
        // Joining requires the user's real name; without it only a toast is shown.
        if (TextUtils.isEmpty(OwnApplicationLike.getUserInfo().real_name)) {   //还没有设置真实姓名
            showToast("你还没有设置真实姓名，不能加入班级哦");
        } else {
            // Uses the id of the class picked at index 5 to find its full entry among the type 440
            // results.
            final ChooseClassEntity target = selectedClasses.get(STEP_CLASS);
            ClassInfoEntity targetEntity = null;
            if (classInfos != null) {
                for (ClassInfoEntity entity : classInfos) {      //选中的当前班级
                    if (entity.class_id == target.id) {
                        targetEntity = entity;
                        break;
                    }
                }

                if (targetEntity != null) {
                    // If has_teacher is 0, only a confirmation is asked and the join request
                    // carries an empty name. Otherwise the user must type a name from
                    // teacher_name_list.
                    if (targetEntity.has_teacher == 0) {
                        AddClassConfirmDialog dialog = AddClassConfirmDialog.newInstance(targetEntity.class_name);
                        dialog.show(getChildFragmentManager(), getContext().getClass().getSimpleName());
                        dialog.setListener(new AddClassConfirmDialog.OnConfirmListener() {

                            @Override
                            public void onSubmit() {
                                Request request = RequestFactory.create(441, target.id, "");
                                executeRequest(request);
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                    } else {
                        // Kept in a field so the type 441 success handler can dismiss it.
                        teacherNameDialog = InputDialog.newInstance("请输入老师姓名以确认身份", "例：李明", "下一步", 1);
                        teacherNameDialog.show(getChildFragmentManager(), getContext().getClass().getSimpleName());
                        teacherNameDialog.setDismissOnClick(false);
                        final ClassInfoEntity finalTargetEntity = targetEntity;
                        teacherNameDialog.setListener(new InputDialog.OnInputListener() {
                            @Override
                            public void onSubmit(String input) {
                                boolean isContained = false;
                                if (TextUtils.isEmpty(input)) {
                                    showToast("请填写老师名字");
                                    return;
                                } else {
                                    //先判断老师姓名是否正确
                                    if (finalTargetEntity.teacher_name_list != null) {
                                        for (String name : finalTargetEntity.teacher_name_list) {
                                            // Both sides are trimmed, so " 李明 " matches "李明". An
                                            // empty input is rejected before this loop.
                                            if (name.trim().equals(input.trim())) {
                                                isContained = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (isContained) {
                                    // The typed input, not the listed name, is sent with the class
                                    // id.
                                    Request request = RequestFactory.create(441, (long) finalTargetEntity.class_id, input);
                                    executeRequest(request);
                                } else {
                                    showToast("老师的姓名填写错误");
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            }
        }
    }

    private void executeRequest(Request request) {
        // Inside a BaseActivity the request goes through its executeLoadingCanStop; otherwise
        // RequestSender sends it directly. In both cases this dialog receives the callbacks.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).executeLoadingCanStop(request, this);
        } else {
            RequestSender.send(request, this);
        }
    }

    /**
     * 清除指定位置之后的所有列表数据
     */
    private void clearStepsFrom(int currentStep) {
        // The cases fall through on purpose. Clearing from 0 empties regions, districts, search
        // results and class data; from 3 or 4 only the class data; from 5 nothing. schoolOptions
        // and gradeOptions are never cleared.
        switch (currentStep) {
            case STEP_SCHOOL:
                this.regionOptions.clear();
            case STEP_REGION:
                this.districtOptions.clear();
            case STEP_DISTRICT:
                this.searchResults.clear();
            case STEP_GRADE:
            case STEP_SEARCH:
                this.classOptions.clear();
                // classInfos goes with classOptions so confirmJoinClass cannot match a class from
                // an earlier list.
                classInfos.clear();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新显示内容
     *
     * @param step
     */
    private void refreshList(int step) {
        // Same clamp as in loadStep, because callers such as the search watcher pass fixed steps.
        if (step > this.selectedClasses.size()) {
            step = Math.min(this.selectedClasses.size(), MAX_STEP_COUNT - 1);
        }

        // The adapter's list is refilled in place. addAll copies references, so ischecked flags
        // land on the cached entities themselves.
        this.displayedClasses.clear();

        switch (step) {
            case STEP_SCHOOL:
                displayedClasses.addAll(schoolOptions);
                break;
            case STEP_REGION:
                displayedClasses.addAll(regionOptions);
                break;
            case STEP_DISTRICT:
                displayedClasses.addAll(districtOptions);
                break;
            case STEP_GRADE:
                displayedClasses.addAll(searchResults);
                break;
            case STEP_SEARCH:
                displayedClasses.addAll(gradeOptions);
                break;
            case STEP_CLASS:
                displayedClasses.addAll(classOptions);
                break;
            default:
                break;
        }

        //设置选中状态
        for(int i=0; i<displayedClasses.size();i++){
            // Clears every shown item's ischecked flag, so only the current level's answer ends up
            // marked.
            displayedClasses.get(i).ischecked=true;
            displayedClasses.get(i).ischecked=false;
        }
        // A mark is set only if this level already has an answer.
        if (this.selectedClasses != null && this.selectedClasses.size() > step) {
            ChooseClassEntity selectedOption = this.selectedClasses.get(step);
            int findIndex = -1;
            for (int i = 0; i < displayedClasses.size(); i++) {
                // Entries are matched by code when the answer has one, and by id otherwise. Type
                // 440 entries always get a code built from class_no.
                if (!TextUtils.isEmpty(selectedOption.code)) {
                    if (displayedClasses.get(i).code.equals(selectedOption.code)) {
                        findIndex = i;
                        break;
                    }
                } else {
                    if (displayedClasses.get(i).id == selectedOption.id) {
                        findIndex = i;
                        break;
                    }
                }
            }

            if (findIndex >= 0) {
                this.displayedClasses.get(findIndex).ischecked = true;
            }
        }

        // Needed so the RecyclerView redraws after the list changes.
        this.adapter.setNewData(this.displayedClasses);
    }

    /**
     * 指定指示条到指定的按钮下面
     *
     * @param radioGroup
     * @param selectedButton
     */
    private void positionStripe(RadioGroup radioGroup, RadioButton selectedButton) {
        //计算累积的宽度
        int index = radioGroup.indexOfChild(selectedButton);
        // The stripe's left margin is the sum of the widths of the tabs before the selected one,
        // using cached tag widths or measuring and caching them.
        int accumulatedWidth = 0;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewStripe.getLayoutParams();

        RadioButton button;
        Object tag;
        int itemWidth;
        for (int i = 0; i < index; i++) {
            button = (RadioButton) radioGroup.getChildAt(i);
            tag = button.getTag();
            if (tag == null) {
                button.measure(0, 0);
                itemWidth = button.getMeasuredWidth();
                button.setTag(itemWidth);
                accumulatedWidth += itemWidth;
            } else {
                accumulatedWidth += (int) tag;
            }
        }
        // The stripe is inset 1.5 padding on the left and, through the width below, 1.5 on the
        // right. For example, with 30 px padding and earlier tabs of 200 and 180 px, the margin is
        // 380 + 45 = 425.
        int distance = (int) (accumulatedWidth + this.itemPadding * 1.5);

        // Continuing that example, a 220 px tab gets a stripe of 220 - 90 = 130 px. The selected
        // button's tag must already hold its width.
        params.width = (int) selectedButton.getTag() - this.itemPadding * 3;
        params.setMargins(distance, 0, 0, 0);
        viewStripe.setLayoutParams(params);
    }

    /**
     * 移动到指定按钮所在位置
     *
     * @param button
     */
    private void scrollToButton(RadioButton button) {
        int[] location = new int[2];
        // Screen x of the tab's left edge.
        button.getLocationOnScreen(location);

        int centerX = this.getResources().getDisplayMetrics().widthPixels / 2;
        // The gap between the tab's current left edge and the left edge it would need to be
        // centred on screen.
        int distance = centerX - this.getViewWidth(button) / 2 - location[0];

        // Scrolling by the negated gap centres the tab. With a 1080 px screen, a 200 px tab at x =
        // 700 gives 540 - 100 - 700 = -260, so it scrolls 260 px right.
        horizontalScrollView.smoothScrollBy(-distance, 0);
    }

    /**
     * 显示对话框
     *
     * @param manager
     */
    public void show(FragmentManager manager, List<ChooseClassEntity> chooseClasses, OnClassesSelectedListener listener) {
        this.listener = listener;
        // Must be set before showing, because bindView and onCreateView read this list.
        this.selectedClasses = chooseClasses;
        show(manager);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_left:
                // The arrows scroll by scrollStep in either direction.
                horizontalScrollView.smoothScrollBy(-this.scrollStep, 0);
                break;
            case R.id.iv_to_right:
                horizontalScrollView.smoothScrollBy(this.scrollStep, 0);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取view的宽度值
     *
     * @param view
     * @return
     */
    private int getViewWidth(View view) {
        return this.getViewWidth(view, false);
    }

    /**
     * 获取view的宽度值
     *
     * @param view
     * @param forceReload
     * @return
     */
    private int getViewWidth(View view, boolean forceReload) {
        // The tag caches the measured width as an Integer, and positionStripe reads the same
        // cache.
        Object tag = view.getTag();
        int viewWidth;

        // forceReload is used after a text change, when the cached width is out of date.
        if (tag == null || forceReload) {
            view.measure(0, 0);
            viewWidth = view.getMeasuredWidth();
            view.setTag(viewWidth);
        } else {
            viewWidth = (int) tag;
        }

        return viewWidth;
    }

    /**
     * dip转像素
     *
     * @param dpValue dp值
     * @return 像素值
     */
    protected int dpToPx(int dpValue) {
        // The result is truncated to int; for example, 10 dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        // The progress dialog is dismissed first, whether or not the response succeeded.
        ProgressDialogFragment.dismissProgress(getActivity());
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 436:
                    List<ChooseClassEntity> schools = (List<ChooseClassEntity>) response.getData();
                    this.schoolOptions.clear();
                    this.schoolOptions.addAll(schools);
                    this.refreshList(STEP_SCHOOL);
                    break;
                case 437:
                    List<ChooseClassEntity> regions = (List<ChooseClassEntity>) response.getData();
                    this.regionOptions.clear();
                    this.regionOptions.addAll(regions);
                    this.refreshList(STEP_REGION);
                    break;
                case 438:
                    List<ChooseClassEntity> districts = (List<ChooseClassEntity>) response.getData();
                    this.districtOptions.clear();
                    this.districtOptions.addAll(districts);
                    this.refreshList(STEP_DISTRICT);
                    break;
                case 439:   //可搜索的内容，清空搜索框时不触发过滤
                    // Without detaching the watcher first, clearing the text would run
                    // afterTextChanged on the previous allSearchableClasses.
                    etSearch.removeTextChangedListener(searchTextWatcher);
                    etSearch.setText("");
                    etSearch.addTextChangedListener(searchTextWatcher);
                    this.allSearchableClasses = (List<ChooseClassEntity>) response.getData();
                    this.searchResults.clear();
                    this.searchResults.addAll(this.allSearchableClasses);
                    this.refreshList(STEP_GRADE);
                    break;
                case 440:      // 班级列表
                    // The raw list is kept for confirmJoinClass, and each item is turned into a
                    // ChooseClassEntity for the list display.
                    classInfos = (List<ClassInfoEntity>) response.getData();
                    this.classOptions.clear();
                    for (ClassInfoEntity entity : classInfos) {
                        ChooseClassEntity option = new ChooseClassEntity();
                        option.id = entity.class_id;
                        option.name = entity.class_name;
                        // class_no becomes the code that refreshList matches on.
                        option.code = "" + entity.class_no;
                        this.classOptions.add(option);
                    }
                    this.refreshList(STEP_CLASS);
                    break;
                case 441:              //加入班级
                    showToast("加入班级成功！");
                    // After joining, the session is refreshed, ArgsEvent(2) is posted on EventBus,
                    // and both this dialog and any teacher-name input dialog are closed.
                    UserSessionSync.refreshUserSession();
                    de.greenrobot.event.EventBus.getDefault().post(new ArgsEvent(2));
                    if(teacherNameDialog!=null) teacherNameDialog.dismiss();
                    dismiss();
                    break;
                default:
                    break;
            }
        } else {
            // Any failed response is shown as a toast with its message, and the cached lists stay
            // unchanged.
            showToast(response.getMessage());
        }
    }

    @Override
    public void onRequestError(Request request, String error) {
        ProgressDialogFragment.dismissProgress(getActivity());
        showToast(error);
    }

    /**
     * Called with the live selectedClasses list when a level-5 item is picked and isFromList is
     * true.
     */
    public interface OnClassesSelectedListener {
        void onClassesSelected(List<ChooseClassEntity> selectedClasses);
    }

}
