/*
 * Shows the signed-in user's homework list on the home screen, or a join-class prompt when the
 * user's class_id is not positive. Homework is loaded with request code 300 and the current page,
 * and each result arrives in onFinish or onFailure. Those methods fill the shared homeworkList,
 * advance page and close the pull-to-refresh and load-more indicators. Pull-to-refresh, retry and
 * a finished-homework event restart from page 0, while load-more sends the page the previous
 * result already advanced to. The join-class button sends request code 2; a successful reply logs
 * the returned user in and opens ChooseClassActivity.
 */
package com.pelbelor.fep.aphone.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.adapter.HomeworkAdapter;
import com.pelbelor.fep.aphone.activity.me.ChooseClassActivity;
import com.pelbelor.fep.aphone.activity.study.HomeworkDetailActivity;
import com.pelbelor.fep.aphone.event.HomeworkFinishEvent;
import com.pelbelor.fep.aphone.event.HomeworkListChangedEvent;
import com.pelbelor.fep.aphone.entity.HomeworkEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.jjyy.aphone.R;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;
import com.pelbelor.refresh.autoload.PullableListView;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestListener;
import zhl.common.request.RequestResult;

/**
* @desc  首页-作业-(作业)
 */
public class HomeHomeworkFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener,RequestListener
{
    @ViewInject(R.id.vs_no_class)
    ViewStub noClassStub;
    /**
     * joinClassButton sits in the no-class stub layout, and its click listener is set only in
     * showNoClassView, after the stub is inflated and injected again.
     */
    @ViewInject(R.id.btn_join_class)
    Button joinClassButton;
    @ViewInject(R.id.rl_loading)
    RequestLoadingView loadingView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;
    @ViewInject(R.id.pullable_list_view)
    PullableListView listView;

	private HomeworkAdapter adapter;
    /**
     * The adapter is built on this same list, and onFinish changes it in place and then notifies
     * the adapter, so the field must not be given a new list.
     */
    private List<HomeworkEntity> homeworkList = new ArrayList<>();
    /**
     * Page index sent with each request code 300. It is reset to 0 for a fresh load and
     * incremented only when a full page of 20 arrives, so onLoad asks for the next page.
     */
    private int page =0;
    /**
     * Stays null until the no-class stub is first inflated; onResume reads its visibility to tell
     * which state is showing.
     */
    private View noClassView;

