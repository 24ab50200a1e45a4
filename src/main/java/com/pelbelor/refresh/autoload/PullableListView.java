package com.pelbelor.refresh.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView that loads its next page by itself: when its last row comes into sight and it has
 * more, it shows "loading" in its footer and calls its {@link OnLoadListener}. The caller reports
 * the end of the load with {@link #finishLoading(int)} (0 done, anything else failed; a failed
 * footer retries on a tap) and says with {@link #setHasMore(boolean)} whether a next page exists
 * (without one the footer is hidden).
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {

    /** Called when the list wants its next page. Implement either method. */
    public interface OnLoadListener {
        default void onLoad(PullableListView pullableListView) {
            onLoadMore(pullableListView);
        }

        default void onLoadMore(PullableListView pullableListView) {
        }
    }

    private static final int STATE_INIT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_FAILED = 2;

    /** The footer's content; hidden while there is nothing more to load. */
    protected LinearLayout loadMoreView;
    protected TextView loadMoreText;
    private ProgressBar loadingBar;

    private OnLoadListener onLoadListener;
    private boolean hasMore = true;
    private int state = STATE_INIT;

    public PullableListView(Context context) {
        super(context);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout footer = new FrameLayout(context);
        loadMoreView = new LinearLayout(context);
        loadMoreView.setOrientation(LinearLayout.HORIZONTAL);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setMinimumHeight((int) (48 * density));
        loadingBar = new ProgressBar(context);
        int barSize = (int) (20 * density);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(barSize, barSize);
        barParams.rightMargin = (int) (8 * density);
        loadMoreView.addView(loadingBar, barParams);
        loadMoreText = new TextView(context);
        loadMoreText.setTextSize(14);
        loadMoreView.addView(loadMoreText);
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_FAILED) {
                    state = STATE_INIT;
                    load();
                }
            }
        });
        footer.addView(loadMoreView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
        updateFooter();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public View getFooterView() {
        return loadMoreView;
    }

    /** True while the list has a next page and is neither loading nor showing a failure. */
    public boolean canLoadMore() {
        return hasMore && state == STATE_INIT && onLoadListener != null;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public void setHasMoreData(boolean hasMore) {
        setHasMore(hasMore);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        setHasMore(canLoadMore);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setHasMore(enabled);
    }

    /** Ends the running load: 0 succeeded, any other value failed. */
    public void finishLoading(int result) {
        state = result == 0 ? STATE_INIT : STATE_FAILED;
        updateFooter();
    }

    public void loadFinish(int result) {
        finishLoading(result);
    }

    public void finishLoad(int result) {
        finishLoading(result);
    }

    public void setLoadState(int result) {
        finishLoading(result);
    }

    private void load() {
        if (!canLoadMore()) {
            return;
        }
        state = STATE_LOADING;
        updateFooter();
        onLoadListener.onLoad(this);
    }

    private void updateFooter() {
        loadMoreView.setVisibility(hasMore || state == STATE_FAILED ? VISIBLE : GONE);
        loadingBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        if (state == STATE_LOADING) {
            loadMoreText.setText("正在加载...");
        } else if (state == STATE_FAILED) {
            loadMoreText.setText("加载失败，点击重试");
        } else {
            loadMoreText.setText("上拉加载更多");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is the last row: once it is in sight, the rows above it are all shown.
        if (visibleItemCount > 0 && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            load();
        }
    }
}
