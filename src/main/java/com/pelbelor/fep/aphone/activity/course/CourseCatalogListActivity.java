/*
 * Shows the catalog entries of a course in a grid and opens one when the user is allowed to.
 * start() passes a CourseEntity in the intent; initData reads it back, checks it, sets the title
 * and attaches CatalogAdapter, which draws each entry from courseEntity.course_catalog_list. A
 * click compares the entry's lock value with the user's member_type and either opens
 * StudyGuideActivity or shows ExpandCourseDialog. While the activity is alive it listens for
 * CatalogStatusEvent and updates the matching entry's study_status in the shared list, then
 * redraws the grid.
 */
package com.pelbelor.fep.aphone.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.entity.course.CourseEntity;
import com.pelbelor.fep.aphone.event.CatalogStatusEvent;
import com.pelbelor.fep.aphone.ui.ScaleDraweeView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

import zhl.common.base.CommonBaseActivity;
import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;

/**
 * 课程目录列表
 *
 * @see com.lidroid.xutils.ViewUtils
 * @see com.lidroid.xutils.view.annotation.ViewInject
 */
public class CourseCatalogListActivity extends CommonBaseActivity {

    /**
     * Intent extra key shared by start() and initData().
     */
    private static final String COURSE_KEY = "COURSE";
    /**
     * Set once in initData. The adapter and the event handler both read it, and the event handler
     * changes its list entries in place.
     */
    private CourseEntity courseEntity = null;
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.gv_items)
    GridView gridView;

    private CatalogAdapter adapter;

    /**
     * The entity is read back with getSerializableExtra, so CourseEntity must be serializable for
     * the hand-off to work.
     */
    public static void start(Context from, CourseEntity courseEntity) {
        Intent i = new Intent(from, CourseCatalogListActivity.class);
        i.putExtra(COURSE_KEY, courseEntity);
        from.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_catalog_list_activity);
        // Fills the @ViewInject fields; it must run before initListeners and initData, which use
        // backView, titleView and gridView.
        ViewUtils.inject(this);

        EventBus.getDefault().register(this);

        initListeners();
        initData();
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        courseEntity = (CourseEntity) getIntent().getSerializableExtra(COURSE_KEY);
        // A null entity, a null list or an empty list ends the screen with a toast. The return
        // keeps the adapter from ever being attached to such data.
        if (courseEntity == null || courseEntity.course_catalog_list == null || courseEntity.course_catalog_list.size() == 0) {
            showToast("没有课程信息");
            System.out.println(JsonHp.getGson().toJson(courseEntity));
            finish();
            return;
        }
        titleView.setText(courseEntity.title);

        adapter = new CatalogAdapter();
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showToast(position + "");
                // The clicked entry comes from the row's holder, which getView rebinds on every
                // call, so a recycled row never reports a stale entry.
                CourseCatalogEntity entity = ((ItemViewHolder) view.getTag()).entity;
                // Access rule: lock 1 is open to everyone, member_type 3 opens every lock, and
                // lock 2 also opens for member_type 2. For example, lock 2 with member_type 2
                // opens the guide, while lock 3 with member_type 2 shows the dialog.
                if (entity.lock == 1 || OwnApplicationLike.getUserInfo().memberInfo.member_type == 3
                        || (entity.lock == 2 && OwnApplicationLike.getUserInfo().memberInfo.member_type == 2)) {
                    StudyGuideActivity.start(CourseCatalogListActivity.this, entity);
                } else {
                    ExpandCourseDialog.show(CourseCatalogListActivity.this, false, "ZHL_EXPAND_COURSE");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on the main thread for each posted CatalogStatusEvent while registered.
     */
    public void onEventMainThread(CatalogStatusEvent event) {
        LogUtil.logTagged("onEventMainThread", "update");
        // Only the first entry with a matching catalog_id is updated, because the loop breaks
        // after it. An id that matches no entry changes nothing and triggers no redraw.
        for (int i = 0; i < courseEntity.course_catalog_list.size(); i++) {
            if (event.catalogId == courseEntity.course_catalog_list.get(i).catalog_id) {
                courseEntity.course_catalog_list.get(i).study_status = event.studyStatus;
                adapter.notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * 条目的ViewHolder
     *
     * @see com.lidroid.xutils.ViewUtils
     * @see com.lidroid.xutils.view.annotation.ViewInject
     */
    private class ItemViewHolder {
        /**
         * Holds the views of one grid cell plus the entry last bound to it, so the click listener
         * can read the entry through the view tag.
         */
        @ViewInject(R.id.sdv_item_img)
        ScaleDraweeView thumbnailView;
        @ViewInject(R.id.iv_process)
        ImageView progressView;
        @ViewInject(R.id.iv_permission)
        ImageView lockView;
        @ViewInject(R.id.tv_item_eng)
        TextView englishTextView;
        @ViewInject(R.id.tv_item_ch)
        TextView chineseTextView;

        CourseCatalogEntity entity;

        ItemViewHolder(View view) {
            // Injects the holder's @ViewInject fields from the cell view rather than from the
            // activity.
            ViewUtils.inject(this, view);
        }

        void bindEntity(CourseCatalogEntity entity) {
            this.entity = entity;
        }
    }

    /**
     * item的adapter
     */
    private class CatalogAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        /**
         * Indexes straight into the shared list; getCount limits positions to 0..size-1.
         */
        public CourseCatalogEntity getEntity(int position) {
            return courseEntity.course_catalog_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since entries have no separate stable id here.
            return position;
        }

        @Override
        public int getCount() {
            return courseEntity.course_catalog_list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ItemViewHolder holder;
            final CourseCatalogEntity entity = getEntity(position);
            // A new cell is inflated and its holder stored as the tag only when there is no view
            // to recycle; otherwise the stored holder is reused.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.course_catalog_grid_item, parent, false);
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            // Rebinding before the fields are filled keeps the holder's entry in step with what
            // the cell shows.
            holder.bindEntity(entity);

            holder.thumbnailView.setImageURI(ImageUrlUtil.getUri(entity.image_url));
            holder.englishTextView.setText(entity.catalog_en_text);
            holder.chineseTextView.setText(entity.catalog_zh_text);
            // Lock 1 hides the badge. Lock 2 shows the vip drawable, and any other value shows the
            // super_vip drawable.
            holder.lockView.setVisibility(entity.lock == 1 ? View.GONE : View.VISIBLE);

            if (entity.lock != 1) {
                holder.lockView.setBackgroundResource(entity.lock == 2 ? R.drawable.vip : R.drawable.super_vip);
            }

            // study_status 0 hides the progress icon and 1 shows the studying image. Any other
            // value, such as 2, shows the finished image.
            holder.progressView.setVisibility(entity.study_status != 0 ? View.VISIBLE : View.GONE);
            holder.progressView.setImageResource(entity.study_status == 1 ? R.drawable.study_process_studying : R.drawable.study_process_finish);

            return view;
        }
    }
}
