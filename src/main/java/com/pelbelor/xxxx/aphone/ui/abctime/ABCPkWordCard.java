/*
 * Shows three tappable picture cards for a quiz question; each card has four stacked views: the
 * image, a selection overlay, a background and a right-or-wrong mark. A tap on a card image
 * reaches the listener as an index from 0 to 2. A caller can pass that index and the question's
 * answer list to showAnswerResult, which marks the chosen card and reports the outcome back
 * through the same listener. resetCardStates hides every overlay and mark again, and
 * setPerformClick simulates a tap through the same click path.
 */
package com.pelbelor.xxxx.aphone.ui.abctime;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

import java.util.List;

public class ABCPkWordCard extends LinearLayout implements View.OnClickListener{
    /**
     * These twelve views (image, selection overlay, background and result mark for each of the
     * three cards) are null until ViewUtils.inject in init binds them by id from the inflated
     * layout.
     */
    @ViewInject(R.id.iv_card1)
    public ImageView card1View;
    @ViewInject(R.id.iv_card2)
    public ImageView card2View;
    @ViewInject(R.id.iv_card3)
    public ImageView card3View;
    @ViewInject(R.id.iv_card1_sel)
    public ImageView card1SelView;
    @ViewInject(R.id.iv_card2_sel)
    public ImageView card2SelView;
    @ViewInject(R.id.iv_card3_sel)
    public ImageView card3SelView;
    @ViewInject(R.id.iv_card1_bg)
    public ImageView card1BgView;
    @ViewInject(R.id.iv_card2_bg)
    public ImageView card2BgView;
    @ViewInject(R.id.iv_card3_bg)
    public ImageView card3BgView;
    @ViewInject(R.id.iv_card1_right)
    public ImageView card1RightView;
    @ViewInject(R.id.iv_card2_right)
    public ImageView card2RightView;
    @ViewInject(R.id.iv_card3_right)
    public ImageView card3RightView;
    /**
     * onCardSelected receives 0, 1 or 2 from onClick, and onAnswerResult receives the result
     * worked out in showAnswerResult.
     */
    public interface CardSelectListener{
        void onCardSelected(int position);
        void onAnswerResult(boolean isRight);
    }
    /**
     * showAnswerResult checks this for null, but onClick calls it directly, so setCallBack has to
     * run before any card can be tapped or clicked through setPerformClick.
     */
    private CardSelectListener callBack;

    public void setCallBack(CardSelectListener callBack) {
        this.callBack = callBack;
    }

    public ABCPkWordCard(Context context) {
        super(context);
        init();
    }

