/*
 * Displays a fixed list of four expanded units, five empty lessons each, under the shared
 * famous-reading header; it builds them locally and makes no requests.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.adapter.ChineseMasterClassAdapter;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle1Item;
import com.pelbelor.xxxx.aphone.chinese.entity.FamousReadingLevle2Item;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;

import java.util.ArrayList;

/**
 * 名师精品课
 */
public class MasterClassActivity extends StatisticsBaseActivity {

    private RecyclerView recyclerView;
    private ChineseMasterClassAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinses_master_class);
        setupViews();
    }

    private void setupViews() {
        findViews();
        setupRecyclerView();
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    /**
     * The header is inflated against the RecyclerView's parent only for layout params, then added
     * to the adapter so it scrolls as the first row above the units.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        View headerView = getLayoutInflater().inflate(R.layout.activity_chinses_famous_reading_header, (ViewGroup) recyclerView.getParent(), false);
        adapter = new ChineseMasterClassAdapter(buildMockItems());
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds 4 units of 5 default-constructed sections, 20 in all; each unit is marked expanded
     * and gets its sections through addSubItem, but only the units themselves go into the returned
     * list.
     */
    private ArrayList<MultiItemEntity> buildMockItems() {
        ArrayList<MultiItemEntity> itemList = new ArrayList<>();

        for (int i = 0; i < 4; i++) {
            FamousReadingLevle1Item item = new FamousReadingLevle1Item();
            item.setExpanded(true);
            for (int j = 0; j < 5; j++) {
                FamousReadingLevle2Item levle2Item = new FamousReadingLevle2Item();
                item.addSubItem(levle2Item);
            }
            itemList.add(item);
        }
        return itemList;
    }
}
