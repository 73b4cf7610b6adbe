// Stand-in for the API of the date range picker library (com.archit.calendardaterangepicker), which
// Maven Central does not serve: how a DateRangeCalendarView reports the picked days.
package com.archit.calendardaterangepicker.customviews;

import java.util.Calendar;

public interface DateRangeCalendarViewApi {

    /** Told of the first tapped day, then of the range once the second day is tapped. */
    interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    void setCalendarListener(CalendarListener calendarListener);
}
