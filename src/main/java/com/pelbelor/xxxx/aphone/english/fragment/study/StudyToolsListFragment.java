/*
 * Loads a catalog's word list through two chained requests and shows it in a ListView through
 * ReciteAdapter, behind a loading view with retry. Request 192, built from the catalog id and
 * course type, returns course resources. The first resource's material ids and catalog id feed
 * request 195, whose result fills the adapter and sets loaded. A word id can be given for
 * positioning: if it arrives before the data, it is applied when request 195 returns or when the
 * fragment is shown again. Tapping a row plays a scale animation and posts an ImageViewEvent with
 * that row's sound icon.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.CachePolicy;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.adapter.ReciteAdapter;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.entity.ReciteWordEntity;
import com.pelbelor.xxxx.aphone.event.ImageViewEvent;
import com.pelbelor.xxxx.aphone.ui.RequestLoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

public class StudyToolsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, RequestCallback {
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;
    @ViewInject(R.id.list_view)
    ListView listView;

    /**
     * Set in onAttach, which runs before onCreateView; the adapter and the click animation are
     * built with it.
     */
    private Context context;

    private CourseCatalogEntity catalog;
    private final static String KEY_TYPE = "keyType";

    public static StudyToolsListFragment newInstance(CourseCatalogEntity catalog) {
        StudyToolsListFragment fragment = new StudyToolsListFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, catalog);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            catalog = (CourseCatalogEntity) getArguments().getSerializable(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_tools_list, container, false);
        ViewUtils.inject(this, view);
        initEvents();
        initValues();
        return view;
    }

    @Override
    public void initEvents() {
        super.initEvents();
        listView.setOnItemClickListener(this);
    }


    @Override
    public void initValues() {
        super.initValues();
        adapter = new ReciteAdapter(context);
        listView.setAdapter(adapter);
        // findWordPosition searches this list, which is handed to the adapter through setItems
        // below.
        words = new ArrayList<>();
        loadingView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        // Request 192 and its retry share this policy, which reads from cache; request 195 is sent
        // without it.
        final CachePolicy cache = new CachePolicy(
                CachePolicy.StorePolicy.DEFAULT,
                CachePolicy.ReadPolicy.CACHE, 3600);
        // A retry sends request 192 again, so the whole two-step chain restarts.
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载，请稍候");
                execute(RequestFactory.create(192, catalog.catalog_id, catalog.course_type), StudyToolsListFragment.this, cache);
            }
        });
        loadingView.showLoading("正在加载，请稍候");

        execute(RequestFactory.create(192, catalog.catalog_id, catalog.course_type), StudyToolsListFragment.this, cache);
        adapter.setItems(words);
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_anim);
    }

    /**
     * -1 means no word is waiting to be located, so a real word id of -1 can never be located.
     */
    private int pendingWordId = -1;

    /**
     * 记录待定位的id
     * @param wordId
     */
    public void setPendingWordId(int wordId) {
        pendingWordId = wordId;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Locates only when the fragment becomes visible and the data is loaded and non-empty;
        // otherwise the id stays pending.
        if(!hidden && pendingWordId!=-1 && loaded && words.size()>0){
            locatePendingWord();
        }
    }

    /**
     * 定位到相应播放的position
     */
    private void locatePendingWord() {
        // Jumps straight to the row with setSelection, whereas locateWord scrolls smoothly. On a
        // miss the id stays pending and a toast is shown.
        int position = findWordPosition(pendingWordId);
        if (position == -1) {
            showToast("没有查到该单词");
        } else {
            adapter.pendingPosition = position;
            adapter.setAnimating(true);
            adapter.notifyDataSetChanged();
            listView.setSelection(position);
            pendingWordId = -1;
        }
    }

    private int findWordPosition(int wordId) {
        // Linear search for the first matching id; with ids [5, 9, 9], looking up 9 gives 1, and
        // an absent id gives -1.
        int position = -1;
        for (int i = 0 ; i<words.size();i++) {
            if(words.get(i).id == wordId){
                position = i;
                break;
            }
        }
        return position;
    }


    @Override
    protected void onPageInvisible() {
        super.onPageInvisible();

    }

    private Animation clickAnimation;

    /**
     * 定位到相应播放的position
     * @param wordId
     */
    public void locateWord(int wordId) {
        // Marks the row in the adapter for animation, then scrolls smoothly to it; the pending id
        // is cleared only when the word is found.
        int position = findWordPosition(wordId);
        if (position == -1) {
            showToast("没有查到该单词");
        } else {
            adapter.pendingPosition = position;
            adapter.setAnimating(true);
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(position);
            pendingWordId = -1;
        }
    }

    private List<ReciteWordEntity> words;
    private ReciteAdapter adapter;
    /**
     * Becomes true only after request 195 returns a non-empty list.
     */
    private boolean loaded;//是否加载完
    private List<CourseResourceEntity> resources;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // A single Animation instance is shared by all rows.
        view.startAnimation(clickAnimation);
        ReciteAdapter.ReciteViewHolder holder = (ReciteAdapter.ReciteViewHolder) view.getTag();
        // Rows without a ReciteViewHolder tag post no event.
        if(holder!=null){
            EventBus.getDefault().post(new ImageViewEvent(holder.soundIcon));
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);

    }

    @Override
    public void onResponse(Request request, Response response) {
        // Any unsuccessful response shows its message in the error state; transport failures take
        // the same path through onFailure.
        if(response.isSuccess()){
            switch(request.getRequestId()){
                case 192:
                    resources = (List<CourseResourceEntity>) response.getData();
                    // A null or empty resource list stops the chain here and shows the
                    // in-production message.
                    if(resources==null || resources.size() == 0){
                        showToast("内容制作中，敬请期待");
                        loadingView.showResult(resources,"内容制作中，敬请期待");
                        return;
                    }
                    // Only the first resource is used; every content entry's material_id is
                    // collected in order for request 195.
                    CourseResourceEntity resourceEntity = resources.get(0);
                    List<Integer> material_ids = new ArrayList<Integer>();
                    for (int i = 0; i < resourceEntity.content.size(); i++) {
                        material_ids.add(resourceEntity.content.get(i).material_id);
                    }
                    List<Integer> catalog_ids = new ArrayList<Integer>();
                    catalog_ids.add(resourceEntity.catalog_id);
                    execute(RequestFactory.create(195,material_ids,catalog_ids,false),this);
                    break;
                case 195:
                    List materialEntities = (List) response.getData();
                    // The loading view gets the list to decide between content and the empty
                    // message; only a non-empty list is added to the adapter.
                    loadingView.showResult(materialEntities,"暂时没有资源哦");
                    if(materialEntities != null && materialEntities.size()>0){
                        adapter.addItems(materialEntities,true);
                        // A word set before the data arrived is located now, before loaded becomes
                        // true.
                        if(pendingWordId != -1){
                            locateWord(pendingWordId);
                        }
                        loaded =true;
                    }
                    break;
            }

        }else{
            loadingView.showError(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request request, String s) {
        // Shows the failure message in the loading view's error state.
        loadingView.showError(s);
    }
}
