/*
 * Scrolls a list of works across the view as bubbles, each showing an avatar and an audio time.
 * Each bubble slides from the right edge until it is past the left edge, then removes itself.
 * setData supplies the list, and start, pause, resume, clearAll and stop drive a Handler message
 * loop. That loop adds one item per tick through addItem, waits a fixed or random gap, and rewinds
 * to the first item when the list runs out and looping is on. The public controls and the loop
 * share the running flag and itemIndex, and onLayout supplies the view's width and height.
 */
package com.pelbelor.xxxx.aphone.ui.barrage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.WorksListBean;

import java.util.List;

/**
 * 类 描 述：弹幕
 */

public class BarrageView extends FrameLayout {

    private String tag = BarrageView.class.getSimpleName();
    private List<WorksListBean> items;
    private LinearInterpolator interpolator;
    private RelativeLayout.LayoutParams itemLayoutParams;
    private ItemClickListener itemClickListener;
    /**
     * Row (counted from 1) used by the previous item, so the next item goes to another row; it is
     * 0 until the first pick.
     */
    private int lastRow;
    /**
     * Number of horizontal rows; getItemRamdomY divides viewHeight by it.
     */
    private int rowCount = 1;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set by start and resume, cleared by pause and clearAll, and checked before each item is
     * shown.
     */
    private boolean running;
    private int itemIndex;// 当前item的序号
    private boolean loop = true;  // 是否循环弹幕
    private long animDuration = 5000L;  // item 动画持续时间，即速度
    private long intervalDelay = 2000L;  // 间隔出现
    private boolean randomInterval = false; // 随机间隔出现 (优先级更高)

    public interface ItemClickListener {
        void onItemClick(int worksId, int uid);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Message loop on the looper of the thread that builds the view. CODE_START forwards to
     * CODE_SHOW_ITEM, which adds items.get(itemIndex) and reschedules itself, and CODE_END either
     * rewinds to index 0 or lets the chain end. The public controls send the same codes as the
     * bare numbers 1000 and 1001.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int CODE_SHOW_ITEM = 1001;
            final int CODE_END = 1002;
            final int CODE_START = 1000;

