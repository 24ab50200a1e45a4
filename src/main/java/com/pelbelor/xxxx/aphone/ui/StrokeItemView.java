/*
 * Shows one stroke of a stroke-order lesson as a list cell: a Lottie animation, the stroke name
 * below it, and connector images between cells. Callers first call bindStroke with the animation
 * JSON and the stroke entry, then bindPosition to size the cell and choose connectors.
 * playAnimation later plays only this stroke's frame range after a delay. The update listener
 * stops playback at end_frame and forwards that update to the caller. Pending plays are dropped on
 * detach.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.chinese.entity.StrokeOrderEntity;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.List;

public class StrokeItemView extends RelativeLayout {

  @BindView(R.id.lottie_view)
  LottieAnimationView lottieView;
  @BindView(R.id.ll_top)
  LinearLayout  llTop;
  @BindView(R.id.tv_bottom)
  TextView      tvBottom;
  @BindView(R.id.iv_bottom)
  ImageView     ivBottom;
  @BindView(R.id.ll_bottom)
  LinearLayout  llBottom;
  @BindView(R.id.rl_item)
  RelativeLayout rlItem;
  @BindView(R.id.fl_right)
  FrameLayout    flRight;
  @BindView(R.id.iv_right)
  ImageView      ivRight;
  /**
   * Handler() binds to the looper of the thread that builds the view. It runs the delayed plays
   * and is cleared in onDetachedFromWindow.
   */
  private Handler              handler         = new Handler();
  /**
   * The stroke bound last; the frame listener, the delayed play and the click listener all read it
   * when they run.
   */
  private StrokeOrderEntity.StrokeListBean strokeBean;

  public interface StrokeClickListener{
    void onStrokeClick(String strokeName);
  }

  public StrokeItemView(Context context) {
    super(context);
    initView(context);
  }

  public StrokeItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public StrokeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }


  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public StrokeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  private void initView(Context context) {
    View view = inflate(context, R.layout.stroke_order_item, this);
    // With this as root, inflate returns this view, so the fields are bound from the children it
    // just inflated.
    ButterKnife.bind(this, view);
  }

  public void bindStroke(String strokeJson, StrokeOrderEntity.StrokeListBean strokeListBean, final ValueAnimator.AnimatorUpdateListener listener){
    this.strokeBean = strokeListBean;
    lottieView.useHardwareAcceleration(true);
    lottieView.setAnimationFromJson(strokeJson);
    // Stops any playback right after loading, so nothing runs until playAnimation.
    lottieView.cancelAnimation();
    lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Frames are compared for exact equality on every update, so the caller's listener fires
        // only on the update that lands on end_frame.
        if (null != strokeBean && lottieView.getFrame() == strokeBean.end_frame) {
          lottieView.cancelAnimation();
          if (null != listener){
            listener.onAnimationUpdate(valueAnimator);
          }
        }
      }
    });
    tvBottom.setText(strokeListBean.stroke_name);
  }

  public void playAnimation(){
    if (handler != null) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (null != strokeBean) {
            // Limiting the range makes playback cover only this stroke's frames, from start_frame
            // through end_frame.
            lottieView.setMinAndMaxFrame(strokeBean.start_frame, strokeBean.end_frame);
            lottieView.playAnimation();
          }
        }
      }, 300);
    }
  }

  public void resetAnimation(){
    // Limits the playable range to frame 0 until playAnimation sets this stroke's range again.
    lottieView.setMinAndMaxFrame(0, 0);
  }

  public void bindPosition(int position, final List<StrokeOrderEntity.StrokeListBean> strokeListBeans, final StrokeClickListener strokeClickListener){
    int total = strokeListBeans.size();

    LinearLayout.LayoutParams llTopParams =  (LinearLayout.LayoutParams) lottieView.getLayoutParams();
    LinearLayout.LayoutParams llBottomParams =  (LinearLayout.LayoutParams) tvBottom.getLayoutParams();
    int screen = CommonUtils.getScreenWidth(getContext());
    int booksWidth = 0;
    if (CommonUtils.isTablet(getContext())) {
      // Tablets fit four cells in the screen width minus 170dp, phones three in the width minus
      // 140dp. A 1080px phone at density 3 gives (1080 - 420) / 3 = 220px.
      booksWidth = (screen - CommonUtils.dp2px(getContext(),170))/4;
    }else {
      booksWidth = (screen - CommonUtils.dp2px(getContext(), 140)) / 3;
    }
    // The label keeps a 28:80 ratio to the width, using integer division: 220 * 84 / 240 = 77px at
    // density 3.
    int height = booksWidth*CommonUtils.dp2px(getContext(),28)/CommonUtils.dp2px(getContext(), 80);
    llTopParams.width = booksWidth;
    llTopParams.height = booksWidth;
    llBottomParams.width = booksWidth;
    llBottomParams.height = height;
    lottieView.setLayoutParams(llTopParams);
    tvBottom.setLayoutParams(llBottomParams);

    //判断平板和手机
    if (CommonUtils.isTablet(getContext())) {
      // The column is position % 4, and column 3 hides the side connector. Because && binds
      // tighter than ||, the isUseful test only applies to positions % 8 of 0 to 2, which then
      // need an entry at position + 1.
      if (position % 4 == 3 || (position % 8 == 0 || position % 8 == 1 || position % 8 == 2) && !TextUtils.isEmpty(strokeListBeans.get(position + 1).isUseful)) {
        flRight.setVisibility(GONE);
      } else {
        flRight.setVisibility(VISIBLE);
      }
      // INVISIBLE keeps the space, unlike GONE. With four columns only positions 3 and 4 of each
      // eight show the bottom connector, and the last and total - 4 entries hide it too.
      if (position % 8 == 0 || position % 4 == 1 || position % 4 == 2 || position % 8 == 7 || position == total - 1 || position == total - 4) {
        ivBottom.setVisibility(INVISIBLE);
      } else {
        ivBottom.setVisibility(VISIBLE);
      }
      if (position % 8 == 0 || position % 8 == 1 || position % 8 == 2) {
        ivRight.setImageResource(R.drawable.stroke_order_item_right);
      } else {
        ivRight.setImageResource(R.drawable.stroke_order_item_left);
      }
    }else {
      // The phone layout uses the same rules with three columns and six-cell groups; column 2
      // always hides the side connector.
      if (position % 3 == 2 || (position % 6 == 0 || position % 6 == 1) && !TextUtils.isEmpty(strokeListBeans.get(position + 1).isUseful)) {
        flRight.setVisibility(GONE);
      } else {
        flRight.setVisibility(VISIBLE);
      }
      // Positions 2 and 3 of each six show the bottom connector, while 0, 1, 4 and 5 hide it.
      if (position % 6 == 0 || position % 3 == 1 || position % 6 == 5 || position == total - 1 || position == total - 3) {
        ivBottom.setVisibility(INVISIBLE);
      } else {
        ivBottom.setVisibility(VISIBLE);
      }
      // The first row of each two-row group gets stroke_order_item_right, and the second row gets
      // stroke_order_item_left.
      if (position % 6 == 0 || position % 6 == 1) {
        ivRight.setImageResource(R.drawable.stroke_order_item_right);
      } else {
        ivRight.setImageResource(R.drawable.stroke_order_item_left);
      }
    }

    rlItem.setOnClickListener(new OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        if (strokeClickListener != null){
          // Reports the name of the stroke bound last through bindStroke, not the entry at
          // position, so strokeBean must be set before a click when a listener is given.
          strokeClickListener.onStrokeClick(strokeBean.stroke_name);
        }
        // The click is passed to the analytics helper whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (handler != null){
      // Passing null removes every pending callback, so no delayed play runs after the view leaves
      // the window.
      handler.removeCallbacksAndMessages(null);
    }
  }

  // ---- the names the stroke order screen uses ----

  public void initStrokeAnimation(String strokeJson, StrokeOrderEntity.StrokeListBean strokeListBean, ValueAnimator.AnimatorUpdateListener listener){
    bindStroke(strokeJson, strokeListBean, listener);
  }

  public void bindStroke(int position, List<StrokeOrderEntity.StrokeListBean> strokeListBeans, StrokeClickListener strokeClickListener){
    bindPosition(position, strokeListBeans, strokeClickListener);
  }

  /** Plays this stroke's part of the animation (playAnimation). */
  public void highlight(){
    playAnimation();
  }

  public void reset(){
    resetAnimation();
  }
}
