/*
 * Displays a fraction as a numerator text above a dividing line above a denominator text. Child
 * views are bound from the inflated layout in every constructor, and the setters return this so
 * calls can be chained. When the text size changes, the line width is matched to the numerator's
 * measured width once the next layout pass has run.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbelor.xxxx.aphone.R;

public class MathFenshuView extends LinearLayout {

    @BindView(R.id.tv_fenzi)
    TextView tvFenzi;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_fenmu)
    TextView tvFenmu;
    @BindView(R.id.ll_fenshu)
    LinearLayout llFenshu;

    public MathFenshuView(Context context) {
        super(context);
        initView(context);
    }

    public MathFenshuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MathFenshuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MathFenshuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = View.inflate(context, R.layout.math_fenshu_view, this);
        // Binds the annotated fields through MathFenshuView_ViewBinding; without this call the
        // fields stay null.
        ButterKnife.bind(this, rootView);
    }

    public float getTextSize() {
        // Reports the numerator size in pixels; the denominator is kept equal to it only through
        // setFractionTextSize.
        return tvFenzi.getTextSize();
    }

    public MathFenshuView setFractionTextSize(int unit, float size) {
        tvFenzi.setTextSize(unit, size);
        tvFenmu.setTextSize(unit, size);

        // Measured width is only known after layout, so the line is resized from a layout callback
        // rather than right here.
        tvFenzi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself at once so the line is resized once per call, not on every later
                // layout.
                tvFenzi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LayoutParams params = (LayoutParams) viewLine.getLayoutParams();
                params.width = tvFenzi.getMeasuredWidth();
                viewLine.setLayoutParams(params);
            }
        });
        return MathFenshuView.this;
    }

    public MathFenshuView setLineWidth(int width) {
        LayoutParams params = (LayoutParams) viewLine.getLayoutParams();
        params.width = width;
        viewLine.setLayoutParams(params);
        return MathFenshuView.this;
    }

    public MathFenshuView setNumerator(String char_utf8) {
        tvFenzi.setText(char_utf8);
        return MathFenshuView.this;
    }

    public MathFenshuView setDenominator(String char_utf8) {
        tvFenmu.setText(char_utf8);
        return MathFenshuView.this;
    }

    /**
     * For "3/4" the numerator becomes 3 and the denominator 4; any parts after a second slash are
     * ignored.
     */
    public MathFenshuView setFraction(String fraction) {
        // Without a slash split[1] is out of range: the numerator is already set and the
        // denominator keeps its old text; a null argument also lands in the catch.
        try {
            String[] split = fraction.split("/");
            tvFenzi.setText(split[0]);
            tvFenmu.setText(split[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MathFenshuView.this;
    }
}
