/*
 * Spaces RecyclerView items horizontally and paints a drawable in each gap. getItemOffsets
 * reserves dividerWidth pixels to the right of every item. onDraw fills the gap after each visible
 * child except the last with the divider, drawn beneath the items.
 */
package com.pelbelor.xxxx.aphone.english.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelor.xxxx.aphone.R;

/**
 * 列表内容分割线
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration
{
    private Drawable divider;
    private int dividerWidth;

    public ItemDividerDecoration(Context context, int dividerWidth)
    {
        divider = ContextCompat.getDrawable(context, R.drawable.transparent_divider);
        this.dividerWidth = dividerWidth;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        drawDividers(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        // Adds nothing over the default; the dividers are drawn only in onDraw.
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the right side gets space, including after the last item, even though no divider is
        // drawn there.
        outRect.set(0, 0, dividerWidth, 0);
    }

    private void drawDividers(Canvas canvas, RecyclerView parent)
    {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // The loop stops one short, so with 5 visible children it draws 4 dividers.
        for (int i = 0; i < childCount - 1; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // With the child's right edge at 300, rightMargin 10 and dividerWidth 20, the divider
            // spans x 310 to 330 over the list's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerWidth;

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }
}
