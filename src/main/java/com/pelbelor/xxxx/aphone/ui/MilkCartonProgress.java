/*
 * Shows a 0 to 100 progress as a milk carton: a liquid image anchored to the bottom sits under an
 * outline image, and the liquid's height follows the progress as a share of the view height. The
 * starting value comes from the first attribute of the MilkCartonProgress styleable. Height is
 * known only after onSizeChanged, so progress set earlier is reapplied there; the ends 0 and 100
 * hide the liquid and swap the outline image instead.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.R;

/**
 * 纸盒牛奶custom view
 */
public class MilkCartonProgress extends FrameLayout {
    private FrameLayout.LayoutParams liquidLayoutParams;
    private ImageView liquidView;
    private ImageView emptyView;
    /**
     * Kept so onSizeChanged can redo the liquid height with the latest value.
     */
    private int progress;
    /**
     * Zero until the first size change, so heights computed before that are zero.
     */
    private int viewHeight;

    public MilkCartonProgress(@NonNull Context context) {
        this(context, null);
    }

    public MilkCartonProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MilkCartonProgress(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MilkCartonProgress);
        // Index 0 is the first attribute in the styleable; the default 0 shows an empty carton.
        progress = ta.getInt(0, 0);
        ta.recycle();
        initViews(context);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        updateProgress(progress, true);
    }

    private void updateProgress(int progress, boolean postInvalidate) {
        // Exactly 0 and exactly 100 draw no liquid; 100 uses the full-carton image in place of the
        // outline.
        if (progress==0) {
            liquidView.setVisibility(INVISIBLE);
            emptyView.setBackgroundResource(R.drawable.empty_score);
        }else if (progress==100){
            liquidView.setVisibility(INVISIBLE);
            emptyView.setBackgroundResource(R.drawable.whole_score);
        }else {
            liquidView.setVisibility(VISIBLE);
            emptyView.setBackgroundResource(R.drawable.empty_score);
            // Partial values are clamped to between 20% and 90% of the height, e.g. with a 200 px
            // view 10 gives 40, 50 gives 100 and 95 gives 180.
            if (progress>0 && progress <20){
                liquidLayoutParams.height = (int) (viewHeight * 0.2f);
            }else if (progress<90){
                liquidLayoutParams.height = (int) (viewHeight * progress / 100.0f);
            }else {
                liquidLayoutParams.height = (int) (viewHeight * 0.9f);
            }
            liquidView.setLayoutParams(liquidLayoutParams);
        }
        // setProgress passes true to request a redraw; onSizeChanged passes false since it runs as
        // part of a layout pass.
        if (postInvalidate) {
            postInvalidate();
        }
    }

    private void initViews(Context context) {
        liquidView = new ImageView(context);
        liquidLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        liquidView.setLayoutParams(liquidLayoutParams);
        liquidView.setBackgroundResource(R.drawable.bg_liquid_milk);
        // Added first so it is drawn beneath the outline image added next.
        addView(liquidView);

        emptyView = new ImageView(context);
        LayoutParams params3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(params3);
        emptyView.setBackgroundResource(R.drawable.empty_score);
        addView(emptyView);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refreshes the height used for the liquid, then reapplies the stored progress with it.
        viewHeight = getMeasuredHeight();
        updateProgress(progress, false);
    }
}
