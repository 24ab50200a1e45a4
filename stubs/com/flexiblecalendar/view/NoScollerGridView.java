// Stand-in for FlexibleCalendar's NoScollerGridView (com.flexiblecalendar.view): a GridView that is as tall
// as all its rows, for use inside scrolling parents.
package com.flexiblecalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScollerGridView extends GridView {

    public NoScollerGridView(Context context) {
        super(context);
    }

    public NoScollerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