    public static HomeHomeworkFragment newInstance() {
        Bundle args = new Bundle();
        HomeHomeworkFragment fragment = new HomeHomeworkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_homework_ft,container,false);
        // Injection must run before the init calls, because they use refreshLayout, listView and
        // loadingView.
        ViewUtils.inject(this,view);
        initComponentEvent();
        initComponentValue();
        return view;
	}
  @Override
  public void onDestroyView() {
      super.onDestroyView();
  }

  @Override
	public void initComponentEvent()
	{
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void initComponentValue()
	{
		// A positive class_id shows the list; zero or negative hides the list and shows the join
		// prompt.
		if (OwnApplicationLike.getUserInfo().class_id > 0) {
			if (listView.getVisibility() == View.GONE) {
				if (noClassView != null)
					noClassView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// Builds a new adapter and listeners each time this branch runs, and loads from page
			// 0.
			initHomeworkList();
		} else {
			showNoClassView();
			listView.setVisibility(View.GONE);
		}
	}

    private void initHomeworkList() {
        adapter = new HomeworkAdapter(homeworkList,getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        loadingView.setOnRetryListener(new RequestLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载作业信息，请稍候...");
                // Retry sends the current page without resetting it, so after a failed load-more
                // it asks for that same page again.
                execute(RequestFactory.create(300, 0, page), HomeHomeworkFragment.this);
            }
        });
        loadingView.showLoading("正在加载作业信息，请稍候...");
        page = 0;
        execute(RequestFactory.create(300, 0, page), HomeHomeworkFragment.this);
    }

    private void showNoClassView() {
        if (noClassView == null) {
            // A ViewStub can be inflated only once, hence the null check; later calls just make
            // the inflated view visible again.
            noClassView = noClassStub.inflate();
            ViewUtils.inject(this, noClassView);
            joinClassButton.setOnClickListener(this);
        } else {
            noClassView.setVisibility(View.VISIBLE);
        }
    }

    @Override
	public void onResume()
	{
		super.onResume();
		// Case one: the join prompt is showing but the user now has a class, so switch to the
		// list.
		if (noClassView != null && noClassView.getVisibility() == View.VISIBLE && OwnApplicationLike.getUserInfo().class_id > 0) {
			initComponentValue();
		}
		// Case two: the prompt is hidden or was never built but the user has no class, so show the
		// prompt.
		if ((noClassView != null && noClassView.getVisibility() == View.GONE) || noClassView == null) {
			if (OwnApplicationLike.getUserInfo().class_id <= 0) {
				initComponentValue();
			}
		}
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}

    private void reloadHomework() {
        loadingView.showLoading("正在加载作业信息，请稍候...");
        page = 0;
        execute(RequestFactory.create(300, 0, page), HomeHomeworkFragment.this);
    }

    /**
     * EventBus delivers this on the main thread; a finished homework reloads the list from page 0
     * and shows a long toast.
     */
    public void onEventMainThread(HomeworkFinishEvent event){
        Log.e("finish homework", "HomeworkFinishEvent received");
        if(event== null){
            return;
        } else {
            reloadHomework();
            Toast.makeText(getContext(), "本次作业已完成\n您可以到[我]->[已完成的作业] 中进行查看", Toast.LENGTH_LONG).show();
        }

    }

  @Override
  public void onFinish(Request request, RequestResult response) {
      hideLoadingDialog();
      if(response.isSuccess()){
          switch (request.getRequestCode()){
              case 2:
                  hideLoadingDialog();
                  // The reply data is cast to UserEntity and stored as the logged-in user before
                  // class selection opens.
                  OwnApplicationLike.loginUser((UserEntity) response.getData());
                  ChooseClassActivity.start(getActivity());
                  break;
              case 300:
                  List<HomeworkEntity> list = (List<HomeworkEntity>) response.getData();
                  // A null or empty reply becomes an empty list so the merge below still runs. The
                  // empty-state message is shown only for page 0, so an empty load-more keeps the
                  // rows already shown.
                  if(list==null||list.size()==0){
                      list = new ArrayList<>();
                      if(page==0)
                      {
                          loadingView.showMessage("暂无作业信息");
                          loadingView.setRetryButtonText("点击刷新");
                      }
                  }else{
                      loadingView.hide();
                  }
                  // Page 0 replaces the contents and later pages append. Example: a first reply of
                  // 20 items sets page to 1; a next reply of 7 appends, giving 27 rows, and turns
                  // load-more off.
                  if(page==0){
                      homeworkList.clear();
                      homeworkList.addAll(list);
                  }else{
                      homeworkList.addAll(list);
                  }
                  adapter.notifyDataSetChanged();
                  if(list.size() < 20){
                      listView.setHasMore(false);//没有更多，触发底部控件隐藏
                  }else{
                      page++;
                      listView.setHasMore(true);//设置加载状态，触发底部控件显示
                  }
                  // Subscribers are told the list changed after every successful code 300 result,
                  // including an empty one.
                  EventBus.getDefault().post(new HomeworkListChangedEvent());
                  // State 0 closes refresh and load-more as succeeded; the failure paths pass 1.
                  finishRefresh(0);
                  listView.loadFinish(0);
                  break;
              default:
                  break;
          }
      }else{
          // An unsuccessful homework result toasts the message, closes both indicators with state
          // 1 and leaves the message in the loading view.
          if(request.getRequestCode()==300){
              toast(response.getMessage());
              finishRefresh(1);
              listView.loadFinish(1);
              loadingView.showMessage(response.getMessage());
          }else{
              loadingView.hide();
              toast(response.getMessage());
          }
      }
  }

  /**
   * Closes the pull-to-refresh header with the given state and enables pulling again.
   */
  private void finishRefresh(int state) {
        refreshLayout.refreshFinish(state);
        refreshLayout.setRefreshEnabled(true);
    }

    @Override
  public void onFailure(Request request, String message) {
      hideLoadingDialog();
        if(request.getRequestCode()==300){
            finishRefresh(1);
            listView.loadFinish(1);
            loadingView.showMessage(message);
        }else{
            loadingView.hide();
        }
  }

	@Override
	public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_join_class :
                // The reply to request code 2 is handled in onFinish.
                executeWithLoading(RequestFactory.create(2), HomeHomeworkFragment.this);
                break;
            default:break;
        }
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so HomeworkFinishEvent is received only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-to-refresh always restarts from the first page, and onFinish then clears and
        // refills the list.
        page=0;
        execute(RequestFactory.create(300, 0, page), HomeHomeworkFragment.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into homeworkList.
        HomeworkDetailActivity.start(getContext(),homeworkList.get(position).homework_id);
    }

    @Override
    public void onLoad(PullableListView pullableListView) {
        // Load-more sends the page onFinish already advanced, so page is not changed here.
        execute(RequestFactory.create(300, 0, page), HomeHomeworkFragment.this);
    }
}
