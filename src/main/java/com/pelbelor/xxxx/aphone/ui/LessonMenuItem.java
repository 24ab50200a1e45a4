/*
 * Row for a lesson menu that shows an attempt count and a score, with -1 standing for an
 * unfinished attempt. Views come from an inflated layout and are injected once in the constructor,
 * so the setters only change text and visibility.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class LessonMenuItem extends LinearLayout {
    @ViewInject(R.id.tv_times)
    private TextView tvTimes;
    @ViewInject(R.id.tv_score)
    private TextView tvScore;
    @ViewInject(R.id.tv_score_text)
    private TextView tvScoreText;

    public LessonMenuItem(Context context) {
        this(context, null);
    }

    public LessonMenuItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LessonMenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_menu,this,true);
        ViewUtils.inject(this);
    }
    public void setTimeCount(int times){
        // For example, 3 produces "第3遍".
        tvTimes.setText("第"+String.valueOf(times)+"遍");
    }

    /**
     * 设置分数，如果传-1的话，就显示"未完成"
     */
    public void setScore(int score){

        // Only -1 is treated specially; other negative values are shown as plain numbers. The
        // score label is hidden so the placeholder text stands alone.
        if (score==-1){
            tvScore.setText("未完成");
            tvScoreText.setVisibility(GONE);
        }else {
            tvScore.setText(String.valueOf(score));
            tvScoreText.setVisibility(VISIBLE);
        }
    }
    public void clearScoreDrawables(){
        // Removes all four compound drawables around the score text.
        tvScore.setCompoundDrawables(null,null,null,null);
    }
}
