/*
 * Shows a list of course series, and each row previews up to three catalogs from one course picked
 * at random within its series. The list loads with request type 201. The loading view covers the
 * list until the reply arrives and offers a retry on failure. Row views are recycled through
 * holders whose slot tags carry the bound catalog. This lets the shared click handler read the
 * catalog back and, depending on its lock value and the user's member type, either open it or show
 * the expand-course dialog.
 */
package com.pelbelor.fep.aphone.activity.course;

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
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.entity.course.CourseCatalogEntity;
import com.pelbelor.fep.aphone.entity.course.CourseSerieEntity;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.TextView;
import com.pelbelor.jjyy.aphone.R;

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
 * 首页的课外辅导果园
 */
public class HomeExtraCourseOrchardActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView titleView;

    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.rl_loading)
    private RequestLoadingView loadingView;

    private CourseSerieAdapter seriesAdapter;
    /**
     * Replaced wholesale by the reply data and may be null afterwards, which getCount handles.
     */
    private List<CourseSerieEntity> seriesList = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeExtraCourseOrchardActivity.class);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity. The check uses this library's BaseActivity.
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
        titleView.setText("\u8bfe\u5916\u8f85\u5bfc");
        // Retry repeats the same type 201 request as the first load and reports to the same
        // callbacks.
        loadingView.setRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("\u6b63\u5728\u52a0\u8f7d\u8bfe\u5916\u63d0\u5347\u8d44\u6e90\uff0c\u8bf7\u7a0d\u5019...");
                Request request = RequestFactory.create(201, 0);
                execute(request, HomeExtraCourseOrchardActivity.this);
            }
        });

        seriesList = new ArrayList<>();
        loadingView.showLoading("\u6b63\u5728\u52a0\u8f7d\u8bfe\u5916\u63d0\u5347\u8d44\u6e90\uff0c\u8bf7\u7a0d\u5019...");
        // The adapter is attached before any data arrives. It reads seriesList directly, so
        // replacing the list and calling notifyDataSetChanged is enough to refresh it.
        seriesAdapter = new CourseSerieAdapter();
        listView.setAdapter(seriesAdapter);

        Request request = RequestFactory.create(201, 0);
        RequestSender.send(request, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(Request request, Response response) {
        if (response.isSuccess()) {
            switch (request.getType()) {
                case 201:
                    seriesList = (List<CourseSerieEntity>) response.getData();

                    if (seriesList != null && seriesList.size() > 0) {
                        Random random = new Random();
                        for (int i = 0; i < seriesList.size(); i++) {
                            // Picks one course per series for the preview; with 4 courses,
                            // randomPosition falls between 0 and 3. A series with no courses keeps
                            // its existing randomPosition, and the size check in getView skips it.
                            if (seriesList.get(i).course_info != null && seriesList.get(i).course_info.size() > 0) {
                                seriesList.get(i).randomPosition = random.nextInt(seriesList.get(i).course_info.size());
                            }
                        }
                        // Refreshed only when the list has entries; showResult then switches
                        // between the list and the empty message.
                        seriesAdapter.notifyDataSetChanged();
                    }
                    loadingView.showResult(seriesList, "\u6682\u65e0\u8bfe\u5916\u63d0\u5347\u8bfe\u7a0b");
                    break;
                default:
                    break;
            }
        } else {
            // A reply that is not a success shows its message and falls back to whatever list is
            // already held.
            toast(response.getMessage());
            loadingView.showResult(seriesList, "\u6682\u65e0\u8bfe\u5916\u63d0\u5347\u8bfe\u7a0b");
        }
    }

    @Override
    public void onFailure(Request request, String errorMessage) {
        switch (request.getType()) {
            case 201:
                // Only failures of the type 201 request show the error state with its retry; other
                // request types are ignored.
                loadingView.showError(errorMessage);
                break;
            default:
                break;
        }
    }

    // 适配器
    public class CourseSerieAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public Object getItem(int position) {
            return getSeries(position);
        }

        @Override
        public int getCount() {
            // Returns 0 when the reply carried no list.
            return seriesList == null ? 0 : seriesList.size();
        }

        public CourseSerieEntity getSeries(int position) {
            return seriesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            CourseSerieEntity series = getSeries(position);
            SeriesItemHolder holder;

            // Holder reuse: inflation and view lookup happen once per row view, and later binds
            // fetch the holder from the tag.
            if (view == null) {
                view = LayoutInflater.from(HomeExtraCourseOrchardActivity.this).inflate(R.layout.frame_extra_item, viewGroup, false);
                holder = new SeriesItemHolder(view);
                view.setTag(holder);
            } else {
                holder = (SeriesItemHolder) view.getTag();
            }
            holder.titleText.setText(series.series_name);
            holder.titleIcon.setImageURI(ImageUrlUtil.getUri(series.serirs_icon_url));
            // More is shown whenever course_info is non-null, even if it is empty. The series goes
            // into the button's tag for the click handler.
            holder.moreButton.setVisibility(series.course_info != null ? View.VISIBLE : View.GONE);
            holder.moreButton.setOnClickListener(this);
            holder.moreButton.setTag(series);
            // All three slots are hidden first so a recycled row never keeps catalogs from its
            // previous series. INVISIBLE keeps their space in the layout.
            for (int i = 0; i < holder.itemViews.size(); i++) {
                holder.itemViews.get(i).setVisibility(View.INVISIBLE);
            }
            if (series.course_info != null && series.course_info.size() > series.randomPosition
                    && series.course_info.get(series.randomPosition).course_catalog_list != null) {
                // Fills at most three slots; a course with 2 catalogs shows the first two slots
                // and leaves the third hidden.
                for (int i = 0; i < Math.min(holder.itemViews.size(), series.course_info.get(series.randomPosition).course_catalog_list.size()); i++) {
                    CourseCatalogEntity catalog = series.course_info.get(series.randomPosition).course_catalog_list.get(i);
                    holder.itemViews.get(i).setVisibility(View.VISIBLE);
                    holder.itemViews.get(i).setOnClickListener(this);
                    CatalogItemHolder citemHolder = (CatalogItemHolder) holder.itemViews.get(i).getTag();
                    // Stored in the slot's holder so the click handler can find the catalog behind
                    // the tapped slot.
                    citemHolder.catalog = catalog;
                    citemHolder.imageView.setImageURI(ImageUrlUtil.getUri(catalog.image_url));
                    citemHolder.englishText.setText(catalog.catalog_en_text);
                    citemHolder.chineseText.setText(catalog.catalog_zh_text);
                    // lock 1 shows no badge, lock 2 shows the vip badge, and any other value shows
                    // the super-vip badge.
                    citemHolder.permissionIcon.setVisibility(catalog.lock == 1 ? View.GONE : View.VISIBLE);
                    if (catalog.lock != 1) {
                        citemHolder.permissionIcon.setBackgroundResource(catalog.lock == 2 ? R.drawable.vip: R.drawable.super_vip);
                    }
                    // study_status 0 hides the progress icon, 1 shows the studying image, and any
                    // other value shows the finished image.
                    citemHolder.progressIcon.setVisibility(catalog.study_status == 0 ? View.GONE : View.VISIBLE);
                    citemHolder.progressIcon.setImageResource(catalog.study_status == 1 ? R.drawable.study_process_studying : R.drawable.study_process_finish);
                }
            }

            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_more:
                    // getView put the series in this tag.
                    CourseSerieEntity entity = (CourseSerieEntity) view.getTag();
                    PracticeListActivity.start(HomeExtraCourseOrchardActivity.this, entity);
                    break;
                case R.id.rl_item1:
                case R.id.rl_item2:
                case R.id.rl_item3:
                    CourseCatalogEntity catalog = ((CatalogItemHolder) view.getTag()).catalog;
                    // Opens the catalog when lock is 1, when member_type is 3, or when lock is 2
                    // and member_type is 2. Every other case shows the expand-course dialog
                    // instead.
                    if (catalog.lock == 1 || OwnApplicationLike.getUserInfo().memberInfo.member_type == 3
                            || (catalog.lock == 2 && OwnApplicationLike.getUserInfo().memberInfo.member_type == 2)) {
                        StudyGuideActivity.start(HomeExtraCourseOrchardActivity.this, catalog);
                    } else {
                        ExpandCourseDialog.show(HomeExtraCourseOrchardActivity.this, false, "ZHL_EXPAND_COURSE");
                    }
                    break;
                default:
                    break;
            }
        }

        class SeriesItemHolder {
            @ViewInject(R.id.tv_title)
            TextView titleText;
            @ViewInject(R.id.sdv_title_icon)
            SimpleDraweeView titleIcon;
            @ViewInject(R.id.tv_more)
            TextView moreButton;
            @ViewInject(R.id.rl_item1)
            RelativeLayout item1;
            @ViewInject(R.id.rl_item2)
            RelativeLayout item2;
            @ViewInject(R.id.rl_item3)
            RelativeLayout item3;

            /**
             * The slot order here matches the catalog index used in getView.
             */
            List<RelativeLayout> itemViews = new ArrayList<>();

            /**
             * Injects the row's views, then tags each slot once with its own CatalogItemHolder,
             * which getView and onClick read back.
             */
            SeriesItemHolder(View view) {
                ViewUtils.inject(this, view);
                CatalogItemHolder itemHolder1 = new CatalogItemHolder(item1);
                item1.setTag(itemHolder1);
                CatalogItemHolder itemHolder2 = new CatalogItemHolder(item2);
                item2.setTag(itemHolder2);
                CatalogItemHolder itemHolder3 = new CatalogItemHolder(item3);
                item3.setTag(itemHolder3);
                itemViews.add(item1);
                itemViews.add(item2);
                itemViews.add(item3);
            }
        }

        public class CatalogItemHolder {
            @ViewInject(R.id.sdv_item_img)
            SimpleDraweeView imageView;
            @ViewInject(R.id.iv_process)
            ImageView progressIcon;
            @ViewInject(R.id.iv_permission)
            ImageView permissionIcon;
            @ViewInject(R.id.tv_item_eng)
            TextView englishText;
            @ViewInject(R.id.tv_item_ch)
            TextView chineseText;

            /**
             * Set again on each getView, so it always holds the catalog currently shown in the
             * slot.
             */
            public CourseCatalogEntity catalog;

            CatalogItemHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }
}
