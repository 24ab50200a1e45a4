/*
 * Supplies the views the flexible calendar asks for: getCellView styles one day cell by the cell
 * type the calendar passes, and getWeekdayCellView styles a header cell. Both reuse convertView
 * when it is a TextView and otherwise make a new one. Neither sets the text.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.flexiblecalendar.FlexibleCalendarView;

/**
 * The cells of the study calendar: today ringed, the chosen day filled, days of the next and
 * previous months pale, the weekday header small and grey.
 */
public class CalendarAdapter implements FlexibleCalendarView.CalendarView {
    private final Context context;

    public CalendarAdapter(Context context) {
        this.context = context;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View getCellView(int position, View convertView, ViewGroup parent, int cellType) {
        // Reuse works only for a TextView; any other recycled view is replaced.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        // A new oval background is made on each call, so a recycled cell drops the fill or ring of
        // the type it showed before; transparent with dark grey text is the plain day.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.TRANSPARENT);
        int textColor = Color.DKGRAY;
        // Selected is tested before today, so a selected today gets the filled look and not the
        // ring; the fill, ring and today's text share one rgb colour.
        if (cellType == FlexibleCalendarView.CELL_SELECTED) {
            background.setColor(Color.rgb(0x2C, 0x9E, 0xF4));
            textColor = Color.WHITE;
        } else if (cellType == FlexibleCalendarView.CELL_TODAY) {
            background.setStroke(dp(1), Color.rgb(0x2C, 0x9E, 0xF4));
            textColor = Color.rgb(0x2C, 0x9E, 0xF4);
        } else if (cellType == FlexibleCalendarView.CELL_OUTSIDE_MONTH) {
            textColor = Color.LTGRAY;
        }
        cell.setBackground(background);
        cell.setTextColor(textColor);
        return cell;
    }

    @Override
    public View getWeekdayCellView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.setTextColor(Color.GRAY);
        return cell;
    }
}
