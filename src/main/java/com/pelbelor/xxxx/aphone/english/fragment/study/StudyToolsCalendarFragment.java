/*
 * Shows a month calendar with a Chinese month-and-year header and an English date line for a
 * chosen day, and copies that English line to the clipboard. onCreateView inflates and injects the
 * layout, wires the arrow and copy clicks, and setupCalendar fills both labels from today's date.
 * Month changes from the calendar or the arrows rewrite the header, and date clicks rewrite the
 * English line. The clipboard manager is fetched in initValues, before any click can need it.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.flexiblecalendar.FlexibleCalendarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.ui.CalendarAdapter;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.DateNameUtils;

import java.util.Calendar;

import zhl.common.base.BaseFragment;

public class StudyToolsCalendarFragment extends BaseFragment implements FlexibleCalendarView.OnMonthChangeListener, FlexibleCalendarView.OnDateClickListener {
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;
    @ViewInject(R.id.calendarView)
    FlexibleCalendarView calendar;
    @ViewInject(R.id.tv_en)
    TextView tvEnglishDate;
    @ViewInject(R.id.tv_yearMonth)
    android.widget.TextView tvYearMonth;
    @ViewInject(R.id.tv_copy)
    android.widget.TextView tvCopy;

    /**
     * Captured in onAttach, which runs before onCreateView, so setupCalendar can pass it to
     * CalendarAdapter.
     */
    private Context context;
    private CourseCatalogEntity catalog;
    private final static String KEY_TYPE = "keyType";

    public static StudyToolsCalendarFragment newInstance(CourseCatalogEntity catalog) {
        StudyToolsCalendarFragment fragment = new StudyToolsCalendarFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, catalog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            catalog = (CourseCatalogEntity) getArguments().getSerializable(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_tools_calendar, container, false);
        ViewUtils.inject(this, view);
        initEvents();
        initValues();
        return view;
    }

    @Override
    public void initEvents() {
        super.initEvents();
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
    }

    @Override
    public void initValues() {
        super.initValues();
        setupCalendar();
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private ClipboardManager clipboard;

    private void setupCalendar() {
        // Weeks start on Sunday, and days from the neighbouring months fill the grid.
        calendar.setStartDayOfTheWeek(Calendar.SUNDAY);
        calendar.setShowDatesOutsideMonth(true);
        calendar.setOnMonthChangeListener(this);
        calendar.setOnDateClickListener(this);
        calendar.setCalendarView(new CalendarAdapter(context));// 设置日历控件

        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so 1 is added before the name lookup; March is 2 and
        // becomes 3. The false flag is used for the header that ends in 月, true for the English
        // line.
        tvYearMonth.setText(DateNameUtils.getMonthName(cal.get(Calendar.MONTH) + 1, false) + "月 " + cal.get(Calendar.YEAR));

        // Builds the English line as month name, day, comma, year, a line break, then the weekday
        // name from DAY_OF_WEEK, where Sunday is 1.
        tvEnglishDate.setText(DateNameUtils.getMonthName(cal.get(Calendar.MONTH) + 1, true) + " " + cal.get(Calendar.DAY_OF_MONTH) + "," + cal.get(Calendar.YEAR) + "\n" + DateNameUtils.getWeekdayName(cal.get(Calendar.DAY_OF_WEEK), true));
    }

    @Override
    public void onMonthChange(int year, int month, int direction) {
        // The listener's month is handled as zero-based, with the same +1 as in setupCalendar.
        tvYearMonth.setText(DateNameUtils.getMonthName(month + 1, false) + "月 " + year);
    }

    @Override
    public void onDateClick(int year, int month, int day) {
        // A fresh Calendar is set to the clicked date only to derive its weekday; the time fields
        // it keeps from now do not change DAY_OF_WEEK.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        tvEnglishDate.setText(DateNameUtils.getMonthName(month + 1, true) + " " + day + ","
                + year + "\n" + DateNameUtils.getWeekdayName(cal.get(Calendar.DAY_OF_WEEK), true));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_left:
                calendar.moveToPreviousMonth();
                break;
            case R.id.iv_right:
                calendar.moveToNextMonth();
                break;
            case R.id.tv_copy:
                // Copies exactly the shown English text, including the line break between the date
                // and the weekday; trim drops only outer whitespace.
                String copyText = tvEnglishDate.getText().toString().trim();
                if (!TextUtils.isEmpty(copyText)) {
                    ClipData clip = ClipData.newPlainText("Label", copyText);
                    clipboard.setPrimaryClip(clip);
                    showToast("复制" + copyText + "成功");
                } else {
                    showToast("复制失败");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
