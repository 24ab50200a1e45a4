/*
 * Shows one user's dubbing records in a pull-to-refresh list that loads more pages at the bottom.
 * onCreate reads the user id from the arguments. onCreateView injects the views, wires the
 * listeners and sends the first request of type 212 for page 0. Refresh, load-more and retry all
 * send the same request with the shared page counter, and every result returns through onSuccess
 * or onFailure. Those callbacks merge the data into the records list, which the inner adapter
 * reads directly. A successful page 0 replaces the list, later pages append to it, and a failed
 * later page moves the counter back.
 */
package com.pelbelor.xxxx.aphone.english.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;
import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.UserDubActivity;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.UserDubRecordEntity;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.CountFormatter;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class UserDubListFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener,
        PullableListView.OnLoadListener, RequestCallback {

    private static final String ARG_USER_ID = "UID";

    @ViewInject(R.id.rl_refresh_view)
    private PullToRefreshLayout refreshLayout;

    @ViewInject(R.id.pullable_list_view)
    private PullableListView listView;

    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;

    private DubRecordAdapter adapter;
    private List<UserDubRecordEntity> records = new ArrayList<>();
    /**
     * Zero-based page index sent with every request; 0 means the result replaces the list instead
     * of extending it.
     */
    private int page = 0;
    /**
     * Replaced in onCreate, which reads the arguments without a null check, so the fragment must
     * be created through newInstance.
     */
    private long userId = OwnApplicationLike.getUserId();

    public static UserDubListFragment newInstance(long userId) {
        Bundle bundle=new Bundle();
        UserDubListFragment ft = new UserDubListFragment();
        bundle.putLong(ARG_USER_ID,userId);
        ft.setArguments(bundle);
        return ft;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId=getArguments().getLong(ARG_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before the two init calls because both use the injected
        // refreshLayout, listView and loadingView fields.
        View v = inflater.inflate(R.layout.user_dub_list_ft, null);
        ViewUtils.inject(this, v);
        initComponentEvent();
        initComponentValue();
        return v;
    }

    @Override
    public void initComponentEvent() {
        refreshLayout.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entity comes from the ViewHolder that getView stored in the row's tag, so it
                // is whatever record the row was last bound to.
                UserDubRecordEntity entity = ((DubRecordAdapter.ViewHolder) view.getTag()).entity;
                UserDubActivity.startByDubId(getActivity(), entity.dub_id);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public void initComponentValue() {
        //设置整个页面颜色
        listView.getFooterView().setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        refreshLayout.findViewById(R.id.head_view).setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        //初始化请求界面
        loadingView.setRequestListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Pull-down stays disabled while the full-screen loading view is shown; onSuccess
                // turns it back on. The retry sends the current page, which is 0 whenever
                // onFailure shows the error view.
                refreshLayout.setRefreshEnabled(false);
                loadingView.showLoading("正在获取配音信息");
                execute(RequestFactory.create(212, userId, page), UserDubListFragment.this);
            }
        });
        page = 0;
        loadingView.showLoading("正在获取配音信息");
        execute(RequestFactory.create(212, userId, page), this);
        adapter = new DubRecordAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLoad(PullableListView pullableView) {
        // The counter moves forward before the request is sent, and onFailure moves it back, so
        // after a failure the next load asks for the same page again.
        page += 1;
        execute(RequestFactory.create(212, userId, page), this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // With the page back at 0, a successful response clears records before adding the new
        // items.
        page = 0;
        execute(RequestFactory.create(212, userId, page), this);
    }

    @Override
    public void onSuccess(Request request, Response response) {
        switch (request.getType()) {
            case 212:
                // A response that arrives but reports failure goes through the same failure path,
                // including the page rollback.
                if (!response.isSuccess()) {
                    onFailure(request, response.getMessage());
                    return;
                }
                // Load-more is off by default and only turned back on for a full page. For
                // example, 20 items enable it and 13 leave it off. If the last page holds exactly
                // 20, one extra load still runs and returns fewer items.
                listView.setLoadMoreEnabled(false);
                refreshLayout.setRefreshEnabled(true);
                List<UserDubRecordEntity> list = (List<UserDubRecordEntity>) response.getData();
                // a full page of 20 means there may be more to load
                if (list != null && list.size() == 20) {
                    listView.setLoadMoreEnabled(true);
                }
                // Only page 0 clears the list, so a refresh replaces it and a bottom load appends
                // to it.
                if (page == 0) {
                    records.clear();
                }
                if (list != null) {
                    records.addAll((List<UserDubRecordEntity>) response.getData());
                }
                // With nothing to show, pull-down is disabled, and the view below switches to the
                // empty message.
                if (records == null || records.size() == 0) {
                    refreshLayout.setRefreshEnabled(false);
                }

                loadingView.showContentOrEmpty(records, "还没有配音记录，赶快去配音吧！");
                adapter.notifyDataSetChanged();
                // Success passes 0 to both finish calls; onFailure passes 1 on the same calls.
                listView.finishLoading(0);
                refreshLayout.refreshFinish(0);
                break;
        }
    }

    @Override
    public void onFailure(Request request, String errorMsg) {
        switch (request.getType()) {
            case 212:
                // On page 0 with records already shown, only the refresh indicator ends and the
                // old list stays. With no records, the full-page error replaces the content and
                // pull-down is disabled. On a later page, the counter steps back, for example from
                // 2 to 1.
                if (page == 0) {
                    if (records != null && records.size() > 0) {
                        refreshLayout.refreshFinish(1);
                    } else {
                        loadingView.showError(errorMsg);
                        refreshLayout.setRefreshEnabled(false);
                    }
                } else if (page > 0) {
                    page -= 1;
                    listView.finishLoading(1);
                    adapter.notifyDataSetChanged();
                } else {
                    toast(errorMsg);
                }
                break;
            default:
                toast(errorMsg);
                break;
        }
    }

    /**
     * Holds no data of its own; it reads the fragment's records list directly, so every change to
     * that list is followed by notifyDataSetChanged.
     */
    private class DubRecordAdapter extends BaseAdapter {

        /**
         * Indexed by star position: the i-th lit star uses the i-th drawable.
         */
        private final int[] starImages = new int[]{R.drawable.star_1, R.drawable.star_2,
                R.drawable.star_3, R.drawable.star_4};

        @Override
        public int getCount() {
            return records.size();
        }

        public UserDubRecordEntity getEntity(int pos) {
            return records.get(pos);
        }

        @Override
        public Object getItem(int pos) {
            return getEntity(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Rows are recycled. A new row is inflated once with its holder stored in the tag, and
            // later passes reuse that holder.
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.my_dubbing_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            UserDubRecordEntity entity = getEntity(pos);
            // Stored so the item click listener can find the record from the row view alone.
            holder.entity = entity;
            holder.titleView.setText(entity.title);
            holder.coverImage.setImageURI(ImageUrlHelper.getImageUri(entity.image_url));
            holder.timeView.setText(entity.add_time_str);
            holder.commentCountView.setText(CountFormatter.format(entity.comment_count));
            holder.playCountView.setText(CountFormatter.format(entity.play_count));
            holder.praiseCountView.setText(CountFormatter.format(entity.praise_count));

            //设置播放星级
            for (int i = 0; i < holder.starsLayout.getChildCount(); i++) {
                ((ImageView) holder.starsLayout.getChildAt(i)).setImageResource(R.drawable.white_border_star);
            }
            // Every star is reset to the bordered image first, because a recycled row keeps its
            // previous images. Then the first min(star, childCount) stars are lit. For example,
            // star 2 with four children lights positions 0 and 1 with star_1 and star_2, and
            // leaves 2 and 3 bordered. A star value of 0 or less lights none.
            for (int i = 0; i < Math.min(entity.star, holder.starsLayout.getChildCount()); i++) {
                ((ImageView) holder.starsLayout.getChildAt(i)).setImageResource(starImages[i]);
            }
            return view;
        }

        public class ViewHolder {
            public UserDubRecordEntity entity;
            @ViewInject(R.id.sdv_dubbing_img)
            SimpleDraweeView coverImage;
            @ViewInject(R.id.tv_title)
            TextView titleView;
            @ViewInject(R.id.ll_stars)
            LinearLayout starsLayout;
            @ViewInject(R.id.iv_star1)
            ImageView star1;
            @ViewInject(R.id.iv_star2)
            ImageView star2;
            @ViewInject(R.id.iv_star3)
            ImageView star3;
            @ViewInject(R.id.iv_star4)
            ImageView star4;
            @ViewInject(R.id.tv_time)
            TextView timeView;
            @ViewInject(R.id.tv_comment_count)
            TextView commentCountView;
            @ViewInject(R.id.tv_prise_count)
            TextView praiseCountView;
            @ViewInject(R.id.tv_play_count)
            TextView playCountView;

            /**
             * Fills the annotated fields from the inflated row layout; the views are found once
             * here, not on each bind.
             */
            ViewHolder(View view) {
                ViewUtils.inject(this, view);
            }
        }
    }
}
