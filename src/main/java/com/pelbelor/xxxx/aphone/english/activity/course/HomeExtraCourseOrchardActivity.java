/*
 * Shows a list of course series, where each row previews up to three catalog entries from one
 * randomly picked course of that series. onCreate inflates the layout, injects the views, wires
 * the back button, shows a loading state and sends request 201. onRequestSuccess replaces
 * courseSeries with the response list, stores a random course index on each series and refreshes
 * the adapter. A failed request shows an error whose retry sends the same request again. The inner
 * adapter reads courseSeries directly, so that field is state shared between the request callbacks
 * and row drawing; it also handles row taps, opening the series practice list or a catalog's study
 * guide.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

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
import com.pelbelor.xxxx.aphone.english.entity.course.CourseSerieEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * 课外辅导果园Activity
 */

public class HomeExtraCourseOrchardActivity extends BaseActivity implements RequestCallback{

    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    @ViewInject(R.id.list_view)
    ListView listView;

    @ViewInject(R.id.tv_title)
    TextView titleView;

    @ViewInject(R.id.tv_back)
    TextView backView;

    private CourseSerieAdapter adapter;
    /**
     * Shared with the adapter and replaced wholesale by the response data, which may be null, so
     * getCount checks for null.
     */
    private List<CourseSerieEntity> courseSeries = null;

