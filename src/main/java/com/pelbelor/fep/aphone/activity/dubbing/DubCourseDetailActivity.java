/*
 * Lists one course's catalog entries in a grid, using the course passed in through start(). Each
 * cell shows an image, English and Chinese titles, a formatted play count and a lock badge.
 * Tapping a cell opens DubActivity for that catalog, and the back view closes the screen.
 */
package com.pelbelor.fep.aphone.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.entity.course.CourseEntity;
import com.pelbelor.fep.aphone.ui.ScaleDraweeView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.NumberFormatUtils;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.jjyy.aphone.R;

import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 配音课程详情页面
 */

public class DubCourseDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Written by start() and read by loadData; both must use this key.
     */
    private static final String EXTRA_CATALOG_ENTITY = "KEY_CATALOG_ENTITY";

    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.gv_catalog)
    private GridView catalogGrid;

    /**
     * Taken directly from the course; it may be null, which the adapter counts as empty.
     */
    private List<CourseCatalogEntity> catalogs;

    public static void start(Context context, CourseEntity series) {
        Intent intent = new Intent(context, DubCourseDetailActivity.class);
        intent.putExtra(EXTRA_CATALOG_ENTITY, series);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_course_detail);
        ViewUtils.inject(this);
        loadData();
        initListeners();
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        CourseEntity course = (CourseEntity) intent.getSerializableExtra(EXTRA_CATALOG_ENTITY);
        // The adapter and the item click both index into this same list, so grid positions match
        // list indexes.
        catalogs = course.course_catalog_list;
        titleView.setText(course.title);

        catalogGrid.setAdapter(new CatalogAdapter());
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        catalogGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered for clicks, so any click here closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions equal list indexes, because getItemId returns the position unchanged.
        DubActivity.start(this, catalogs.get(position));
    }
    private class CatalogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return catalogs == null ? 0 : catalogs.size();
        }

        @Override
        public Object getItem(int position) {
            return getCatalog(position);
        }

        public CourseCatalogEntity getCatalog(int position) {
            return catalogs == null ? null : catalogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Indexes the list directly; this is only reached when getCount is above zero, so the
            // list is non-null here.
            final CourseCatalogEntity catalog = catalogs.get(position);
            CatalogViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DubCourseDetailActivity.this).inflate(R.layout.dub_catalog_grid_item, parent, false);
                viewHolder = new CatalogViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CatalogViewHolder) convertView.getTag();
            }
            if (catalog != null) {
                viewHolder.thumbView.setImageURI(ImageUrlUtil.resolve(catalog.image_url));
                viewHolder.titleView.setText(catalog.catalog_en_text);
                viewHolder.hintView.setText(catalog.catalog_zh_text);
                viewHolder.playNumView.setText(NumberFormatUtils.format(catalog.play_count));
                // Lock 1 hides the badge; 2 shows the vip drawable, and any other value shows
                // super_vip, so lock 3 gets super_vip.
                viewHolder.permissionView.setVisibility(catalog.lock == 1 ? View.GONE : View.VISIBLE);
                if (catalog.lock != 1) {
                    viewHolder.permissionView.setBackgroundResource(catalog.lock == 2 ? R.drawable.vip : R.drawable.super_vip);
                }
            }
            return convertView;
        }

        class CatalogViewHolder {
            @ViewInject(R.id.sdv_item_img)
            ScaleDraweeView thumbView;
            @ViewInject(R.id.tv_play_num)
            TextView playNumView;
            @ViewInject(R.id.tv_item_title)
            TextView titleView;
            @ViewInject(R.id.tv_item_hint)
            TextView hintView;
            @ViewInject(R.id.iv_permission)
            ImageView permissionView;

            /**
             * Binds the injected fields to views inside this cell, so the ids resolve per cell
             * rather than against the activity.
             */
            CatalogViewHolder(View convertView) {
                ViewUtils.inject(this, convertView);
            }
        }
    }
}
