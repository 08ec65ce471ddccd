/*
 * Grid adapter for one month of a calendar. The constructor turns a base month plus an offset into
 * the year and month shown, then fillDays builds one cell string per grid slot and records which
 * slots hold today and the selected day. getView draws each cell with the day number above the
 * lunar text, highlights the selected day or today, and, when both startDate and endDate are set,
 * makes days inside that range clickable. A click calls setSelectedPosition, which redraws the
 * grid, and getSelectedDay turns the chosen slot back into a day of the month.
 */
package com.belremex.ec.android.ui.widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.belremex.ec.android.vendor.view.calendar.LunarCalendar;

/**
 * 日历gridview的适配器
 */
public class CalendarAdapter extends BaseAdapter {
    private Context context;

    /**
     * Number of days in the displayed month; together with leadingBlanks it sets the grid size.
     */
    private int dayCount = 0;
    /**
     * Count of empty cells before day 1, so day d sits at slot leadingBlanks + d - 1.
     */
    private int leadingBlanks = 0;
    /**
     * One entry per slot: an empty string for a leading blank, otherwise the day number and lunar
     * text joined by #KP#, which getView splits apart again.
     */
    private List<String> items = new ArrayList<String>();

    private int displayYear;
    private int displayMonth;

    private LunarCalendar lunarCalendar = null;

    /**
     * Slot of the current date, or -1 when the shown month does not contain today; it is set only
     * in fillDays.
     */
    private int todayIndex = -1;
    /**
     * -3 matches no slot, so nothing is highlighted until fillDays finds the selected day in the
     * shown month or a click sets a slot.
     */
    private int selectedIndex = -3;

    private int selectedDay;
    private int selectedMonth;

    private int selectedYear;

    private Date startDate;
    private Date endDate;

    /**
     * Appends to items rather than replacing them. For example, with 2 leading blanks, slots 0 and
     * 1 are empty and slot 4 holds day 3.
     */
    private void fillDays(int year, int month) {
        for (int i = 0; i < dayCount + leadingBlanks; i++) {
            if (i < leadingBlanks) {
                items.add("");
            } else {
                String dateText = i - leadingBlanks + 1 + "";
                String ncText = lunarCalendar.getLunarDate(year, month, i - leadingBlanks + 1);
                dateText += "#KP#" + ncText;
                items.add(dateText);
                // Reads the clock on every iteration, so today is judged when the adapter is
                // built, not when the cells are drawn.
                Calendar calendar = Calendar.getInstance();
                if (calendar.get(Calendar.YEAR) == year
                        && calendar.get(Calendar.MONTH) + 1 == month
                        && calendar.get(Calendar.DAY_OF_MONTH) == i - leadingBlanks + 1) {
                    todayIndex = i;
                }
                // Only the month matching selectedYear and selectedMonth can get a highlighted
                // slot from here.
                if (year == this.selectedYear
                        && month == this.selectedMonth
                        && this.selectedDay == i - leadingBlanks + 1) {
                    this.selectedIndex = i;
                }
            }
        }
    }

    public CalendarAdapter() {
        super();
    }

    public int getDisplayMonth() {
        return displayMonth;
    }

    public int getDisplayYear() {
        return displayYear;
    }

    public CalendarAdapter(Context context,
                           int gMonth,
                           int jumpMonth,
                           int jumpYear,
                           int nowMonth,
                           int selectedDay) {
        this();
        this.context = context;
        this.lunarCalendar = new LunarCalendar();

        this.selectedDay = selectedDay;
        // The selection is tied to nowMonth and jumpYear, not to the month shown after the offset
        // is applied.
        this.selectedMonth = nowMonth;
        this.selectedYear = jumpYear;

        int stepYear = jumpYear;
        // Offset month, before it is normalized into 1..12 with the year carried.
        int stepMonth = nowMonth + gMonth;

        // A multiple of 12 maps to December of the year before the carry. For example, nowMonth 11
        // plus gMonth 1 gives 12, which stays in jumpYear as month 12, while 13 gives jumpYear + 1
        // and month 1.
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = jumpYear + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = jumpYear + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // Zero or negative results borrow years. A result of 0 gives December of jumpYear - 1,
            // -1 gives November of jumpYear - 1, and -12 gives December of jumpYear - 2.
            stepYear = jumpYear - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
        }

