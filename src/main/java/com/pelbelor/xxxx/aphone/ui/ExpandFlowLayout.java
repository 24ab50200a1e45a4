/*
 * Places children left to right and wraps them into rows when the next one would overflow the
 * width, counting each child's margins in its size. While expanded is false, onMeasure stops at
 * two rows, and onLayout may end the second row early so it keeps at least 50dp free, skipping the
 * children after that point. Each measure and layout pass rewrites measuredLineCount,
 * layoutLineCount, laidOutCount and hasSpareRoom. A change to expanded takes effect only on the
 * next measure and layout.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.support.annotation.Px;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.xxxx.aphone.util.CommonUtils;

/**
 * flowLayout,可以隐藏多余的item.
 */

public class ExpandFlowLayout extends ViewGroup{

    public int measuredLineCount = 1;//实际测量行数.
    public int layoutLineCount = 1;
    public boolean expandable = true;
    /**
     * Set only when onLayout reaches the last child: true when more than 50dp remains after the
     * final row. An early return in row two keeps the previous value.
     */
    public boolean hasSpareRoom = false; // 是否隐藏空间是否大于50dp.
    /**
     * Counts the children visited in the current onLayout, so it equals i + 1 inside the loop.
     */
    public int laidOutCount = 0;   // 已经layout的数目.

    public boolean expanded = false;

    public ExpandFlowLayout(Context context) {
        super(context);
    }

    public ExpandFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public ExpandFlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //转换为FlowLayout的LayoutParams.
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Every child's params become FlowLayoutParams, a MarginLayoutParams, which the casts in
        // onMeasure and onLayout depend on.
        return new FlowLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }


    /**
     * 1.当设置wrap_content的时候, widthSize表示最宽.
     * 2.当设置match_parent的时候, widthSize表示最大宽.
     * 3.具体值. widthSize表示具体宽度.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredLineCount = 1;
        //得到parent上ViewGroup的具体值,以及期望值.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //高,宽要自己求出来. 需要循环所有的子view, 折行.
        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 包含margin的宽,高
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //child显示一行一行.
            if (lineWidth + childWidth > widthSize) {
                //重新计算宽度,高度. 记录每一行中 最长的那个值.
                width = Math.max(width, lineWidth);
                height += lineHeight;
                //如果未展开 && 已经达到2行. 可以收了.
                if (!expanded && measuredLineCount == 2) {
                    width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
                    height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
                    setMeasuredDimension(width, height);
                    return;
                }
                measuredLineCount++;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
            // No wrap ever closes the last child's row, so its width and height are added here.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        //具体值赋给widthSize. match_parent属性最大.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutLineCount = 1;
        laidOutCount = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        int left = 0;
        int top = 0;
        for (int i = 0; i < cCount; i++) {
            laidOutCount++;
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Rows wrap against the measured width. left and top start at 0, so padding is not
            // applied.
            if (lineWidth + childWidth > getMeasuredWidth()) {
                layoutLineCount++;
                // 新的一行. top的值.
                top += lineHeight;
                lineHeight = childHeight;
                left = 0;
                lineWidth = childWidth;
            } else {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }

            // In collapsed mode on row two, with at least 50dp left after this child, the row is
            // cut short in two cases: the next child would not fit, or placing it would leave
            // under 50dp and it is not the last child. E.g. at 2 px per dp, width 600 and
            // lineWidth 480 leave 120, which is at least 100. A next child of 150 does not fit,
            // and one of 40 would leave 80 < 100. Either one ends the layout here.
            if(!expanded && layoutLineCount == 2){
                int spareWidth = getMeasuredWidth() - lineWidth;
                //空隙>50dp. 考虑下一个是否可以放得下.
                if(spareWidth >= CommonUtils.dp2px(getContext(), 50.0F)){
                    if(i + 1 < cCount) {
                        View nextChild = getChildAt(i + 1);
                        MarginLayoutParams llp = (MarginLayoutParams) nextChild
                                .getLayoutParams();
                        int nxChildWidth = nextChild.getMeasuredWidth() + llp.leftMargin + llp
                                .rightMargin;
                        if (spareWidth - nxChildWidth < 0) {
                            //当前view放得下, 下一个放不下.
                            int tempLeft = lp.leftMargin + left;
                            int tempTop = lp.topMargin + top;
                            child.layout(tempLeft, tempTop, tempLeft + child.getMeasuredWidth(),
                                    tempTop + child.getMeasuredHeight());
                            // The next child gets an empty frame and the method returns, so
                            // children after it are not laid out in this pass.
                            nextChild.layout(0, 0, 0, 0);
                            left += childWidth;
                            return;
                        } else if (laidOutCount + 1 != cCount){
                            if(spareWidth - nxChildWidth < CommonUtils.dp2px(getContext(),50.0F)){
                                int tempLeft = lp.leftMargin + left;
                                int tempTop = lp.topMargin + top;
                                child.layout(tempLeft, tempTop, tempLeft + child.getMeasuredWidth(),
                                        tempTop + child.getMeasuredHeight());
                                nextChild.layout(0, 0, 0, 0);
                                left += childWidth;
                                return;
                            }
                        }

                    }
                }
            }
            int tempLeft = lp.leftMargin + left;
            int tempTop = lp.topMargin + top;
            child.layout(tempLeft, tempTop, tempLeft + child.getMeasuredWidth(),
                    tempTop + child.getMeasuredHeight());
            left += childWidth;

            //最后一个判断是否有carOut空间.
            if(i == cCount - 1){
                int spareW = getMeasuredWidth() - lineWidth;
                if(spareW > CommonUtils.dp2px(getContext(), 50.0F)){
                    hasSpareRoom = true;
                }else{
                    hasSpareRoom = false;
                }
            }
        }
    }

    /**
     * Adds nothing to MarginLayoutParams; each constructor only forwards to it.
     */
    public static class FlowLayoutParams extends MarginLayoutParams{

        public FlowLayoutParams(Context c, AttributeSet attr){
            super(c, attr);
        }

        public FlowLayoutParams(@Px int w, @Px int h){
            super(w, h);
        }

        public FlowLayoutParams(MarginLayoutParams lp){
            super(lp);
        }

        public FlowLayoutParams(ViewGroup.LayoutParams lp){
            super(lp);
        }
    }
    
}
