// Stand-in for the calendar view of the date range picker library (com.archit.calendardaterangepicker),
// which Maven Central does not serve: a plain CalendarView where the first tapped day starts a range
// and the second ends it (the two ordered); the next tap starts a new range.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;

public class DateRangeCalendarView extends CalendarView implements DateRangeCalendarViewApi {
    private CalendarListener calendarListener;
    private Calendar startDate;

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(year, month, dayOfMonth);
            if (startDate == null) {
                startDate = day;
                if (calendarListener != null) calendarListener.onFirstDateSelected((Calendar) day.clone());
            } else {
                Calendar first = startDate;
                startDate = null;
                if (calendarListener != null) {
                    if (day.before(first)) calendarListener.onDateRangeSelected(day, first);
                    else calendarListener.onDateRangeSelected(first, day);
                }
            }
        });
    }

    @Override
    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }
}
