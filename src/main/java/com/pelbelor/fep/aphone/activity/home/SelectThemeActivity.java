/*
 * Shows a three-column grid of selectable theme items. Each item click toggles that position's
 * selection in ThemeAdapter. The next button logs the adapter's stored selections and opens
 * StudentInfoCompletedActivity without passing them on.
 */
package com.pelbelor.fep.aphone.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.english.adapter.BaseRecyclerAdapter;
import com.pelbelor.xxxx.aphone.english.adapter.ThemeAdapter;
import com.pelbelor.xxxx.aphone.ui.normal.Button;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.utils.LogUtil;

public class SelectThemeActivity extends BaseActivity implements BaseRecyclerAdapter.ItemClickListener<RecyclerView.ViewHolder> {
    @ViewInject(R.id.tv_back)
    TextView backView;

    @ViewInject(R.id.recyclerView)
    RecyclerView themeList;

    @ViewInject(R.id.btn_next)
    Button nextButton;

    private ThemeAdapter adapter;

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity,SelectThemeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        ViewUtils.inject(this);
        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Seven items in three columns lay out as rows of 3, 3 and 1.
        themeList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ThemeAdapter(this);
        themeList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The items are seven empty strings, so nothing in the list tells one theme from another;
        // positions are the only identity a selection can refer to.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            list.add("");
        }
        adapter.setItems(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_next:
                SparseIntArray array = adapter.getSelections();
                // Logs valueAt for each entry of the SparseIntArray, that is the stored values and
                // not the keys; an empty selection logs nothing and still moves on.
                for (int i = 0; i < array.size(); i++) {
                    LogUtil.log("选中的索引：" + array.valueAt(i));
                }
                StudentInfoCompletedActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder vh) {
        // Selection state lives only in the adapter; this activity keeps none of its own.
        adapter.toggleSelection(position);
    }
}
