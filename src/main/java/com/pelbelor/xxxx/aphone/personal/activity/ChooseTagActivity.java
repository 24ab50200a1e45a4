/*
 * Lets the user pick up to MAX_TAG_COUNT hobby tags from two flow layouts: one of system tags, and
 * one of custom tags whose first entry is an add button. onCreate sends request 247, and
 * onRequestResult passes its data to onTagsLoaded, which fills both lists and restores earlier
 * selections. Clicks on either layout share one count against the cap and refresh the hint. The
 * add button opens AddUserTagActivity; a name returned with request code 101 either selects a
 * matching tag or is sent as request 246, whose result addCustomTag inserts. The confirm button
 * joins the selected tag ids into request 248 and finishes on success.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.hobbytag.HobbyTagAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.hobbytag.RandomColorTagAdapter;
import com.pelbelor.xxxx.aphone.personal.entity.HobbyTagEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.FlowLayout;
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagAdapter;
import com.pelbelor.xxxx.aphone.ui.flowlayout.TagFlowLayout;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 描述：选择兴趣标签
 */
public class ChooseTagActivity extends BaseActivity implements RequestCallback {

    /**
     * Cap on the combined number of selected tags across the system and custom layouts, not a cap
     * per layout.
     */
    private static final int MAX_TAG_COUNT = 10;


    @ViewInject(R.id.tv_back)
    TextView tvBack; // 返回键
    @ViewInject(R.id.tag_hint)
    TextView tagHint; // 提示标签数
    @ViewInject(R.id.tfl_system_tag)
    TagFlowLayout systemTagLayout; // 系统标签器
    @ViewInject(R.id.tfl_custom_tag)
    TagFlowLayout customTagLayout; // 自定义标签器
    @ViewInject(R.id.btn_confirm)
    Button confirmButton; // 确定按钮

    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView; // 页面加载视图

    /**
     * Index 0 always holds the "+ 自定义标签" add-button entry, so real custom tags start at index 1
     * and every selected-index set for this list is offset by one.
     */
    private List<HobbyTagEntity> customTags; // 自定义标签
    private List<HobbyTagEntity> systemTags; // 系统标签

    private RandomColorTagAdapter systemTagAdapter; // 系统标签适配器
    private HobbyTagAdapter customTagAdapter; // 自定义标签适配器

    public static void start(Context context) {
        // Starts the screen without FLAG_ACTIVITY_NEW_TASK, so the context passed in must be able
        // to start an activity directly.
        context.startActivity(new Intent(context, ChooseTagActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tag);
        // Injection must run before initComponentEvent, which sets listeners on the injected
        // views.
        ViewUtils.inject(this);

        initComponentEvent();
        // The adapters and their backing lists are created here, before the load request below, so
        // onTagsLoaded has lists to append to.
        initComponentValue();

        loadingView.showLoading("正在加载标签资源，请稍候...");
        execute(RequestFactory.create(247), this);
    }

    @Override
    public void initComponentEvent() {
        super.initComponentEvent();

        tvBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Re-sends the same tag load request that onCreate sends, with the same loading message.
        loadingView.setOnReloadListener(new RequestLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.showLoading("正在加载标签资源，请稍候...");
                execute(RequestFactory.create(247), ChooseTagActivity.this);
            }
        });
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();

        initTagFlowLayouts();

