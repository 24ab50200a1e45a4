/*
 * Shows the signed-in user's class homework as a swipeable pager with one child HomeworkFragment
 * per homework, or a join-class placeholder when the user has no class. updateView picks the mode,
 * and loadHomeworks sends request 17 and installs an empty list and a new adapter. onFinish then
 * replaces the list, reverses it and picks a starting page. Swiping to page 0 while hasMore is set
 * sends request 18 with pageIndex, and its results are inserted at the front. EventBus events for
 * completed homework and user-state changes edit or reload the same shared list, and
 * pull-to-refresh reloads it too.
 */
package com.pelbelor.fep.aphone.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.me.ChooseClassActivity;
import com.pelbelor.fep.aphone.event.PageVisibilityEvent;
import com.pelbelor.fep.aphone.event.HomeworkCompletedEvent;
import com.pelbelor.fep.aphone.event.UserStateEvent;
import com.pelbelor.fep.aphone.entity.HomeworkEntity;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.entity.spoken.SpokenConfigEntity;
import com.pelbelor.fep.aphone.ui.PullableRelativeLayout;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.fep.aphone.ui.normal.Button;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.jjyy.aphone.R;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.LogUtil;

@SuppressWarnings("unchecked")
public class HomeHomeworksFragment extends BaseFragment
    implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, RequestCallback {

  @ViewInject(R.id.vp_pager)
  ViewPager pager;

  @ViewInject(R.id.rl_loading)
  RequestLoadingView loadingView;

  @ViewInject(R.id.btn_join_class)
  Button joinClassButton;

  @ViewInject(R.id.vs_no_class)
  ViewStub noClassStub;

  @ViewInject(R.id.refresh_layout)
  PullToRefreshLayout refreshLayout;

  @ViewInject(R.id.pullable_list_view)
  PullableRelativeLayout pullableLayout;

  /**
   * The adapter reads this list directly for its count and items, so each change to it is followed
   * by pagerAdapter.notifyDataSetChanged.
   */
  private List<HomeworkEntity> homeworks = null;// 作业列表
  /**
   * Sent with request 18 and incremented after each response, so the next swipe to page 0 asks for
   * the next page.
   */
  private int pageIndex = 0;// 代表已加载到第几页
  /**
   * Set true only when a request 17 response holds at least 15 items, and cleared by updateView
   * and by a short page-18 response. Page 0 only triggers a further load while this is true.
   */
  private Boolean hasMore;// 代表有没有更多作业
  private HomeworkPagerAdapter pagerAdapter;
  /**
   * Set during pull-to-refresh and user-state reloads and cleared in completeRefresh. While it is
   * true, selectPage does nothing, so a reload keeps the current page and shows no loading
   * overlay.
   */
  private Boolean reloading = false;
  private View noClassView;
  private boolean pendingUpdate = false; // 如果在后台，待恢复重新加载
  /**
   * True between onResume and onPause. Result handlers use it to choose between acting now and
   * setting pendingUpdate.
   */
  private boolean resumed = false;
  /**
   * The value from a request 144 response divided by 100 with integer division, e.g. "8550" gives
   * 85. It is 0 when the value is empty or the request fails.
   */
  private int spokenScore = 0;

  public static HomeHomeworksFragment newInstance() {
    Bundle bundle = new Bundle();
    HomeHomeworksFragment fragment = new HomeHomeworksFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {
    View view =
        LayoutInflater.from(getContext()).inflate(R.layout.home_homework_ft, container, false);
    // Views are injected before setListeners and updateView run, because both use the injected
    // fields.
    ViewUtils.inject(this, view);
    setListeners();
    updateView();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void setListeners() {
    refreshLayout.setOnRefreshListener(this);
    pager.addOnPageChangeListener(new PageChangeListener());
  }

  @Override
  public void updateView() {
    // Cleared so that no page selection can start a request 18 before the first homework response
    // arrives.
    hasMore = false;

    // A class_id of zero or less is treated as not having joined a class. Pull-down is disabled so
    // that no refresh can request homework.
    if (OwnApplicationLike.getUserInfo().class_id <= 0) { // 没有加入班级
      hidePager();
      showNoClassView();
      pullableLayout.setCanPullDown(false);
      return;
    }

    pullableLayout.setCanPullDown(true);
    // The pager is only GONE after the no-class view was shown, so this branch switches back from
    // the placeholder.
    if (pager.getVisibility() == View.GONE) {
      if (noClassView != null) {
        noClassView.setVisibility(View.GONE);
      }
      showPager();
    }

    loadHomeworks();
  }

  private void loadHomeworks() {
    loadingView.setReloadListener(new RequestLoadingView.OnReloadListener() {
      @Override
      public void onReload() {
        loadingView.showLoading("正在加载作业信息，请稍候...");
        // The retry button repeats the same first-page request.
        executeLoad(RequestFactory.create(17, 0), HomeHomeworksFragment.this);
      }
    });
    loadingView.showLoading("正在加载作业信息，请稍候...");
    executeLoad(RequestFactory.create(17, 0), HomeHomeworksFragment.this);
    // An empty list and a fresh adapter are installed, so the pager shows no pages until onFinish
    // fills the list. An offscreen limit of 4 keeps up to four pages on each side alive.
    homeworks = new ArrayList<>();
    pager.setOffscreenPageLimit(4);
    pagerAdapter = new HomeworkPagerAdapter(getChildFragmentManager());
    pager.setAdapter(pagerAdapter);
  }

  /**
   * 显示未加入班级界面
   */
  private void showNoClassView() {
    if (noClassView == null) {
      // A ViewStub can be inflated only once, so later calls just make the same view visible
      // again. The second inject binds joinClassButton, which lives inside the stub layout.
      noClassView = noClassStub.inflate();
      ViewUtils.inject(this, noClassView);
      joinClassButton.setOnClickListener(this);
    } else {
      noClassView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 隐藏栏目
   */
  private void hidePager() {
    pager.setVisibility(View.GONE);
  }

  /**
   * 显示栏目
   */
  private void showPager() {
    pager.setVisibility(View.VISIBLE);
  }

  private void selectPage(final int position) {
    if (!reloading) {
      loadingView.showLoading("正在加载作业信息，请稍候...");
      // For position 0 the pager first moves to page 1. The delayed move back to 0 is then a real
      // page change, so PageChangeListener.onPageSelected(0) runs and can load more.
      if (position == 0 && pager.getAdapter().getCount() > 1) {
        pager.setCurrentItem(1);
      } else {
        pager.setCurrentItem(position);
      }
      // The target page is set again after 500 ms, and the loading overlay is closed 100 ms after
      // that through loadFinish.
      uiHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          pager.setCurrentItem(position);
          uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              loadingView.loadFinish(homeworks, "暂无作业信息");
            }
          }, 100);
        }
      }, 500);
    }
  }

  private void selectCurrentHomework() {
    // Scans from the last index down, and end holds the lowest index so far whose begin/end window
    // contains now_time. The first entry outside the window after such a run selects end. For
    // example, with 5 items where 4 and 3 are current and 2 is not, page 3 is selected. If the
    // scan reaches index 0, only item 0 decides: if it has expired the last page is selected,
    // otherwise page 0.
    int end = 0;
    for (int i = homeworks.size() - 1; i >= 0; i--) {
      if (i == 0) {
        HomeworkEntity e = homeworks.get(0);
        if (e.end_time < e.now_time) {
          selectPage(homeworks.size() - 1);
        } else {
          selectPage(0);
        }
      } else {
        HomeworkEntity homeworkEntity = homeworks.get(i);
        if (homeworkEntity.begin_time <= homeworkEntity.now_time && homeworkEntity.end_time >=
            homeworkEntity.now_time) {
          // 当前作业
          end = i;
        } else {
          if (end != 0) {
            selectPage(end);
            return;
          }
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Set before reloadPending so that code running during resume sees the fragment as resumed.
    resumed = true;
    if (pendingUpdate) {
      pendingUpdate = false;
      reloadPending();
    }

    // The user joined a class while this fragment was in the background, so the placeholder is
    // replaced by the pager.
    if (noClassView != null && noClassView.getVisibility() == View.VISIBLE && OwnApplicationLike
        .getUserInfo().class_id > 0) {
      updateView();
    }

    // The pager mode is showing but the user no longer has a class, so the placeholder is shown.
    if ((noClassView != null && noClassView.getVisibility() == View.GONE) || (noClassView ==
        null)) {
      if (OwnApplicationLike.getUserInfo().class_id <= 0) {
        updateView();
      }
    }
  }

  @Override
  public void onPause() {
    resumed = false;
    super.onPause();
  }

  @SuppressWarnings("UnusedDeclaration")
  public void onEventMainThread(HomeworkCompletedEvent event) {
    Log.e("finish homework", "HomeworkFinishEvent received");
    if (event != null) {
      // The loop breaks right after remove. Going on with the for-each after changing the list
      // would throw ConcurrentModificationException.
      for (HomeworkEntity e : homeworks) {
        if (e.homework_id == event.homeworkId) {
          homeworks.remove(e);
          Toast.makeText(getContext(), "本次作业已完成\n您可以到[我]->[已完成的作业] 中进行查看", Toast
              .LENGTH_LONG).show();

          // 清除该作业保存的记录
          String pageMarkKey = "finished_count_" + String.valueOf(e.homework_id);
          PrefsUtil.remove(getContext(), pageMarkKey);
          Log.e("finish homework", "remove");
          break;
        }
      }

      pendingUpdate = true;
      // Because getItemPosition returns POSITION_NONE, this rebuilds every page, and the removed
      // homework's page goes away.
      pagerAdapter.notifyDataSetChanged();
      loadingView.loadFinish(homeworks, "暂无作业信息");
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public void onEventMainThread(UserStateEvent event) {
    if (event != null) {
      // Only user-state type 4 triggers a silent reload. It uses execute instead of executeLoad
      // and sets reloading, so the page is not re-selected when the result arrives.
      if (event.type == 4) {
        reloading = true;
        execute(RequestFactory.create(17, 0), this);
      }
    }
  }

  /**
   * 作业页适配器
   */
  private class HomeworkPagerAdapter extends FragmentPagerAdapter {

    /**
     * getItemId returns homework_id, so FragmentPagerAdapter looks up retained fragments by
     * homework and not by position. This keeps fragments matched to their homework after the list
     * is reversed or items are prepended.
     */
    public HomeworkPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return homeworks.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      LogUtil.log("finish homework", "instantiateItem " + position + "  " + homeworks.get(position)
          .homework_id);
      HomeworkFragment homeworkFragment = (HomeworkFragment) super.instantiateItem(container,
          position);
      HomeworkEntity homeworkEntity = homeworks.get(position);
      // A fragment found again by its item id may still hold an older entity object, so it is
      // rebound to the current list entry and refreshed every time.
      if (homeworkFragment.homework != homeworkEntity) {
        homeworkFragment.homework = homeworkEntity;
      }
      homeworkFragment.refreshView();
      return homeworkFragment;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the pager drop and re-instantiate every page on each
      // notifyDataSetChanged, so no page stays stale after removals or front inserts.
      return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
      LogUtil.log("finish homework", "new fragment" + position);
      HomeworkEntity entity = homeworks.get(position);
      return HomeworkFragment.newInstance(entity);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
      super.finishUpdate(container);
    }

    @Override
    public long getItemId(int position) {
      LogUtil.log("finish homework", "id " + position + "  " + homeworks.get(position).homework_id);
      return homeworks.get(position).homework_id;
    }
  }

  @Override
  public void onFinish(Request request, Response response) {
    hideLoadingDialog();
    if (response.isSuccess()) {
      switch (request.getActionType()) {
        case 2:
          hideLoadingDialog();
          // The user returned by request 2 is stored as the logged-in user before the class
          // chooser opens.
          OwnApplicationLike.loginUser((UserEntity) response.getData());
          ChooseClassActivity.launch(getActivity());
          break;
        case 17: // 家庭作业
          homeworks.clear();
          homeworks = (List<HomeworkEntity>) response.getData();
          if (homeworks == null || homeworks.size() == 0) {
            homeworks = new ArrayList<>();
          }
          loadingView.loadFinish(homeworks, "暂无作业信息");
          // Pages hold up to 15 items. A full page of 15 sets hasMore and moves pageIndex from 0
          // to 1, while 14 or fewer marks the end.
          if (homeworks.size() < 15) {
            hasMore = false;
          } else {
            hasMore = true;
            pageIndex++;
          }

          // The response order is reversed. Request 18 results are reversed the same way and
          // placed in front, so the order stays consistent across pages.
          Collections.reverse(homeworks);
          pagerAdapter.notifyDataSetChanged();
          EventBus.getDefault().post(new PageVisibilityEvent());
          // Commits the adapter's pending fragment transactions at once, so the pages exist before
          // selectCurrentHomework moves the pager.
          pagerAdapter.finishUpdate(pager);

          if (homeworks.size() > 0) {
            selectCurrentHomework();
          }
          completeRefresh(0);
          break;

        case 18:
          List<HomeworkEntity> homeworkEntities = (List<HomeworkEntity>) response.getData();
          if (homeworkEntities != null && homeworkEntities.size() < 15) {
            hasMore = false;
          } else {
            pageIndex++;
          }
          if (homeworkEntities != null && homeworkEntities.size() > 0 && homeworks != null) {
            Collections.reverse(homeworkEntities);
            // Prepending moves existing pages back by the number of new items. Selecting
            // homeworkEntities.size() keeps the same homework on screen, e.g. after 15 inserts the
            // old page 0 is now page 15.
            homeworks.addAll(0, homeworkEntities);
            pagerAdapter.notifyDataSetChanged();
            selectPage(homeworkEntities.size());
          } else {
            loadingView.hideLoading();
          }
          break;
        case 144:// 语音评测
          SpokenConfigEntity entity = (SpokenConfigEntity) response.getData();
          spokenScore = 0;
          if (entity != null && !TextUtils.isEmpty(entity.value)) {
            spokenScore = Integer.valueOf(entity.value) / 100;
          }
          if (resumed) {
            reloadPending();
            pendingUpdate = false;
          } else {
            pendingUpdate = true;
          }
          break;
      }
    } else {
      // Only a failed request 17 ends the pull-to-refresh and shows the error state. A failed
      // request 144 resets spokenScore instead.
      if (request.getActionType() == 17) {
        completeRefresh(1);
        showToast(response.getMessage());
        loadingView.showError(response.getMessage());
      } else if (request.getActionType() == 144) {
        spokenScore = 0;
        if (resumed) {
          reloadPending();
          pendingUpdate = false;
        } else {
          pendingUpdate = true;
        }
      } else {
        loadingView.hideLoading();
        showToast(response.getMessage());
      }
    }
  }

  /**
   * refreshFinish is passed 0 on success and 1 on failure, and pulling is enabled again either
   * way.
   */
  private void completeRefresh(int type) {
    reloading = false;
    refreshLayout.refreshFinish(type);
    refreshLayout.setCanRefresh(true);
  }

  private void reloadPending() {
  }

  @Override
  public void onFailure(Request request, String message) {
    hideLoadingDialog();
    completeRefresh(1);
    // As in onFinish, the homework list request shows an error screen, while other requests only
    // hide the loading view and show a toast.
    if (request.getActionType() == 17) {
      loadingView.showError(message);
      showToast(message);
    } else if (request.getActionType() == 144) {
      if (resumed) {
        pendingUpdate = false;
      } else {
        spokenScore = 0;
        pendingUpdate = true;
      }
    } else {
      loadingView.hideLoading();
      showToast(message);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_join_class: // 加入班级
        // The result of request 2 is handled in onFinish case 2, which logs in the user and opens
        // ChooseClassActivity.
        execute(RequestFactory.create(2), this);
        break;
    }
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // Reaching the first page while more pages remain requests the next page, whose items are
      // then prepended.
      if (position == 0 && hasMore) { // 最多加载前面的15条记录
        loadingView.showLoading("正在加载作业信息，请稍候...");
        executeLoad(RequestFactory.create(18, pageIndex), HomeHomeworksFragment
            .this);
      }
      EventBus.getDefault().post(new PageVisibilityEvent());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Registration lasts from attach to detach, so both onEventMainThread handlers receive events
    // on the main thread during that span.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    // A pull refetches the first page. reloading stays true until completeRefresh, so the result
    // does not change the selected page.
    reloading = true;
    executeLoad(RequestFactory.create(17, 0), this);
  }
}
