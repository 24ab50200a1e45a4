/*
 * Shows past homework as swipeable pages, one fragment per entity in the shared entities list,
 * which the adapter, the page listener and the response handler all read. Startup and retry send
 * request type 19 for the first batch; the result is reversed, shown, and a page near the current
 * time is selected. Swiping to page 0 while hasMore is set sends type 20 with pageIndex, and that
 * older batch is reversed and inserted at the front. Pull-to-refresh resets pageIndex and sends
 * type 19 again, replacing the list.
 */
package com.pelbelor.fep.aphone.activity.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.entity.HomeworkEntity;
import com.pelbelor.fep.aphone.fragment.study.HomeworkHistoryFragment;
import com.pelbelor.fep.aphone.ui.PageTransformerEffect;
import com.pelbelor.fep.aphone.ui.RequestLoadingView;
import com.pelbelor.jjyy.aphone.R;
import com.pelbelor.refresh.autoload.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;

/**
 * 历史作业
 */
public class HomeworkHistoryActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RequestCallback {
	@ViewInject(R.id.tv_back) private View backButton;
	@ViewInject(R.id.vp_pager) private ViewPager pager;
	@ViewInject(R.id.rl_loading) private RequestLoadingView loadingView;
    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout refreshLayout;

	/**
	 * Null until loadData runs, and the adapter calls size() on it, so loadData must create it
	 * before the adapter is attached.
	 */
	private List<HomeworkEntity> entities = null;
	private HomeworkPagerAdapter pagerAdapter;

    private int pageIndex = 0;
	/**
	 * Set to false in loadData because onPageSelected unboxes it, and a null value would throw
	 * there.
	 */
	private Boolean hasMore;
    /**
     * True only between onRefresh and finishLoading; while set, selectPage leaves the current page
     * and loading view alone.
     */
    private Boolean refreshing = false;

