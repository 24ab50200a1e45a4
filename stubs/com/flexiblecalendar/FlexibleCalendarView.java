// Stand-in for FlexibleCalendar's FlexibleCalendarView (com.flexiblecalendar): a month calendar with a
// weekday header and a 6 x 7 grid of days. moveToNextMonth() shows the next month and moveToPreviousMonth()
// the previous one; a day click selects that day. Listeners: OnMonthChangeListener is told of a month
// change (onMonthChange(year, month, direction)), OnDateClickListener of a day click (onDateClick(year,
// month, day)); months are 0-based as in java.util.Calendar. Cells come from the CalendarView given to setCalendarView, or are plain text cells.
package com.flexiblecalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flexiblecalendar.view.NoScollerGridView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Unlike the library's view, which pages months in a swipeable ViewPager, this stub redraws one
 * fixed 6 x 7 grid and changes month only through moveToNextMonth and moveToPreviousMonth; it has
 * no event indicators and no methods such as goToCurrentMonth or selectDate.
 */
public class FlexibleCalendarView extends LinearLayout {

    public static final int CELL_REGULAR = 0;
    public static final int CELL_TODAY = 1;
    public static final int CELL_SELECTED = 2;
    public static final int CELL_OUTSIDE_MONTH = 3;

    public static final int NEXT = 1;
    public static final int PREVIOUS = -1;

    /** Month change: onMonthChange(year, month, direction NEXT / PREVIOUS). */
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month, int direction);
    }

    /** Day click: onDateClick(year, month, day). */
    public interface OnDateClickListener {
        void onDateClick(int year, int month, int day);
    }

    /** Makes the views of the day cells and the weekday header cells. */
    public interface CalendarView {
        View getCellView(int position, View convertView, ViewGroup parent, int cellType);

        View getWeekdayCellView(int position, View convertView, ViewGroup parent);
    }

    private final GridView weekdayGrid;
    private final GridView monthGrid;
    private final MonthAdapter monthAdapter = new MonthAdapter();
    private int startDayOfWeek = Calendar.SUNDAY;
    private boolean showDatesOutsideMonth;
    private int displayYear;
    private int displayMonth;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnMonthChangeListener monthChangeListener;
    private OnDateClickListener dateClickListener;
    private CalendarView calendarView;

    public FlexibleCalendarView(Context context) {
        this(context, null);
    }

    public FlexibleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        displayYear = selectedYear = today.get(Calendar.YEAR);
        displayMonth = selectedMonth = today.get(Calendar.MONTH);
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
        weekdayGrid = newGrid(context);
        weekdayGrid.setAdapter(new WeekdayAdapter());
        monthGrid = newGrid(context);
        monthGrid.setAdapter(monthAdapter);
        monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Calendar day = monthAdapter.dayAt(position);
                if (day.get(Calendar.MONTH) != displayMonth && !showDatesOutsideMonth) {
                    return;
                }
                selectedYear = day.get(Calendar.YEAR);
                selectedMonth = day.get(Calendar.MONTH);
                selectedDay = day.get(Calendar.DAY_OF_MONTH);
                monthAdapter.notifyDataSetChanged();
                if (dateClickListener != null) {
                    dateClickListener.onDateClick(selectedYear, selectedMonth, selectedDay);
                }
            }
        });
        addView(weekdayGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(monthGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static GridView newGrid(Context context) {
        GridView grid = new NoScollerGridView(context);
        grid.setNumColumns(7);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        return grid;
    }

    public void setStartDayOfTheWeek(int dayOfWeek) {
        startDayOfWeek = dayOfWeek;
        refresh();
    }

    public void setShowDatesOutsideMonth(boolean show) {
        showDatesOutsideMonth = show;
        refresh();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
    }

    public void setCalendarView(CalendarView view) {
        calendarView = view;
        refresh();
    }

    /** Shows the next month. */
    public void moveToNextMonth() {
        moveMonth(NEXT);
    }

    /** Shows the previous month. */
    public void moveToPreviousMonth() {
        moveMonth(PREVIOUS);
    }

    private void moveMonth(int direction) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(displayYear, displayMonth, 1);
        cal.add(Calendar.MONTH, direction);
        displayYear = cal.get(Calendar.YEAR);
        displayMonth = cal.get(Calendar.MONTH);
        refresh();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(displayYear, displayMonth, direction);
        }
    }

    private void refresh() {
        ((BaseAdapter) weekdayGrid.getAdapter()).notifyDataSetChanged();
        monthAdapter.notifyDataSetChanged();
    }

    private TextView plainCell(View convertView) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    private class WeekdayAdapter extends BaseAdapter {
        private final String[] names = new DateFormatSymbols().getShortWeekdays();

        @Override
        public int getCount() {
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return names[dayOfWeek(position)];
        }

        private int dayOfWeek(int position) {
            return (startDayOfWeek - 1 + position) % 7 + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = calendarView != null ? calendarView.getWeekdayCellView(position, convertView, parent) : null;
            if (view == null) {
                view = plainCell(convertView);
            }
            if (view instanceof TextView) {
                ((TextView) view).setText(names[dayOfWeek(position)]);
            }
            return view;
        }
    }

    private class MonthAdapter extends BaseAdapter {

        Calendar dayAt(int position) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(displayYear, displayMonth, 1);
            int offset = (cal.get(Calendar.DAY_OF_WEEK) - startDayOfWeek + 7) % 7;
            cal.add(Calendar.DAY_OF_MONTH, position - offset);
            return cal;
        }

        @Override
        public int getCount() {
            return 42;
        }

        @Override
        public Object getItem(int position) {
            return dayAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Calendar day = dayAt(position);
            Calendar today = Calendar.getInstance();
            int year = day.get(Calendar.YEAR);
            int month = day.get(Calendar.MONTH);
            int date = day.get(Calendar.DAY_OF_MONTH);
            int cellType;
            if (month != displayMonth) {
                cellType = CELL_OUTSIDE_MONTH;
            } else if (year == selectedYear && month == selectedMonth && date == selectedDay) {
                cellType = CELL_SELECTED;
            } else if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
                    && date == today.get(Calendar.DAY_OF_MONTH)) {
                cellType = CELL_TODAY;
            } else {
                cellType = CELL_REGULAR;
            }
            View view = calendarView != null ? calendarView.getCellView(position, convertView, parent, cellType) : null;
            if (view == null) {
                TextView cell = plainCell(convertView);
                cell.setTextColor(cellType == CELL_OUTSIDE_MONTH ? Color.LTGRAY
                        : cellType == CELL_SELECTED ? Color.RED : Color.DKGRAY);
                view = cell;
            }
            if (view instanceof TextView) {
                ((TextView) view).setText(cellType == CELL_OUTSIDE_MONTH && !showDatesOutsideMonth ? "" : String.valueOf(date));
            }
            return view;
        }
    }
}
