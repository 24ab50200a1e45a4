/*
 * Shows the courses of a series as a list, one row per course. Each row has the course title, up
 * to six catalog tiles and a "more" link that appears only when the course has six or more
 * catalogs. Each tile's views and its current catalog live in an ItemViewHolder tagged on the
 * tile, and the "more" link carries its course as a tag. The adapter's single click handler reads
 * these tags to open DubActivity for a tile or DubCourseDetailActivity for the full course. The
 * series arrives through start().
 */
package com.pelbelor.fep.aphone.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.entity.course.CourseEntity;
import com.pelbelor.fep.aphone.entity.course.CourseSerieEntity;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.fep.aphone.util.NumberFormatUtils;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.jjyy.aphone.R;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 系列课程列表
 */
public class DubSeriesDetailActivity extends BaseActivity {
    /**
     * Written by start() and read by loadData; both must use this key.
     */
    private static final String EXTRA_COURSE_SERIES = "KEY_COURSE_SERIES";

    @ViewInject(R.id.tv_back)
    private TextView backView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.lv_series)
    private ListView seriesList;

    /**
     * Replaced by series.course_info in loadData, which may be null; the adapter treats null as an
     * empty list.
     */
    private List<CourseEntity> courses = new ArrayList<>();

    public static void start(Context context, CourseSerieEntity series) {
        Intent intent = new Intent(context, DubSeriesDetailActivity.class);
        intent.putExtra(EXTRA_COURSE_SERIES, series);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_series_detail);
        ViewUtils.inject(this);
        loadData();
        initListeners();
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        CourseSerieEntity series = (CourseSerieEntity) intent.getSerializableExtra(EXTRA_COURSE_SERIES);
        titleView.setText(series.series_name);
        courses = series.course_info;
        seriesList.setAdapter(new SeriesAdapter());
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Binds rows and also handles every click in them, finding the entity in the clicked view's
     * tag set during getView.
     */
    private class SeriesAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return courses == null ? 0 : courses.size();
        }

        @Override
        public Object getItem(int i) {
            return getCourse(i);
        }

        public CourseEntity getCourse(int i) {
            return courses == null ? null : courses.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CourseEntity course = getCourse(i);
            SeriesViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(DubSeriesDetailActivity.this).inflate(R.layout.dub_series_lv_item, viewGroup, false);
                viewHolder = new SeriesViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SeriesViewHolder) convertView.getTag();
            }
            if (course != null) {
                viewHolder.seriesTitleView.setText(course.title);
                // With a null or empty catalog list, the "more" link and all tiles are hidden.
                if (course.course_catalog_list != null && course.course_catalog_list.size() > 0) {
                    // A row holds at most six tiles, so catalogs past the sixth are only reachable
                    // through "more"; 4 catalogs hide the link, 6 or 7 show it.
                    viewHolder.moreView.setVisibility(course.course_catalog_list.size() < 6 ? View.GONE : View.VISIBLE);
                    viewHolder.moreView.setOnClickListener(this);
                    // The course tag is what onClick reads to open the full catalog grid.
                    viewHolder.moreView.setTag(course);
                    // Fills min(6, size) tiles; for example, 8 catalogs fill all six tiles.
                    for (int j = 0; j < Math.min(viewHolder.itemLayouts.size(), course.course_catalog_list.size()); j++) {
                        CourseCatalogEntity catalog = course.course_catalog_list.get(j);
                        // Rows are recycled, so a tile hidden for a shorter course must be made
                        // visible again.
                        viewHolder.itemLayouts.get(j).setVisibility(View.VISIBLE);
                        viewHolder.itemLayouts.get(j).setOnClickListener(this);
                        ItemViewHolder holder = (ItemViewHolder) viewHolder.itemLayouts.get(j).getTag();
                        // Replaces the catalog of a recycled tile, so a click opens the catalog
                        // now shown rather than one bound earlier.
                        holder.catalog = catalog;
                        holder.thumbView.setImageURI(ImageUrlUtil.resolve(catalog.image_url));
                        holder.titleView.setText(catalog.catalog_en_text);
                        holder.hintView.setText(catalog.catalog_zh_text);
                        holder.playNumView.setText(NumberFormatUtils.format(catalog.play_count));
                        holder.permissionView.setVisibility(catalog.lock == 1 ? View.GONE : View.VISIBLE);
                        if (catalog.lock != 1) {
                            // Lock 1 hides the badge; 2 uses vip, and any other value uses
                            // super_vip.
                            holder.permissionView.setBackgroundResource(catalog.lock == 2 ? R.drawable.vip : R.drawable.super_vip);
                        }
                    }
                    if (viewHolder.itemLayouts.size() > course.course_catalog_list.size()) {
                        // Hides the unused tiles first; with an odd count the tile right after the
                        // last filled one is then made INVISIBLE, keeping its space. For example,
                        // 3 catalogs leave tile 4 invisible and tiles 5 and 6 gone.
                        for (int j = course.course_catalog_list.size(); j < viewHolder.itemLayouts.size(); j++) {
                            viewHolder.itemLayouts.get(j).setVisibility(View.GONE);
                        }
                        if (course.course_catalog_list.size() % 2 == 1) {
                            // The count here is odd and below six, at most 5, so this index is at
                            // most 5 and stays within the six tiles.
                            viewHolder.itemLayouts.get(course.course_catalog_list.size()).setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    viewHolder.moreView.setVisibility(View.GONE);
                    for (RelativeLayout itemLayout : viewHolder.itemLayouts) {
                        itemLayout.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Tile and "more" clicks both come here; the view id decides which tag type to cast.
            switch (view.getId()) {
                case R.id.tv_more:
                    CourseEntity course = (CourseEntity) view.getTag();
                    DubCourseDetailActivity.start(DubSeriesDetailActivity.this, course);
                    break;
                case R.id.rl_item1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                case R.id.rl_item4:
                case R.id.rl_item5:
                case R.id.rl_item6:
                    ItemViewHolder holder = (ItemViewHolder) view.getTag();
                    final CourseCatalogEntity catalog = holder.catalog;
                    DubActivity.start(DubSeriesDetailActivity.this, catalog);
                    break;
            }
        }

        /**
         * Holds one row's six tile layouts in a list ordered item1 to item6; getView maps catalog
         * index j to the tile at list index j.
         */
        class SeriesViewHolder {
            @ViewInject(R.id.tv_series_title)
            TextView seriesTitleView;
            @ViewInject(R.id.tv_more)
            TextView moreView;
            @ViewInject(R.id.rl_item1)
            RelativeLayout itemLayout1;
            @ViewInject(R.id.rl_item2)
            RelativeLayout itemLayout2;
            @ViewInject(R.id.rl_item3)
            RelativeLayout itemLayout3;
            @ViewInject(R.id.rl_item4)
            RelativeLayout itemLayout4;
            @ViewInject(R.id.rl_item5)
            RelativeLayout itemLayout5;
            @ViewInject(R.id.rl_item6)
            RelativeLayout itemLayout6;
            List<RelativeLayout> itemLayouts;

            /**
             * Each tile gets its own ItemViewHolder injected against that tile, so the shared
             * child ids resolve inside the right tile.
             */
            SeriesViewHolder(View convertView) {
                ViewUtils.inject(this, convertView);
                itemLayouts = new ArrayList<>();
                ItemViewHolder holder = new ItemViewHolder(itemLayout1);
                itemLayout1.setTag(holder);
                itemLayouts.add(itemLayout1);
                holder = new ItemViewHolder(itemLayout2);
                itemLayout2.setTag(holder);
                itemLayouts.add(itemLayout2);
                holder = new ItemViewHolder(itemLayout3);
                itemLayout3.setTag(holder);
                itemLayouts.add(itemLayout3);
                holder = new ItemViewHolder(itemLayout4);
                itemLayout4.setTag(holder);
                itemLayouts.add(itemLayout4);
                holder = new ItemViewHolder(itemLayout5);
                itemLayout5.setTag(holder);
                itemLayouts.add(itemLayout5);
                holder = new ItemViewHolder(itemLayout6);
                itemLayout6.setTag(holder);
                itemLayouts.add(itemLayout6);
            }
        }

        /**
         * Views of one tile plus the catalog it currently shows; the catalog is reassigned on
         * every bind, and the click handler reads it.
         */
        class ItemViewHolder {
            @ViewInject(R.id.sdv_item_img)
            SimpleDraweeView thumbView;
            @ViewInject(R.id.tv_play_num)
            TextView playNumView;
            @ViewInject(R.id.tv_item_title)
            TextView titleView;
            @ViewInject(R.id.tv_item_hint)
            TextView hintView;
            @ViewInject(R.id.iv_permission)
            ImageView permissionView;
            /**
             * Null until the first bind; a tile only becomes visible and clickable after being
             * bound.
             */
            CourseCatalogEntity catalog;

            ItemViewHolder(View convertView) {
                ViewUtils.inject(this, convertView);
            }
        }
    }
}
