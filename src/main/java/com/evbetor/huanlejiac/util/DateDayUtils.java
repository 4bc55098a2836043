/*
 * Static date helpers: today's date as a day-precision string in a fixed pattern, and the number
 * of days in a given month using the Gregorian leap-year rule.
 */
package com.evbetor.huanlejiac.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateDayUtils {
    private DateDayUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 今天的日期，如 2024-02-29
     */
    public static String CurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 某年某月（1–12）的天数
     */
    public static int getMonthDaysCount(int year, int month) {
        switch (month) {
            case 2:
                // A leap year is divisible by 4 but not by 100, or is divisible by 400: 2024 and
                // 2000 are leap years, and 1900 is not.
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            // Any month other than 2, 4, 6, 9 or 11 yields 31, including out-of-range values such
            // as 0 or 13.
            default:
                return 31;
        }
    }
}
