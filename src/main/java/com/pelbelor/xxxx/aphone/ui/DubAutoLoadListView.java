/*
 * Restyles a PullableListView: every constructor recolors the inherited load-more footer's
 * background and text from app color resources once the superclass has built them.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.pelbelor.refresh.autoload.PullableListView;
import com.pelbelor.xxxx.aphone.R;

public class DubAutoLoadListView extends PullableListView {

	public DubAutoLoadListView(Context context) {
		super(context);
		initColors(context);
	}

	public DubAutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public DubAutoLoadListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}

	private void initColors(Context context) {
    	loadMoreView.setBackgroundColor(context.getResources().getColor(R.color.question_gray_bg));
    	loadMoreText.setTextColor(context.getResources().getColor(R.color.black));
    	
    }
	
	@Override
	public boolean canLoadMore() {
		return false;
	}

}
