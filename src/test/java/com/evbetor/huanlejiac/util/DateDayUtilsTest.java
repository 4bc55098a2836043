/*
 * Checks DateDayUtils.getMonthDaysCount against fixed month lengths and the Gregorian leap rule,
 * and checks that CurrentTime gives a string shaped like yyyy-MM-dd.
 */
package com.evbetor.huanlejiac.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Month lengths for the sign-in calendar (months 1–12), and today's key format.
 */
public class DateDayUtilsTest {

    @Test
    public void monthLengths() {
        // These are the month lengths of a common year, indexed from zero, so month m is days[m -
        // 1]; 2023 is not a leap year.
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        for (int m = 1; m <= 12; m++) {
            assertEquals("month " + m, days[m - 1], DateDayUtils.getMonthDaysCount(2023, m));
        }
    }

    @Test
    public void februaryLeapYears() {
        assertEquals(29, DateDayUtils.getMonthDaysCount(2024, 2));
        assertEquals(29, DateDayUtils.getMonthDaysCount(2000, 2));
        // Century years are leap only when divisible by 400, so 2000 gives 29 while 1900 and 2100
        // give 28.
        assertEquals(28, DateDayUtils.getMonthDaysCount(1900, 2));
        assertEquals(28, DateDayUtils.getMonthDaysCount(2100, 2));
        assertEquals(28, DateDayUtils.getMonthDaysCount(2025, 2));
    }

    @Test
    public void currentTimeIsADateWithDashes() {
        assertTrue(DateDayUtils.CurrentTime().matches("\\d{4}-\\d{2}-\\d{2}"));
        assertTrue(DateDayUtils.CurrentTime().replaceAll("-", "").matches("\\d{8}"));
    }
}