        dayCount = LunarCalendar.getDaysOfMonth(stepYear, stepMonth);
        leadingBlanks = LunarCalendar.getWeekdayOfMonth(stepYear, stepMonth);

        this.displayYear = stepYear;
        this.displayMonth = stepMonth;
        fillDays(stepYear, stepMonth);
    }

    /**
     * Same as the six-argument constructor, plus the date range that decides which days are
     * clickable; unless both dates are set, no cell is clickable.
     */
    public CalendarAdapter(Context context,
                           int gMonth,
                           int jumpMonth,
                           int jumpYear,
                           int nowMonth,
                           int selectedDay,
                           Date startDate,
                           Date endDate) {
        this(context, gMonth, jumpMonth, jumpYear, nowMonth, selectedDay);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slot index itself, boxed, not the cell text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.s_calendar_item, null);
        } else {
            view = convertView;
        }
        // Cleared first because convertView may be a recycled cell still carrying a listener from
        // an in-range day.
        view.setOnClickListener(null);
        view.setClickable(false);
        TextView textView = (TextView) view
                .findViewById(R.id.tvtext);
        String d = items.get(position);
        if (d.equals("")) {
            textView.setText("");
            textView.setBackgroundColor(ResourceUtils.getColorRes(android.R.color.transparent));
        } else {
            String[] s = d.split("#KP#");
            // The day number goes on the first line, enlarged 1.3x; the last two characters of the
            // lunar text shrink to 0.9x.
            final SpannableString ss = new SpannableString(s[0] + "\n" + s[1]);
            ss.setSpan(new RelativeSizeSpan(1.3f), 0, s[0].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new RelativeSizeSpan(0.9f), ss.length() - 2, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(ss);
            // Selected wins over today: a slot that is both gets the green circle and the scale-in
            // animation.
            if (selectedIndex == position) {
                BitmapUtils.setBackgroundCompat(textView, ResourceUtils.getDrawableRes(R.drawable.circle_green));
                ScaleAnimation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                textView.startAnimation(animation);

                textView.setTextColor(Color.WHITE);
            } else if (todayIndex == position) {
                BitmapUtils.setBackgroundCompat(textView, ResourceUtils.getDrawableRes(R.drawable.circle_white));

                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.GRAY);
                textView.setBackgroundColor(ResourceUtils.getColorRes(android.R.color.transparent));
            }

            final int day = position - leadingBlanks + 1;
            if (day >= 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, displayYear);
                calendar.set(Calendar.MONTH, displayMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                // The cell's time is midnight of its day, compared against startDate's exact time,
                // so a startDate later than midnight leaves its own day outside the range.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                if (this.startDate != null && this.endDate != null) {
                    Calendar start = Calendar.getInstance();
                    start.setTime(this.startDate);

                    Calendar end = Calendar.getInstance();
                    end.setTime(this.endDate);
                    // Moving the end to noon of endDate's day lets that day's midnight pass the
                    // upper bound.
                    end.set(Calendar.HOUR_OF_DAY, 12);

                    if (calendar.getTimeInMillis() >= start.getTimeInMillis()
                            && calendar.getTimeInMillis() <= end.getTimeInMillis()) {
                        // Inside the range, ordinary days turn black, while today and the selected
                        // day keep white text.
                        if (todayIndex == position || selectedIndex == position) {
                            textView.setTextColor(Color.WHITE);
                        } else  {
                            textView.setTextColor(Color.BLACK);
                        }
                        // Only in-range days get a click listener, and each listener captures its
                        // own slot position.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                CalendarAdapter.this.setSelectedPosition(position);
                            }
                        });
                    }
                }
            }
        }
        return view;
    }

    public void setSelectedPosition(int position) {
        this.selectedIndex = position;
        // Invalidates rather than reporting a data change, so every cell is redrawn and the old
        // highlight is cleared.
        notifyDataSetInvalidated();
    }

    public int getSelectedDay() {
        // Converts the slot back to a day: with 3 leading blanks, slot 5 gives day 3. With no
        // selection (-3), the result is not a valid day.
        return selectedIndex - leadingBlanks + 1;
    }
}