    /**
     * A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, because Android needs a
     * new task to start an activity from outside an activity.
     */
    public static void start(Context context){
        Intent intent=new Intent(context, HomeExtraCourseOrchardActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_extra_course_orchard);
        ViewUtils.inject(this);
        // Runs after ViewUtils.inject because both init methods use the injected views.
        initComponentEvent();
        initComponentValue();
    }
    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        backView.setOnClickListener(this);
    }
    @Override
    public void initComponentValue() {
        super.initComponentValue();
        titleView.setText("课外辅导");
        // Retry shows the loading text again and re-issues request code 201 with this activity as
        // the callback, so the result comes back through the same handlers.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载课外提升资源，请稍候...");
                execute(RequestFactory.create(201, 0),HomeExtraCourseOrchardActivity.this);
            }
        });
        // Starts as an empty list so the adapter reports zero rows and the empty-state check has a
        // list before any response arrives.
        courseSeries = new ArrayList<>();
        loadingView.showLoading("正在加载课外提升资源，请稍候...");
        adapter = new CourseSerieAdapter();
        listView.setAdapter(adapter);
        // The result arrives in onRequestSuccess or onRequestFailed, both keyed by request code
        // 201.
        RequestSender.send(RequestFactory.create(201, 0),this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestSuccess(Request request, Response response) {
        if(response.isSuccess()){
            switch (request.getCode()){
                case 201:
                    // Unchecked cast: the data for code 201 is treated as a list of
                    // CourseSerieEntity and may be null.
                    courseSeries=(List<CourseSerieEntity>)response.getData();
                    if(courseSeries!=null&&courseSeries.size()>0){
                        // One random course index is picked per series, in the range 0 to size-1;
                        // a series with 4 courses gets 0, 1, 2 or 3. Because it is stored on the
                        // entity, a row shows the same course each time it is redrawn or recycled.
                        Random random =new Random();
                        for(int i=0;i<courseSeries.size();i++){
                            // A series with null or empty course_info keeps its existing
                            // randomPosition.
                            if(courseSeries.get(i).course_info!=null&&courseSeries.get(i).course_info.size()>0){
                                courseSeries.get(i).randomPosition=random.nextInt(courseSeries.get(i).course_info.size());
                            }
                        }
                        // Only non-empty results refresh the list; an empty or null result goes
                        // straight to the empty-state call below.
                        adapter.notifyDataSetChanged();
                    }
                    // Called with the list whether or not it has data, including when it is null.
                    loadingView.showEmptyState(courseSeries,"暂无课外提升课程");
                    break;
            }
        }else{
            toast(response.getMessage());
            // On an unsuccessful response the previous courseSeries, initially the empty list, is
            // used for the empty-state check.
            loadingView.showEmptyState(courseSeries,"暂无课外提升课程");
        }
    }

    @Override
    public void onRequestFailed(Request request, String msg) {
        // Only request code 201 is handled; failures for other codes are ignored.
        switch (request.getCode()){
            case 201:
                loadingView.showError(msg);
                break;
        }
    }

    /**
     * Adapter over the activity's courseSeries; it is also the click listener for every row's more
     * button and its three preview slots.
     */
    public class CourseSerieAdapter extends BaseAdapter implements View.OnClickListener{
        @Override
        public Object getItem(int position) {
            return getSerie(position);
        }

        @Override
        public int getCount() {
            // courseSeries is null after a response with no data.
            return courseSeries==null?0:courseSeries.size();
        }

        public CourseSerieEntity getSerie(int position){
            // No bounds check; valid positions come from getCount.
            return courseSeries.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseSerieEntity entity =getSerie(position);
            CourseSerieViewHolder viewHolder;
            // New rows are inflated and given a holder once; recycled rows reuse the holder stored
            // in the tag.
            if(convertView==null){
                convertView=LayoutInflater.from(HomeExtraCourseOrchardActivity.this).inflate(R.layout.frame_extra_item,parent,false);
                viewHolder=new CourseSerieViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(CourseSerieViewHolder)convertView.getTag();
            }
            viewHolder.titleText.setText(entity.series_name);
            viewHolder.iconView.setImageURI(ImageUrlHelper.resolve(entity.serirs_icon_url));
            // More is shown whenever course_info is non-null, even when it is empty.
            viewHolder.moreView.setVisibility(entity.course_info==null ?View.GONE:View.VISIBLE);
            viewHolder.moreView.setOnClickListener(this);
            // The tag carries the series entity to onClick for the tv_more case.
            viewHolder.moreView.setTag(entity);
            // All three slots are hidden first so a recycled row never shows the previous series'
            // items.
            for(int i=0;i<viewHolder.items.size();i++){
                viewHolder.items.get(i).setVisibility(View.INVISIBLE);
            }
            // randomPosition must fall inside course_info; with an empty list the size check
            // fails, so no slot is shown.
            if(entity.course_info!=null
                    &&entity.course_info.size()>entity.randomPosition
                    &&entity.course_info.get(entity.randomPosition).course_catalog_list!=null){
                // Shows min(3, catalog count) items: a course with 5 catalogs shows its first 3,
                // and a course with 2 leaves the third slot invisible.
                for(int i=0;i<Math.min(viewHolder.items.size(),entity.course_info.get(entity.randomPosition).course_catalog_list.size());i++){
                    CourseCatalogEntity courseCatalogEntity=entity.course_info.get(entity.randomPosition).course_catalog_list.get(i);
                    viewHolder.items.get(i).setVisibility(View.VISIBLE);
                    viewHolder.items.get(i).setOnClickListener(this);
                    // This holder was attached to the slot in the CourseSerieViewHolder
                    // constructor.
                    CourseCatalogViewHolder courseCatalogViewHolder= (CourseCatalogViewHolder)viewHolder.items.get(i).getTag();
                    // Stored so that onClick can find which catalog the tapped slot currently
                    // shows.
                    courseCatalogViewHolder.entity=courseCatalogEntity;
                    courseCatalogViewHolder.image.setImageURI(ImageUrlHelper.resolve(courseCatalogEntity.image_url));
                    courseCatalogViewHolder.engText.setText(courseCatalogEntity.catalog_en_text);
                    courseCatalogViewHolder.zhText.setText(courseCatalogEntity.catalog_zh_text);
                    // lock 1 hides the permission icon; lock 2 shows the vip badge and any other
                    // value shows the super_vip badge.
                    courseCatalogViewHolder.permissionIcon.setVisibility(courseCatalogEntity.lock==1?View.GONE:View.VISIBLE);
                    if(courseCatalogEntity.lock!=1){
                        courseCatalogViewHolder.permissionIcon.setBackgroundResource(courseCatalogEntity.lock==2?R.drawable.vip:R.drawable.super_vip);
                    }

                    //0 未学习 1 学习中 2 已学完
                    courseCatalogViewHolder.processIcon.setVisibility(courseCatalogEntity.study_status==0?View.GONE:View.VISIBLE);
                    // status 1 shows the studying icon and any other non-zero status shows the
                    // finished icon; status 0 is hidden by the line above.
                    courseCatalogViewHolder.processIcon.setImageResource(courseCatalogEntity.study_status==1?R.drawable.study_process_studying:
                            R.drawable.study_process_finish);
                }
            }
            return convertView;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_more:
                    // The tag was set in getView to this row's series entity.
                    CourseSerieEntity courseSerieEntity=(CourseSerieEntity)v.getTag();
                    PracticeListActivity.startBySeries(HomeExtraCourseOrchardActivity.this,courseSerieEntity);
                    break;
                case R.id.rl_item1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                    // The slot's tag is its CourseCatalogViewHolder, whose entity was set by the
                    // latest getView for this row.
                    CourseCatalogViewHolder holder=(CourseCatalogViewHolder)v.getTag();
                    CourseCatalogEntity courseCatalogEntity =holder.entity ;
                    StudyGuideActivity.launchCatalog(HomeExtraCourseOrchardActivity.this,courseCatalogEntity);
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        /**
         * Created once per inflated row and kept in the row's tag.
         */
        class CourseSerieViewHolder{
            @ViewInject(R.id.tv_title)
            TextView titleText;
            @ViewInject(R.id.sdv_title_icon)
            SimpleDraweeView iconView;
            @ViewInject(R.id.tv_more)
            TextView moreView;
            @ViewInject(R.id.rl_item1)
            RelativeLayout item1;
            @ViewInject(R.id.rl_item2)
            RelativeLayout item2;
            @ViewInject(R.id.rl_item3)
            RelativeLayout item3;
            List<RelativeLayout> items=new ArrayList<>();
            CourseSerieViewHolder(View view){
                ViewUtils.inject(this,view);
                // Each slot gets its own catalog holder in its tag; getView and onClick read it
                // back from there.
                CourseCatalogViewHolder catalogViewHolder1=new CourseCatalogViewHolder(item1);
                item1.setTag(catalogViewHolder1);
                CourseCatalogViewHolder catalogViewHolder2=new CourseCatalogViewHolder(item2);
                item2.setTag(catalogViewHolder2);
                CourseCatalogViewHolder catalogViewHolder3=new CourseCatalogViewHolder(item3);
                item3.setTag(catalogViewHolder3);
                // Insertion order matters: index i in items shows the i-th catalog of the chosen
                // course.
                items.add(item1);
                items.add(item2);
                items.add(item3);
            }
        }
        public class CourseCatalogViewHolder{
            public CourseCatalogEntity entity;
            @ViewInject(R.id.sdv_item_img)
            SimpleDraweeView image;
            @ViewInject(R.id.tv_item_ch)
            TextView zhText;
            @ViewInject(R.id.tv_item_eng)
            TextView engText;
            @ViewInject(R.id.iv_permission)
            ImageView permissionIcon;
            @ViewInject(R.id.iv_process)
            ImageView processIcon;
            CourseCatalogViewHolder(View view){
                ViewUtils.inject(this,view);
            }
        }
    }
}
