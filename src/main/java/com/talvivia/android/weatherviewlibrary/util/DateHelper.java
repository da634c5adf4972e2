package com.talvivia.android.weatherviewlibrary.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Function: 处理日期的类
 */
public class DateHelper {

    /**
     * Map three-letter English weekday names to 1..7, the index range used with
     * getShortWeekdays(), which matches the Calendar constants.
     */
    private static final Map<String, Integer> sundayFirstIndex;

    static {
        sundayFirstIndex = new HashMap<>();
        sundayFirstIndex.put("Sun", 1);
        sundayFirstIndex.put("Mon", 2);
        sundayFirstIndex.put("Tue", 3);
        sundayFirstIndex.put("Wed", 4);
        sundayFirstIndex.put("Thu", 5);
        sundayFirstIndex.put("Fri", 6);
        sundayFirstIndex.put("Sat", 7);
    }

    /**
     * 格式化时间（月/天）
     *
     * @param dateStr 日期字符串
     * @return 返回格式化的时间(月/天)
     */
    public static String formatMonthDay(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd");
        // Output is month and day with two digits each, e.g. "03/07".
        return simpleDateFormat.format(new Date(dateStr));
    }

    /**
     * 格式化时间
     *
     * @param context 上下文
     * @param time    时间
     * @return 返回格式化时间
     */
    public static String formatTime(Context context, long time) {
        String datePattern;
        // The absolute difference treats past and future times alike.
        long timeDiff = Math.abs(time - System.currentTimeMillis());

        if (DateFormat.is24HourFormat(context)) {
            // 24-hour clocks show the date only when the time is at least one day away:
            // 1000*60*60*24 = 86,400,000 ms, which fits in an int.
            datePattern = timeDiff / (1000 * 60 * 60 * 24) < 1 ? "HH:mm" : "MM-dd HH:mm";
        } else {
            // 12-hour clocks use a 12-hour threshold (43,200,000 ms): 5 hours away gives "hh:mm",
            // 13 hours gives "MM-dd hh:mm".
            datePattern = timeDiff / (1000 * 60 * 60 * 12) < 1 ? "hh:mm" : "MM-dd hh:mm";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern);
        return simpleDateFormat.format(new Date(time));
    }


    /**
     * day must be one of the seven map keys; otherwise get returns null and unboxing it throws
     * NullPointerException.
     */
    private static int getDayIndex(String day) {
        // getShortWeekdays() is indexed by Calendar constants, whatever the locale's first day of
        // the week.
        int dayIndex = sundayFirstIndex.get(day);

        return dayIndex;
    }


    /**
     * 获取星期的缩写
     *
     * @param day 星期的简写
     * @return 返回星期的缩写
     */
    public static String getShortWeekday(String day) {
        DateFormatSymbols formatSymbols = DateFormatSymbols.getInstance();
        // getShortWeekdays() is indexed 1..7; e.g. "Tue" in a Sunday-first locale gives index 3.
        String shortWeekDay = formatSymbols.getShortWeekdays()[getDayIndex(day)];

        return shortWeekDay;
    }

}
