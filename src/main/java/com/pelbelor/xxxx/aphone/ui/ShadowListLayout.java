/*
 * Hosts a RecyclerView inside a SwipeRefreshLayout inflated from a layout resource, and shows a
 * shadow view while the list is scrolled away from its top. Each constructor stores the context
 * and then calls initView. That method inflates the children, looks them up, attaches the scroll
 * listener and turns pull-to-refresh off. Callers reach the list and the refresh layout through
 * the getters to attach adapters or to enable refreshing again.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelbelor.xxxx.aphone.R;

public class ShadowListLayout extends FrameLayout {

  private Context mContext;
  private RecyclerView mRecyclerView;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private View mShadowView;

  public ShadowListLayout(@NonNull Context context) {
    super(context);
    mContext = context;
    initView();
  }

  public ShadowListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    initView();
  }

  public ShadowListLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initView();
  }

  private void initView() {
    // Because this is passed as the root, the inflated children are attached to this frame, so the
    // findViewById calls below search them.
    inflate(mContext, R.layout.layout_recyclerview_shadow, this);
    mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
    mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
    mShadowView = findViewById(R.id.v_shadow);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The shadow is shown only when the estimated offset is positive. For example, the first
        // item at position 0 with top 0 gives 0, so the shadow is hidden.
        if (getScollYDistance() > 0) {
          mShadowView.setVisibility(VISIBLE);
        } else {
          mShadowView.setVisibility(GONE);
        }
      }
    });
    // Refreshing starts disabled; a caller must enable it through getSwipeRefreshLayout.
    mSwipeRefreshLayout.setEnabled(false);
  }

  // Approximate vertical scroll offset, assuming every item has the height of the first visible one
  private int getScollYDistance() {
    // The cast requires the list to use a LinearLayoutManager; any other manager throws
    // ClassCastException here.
    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    int position = layoutManager.findFirstVisibleItemPosition();
    View firstVisiableChildView = layoutManager.findViewByPosition(position);
    // No view is found when nothing is laid out, for example with an empty adapter, and the result
    // is then 0.
    if (firstVisiableChildView == null) {
      return 0;
    }
    int itemHeight = firstVisiableChildView.getHeight();
    // The top is negative when the item is partly scrolled off. With position 3, height 100 and
    // top -40 the result is 3*100 + 40 = 340.
    return (position) * itemHeight - firstVisiableChildView.getTop();
  }

  public RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return mSwipeRefreshLayout;
  }
}
