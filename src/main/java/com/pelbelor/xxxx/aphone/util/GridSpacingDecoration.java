/*
 * Spreads a gap between grid columns so that every column gives up the same width, and puts a full
 * gap below every item.
 */
package com.pelbelor.xxxx.aphone.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{

	private int spacing;
	private int spanCount;

	//固定间隔的
	public GridSpacingDecoration(int spacing)
	{
		this.spacing = spacing;
	}

	//自适应间隔的
	public GridSpacingDecoration(int spacing, int spanCount)
	{
		this.spanCount = spanCount;
		// Rounds spacing up to the next multiple of spanCount above it, so the per-column shares
		// divide evenly. For example, 10 with 3 columns gives 3 - 1 + 10 = 12, and 9 also gives
		// 12.
		this.spacing = spanCount - spacing % spanCount + spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		super.getItemOffsets(outRect, view, parent, state);
		outRect.bottom = spacing;
		int position = parent.getChildLayoutPosition(view);
		// With the one-argument constructor, the span count is read from a GridLayoutManager on
		// first layout, or taken as 1, and is kept afterwards.
		if (spanCount == 0)
		{
			spanCount = parent.getLayoutManager() instanceof GridLayoutManager ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
		}
		// With 3 columns and spacing 12: the first column gets right 8, the last gets left 8, and
		// the middle gets left 4 and right 4, so each column gives up 8 in total.
		if (position % spanCount == 0)
		{
			outRect.right = (spanCount - 1) * spacing / spanCount;
		}
		else if (position % spanCount == spanCount - 1)
		{
			outRect.left = (spanCount - 1) * spacing / spanCount;
		}
		else
		{
			outRect.left = (position % spanCount) * spacing / spanCount;
			outRect.right = spacing - (position % spanCount + 1) * spacing / spanCount;
		}
	}
}
