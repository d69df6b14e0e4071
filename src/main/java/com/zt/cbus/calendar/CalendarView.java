package com.zt.cbus.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.cbus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter of the 7-column calendar grid: a row of weekday names, then the days from the first of
 * currentMonth to the end of endDate's month (at least that one month), weeks starting on Sunday.
 * Dates are "yyyy-MM-dd". A day is open when it lies from startDate to endDate and, when goDate
 * lists dates ("a,b,"), is one of them; dates in userSelectGoList are drawn selected. With
 * accessMode "1" a tap on an open day sends message 1 with the date to the handler, whose owner
 * toggles it in userSelectGoList; other modes only show the dates.
 */
public class CalendarView extends BaseAdapter {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private Context context;
    private Resources res;
    private Handler handler;
    private String accessMode;
    public String startDate;
    public String endDate;
    public String goDate;
    public int currentYear;
    /**
     * 1 to 12.
     */
    public int currentMonth;
    public ArrayList<String> userSelectGoList = new ArrayList<String>();

    private List<String> goDateList = new ArrayList<String>();
    /**
     * One entry per cell after the weekday row: a date, or null for a blank cell.
     */
    private List<String> dayList = new ArrayList<String>();

    /**
     * calendarState is the caller's mode for the order at hand; the grid draws the same for each.
     */
    public CalendarView(Context context, Resources res, Handler handler, String accessMode, String calendarState,
                        String startDate, String endDate, String goDate) {
        this.context = context;
        this.res = res;
        this.handler = handler;
        this.accessMode = accessMode;
        this.startDate = startDate;
        this.endDate = endDate;
        this.goDate = goDate;
        initDate();
        getCalendar(currentYear, currentMonth);
    }

    /**
     * Reads goDate into its dates. When no month is set yet, takes startDate's month, or this
     * month without a startDate.
     */
    public void initDate() {
        goDateList.clear();
        if (!TextUtils.isEmpty(goDate)) {
            for (String date : goDate.split(",")) {
                if (date.trim().length() > 0) {
                    goDateList.add(date.trim());
                }
            }
        }
        if (currentYear == 0) {
            if (!TextUtils.isEmpty(startDate)) {
                currentYear = Integer.parseInt(startDate.split("-")[0]);
                currentMonth = Integer.parseInt(startDate.split("-")[1]);
            } else {
                Calendar today = Calendar.getInstance();
                currentYear = today.get(Calendar.YEAR);
                currentMonth = today.get(Calendar.MONTH) + 1;
            }
        }
    }

    /**
     * Fills the cells from the first of month (1 to 12) of year.
     */
    public void getCalendar(int year, int month) {
        dayList.clear();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        for (int i = Calendar.SUNDAY; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            dayList.add(null);
        }
        Calendar last = (Calendar) day.clone();
        if (!TextUtils.isEmpty(endDate) && endDate.compareTo(format(day)) > 0) {
            last.set(Integer.parseInt(endDate.split("-")[0]), Integer.parseInt(endDate.split("-")[1]) - 1, 1);
        }
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        while (!day.after(last)) {
            dayList.add(format(day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (dayList.size() % 7 != 0) {
            dayList.add(null);
        }
    }

    private static String format(Calendar day) {
        return String.format(Locale.US, "%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
    }

    private boolean isOpen(String date) {
        return !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                && date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0
                && (goDateList.isEmpty() || goDateList.contains(date));
    }

    @Override
    public int getCount() {
        return WEEK.length + dayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position < WEEK.length ? WEEK[position] : dayList.get(position - WEEK.length);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(15);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (44 * res.getDisplayMetrics().density)));
        }
        cell.setOnClickListener(null);
        cell.setClickable(false);
        if (position < WEEK.length) {
            cell.setText(WEEK[position]);
            cell.setTextColor(res.getColor(R.color.calendar_week_text));
            cell.setBackgroundColor(res.getColor(R.color.calendar_week_bg));
            return cell;
        }
        final String date = dayList.get(position - WEEK.length);
        if (date == null) {
            cell.setText("");
            cell.setBackgroundColor(res.getColor(R.color.calendar_week_bg));
            return cell;
        }
        // The first of a month shows the month, so a range over two months reads clearly.
        int dayOfMonth = Integer.parseInt(date.substring(8));
        cell.setText(dayOfMonth == 1 ? Integer.parseInt(date.substring(5, 7)) + "月" : String.valueOf(dayOfMonth));
        boolean open = isOpen(date);
        if (userSelectGoList.contains(date)) {
            cell.setTextColor(res.getColor(R.color.calendar_selected_text));
            cell.setBackgroundColor(res.getColor(R.color.calendar_selected_bg));
        } else if (open) {
            cell.setTextColor(res.getColor(R.color.calendar_open_text));
            cell.setBackgroundColor(res.getColor(R.color.calendar_open_bg));
        } else {
            cell.setTextColor(res.getColor(R.color.calendar_closed_text));
            cell.setBackgroundColor(res.getColor(R.color.calendar_week_bg));
        }
        if (open && "1".equals(accessMode)) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.obtainMessage(1, date).sendToTarget();
                }
            });
        }
        return cell;
    }
}
