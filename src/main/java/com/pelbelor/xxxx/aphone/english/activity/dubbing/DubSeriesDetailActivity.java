/*
 * Shows one dubbing course series as a list of courses, each row with up to six catalog cells. The
 * series comes from the launching intent: either a serialized entity, or a type number used to
 * load the entity from the Hawk cache. onCreate must set the layout and inject views before
 * initComponentValue fills the title and the list. The inner adapter listens to clicks on every
 * row. Its "more" view opens the course detail page with the shown series type, and a catalog cell
 * opens the dubbing page for that catalog.
 */
package com.pelbelor.xxxx.aphone.english.activity.dubbing;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CountFormatter;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.constant.AppConstants;
import com.pelbelor.xxxx.aphone.util.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * 配音系列课
 *
 */
public class DubSeriesDetailActivity extends BaseActivity {
    /**
     * Intent extra key for a serialized CourseSerieEntity, written by start.
     */
    private static final String COURSE_SERIES_KEY = "KEY_COURSE_SERIES";
    /**
     * Intent extra key for an int series type, written by startWithType; when present, the series
     * is read from the cache instead of the intent.
     */
    private static final String SERIES_TYPE_KEY = "KEY_SERISE_TYPE";
    @ViewInject(R.id.tv_back)
    private TextView tvBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_series)
    private ListView lvSeries;
    /**
     * Rows shown by SeriesAdapter, replaced by the series' course_info in initComponentValue; a
     * null list gives zero rows.
     */
    private List<CourseEntity> courseList = new ArrayList<>();
    /**
     * series_type of the shown series, passed on when opening a course's detail page from the
     * "more" view.
     */
    private int seriesType = 0;

    /**
     * Passes the whole series as a Serializable extra and starts with the caller's context as
     * given, adding no flags.
     */
    public static void start(Context context, CourseSerieEntity entity) {
        Intent intent = new Intent(context, DubSeriesDetailActivity.class);
        intent.putExtra(COURSE_SERIES_KEY, entity);
        context.startActivity(intent);
    }

    /**
     * Passes only the type number, so the series must already be cached under
     * AppConstants.getSeriesKey(seriesType). A context that is not a BaseActivity gets
     * FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from outside an activity.
     */
    public static void startWithType(Context context, int seriesType) {
        Intent intent = new Intent(context, DubSeriesDetailActivity.class);
        intent.putExtra(SERIES_TYPE_KEY, seriesType);
        if(!(context instanceof BaseActivity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dub_series_detail);
        // Must follow setContentView and precede initComponentValue, which writes to tvTitle and
        // lvSeries.
        ViewUtils.inject(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentValue() {
        // Null when started through startWithType, which puts no entity extra.
        CourseSerieEntity courseSerieEntity = (CourseSerieEntity) getIntent().getSerializableExtra(COURSE_SERIES_KEY);
        seriesTypeExtra = getIntent().getIntExtra(SERIES_TYPE_KEY, -1);
        // -1 is the default for a missing extra, so a type extra replaces the serialized entity.
        // For example, startWithType(ctx, 3) loads the key getSeriesKey(3). A passed value of -1
        // is treated as absent.
        if (seriesTypeExtra != -1 && getIntent().hasExtra(SERIES_TYPE_KEY)) {
            courseSerieEntity = HawkCacheUtil.getOrDefault(AppConstants.getSeriesKey(seriesTypeExtra), null);
        }
        tvTitle.setText(courseSerieEntity.series_name);
        courseList = courseSerieEntity.course_info;
        seriesType = courseSerieEntity.series_type;
        lvSeries.setAdapter(new SeriesAdapter());
    }

    /**
     * Type number read from the intent; used only inside initComponentValue.
     */
    private int seriesTypeExtra;

    @Override
    public void initComponentEvent() {
        // The activity itself is the listener; tvBack is the only view registered with it.
        tvBack.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any click that reaches this method closes the page.
        finish();
        // Reports the click to Sensors Data analytics after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds one row per course and serves as the click listener for the "more" view and the six
     * catalog cells of every row.
     */
    private class SeriesAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int position) {
            return getCourseEntity(position);
        }

        @Override
        public int getCount() {
            // A null course list counts as empty.
            return courseList == null ? 0 : courseList.size();
        }

        public CourseEntity getCourseEntity(int position) {
            return courseList == null ? null : courseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseEntity courseEntity = getCourseEntity(position);
            SeriesHolder holder;
            // Inflates and builds a SeriesHolder only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DubSeriesDetailActivity.this).inflate(R.layout.dub_series_lv_item, parent, false);
                holder = new SeriesHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SeriesHolder) convertView.getTag();
            }
            if (courseEntity != null) {
                holder.titleView.setText(courseEntity.title);
                if (courseEntity.course_catalog_list != null && courseEntity.course_catalog_list.size() > 0) {
                    // "More" shows only with six or more catalogs, the number of cells in a row.
                    // For example, 5 catalogs gives GONE and 6 gives VISIBLE.
                    holder.moreView.setVisibility(courseEntity.course_catalog_list.size() < 6 ? View.GONE : View.VISIBLE);
                    holder.moreView.setOnClickListener(this);
                    // onClick reads this tag to learn which course's detail page to open.
                    holder.moreView.setTag(courseEntity);
                    // Fills at most the holder's six cells, so catalogs past the sixth do not
                    // appear in the row.
                    for (int i = 0; i < Math.min(holder.itemLayouts.size(), courseEntity.course_catalog_list.size()); i++) {
                        CourseCatalogEntity itemEntity = courseEntity.course_catalog_list.get(i);
                        holder.itemLayouts.get(i).setVisibility(View.VISIBLE);
                        holder.itemLayouts.get(i).setOnClickListener(this);
                        // The tag is the CatalogHolder set in the SeriesHolder constructor.
                        // Storing the catalog on it lets onClick find which catalog a tapped cell
                        // shows.
                        SeriesHolder.CatalogHolder catalogHolder = (SeriesHolder.CatalogHolder) holder.itemLayouts.get(i).getTag();
                        catalogHolder.catalogEntity = itemEntity;
                        ImageLoader.display(DubSeriesDetailActivity.this, catalogHolder.coverImage, ImageUrlHelper.buildUrl(itemEntity.image_url));
                        catalogHolder.titleEnView.setText(itemEntity.catalog_en_text);
                        catalogHolder.titleZhView.setText(itemEntity.catalog_zh_text);
                        catalogHolder.playNumView.setText(CountFormatter.format(itemEntity.play_count));
                        // lock 1 hides the badge, lock 2 shows the vip drawable, and any other
                        // value shows super_vip.
                        catalogHolder.permissionIcon.setVisibility(itemEntity.lock == 1 ? View.GONE : View.VISIBLE);
                        if (itemEntity.lock != 1) {
                            catalogHolder.permissionIcon.setBackgroundResource(itemEntity.lock == 2 ? R.drawable.vip : R.drawable.super_vip);
                        }
                    }
                    // Unused cells are first set GONE. With an odd count, the first unused cell is
                    // then set INVISIBLE so it still takes space. For example, 3 catalogs make
                    // cells 4 to 6 GONE and then cell 4 INVISIBLE. This order matters, because the
                    // INVISIBLE step overrides the loop.
                    if (holder.itemLayouts.size() > courseEntity.course_catalog_list.size()) {
                        for (int i = courseEntity.course_catalog_list.size(); i < holder.itemLayouts.size(); i++) {
                            holder.itemLayouts.get(i).setVisibility(View.GONE);
                        }
                        if (courseEntity.course_catalog_list.size() % 2 == 1) {
                            holder.itemLayouts.get(courseEntity.course_catalog_list.size()).setVisibility(View.INVISIBLE);
                        }
                    }

                } else {
                    // A course with no catalogs hides "more" and all six cells.
                    holder.moreView.setVisibility(View.GONE);
                    for (RelativeLayout itemLayout : holder.itemLayouts) {
                        itemLayout.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Ids tell the "more" view apart from the six cells, since they all share this
            // listener.
            switch (v.getId()) {
                case R.id.tv_more:
                    CourseEntity entity = (CourseEntity) v.getTag();
                    // Opens the detail page with the course id, the activity's series type and the
                    // course title.
                    DubCourseDetailActivity.start(DubSeriesDetailActivity.this, entity.course_id, seriesType, entity.title);
                    break;
                case R.id.rl_item1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                case R.id.rl_item4:
                case R.id.rl_item5:
                case R.id.rl_item6:
                    CourseCatalogEntity catalogEntity = ((SeriesHolder.CatalogHolder) v.getTag()).catalogEntity;
                    // Marks where the dubbing page was opened from. This changes the entity held
                    // by the cell's holder before the entity is passed on.
                    catalogEntity.fromWhere = "乐配音";
                    DubActivity.startFromCatalog(DubSeriesDetailActivity.this, catalogEntity);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Holds the title, the "more" view and the six catalog cells of one row.
         */
        class SeriesHolder {
            @ViewInject(R.id.tv_series_title)
            TextView titleView;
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
            /**
             * The six cells in layout order, so index i shows catalog i.
             */
            List<RelativeLayout> itemLayouts;

            /**
             * Each cell gets its own CatalogHolder as its tag; getView and onClick both read this
             * tag.
             */
            SeriesHolder(View convertView) {
                ViewUtils.inject(this, convertView);
                itemLayouts = new ArrayList<>();
                CatalogHolder holder1 = new CatalogHolder(itemLayout1);
                itemLayout1.setTag(holder1);
                itemLayouts.add(itemLayout1);
                CatalogHolder holder2 = new CatalogHolder(itemLayout2);
                itemLayout2.setTag(holder2);
                itemLayouts.add(itemLayout2);
                CatalogHolder holder3 = new CatalogHolder(itemLayout3);
                itemLayout3.setTag(holder3);
                itemLayouts.add(itemLayout3);
                CatalogHolder holder4 = new CatalogHolder(itemLayout4);
                itemLayout4.setTag(holder4);
                itemLayouts.add(itemLayout4);
                CatalogHolder holder5 = new CatalogHolder(itemLayout5);
                itemLayout5.setTag(holder5);
                itemLayouts.add(itemLayout5);
                CatalogHolder holder6 = new CatalogHolder(itemLayout6);
                itemLayout6.setTag(holder6);
                itemLayouts.add(itemLayout6);
            }

            /**
             * Views inside one catalog cell, plus the catalog currently bound to it.
             */
            class CatalogHolder {
                @ViewInject(R.id.sdv_item_img)
                SimpleDraweeView coverImage;
                @ViewInject(R.id.tv_item_title)
                TextView titleEnView;
                @ViewInject(R.id.tv_item_hint)
                TextView titleZhView;
                @ViewInject(R.id.tv_play_num)
                TextView playNumView;
                @ViewInject(R.id.iv_permission)
                ImageView permissionIcon;

                /**
                 * Set by getView each time the cell is filled, and read when the cell is clicked.
                 */
                CourseCatalogEntity catalogEntity;

                CatalogHolder(View convertView) {
                    ViewUtils.inject(this, convertView);

                }
            }

        }
    }
}
