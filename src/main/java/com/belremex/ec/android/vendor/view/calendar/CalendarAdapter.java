/*
 * Builds a month grid for a GridView: leading blanks for the weekday offset, then one cell per day
 * showing the day number over its lunar date. The constructor moves from a base year and month by
 * a month offset to pick the shown month. initDate then fills the cells and records today's cell
 * and the base day's cell. getView styles the selected cell, today's cell and all others. When
 * both a min and a max date are given, only days in that range are made clickable, and a click
 * stores the cell as selected and redraws the grid. getCurrentSelectorDay turns the selected cell
 * back into a day of the month.
 */
package com.belremex.ec.android.vendor.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belremex.ec.android.R;
import com.belremex.ec.android.util.BitmapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private int daysOfMonth = 0; // 一月总天数
    private int dayOfWeek = 0; // 每月第一天是星期几
    private List<String> dayNumber = new ArrayList<String>(); // 一个gridview中的日期存入此数组中
    private LunarCalendar lc = null; // 本地类，用来转换公历和农历

    /**
     * -1 never equals a position, so no cell is marked as today unless initDate finds it in the
     * shown month.
     */
    private int currentFlag = -1; // 用于标记当天
    /**
     * Holds a grid position, not a day; the starting -3 never matches a position.
     */
    private int currentSelector = -3; // 用于标记选中的格子
    private Context context;
    private int showYear;
    private int showMonth;
    private int day_c, month_c, year_c;
    /**
     * Set only by the eight-argument constructor; while either is null, no day cell gets a click
     * listener.
     */
    private Date minDate, maxDate;

    /**
     * Leaves the grid empty, so getCount returns 0, and leaves context null.
     */
    public CalendarAdapter() {

    }

    public CalendarAdapter(Context context, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
        this();
        this.context = context;
        lc = new LunarCalendar();
        this.day_c = day_c;
        this.month_c = month_c;
        this.year_c = year_c;
        int stepYear = year_c + jumpYear;
        // month_c is 1-based, so stepMonth can run past 12 or below 1 and is folded back into
        // 1..12 below.
        int stepMonth = month_c + jumpMonth;
        if (stepMonth > 0) {
            // 往下一个月滑动
            if (stepMonth % 12 == 0) {
                // A multiple of 12 means December: 12 gives year_c and month 12, and 24 gives
                // year_c + 1 and month 12.
                stepYear = year_c + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                // For example, month_c 11 with jumpMonth 3 gives 14, so the shown month is
                // February of year_c + 1.
                stepYear = year_c + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // 往上一个月滑动
            stepYear = year_c - 1 + stepMonth / 12;
            // Java's remainder keeps the sign: 0 gives December of year_c - 1, -1 gives November
            // of year_c - 1, and -12 gives December of year_c - 2.
            stepMonth = stepMonth % 12 + 12;
        }
        daysOfMonth = LunarCalendar.getDaysOfMonth(stepYear, stepMonth); // 本月一共有多少天
        dayOfWeek = LunarCalendar.getWeekdayOfMonth(stepYear, stepMonth); // 本月第一天是星期几
        this.showYear = stepYear;
        this.showMonth = stepMonth;
        this.initDate(stepYear, stepMonth);
    }

    public CalendarAdapter(Context context, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c,
                           Date minDate, Date maxDate) {
        this(context, jumpMonth, jumpYear, year_c, month_c, day_c);
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    private void initDate(int showYear, int showMonth) {
        // Total cells are the blanks plus the days; a 30-day month with dayOfWeek 3 has 33 cells,
        // with day 1 at position 3.
        for (int i = 0; i < daysOfMonth + dayOfWeek; i++) {
            // 这一天的阳历
            if (i < dayOfWeek) { // 前面的空格
                this.dayNumber.add("");
            } else {
                int day = i - dayOfWeek + 1;
                String lunarDay = lc.getLunarDate(showYear, showMonth, i
                        - dayOfWeek + 1);
                // The "#KP#" marker joins the day and the lunar text, and getView splits them
                // apart again.
                this.dayNumber.add((i - dayOfWeek + 1) + "#KP#" + lunarDay);
                // 判断是否为当前日期
                Calendar calendar = Calendar.getInstance();
                // Compares with the device's current date, with Calendar.MONTH shifted from
                // 0-based to 1-based.
                if (calendar.get(Calendar.YEAR) == showYear
                        && calendar.get(Calendar.MONTH) + 1 == showMonth
                        && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                    currentFlag = i;
                }
                // The base day is preselected only when the shown month is the base month; other
                // months start with no selection.
                if (showYear == this.year_c && showMonth == this.month_c
                        && this.day_c == i - dayOfWeek + 1) {
                    currentSelector = i;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return dayNumber.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the cell's text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.popupwindow_calendar_item, null);
        }
        // Recycled views may carry a listener from another cell, so each call starts unclickable
        // and only in-range days get a listener again.
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        TextView textView = (TextView) convertView.findViewById(R.id.tvtext);
        String d = dayNumber.get(position);
        if (d.equals("")) {
            textView.setText(d);
            textView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            String[] strings = d.split("#KP#");
            Spannable sp = new SpannableString(strings[0] + "\n" + strings[1]);
            // The day number is drawn at 1.3 times the text size, and the last two characters, the
            // end of the lunar text, at 0.9 times.
            sp.setSpan(new RelativeSizeSpan(1.3f), 0, strings[0].length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
            sp.setSpan(new RelativeSizeSpan(0.9f), sp.length() - 2,
                    sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小
            textView.setText(sp);
            // The selected style wins over today's when both fall on the same cell.
            if (currentSelector == position) { // 当前选中的日期
                BitmapUtils.setBackgroundCompat(textView, context.getResources().getDrawable(R.drawable.bg_text_oval_green));
                // Grows from half size to full size about the cell's centre over 300 ms, each time
                // the view is bound.
                Animation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f ,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                textView.startAnimation(animation);
                textView.setTextColor(Color.WHITE);
            } else if (currentFlag == position) { // 今日标记
                BitmapUtils.setBackgroundCompat(textView, context.getResources().getDrawable(R.drawable.bg_text_oval_gray));
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.GRAY);
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
            final int itemDay = position - dayOfWeek + 1;
            // Always true here, since only positions from dayOfWeek onward hold non-empty text.
            if (itemDay >= 1) {
                Calendar itemC = Calendar.getInstance();
                itemC.set(Calendar.YEAR, showYear);
                itemC.set(Calendar.MONTH, showMonth - 1);
                itemC.set(Calendar.DAY_OF_MONTH, itemDay);
                itemC.set(Calendar.HOUR_OF_DAY, 0);
                itemC.set(Calendar.MINUTE, 0);
                itemC.set(Calendar.SECOND, 0);
                // Both bounds are needed; with either one missing, no cell becomes clickable.
                if (minDate != null && maxDate != null) {
                    Calendar minC = Calendar.getInstance();
                    minC.setTime(minDate);
                    Calendar maxC = Calendar.getInstance();
                    maxC.setTime(maxDate);
                    // Noon on the max day lets that day's midnight fall inside the range; for
                    // example, a maxDate at 00:00 on the 20th still allows the 20th.
                    maxC.set(Calendar.HOUR_OF_DAY, 12); // 让当天包括在当前日期范围内
                    // minDate is compared at its exact time, so a minDate later than midnight
                    // excludes its own day.
                    if (itemC.getTimeInMillis() >= minC.getTimeInMillis()
                            && itemC.getTimeInMillis() <= maxC.getTimeInMillis()) {
                        // In-range text is black unless the cell already has a white-on-oval
                        // style.
                        if (currentFlag == position || currentSelector == position) {
                            textView.setTextColor(Color.WHITE);
                        } else {
                            textView.setTextColor(Color.BLACK);
                        }
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selection changes only through this listener or a direct
                                // setCurrentSelector call.
                                setCurrentSelector(position);
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    public int getShowYear() {
        return showYear;
    }

    public int getShowMonth() {
        return showMonth;
    }

    /**
     * Takes a grid position, not a day number.
     */
    public void setCurrentSelector(int currentSelector) {
        this.currentSelector = currentSelector;
        // Forces the grid to redraw every cell, so the old selection loses its oval and the new
        // one gets it.
        this.notifyDataSetInvalidated(); // 重新加载界面
    }

    public int getCurrentSelectorDay() {
        // With dayOfWeek 3, position 5 gives day 3; with nothing selected, the -3 default gives a
        // value below 1.
        return this.currentSelector - dayOfWeek + 1;
    }

}