	public static void start(Context context) {
		context.startActivity(new Intent(context, HomeworkHistoryActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_history_activity);
		ViewUtils.inject(this);
		initListeners();
		loadData();
	}

	@Override
	public void initListeners() {
		backButton.setOnClickListener(this);
		pager.addOnPageChangeListener(new PageChangeListener());
        pager.setPageTransformer(true, new PageTransformerEffect());
        refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void loadData() {
		hasMore = false;
		entities = new ArrayList<>();
		// Keeps up to four pages on each side of the current one alive.
		pager.setOffscreenPageLimit(4);
		pagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
        loadingView.setOnRetryListener(new RequestLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadingView.showLoading("正在加载作业信息，请稍候...");
                executeRequest(RequestFactory.create(19, 0), HomeworkHistoryActivity.this);
            }
        });
		loadingView.showLoading("正在加载作业信息，请稍候...");
		executeRequest(RequestFactory.create(19, 0), this);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            HomeworkHistoryActivity.this.getWindow().getDecorView().invalidate();
		}
		@Override
		public void onPageSelected(int position) {
			// Page 0 is where older batches are inserted, so reaching it is the cue to fetch the
			// next batch for pageIndex.
			if (position == 0 && hasMore) {
                loadingView.showLoading("正在加载作业信息，请稍候...");
                executeRequest(RequestFactory.create(20, pageIndex), HomeworkHistoryActivity.this);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {}
	}

	private class HomeworkPagerAdapter extends FragmentPagerAdapter {
		HomeworkPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return entities.size();
		}
		@Override
		public Fragment getItem(int position) {
			return HomeworkHistoryFragment.newInstance(entities.get(position));
		}
		@Override
		public int getItemPosition(Object object) {
            // Making every item count as changed forces instantiateItem to run again after each
            // notifyDataSetChanged, so fragments are rebound after a prepend.
            return POSITION_NONE;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base adapter finds an existing fragment for this position, which after a prepend
			// may still hold another entity; it is rebound and refreshed only when the reference
			// differs.
			HomeworkHistoryFragment fragment = (HomeworkHistoryFragment) super.instantiateItem(container, position);
			HomeworkEntity entity = entities.get(position);
			if (fragment.homework != entity) {
				fragment.homework = entity;
				fragment.refresh();
			}
			return fragment;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	private void selectPage(int index) {
        if(!refreshing) {
            loadingView.showLoading("正在加载作业信息，请稍候...");

            pager.setCurrentItem(index);
            // 延时0.5秒再判断作业列表是否为空
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.showEmptyIfNeeded(entities, "暂无作业信息");
                }
            }, 500);
        }
	}

	/**
	 * Walks from the last index down, noting each entity whose begin to end window (inclusive)
	 * contains now_time, and jumps to the lowest such index once a non-current one follows it.
	 * With [A, B, C] where only C is current: i=2 gives selectPage=2, i=1 fails, so page 2 is
	 * shown. If the walk reaches index 0 instead, it shows the last page when the first entity has
	 * already ended, else page 0.
	 */
	private void selectCurrentEntity() {
		HomeworkEntity firstEntity;
		HomeworkEntity entity;
		int selectPage = 0;
		for (int i = entities.size() - 1; i >= 0; i--) {
			if (i == 0) {
				firstEntity = entities.get(0);
				if(firstEntity.end_time < firstEntity.now_time)
					selectPage(entities.size()-1);
				else
					selectPage(0);
			} else {
				entity = entities.get(i);
				if (entity.begin_time <= entity.now_time && entity.end_time >= entity.now_time) {
					selectPage = i;
                    continue;
				} else if (selectPage != 0) {
					selectPage(selectPage);
					return;
				}
			}
		}
	}

	@Override
	public void onResponse(Request request, Response response) {
		hideLoadingDialog();
		if (response.isSuccess()) {
			switch (request.getType()) {
			case 19:
				entities = (List<HomeworkEntity>) response.getData();
				if(entities == null || entities.size() == 0){
                    entities = new ArrayList<>();
					loadingView.showEmptyIfNeeded(entities, "暂无作业信息");
				}
                //返回数据小于15，说明没有其他数据了，否则pageIndex+1
				if (entities.size() < 15)
					hasMore = false;
                else {
                    hasMore = true;
                    ++pageIndex;
                }
				// Reversed before notifyDataSetChanged so that positions already match the new
				// order when the pages are rebuilt.
				Collections.reverse(entities);
				pagerAdapter.notifyDataSetChanged();
				if (entities.size() > 0) {
					selectCurrentEntity();
				}
                // Result 0 reports success to the refresh layout; the failure paths pass 1.
                finishLoading(0);
				break;
			case 20:
				List<HomeworkEntity> olderEntities = (List<HomeworkEntity>) response.getData();
                if (olderEntities == null || olderEntities.size() < 15)
                    hasMore = false;
				else
                    ++pageIndex;
				if (olderEntities != null && olderEntities.size() > 0) {
					if (entities != null) {
						Collections.reverse(olderEntities);
						// After inserting n older items, the entity that was on page 0 now sits at
						// index n, so selectPage(n) keeps it in view; with 15 added, page 15 is
						// shown.
						entities.addAll(0, olderEntities);
						pagerAdapter.notifyDataSetChanged();
						selectPage(olderEntities.size());
					}
				} else {
					// An empty older batch still reaches here after page 0 was selected, so the
					// loading view is hidden without moving the page.
					loadingView.hideLoading();
				}
				break;
			}
		} else {
			showToast(response.getMessage());
            hideLoadingDialog();
            finishLoading(1);
			loadingView.showError(response.getMessage());
		}
	}

	@Override
	public void onError(Request request, String errorMsg) {
        hideLoadingDialog();
        // Only a failed first load shows the error view with its retry; a failed older-batch
        // request only hides the loading view, so the pages already loaded stay.
        if (request.getType() == 19) {
            finishLoading(1);
            loadingView.showError(errorMsg);
        } else {
            loadingView.hideLoading();
        }
		showToast(errorMsg);
	}

    /**
     * 更新完成
     */
    private void finishLoading(int result) {
        // Clearing the flag lets later selectPage calls move pages again, and autoload is switched
        // back on.
        refreshing = false;
        refreshLayout.refreshFinish(result);
        refreshLayout.setAutoLoadEnabled(true);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshing = true;
        // pageIndex restarts at 0 because the type 19 response replaces the whole list and
        // increments the index again only when a full batch of 15 arrives.
        pageIndex = 0;
        executeRequest(RequestFactory.create(19, 0), this);
    }
}
