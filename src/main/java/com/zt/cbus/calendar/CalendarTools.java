package com.zt.cbus.calendar;

/**
 * Text helpers for the calendar screens.
 */
public class CalendarTools {

    /**
     * The date range shown above the calendar, e.g. "2016-05-03 至 2016-05-31".
     */
    public static String getCalenderTitle(String startDate, String endDate) {
        return startDate + " 至 " + endDate;
    }
}