    public ABCPkWordCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ABCPkWordCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing true attaches the inflated children to this view, and inject must come after,
        // because it looks the card views up by id among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_abc_word_card,this,true);
        ViewUtils.inject(this);
        card1View.setOnClickListener(this);
        card2View.setOnClickListener(this);
        card3View.setOnClickListener(this);
    }
    /**
     * A disabled card ignores touches; the Boolean is unboxed, so passing null throws a
     * NullPointerException.
     */
    public void setImgEnabled(Boolean enabled){
        card1View.setEnabled(enabled);
        card2View.setEnabled(enabled);
        card3View.setEnabled(enabled);
    }
    public void setCardBg(int resource){
        card1BgView.setImageResource(resource);
        card2BgView.setImageResource(resource);
        card3BgView.setImageResource(resource);
    }
    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and applies it to the three images only; overlays,
     * backgrounds and marks keep their state.
     */
    public void setImgVisiable(int visible){
        card1View.setVisibility(visible);
        card2View.setVisibility(visible);
        card3View.setVisibility(visible);
    }
    /**
     * Entries 0, 1 and 2 fill cards 1, 2 and 3; a list shorter than three throws
     * IndexOutOfBoundsException, and any entries after the third are ignored.
     */
    public void setImgURI(List<ABCTimeQuizEntity.ArrowEntity> arrowList){
        Glide.with(this).load(arrowList.get(0).pic_path).into(card1View);
        Glide.with(this).load(arrowList.get(1).pic_path).into(card2View);
        Glide.with(this).load(arrowList.get(2).pic_path).into(card3View);
    }

    /**
     * The isRight argument is overwritten for positions 0 to 2 from is_answer, so it is only
     * passed on unchanged for any other position, where no view changes. Example: position 1 with
     * arrowList.get(1).is_answer == 1 shows card 2's overlay with the right mark and reports true;
     * with is_answer 0 it shows the wrong mark and reports false.
     */
    public void showAnswerResult(int position,List<ABCTimeQuizEntity.ArrowEntity> arrowList,boolean isRight){
        switch (position){
            case 0:
                card1SelView.setVisibility(VISIBLE);
                card1RightView.setVisibility(VISIBLE);
                if (arrowList.get(position).is_answer==1){
                    isRight = true;
                    card1RightView.setImageResource(R.drawable.abc_pk_word_right);
                }else{
                    isRight = false;
                    card1RightView.setImageResource(R.drawable.abc_pk_word_wrong);
                }
                break;
            case 1:
                card2SelView.setVisibility(VISIBLE);
                card2RightView.setVisibility(VISIBLE);
                if (arrowList.get(position).is_answer==1){
                    isRight = true;
                    card2RightView.setImageResource(R.drawable.abc_pk_word_right);
                }else{
                    isRight = false;
                    card2RightView.setImageResource(R.drawable.abc_pk_word_wrong);
                }
                break;
            case 2:
                card3SelView.setVisibility(VISIBLE);
                card3RightView.setVisibility(VISIBLE);
                if (arrowList.get(position).is_answer==1){
                    isRight = true;
                    card3RightView.setImageResource(R.drawable.abc_pk_word_right);
                }else{
                    isRight = false;
                    card3RightView.setImageResource(R.drawable.abc_pk_word_wrong);
                }
                break;
        }
        // Unlike onClick, this call is skipped when no listener is set.
        if (callBack!=null){
            callBack.onAnswerResult(isRight);
        }
    }
    /**
     * Shows only the right mark on the given card, without the selection overlay, without reading
     * any answer list and without notifying the listener; positions outside 0 to 2 do nothing.
     */
    public void setRightposition(int position){
        switch (position){
            case 0:
                card1RightView.setVisibility(VISIBLE);
                card1RightView.setImageResource(R.drawable.abc_pk_word_right);
                break;
            case 1:
                card2RightView.setVisibility(VISIBLE);
                card2RightView.setImageResource(R.drawable.abc_pk_word_right);
                break;
            case 2:
                card3RightView.setVisibility(VISIBLE);
                card3RightView.setImageResource(R.drawable.abc_pk_word_right);
                break;
        }
    }

    /**
     * 重置答题情况
     */
    public void resetCardStates(){
        // GONE removes the overlays and marks from layout; the card images, their enabled state
        // and the backgrounds are left as they are.
        card1SelView.setVisibility(GONE);
        card2SelView.setVisibility(GONE);
        card3SelView.setVisibility(GONE);
        card1RightView.setVisibility(GONE);
        card2RightView.setVisibility(GONE);
        card3RightView.setVisibility(GONE);
    }
    /**
     * Enables the chosen card and then clicks it, so onClick forwards the same index a real tap
     * would; the card stays enabled afterwards. Positions outside 0 to 2 do nothing.
     */
    public void setPerformClick(int position){
        switch (position){
            case 0:
                card1View.setEnabled(true);
                card1View.performClick();
                break;
            case 1:
                card2View.setEnabled(true);
                card2View.performClick();
                break;
            case 2:
                card3View.setEnabled(true);
                card3View.performClick();
                break;
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Maps each image id to its card index; the click is tracked whichever view was hit.
        switch (v.getId()){
            case R.id.iv_card1:
                callBack.onCardSelected(0);
                break;
            case R.id.iv_card2:
                callBack.onCardSelected(1);
                break;
            case R.id.iv_card3:
                callBack.onCardSelected(2);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