            switch (msg.what) {
                case CODE_START:
                    handler.sendEmptyMessage(CODE_SHOW_ITEM);
                    break;
                case CODE_SHOW_ITEM:
                    // Pausing, a null list or running past the last item all hand off to CODE_END,
                    // which decides whether to rewind.
                    if (!running || items == null || itemIndex >= items.size()) {
                        handler.sendEmptyMessage(CODE_END);
                        break;
                    }
                    WorksListBean bean = items.get(itemIndex);
                    addItem(bean);
                    itemIndex++;

                    long delay;
                    if (randomInterval) {
                        // Random gap: Math.random()*5+3 lies in [3, 8) and truncates to 3..7, and
                        // times 200 that gives 600 to 1400 ms. For example, 0.5 gives 5.5, then 5,
                        // then 1000 ms.
                        delay = ((long) (Math.random() * 5 + 3));
                        delay *= 200;
                    } else {
                        delay = intervalDelay;
                    }

                    handler.sendEmptyMessageDelayed(CODE_SHOW_ITEM, delay);
                    break;
                case CODE_END:
                    Log.d(tag, "CODE_END");
                    // With an empty list, SHOW_ITEM goes straight here at index 0 and nothing is
                    // resent, so the chain stops. After a rewind while paused, SHOW_ITEM sees
                    // !running and comes back here with index 0, and the chain ends.
                    if (loop && itemIndex != 0) {
                        itemIndex = 0;
                        handler.sendEmptyMessage(CODE_SHOW_ITEM);
                    }
                    break;
            }
        }
    };

    /**
     * Builds one bubble from bean and starts its slide. itemIndex is incremented only after this
     * returns, so even indices (the first item is 0) get the plain background and odd ones the
     * yellow one.
     */
    private void addItem(WorksListBean bean) {
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_barrageview, null);
        // Every item shares this one LayoutParams, 40 dp tall with wrapped width, created on first
        // use.
        if (itemLayoutParams == null) {
            itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(getContext(), 40));
        }
        if (itemIndex % 2 == 0) {
            item.setBackgroundResource(R.drawable.shape_barrage_item_bg);
        } else {
            item.setBackgroundResource(R.drawable.shape_barrage_item_bg_yello);
        }
        item.setLayoutParams(itemLayoutParams);
        item.setY(getItemRamdomY());
        // measure(0, 0) passes UNSPECIFIED for both sides, so the item's natural width is known
        // before layout; that width sets how far left it must travel.
        item.measure(0, 0);
        final int itemWidth = item.getMeasuredWidth();
        // The item is not laid out yet, so setX(viewWidth) becomes its translationX and it starts
        // just past the right edge. The animator below runs that value down to -itemWidth, which
        // leaves the item fully past the left edge.
        item.setX(viewWidth);

        item.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean.works_id, bean.uid);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView time = item.findViewById(R.id.tv_time);
        time.setText(bean.audio_time + "”");

        ImageView iv_headview = item.findViewById(R.id.iv_headview);
        RequestOptions options = RequestOptions.circleCropTransform()
                .override(100, 100)
                .placeholder(R.drawable.user_head);

        Glide.with(this.getContext())
                .load(bean.avatar_url)
                .apply(options)
                .into(iv_headview);
        addView(item);

        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationX", -itemWidth);
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each item removes itself when its slide ends, so only items still on screen
                // remain as children.
                animator.cancel();
                item.clearAnimation();
                removeView(item);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Picks a row from 1 to rowCount that differs from lastRow and returns its top.
     * Math.random()*rowCount+1 truncates to 1..rowCount. The row height uses integer division, so
     * with viewHeight 100 and rowCount 3, row 3 gives 100/3*(3-1) = 33*2 = 66. With one row it
     * returns 0.
     */
    private float getItemRamdomY() {
        if (rowCount == 1) {
            return 0;
        }
        int row = lastRow;
        while (row == lastRow) {
            row = ((int) (Math.random() * rowCount+1));
        }
        float y = viewHeight / rowCount * (row - 1);
        lastRow = row;
        return y;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Caches the size for addItem and getItemRamdomY; both read 0 until the first layout pass.
        super.onLayout(changed, l, t, r, b);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 13 dp at density 1.5 is 19.5,
        // plus 0.5 gives 20.
        return (int) (dp * density + 0.5F);
    }

    /**
     * Keeps the caller's list itself, not a copy, so clearAll later empties that same list.
     */
    public void setData(List<WorksListBean> sitems) {
        this.items = sitems;
    }

    /**
     * 开始
     */
    public void start() {
        running = true;
        // 1000 is CODE_START, which goes on to show items from the current itemIndex.
        handler.sendEmptyMessage(1000);
    }

    /**
     * 继续
     */
    public void resume() {
        if (!running) {
            running = true;
            // 1001 is CODE_SHOW_ITEM, so showing picks up at the item after the last one added.
            handler.sendEmptyMessage(1001);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        running = false;
        // Only pending CODE_SHOW_ITEM messages are dropped; the animators are not touched, so
        // items already on screen keep moving.
        handler.removeMessages(1001);
    }

    /**
     * 清除现有弹幕，重置初始状态
     */
    public void clearAll() {
        running = false;
        // Rewinding to 0 and emptying the list mean a later start shows nothing until new data is
        // set.
        itemIndex = 0;
        if (items != null) {
            items.clear();
        }
        removeAllViews();
        handler.removeMessages(1001);
    }

    /**
     * 重置
     */
    public void reset() {
        this.clearAll();
    }

    /** Stops the barrage for good (the screen is going): all messages and items go. */
    public void stop() {
        clearAll();
        // clearAll drops only CODE_SHOW_ITEM; this also drops any queued CODE_START or CODE_END.
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnItemClick(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
