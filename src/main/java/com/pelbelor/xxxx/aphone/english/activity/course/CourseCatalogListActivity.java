/*
 * Shows one course's catalog as a grid, from a CourseEntity passed as a serializable extra, and
 * closes at once with a toast when there are no catalog entries. Tapping an entry fills the shared
 * EventSessionCache with the course and catalog, opens the study guide for it and, when
 * homework_id <= 0, creates a duration record. onResume hands that record to
 * DurationTracker.finishRecord and releases the session cache. While the activity lives it is
 * registered on EventBus, and each Point2 event updates one entry's study status.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.Point2;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.ui.ScaleDraweeView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DurationTracker;
import com.pelbelor.xxxx.aphone.util.session.EventSessionCache;

import de.greenrobot.event.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 课本目录
 */

public class CourseCatalogListActivity extends BaseActivity {
    /**
     * Extra keys written by start and read back in initComponentValue.
     */
    private final static String EXTRA_COURSE = "COURSE";
    private final static String EXTRA_SERIES_NAME = "KEY_SERIES_NAME";
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.gv_items)
    GridView itemGrid;
    @ViewInject(R.id.tv_back)
    TextView backButton;
    private CourseEntity course = null;
    private CatalogAdapter catalogAdapter;
    /**
     * Record created by the last qualifying tap and handed to DurationTracker in onResume; it is
     * null until an entry with homework_id <= 0 is opened.
     */
    private DurationTracker.DurationRecord pendingTask;
    private String seriesName;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context has to be an activity for startActivity to
     * succeed.
     */
    public static void start(Context context, CourseEntity entityCourse, String seriesName) {
        Intent intent = new Intent(context, CourseCatalogListActivity.class);
        intent.putExtra(EXTRA_COURSE, entityCourse);
        intent.putExtra(EXTRA_SERIES_NAME, seriesName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_catalog_list_activity);
        ViewUtils.inject(this);
        // Registered here and unregistered in onDestroy; Point2 events arrive through
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initComponentEvent();
        initComponentValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, as well as on return from the study guide.
        DurationTracker.finishRecord(pendingTask);
        EventSessionCache.release();
    }

    @Override
    public void initComponentEvent() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void initComponentValue() {
        course = (CourseEntity) getIntent().getSerializableExtra(EXTRA_COURSE);
        seriesName = getIntent().getStringExtra(EXTRA_SERIES_NAME);
        // A null course, or a missing or empty catalog list, ends the screen here; the return
        // keeps the adapter from being built.
        if (course == null || course.course_catalog_list == null || course.course_catalog_list.size() == 0) {
            toast("没有课程信息");
            System.out.println(JsonHp.getInstance().toJson(course));
            finish();
            return;
        }
        titleView.setText(course.title);
        catalogAdapter = new CatalogAdapter();
        itemGrid.setAdapter(catalogAdapter);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped view's holder carries the entity bound in getView, so the click reads
                // the catalog from it rather than by position.
                CatalogItemHolder holder = (CatalogItemHolder) view.getTag();
                CourseCatalogEntity catalog = holder.entity;
                // The session cache is filled before the study guide is launched.
                EventSessionCache.getInstance().eventKey = String.valueOf(course.course_id);
                EventSessionCache.getInstance().eventValue = course.title;
                EventSessionCache.getInstance().eventId = String.valueOf(catalog.catalog_id);
                EventSessionCache.getInstance().eventName = catalog.catalog_en_text;
                StudyGuideActivity.launchCatalog(CourseCatalogListActivity.this, catalog);

                // Only entries with homework_id <= 0 get a duration record; a later qualifying tap
                // replaces pendingTask.
                if(catalog.homework_id <= 0) {
                    pendingTask = DurationTracker.createRecord(catalog.catalog_id, 8, SubjectEnum.ENGLISH,seriesName);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back text view is handled.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Matches the event's x against catalog ids and stores y as that entry's study status, then
     * redraws the grid. Only the first match changes; with no match the grid stays as it is.
     */
    public void onEventMainThread(Point2 pont2) {
        Logger.log("onEventMainThread", "update");
        for (int i = 0; i < course.course_catalog_list.size(); i++) {
            if (pont2.x == course.course_catalog_list.get(i).catalog_id) {
                course.course_catalog_list.get(i).study_status = pont2.y;
                catalogAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Reads straight from course.course_catalog_list, so changes made by onEventMainThread show
     * after notifyDataSetChanged.
     */
    private class CatalogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return course.course_catalog_list.size();
        }

        @Override
        public Object getItem(int position) {
            return getCatalog(position);
        }

        public CourseCatalogEntity getCatalog(int position) {
            return course.course_catalog_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CatalogItemHolder holder = null;
            CourseCatalogEntity entity = getCatalog(position);
            // Recycled rows reuse the holder kept in the view tag; new rows get one and keep it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.course_catalog_grid_item, parent,false);
                holder = new CatalogItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CatalogItemHolder) convertView.getTag();
            }
            // The entity is bound on every call, so a recycled row always points to the entry it
            // now shows.
            holder.bind(entity);
            holder.imageView.setImageURI(ImageUrlHelper.resolve(entity.image_url));
            holder.englishText.setText(entity.catalog_en_text);
            holder.chineseText.setText(entity.catalog_zh_text);
            // Lock 1 hides the permission icon; lock 2 shows the vip badge, and any other value
            // shows the super vip badge. Example: lock 3 gives super_vip.
            holder.permissionIcon.setVisibility(entity.lock == 1 ? View.GONE : View.VISIBLE);
            if (entity.lock != 1) {
                holder.permissionIcon.setBackgroundResource(entity.lock == 2 ? R.drawable.vip : R.drawable.super_vip);
            }
            // Study status 0 hides the progress icon; 1 shows studying, and any other value shows
            // finished. The image is set even while the icon is hidden.
            holder.processIcon.setVisibility(entity.study_status == 0 ? View.GONE : View.VISIBLE);
            holder.processIcon.setImageResource(entity.study_status == 1 ? R.drawable.study_process_studying : R.drawable.study_process_finish);

            return convertView;
        }
    }

    private class CatalogItemHolder {
        @ViewInject(R.id.sdv_item_img)
        ScaleDraweeView imageView;
        @ViewInject(R.id.tv_item_eng)
        TextView englishText;
        @ViewInject(R.id.tv_item_ch)
        TextView chineseText;
        @ViewInject(R.id.iv_process)
        ImageView processIcon;
        @ViewInject(R.id.iv_permission)
        ImageView permissionIcon;
        CourseCatalogEntity entity;

        CatalogItemHolder(View view) {
            ViewUtils.inject(this, view);
        }

        void bind(CourseCatalogEntity entity) {
            this.entity = entity;
        }
    }
}