        confirmButton.setText(R.string.confirm_modify);
    }

    private void initTagFlowLayouts() {
        systemTags = new ArrayList<>();
        systemTagAdapter = new RandomColorTagAdapter(systemTags, this);
        systemTagLayout.setAdapter(systemTagAdapter);
        systemTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                // The count is read before the layout changes its selection, so an unselected
                // index counts as +1 and a selected one as -1. With 9 selected, tapping an
                // unselected tag makes 10 and the hint switches to the limit text. With 10
                // selected, tapping an unselected tag returns false and shows a toast, while
                // tapping a selected one drops the count to 9.
                boolean isSelected = true;
                int selectTagLimit = systemTagLayout.getSelectedList().size() + customTagLayout.getSelectedList().size();
                if (selectTagLimit < MAX_TAG_COUNT) {
                    if (!systemTagLayout.getSelectedList().contains(i)) {
                        selectTagLimit++;
                        updateTagHint(selectTagLimit);
                    } else {
                        selectTagLimit--;
                        updateTagHint(selectTagLimit);
                    }
                } else if (systemTagLayout.getSelectedList().contains(i)) {
                    selectTagLimit--;
                    updateTagHint(selectTagLimit);
                } else {
                    isSelected = false;
                    toast(getString(R.string.more_add_ren_tag, MAX_TAG_COUNT));
                }

                return isSelected;
            }
        });

        customTags = new ArrayList<>();
        customTags.add(new HobbyTagEntity("+ 自定义标签"));
        customTagAdapter = new HobbyTagAdapter(customTags, this);
        customTagLayout.setAdapter(customTagAdapter);
        customTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                // Index 0 is the add button: it never returns true here, and it opens
                // AddUserTagActivity only while fewer than MAX_TAG_COUNT tags are selected. Other
                // indices follow the same counting rules as the system layout.
                boolean isSelected = false;
                int selectTagLimit = systemTagLayout.getSelectedList().size() + customTagLayout.getSelectedList().size();
                if (i == 0) {
                    if (selectTagLimit < MAX_TAG_COUNT) {
                        AddUserTagActivity.start(ChooseTagActivity.this);
                    } else {
                        toast(getString(R.string.more_add_ren_tag, MAX_TAG_COUNT));
                    }
                } else {
                    isSelected = true;
                    if (selectTagLimit < MAX_TAG_COUNT) {
                        if (!customTagLayout.getSelectedList().contains(i)) {
                            selectTagLimit++;
                            updateTagHint(selectTagLimit);
                        } else {
                            selectTagLimit--;
                            updateTagHint(selectTagLimit);
                        }
                    } else if (customTagLayout.getSelectedList().contains(i)) {
                        selectTagLimit--;
                        updateTagHint(selectTagLimit);
                    } else {
                        isSelected = false;
                        toast(getString(R.string.more_add_ren_tag, MAX_TAG_COUNT));
                    }
                }
                return isSelected;
            }
        });

    }

    /**
     * 更新标签提示
     *
     * @param selectedNum 已选个数
     */
    private void updateTagHint(int selectedNum) {
        // Picks one of three hint texts: the limit text at MAX_TAG_COUNT or more, the empty-state
        // text at 0, and otherwise the selected and remaining counts. For example, 3 selected
        // gives 3 and 7.
        if (selectedNum >= MAX_TAG_COUNT) {
            tagHint.setText(getString(R.string.add_max_limit, MAX_TAG_COUNT));
        } else if (selectedNum == 0) {
            tagHint.setText(getString(R.string.add_max_tag_hint, MAX_TAG_COUNT));
        } else {
            tagHint.setText(getString(R.string.add_tag_hint, selectedNum, MAX_TAG_COUNT - selectedNum));
        }
    }

    /**
     * 选中已有标签
     *
     * @param tag 标签文字
     * @return 是否已存在该标签
     */
    private boolean selectExistingTag(String tag) {

        // System tags are searched first, so a name present in both lists selects only the system
        // tag. The method returns true whenever a match exists, even one already selected; then
        // nothing changes and the caller sends no request.
        boolean result = false;
        int selectTagLimit = systemTagLayout.getSelectedList().size() + customTagLayout.getSelectedList().size();

        // 先判断系统标签
        for (int i = 0; i < systemTags.size(); i++) {
            if (tag.equals(systemTags.get(i).tag_name)) {
                Set<Integer> selectSystemTagList = systemTagLayout.getSelectedList();
                if (!selectSystemTagList.contains(i)) {
                    // The layout's selected set is extended in place and handed back to its
                    // adapter, so the view shows the new selection; the hint count goes up by one.
                    selectSystemTagList.add(i);
                    systemTagLayout.getAdapter().setSelectedList(selectSystemTagList);
                    selectTagLimit++;
                    updateTagHint(selectTagLimit);
                }
                result = true;
                break;
            }
        }

        // 再判断自定义标签
        if (!result) {
            for (int i = 0; i < customTags.size(); i++) {
                if (tag.equals(customTags.get(i).tag_name)) {
                    Set<Integer> selectCustomTagList = customTagLayout.getSelectedList();
                    if (!selectCustomTagList.contains(i)) {
                        selectCustomTagList.add(i);
                        customTagLayout.getAdapter().setSelectedList(selectCustomTagList);
                        selectTagLimit++;
                        updateTagHint(selectTagLimit);
                    }
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 添加一个自定义标签到添加按钮之后，并选中它
     */
    private void addCustomTag(HobbyTagEntity tag) {
        // The hint uses the current count plus one, for the tag about to be inserted and selected.
        updateTagHint(systemTagLayout.getSelectedList().size() + customTagLayout.getSelectedList().size() + 1);

        // Inserting at 1 keeps the add button at index 0 and pushes every existing custom tag one
        // place to the right.
        customTags.add(1, tag);

        TagAdapter customTagAdapter = customTagLayout.getAdapter();
        Set<Integer> beforeAddSet = customTagLayout.getSelectedList();
        Set<Integer> afterAddSet = new HashSet<>();
        // Selected indices are shifted to follow the insertion, then 1 is added for the new tag,
        // so selected {1, 3} becomes {1, 2, 4}.
        for (Integer i : beforeAddSet) {
            afterAddSet.add(i + 1);
        }
        afterAddSet.add(1);
        customTagAdapter.setSelectedList(afterAddSet);
    }

    /**
     * Splits the loaded tags by source: 0 goes to system, 1 goes to custom, and any other value is
     * dropped. Entries with if_select 1 are recorded by their position in the split list, found
     * with indexOf on the list they were just appended to.
     */
    public void onTagsLoaded(List<HobbyTagEntity> tags) {

        List<HobbyTagEntity> systemTagList = new ArrayList<>();
        List<HobbyTagEntity> customTagList = new ArrayList<>();
        Set<Integer> systemIndexSet = new HashSet<>();
        Set<Integer> customIndexSet = new HashSet<>();
        for (HobbyTagEntity tag : tags) {
            if (tag.source == 0) {
                systemTagList.add(tag);
                if (tag.if_select == 1) {
                    systemIndexSet.add(systemTagList.indexOf(tag));
                }
            } else if (tag.source == 1) {
                customTagList.add(tag);
                if (tag.if_select == 1) {
                    customIndexSet.add(customTagList.indexOf(tag));
                }
            }
        }

        // 先添加系统标签
        systemTags.addAll(systemTagList);
        // With no preselected system tags the adapter is only told its data changed, so the new
        // tags are still drawn.
        if (systemIndexSet.size() > 0) {
            systemTagAdapter.setSelectedList(systemIndexSet);
        } else {
            systemTagAdapter.notifyDataChanged();
        }

        // 再添加自定义标签（首位是添加按钮，下标后移一位）
        customTags.addAll(customTagList);
        // Custom indices from the split list are shifted by one for the add button at index 0, so
        // a selected second custom tag moves from 1 to 2 in customTags. The set is rebuilt rather
        // than edited in place because every value changes.
        if (customTagList.size() > 0) {
            Set<Integer> newCustomIndexSet = new HashSet<>();
            for (Integer i : customIndexSet) {
                newCustomIndexSet.add(i + 1);
            }
            customIndexSet.clear();
            customIndexSet.addAll(newCustomIndexSet);
            customTagAdapter.setSelectedList(customIndexSet);
        } else {
            customTagAdapter.notifyDataChanged();
        }

        // The shifted set keeps its size, so this is the number of tags the server marked as
        // selected.
        int alreadySelectTagCount = systemIndexSet.size() + customIndexSet.size();

        updateTagHint(alreadySelectTagCount);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_confirm:
                submitTags();
                break;
        }

        // Click tracking runs after the switch for every view, including ones the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 提交标签到服务器
     */
    private void submitTags() {
        // Marks each selected tag locally and joins their tag_id values with commas. System tags
        // come first, and each group follows its set's iteration order.
        Set<Integer> selectSystemTagList = systemTagLayout.getSelectedList();
        Set<Integer> selectCustomTagList = customTagLayout.getSelectedList();
        String selectTagIds = "";
        for (Integer i : selectSystemTagList) {
            systemTags.get(i).if_select = 1;
            selectTagIds += systemTags.get(i).tag_id + ",";
        }
        for (Integer i : selectCustomTagList) {
            customTags.get(i).if_select = 1;
            selectTagIds += customTags.get(i).tag_id + ",";
        }

        if (!TextUtils.isEmpty(selectTagIds)) {
            // Drops the trailing comma, so ids 3 and 8 go from "3,8," to "3,8". An empty string
            // means nothing is selected, so no request is sent.
            selectTagIds = selectTagIds.substring(0, selectTagIds.length() - 1);

            showLoadingDialog();
            execute(RequestFactory.create(248, selectTagIds), this);
        } else {
            toast("请您至少选择一个标签才能修改哦");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with request code 101 and RESULT_OK is handled, and a missing or empty
        // key_tag name is ignored.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String tagName = data.getStringExtra("key_tag");
            if (!TextUtils.isEmpty(tagName)) {

                // 检测用户是否输入已存在的标签
                if (!selectExistingTag(tagName)) {
                    // The loading dialog opened here is closed by the response or failure branch
                    // for request 246.
                    showLoadingDialog();
                    execute(RequestFactory.create(246, tagName), this);
                }
            }
        }
    }


    @Override
    public void onRequestResult(Request request, Response response) {

        if (response.isSuccess()) {
            switch (request.getType()) {

                case 246: // 添加自定义标签

                    hideLoadingDialog();

                    HobbyTagEntity customTag = (HobbyTagEntity) response.getData();
                    // Source is set to 1 so the returned tag counts as custom before it is
                    // inserted at index 1 and selected.
                    customTag.source = 1;
                    addCustomTag(customTag);

                    break;
                case 247: // 获取标签

                    List<HobbyTagEntity> tagList = (List<HobbyTagEntity>) response.getData();
                    onTagsLoaded(tagList);

                    // Ends the page loading state once both lists are filled, passing the system
                    // tag list and the empty-list text.
                    loadingView.finishLoading(systemTags, "暂无标签");// 显示主界面

                    break;
                case 248: // 提交标签

                    finish();

                    break;
            }
        } else {
            switch (request.getType()) {

                // Requests 246 and 248 opened the loading dialog, so their errors close it before
                // the toast. Request 247 instead shows the error in the page loading view, whose
                // reload listener re-sends it.
                case 246:
                case 248:

                    hideLoadingDialog();
                    toast(response.getMessage());

                    break;
                case 247:

                    toast(response.getMessage());
                    loadingView.showError(response.getMessage());

                    break;
            }
        }
    }

    @Override
    public void onRequestFailed(Request request, String failMsg) {

        switch (request.getType()) {

            case 246:
            case 248:

                hideLoadingDialog();
                toast(failMsg);

                break;
            case 247:

                // A failed load request shows only the page error state, without the toast that an
                // unsuccessful response also shows.
                loadingView.showError(failMsg);

                break;
        }
    }
}
