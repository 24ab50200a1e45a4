/*
 * Shows a star count as a number in an inflated layout and can pop it in with a scale animation.
 * The constructors read an optional text size attribute, then inflate and inject the label and
 * render the current count. After that, setStarCount is the only way to change the count, and any
 * count below zero keeps the label hidden.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

/**
 * 星星view
 */

public class StarView extends FrameLayout{
    @ViewInject(R.id.tv_star)
    TextView label;

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already set
     * here. The 8dp default is stored in pixels, and the layout attribute can override it.
     */
    private float textSize = CommonUtils.dp2px(getContext(), 8.0F);
    /**
     * -1 means no count; updateLabel hides the label while the count is below zero.
     */
    private int    starCount = -1;

    public StarView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public StarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initView, because initView applies textSize to the label.
        applyAttributes(attrs);
        initView();
    }

    private void applyAttributes(@Nullable AttributeSet attrs) {
        if(attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StarView);
            textSize = typedArray.getDimension(0, textSize);
            typedArray.recycle();
        }
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.star_view, this, true);
        ViewUtils.inject(this, view);
        // textSize is already in pixels, whether it came from dp2px or getDimension, so the unit
        // must be PX or it would be scaled twice.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        updateLabel();
    }

    private void updateLabel() {
        if(starCount > -1) {
            label.setVisibility(VISIBLE);
            label.setText(String.valueOf(starCount));
        }else {
            // INVISIBLE rather than GONE, so the label keeps its layout space and the view does
            // not change size when a count appears.
            label.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置星星的数量
     *
     * @param count
     * @param showAnimation true 设置星星数量时有一个动画.false不启用动画
     */
    public void setStarCount(int count, boolean showAnimation) {
        // Counts are capped at 100, so 250 shows as 100. Negative counts are not clamped and hide
        // the label.
        this.starCount = Math.min(count, 100);
        updateLabel();

        if(showAnimation) {
            playScaleAnimation();
        }
    }

    private void playScaleAnimation() {
        // Grows the label from zero to full size around its own centre over 300 ms.
        ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(300);
        this.label.startAnimation(animation);
    }
}
