/*
 * Shows a grid of teacher topics, with a span count of two, built from a fixed in-code list given
 * to TeacherTopicAdapter. Each entry carries a customType of 0, 1 or 2, and only types 1 and 2 get
 * a name. ButterKnife binds the recycler view and routes tv_back clicks to onViewClicked, which
 * closes the page.
 */
package com.pelbelor.xxxx.aphone.english.activity.famousteacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.english.adapter.TeacherTopicAdapter;
import com.pelbelor.xxxx.aphone.english.entity.TeacherTopicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 名师主题页
 */

public class FamousTeacherTopicActivity extends StatisticsBaseActivity {
    @BindView(R.id.famous_teacher_recycleView)
    RecyclerView famousTeacherRecycleView;
    TeacherTopicAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FamousTeacherTopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are already false when the base class's
        // onCreate runs.
        baseExtraFeatureEnabled = false;
        baseFeatureEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_teacher_topic);
        // Must follow setContentView so the views exist. It fills famousTeacherRecycleView, which
        // initComponentValue then uses.
        ButterKnife.bind(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    public void initComponentEvent() {

    }

    @Override
    public void initComponentValue() {
        // List order is display order; the first entry has customType 0 and no name.
        List<TeacherTopicEntity> topicList = new ArrayList<>();
        TeacherTopicEntity entry = new TeacherTopicEntity();
        entry.customType = 0;
        topicList.add(entry);

        entry = new TeacherTopicEntity();
        entry.customType = 1;
        entry.name = "三角函数";
        topicList.add(entry);

        entry = new TeacherTopicEntity();
        entry.customType = 2;
        entry.name = "my yy";
        topicList.add(entry);

        entry = new TeacherTopicEntity();
        entry.customType = 2;
        entry.name = "很好的";
        topicList.add(entry);

        entry = new TeacherTopicEntity();
        entry.customType = 1;
        entry.name = "预选函数";
        topicList.add(entry);

        entry = new TeacherTopicEntity();
        entry.customType = 2;
        entry.name = "啊实打实的撒的定义试";
        topicList.add(entry);
        // Span count 2.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
        famousTeacherRecycleView.setLayoutManager(linearLayoutManager);
        adapter = new TeacherTopicAdapter(topicList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        famousTeacherRecycleView.setAdapter(adapter);


    }

    /**
     * ButterKnife binds this method to tv_back; any other id is ignored.
     */
    @OnClick(R.id.tv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
