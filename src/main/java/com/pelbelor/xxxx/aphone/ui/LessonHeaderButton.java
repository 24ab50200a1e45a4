/*
 * Shows one lesson item as a header tile that switches between a not-recorded look and a recorded
 * look with a score, decided from a ReadTextEntity. Each constructor inflates the layout and
 * injects views before refreshView reads the entity, and refresh or setEntity repeat that check
 * later. The star animation methods act only in the not-recorded state, whose background they
 * treat as a frame animation.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.b.a.a_2;
import com.b.a.l;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;

public class LessonHeaderButton extends RelativeLayout {

    /**
     * Source of the displayed state; it may be null, which counts as not recorded.
     */
    private ReadTextEntity entity;

    public static final int STATUS_NOT_RECORDED=0;
    public static final int STATUS_RECORDED=1;

    /**
     * Set only by refreshView, always to one of the two STATUS constants.
     */
    private int status;

    @ViewInject(R.id.rl_item)
    RelativeLayout rlItem;
    @ViewInject(R.id.tv_score)
    TextView tvScore;

    public LessonHeaderButton(Context context,@Nullable ReadTextEntity entity) {
        this(context, null,entity);
    }

    public LessonHeaderButton(Context context, @Nullable AttributeSet attrs, @Nullable ReadTextEntity entity) {
        this(context, attrs, 0,entity);
    }

    public LessonHeaderButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, @Nullable ReadTextEntity entity) {
        super(context, attrs, defStyleAttr);
        this.entity = entity;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.button_lesson_header, this, true);
        // Injection must come after inflating, since the annotated fields are looked up among the
        // inflated children; refreshView would hit null fields otherwise.
        ViewUtils.inject(this);
        refreshView();
    }

    private void refreshView() {
        // Recorded only when the entity exists, its score is not negative and it has at least one
        // user sentence; any failing check shows the not-recorded background and hides the score.
        if (entity==null||entity.score<0||entity.user_sentence_data==null||entity.user_sentence_data.isEmpty()){
            tvScore.setVisibility(GONE);
            status = STATUS_NOT_RECORDED;
            rlItem.setBackgroundResource(R.drawable.bg_lesson_header_buttom_not_recorded);
        }else {
            status = STATUS_RECORDED;
            rlItem.setBackgroundResource(R.drawable.ic_golden_star);
            tvScore.setVisibility(VISIBLE);
            // Integer division drops the last two digits, e.g. a score of 8550 displays as 85.
            tvScore.setText(String.valueOf(entity.score / 100));
        }


    }

    public int getStatus() {
        return status;
    }

    /**
     * 刷新view
     */
    public  void refresh(){
        refreshView();
    }

    public void setEntity(ReadTextEntity entity) {
        this.entity = entity;
        refreshView();
    }

    public void startRotateAnimation() {
        // The values run from 0 to 720, which on the rotationY property, measured in degrees, is
        // two full turns about the vertical axis.
        a_2 starAnim = l.a(this, "rotationY", new float[]{0, 360 * 2});
        starAnim.b(2000L);
        starAnim.a(new AccelerateInterpolator());
        starAnim.a();
    }

    public void startStarAnimation(){
        if (status==STATUS_NOT_RECORDED){
            // Assumes the not-recorded background is an AnimationDrawable; any other drawable here
            // throws ClassCastException.
            AnimationDrawable drawable = ((AnimationDrawable) rlItem.getBackground());
            drawable.start();
        }
    }

    public void stopStarAnimation(){
        if (status==STATUS_NOT_RECORDED){
            AnimationDrawable drawable = ((AnimationDrawable) rlItem.getBackground());
            drawable.stop();
            // Returns to the first frame so the stopped tile does not freeze mid-animation.
            drawable.selectDrawable(0);
        }
    }

}
