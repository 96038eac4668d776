package com.commonlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private static final String DAY = "yyyy-MM-dd";

    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void formatsPickedTimesAsDaysAndHourMinutes() {
        long picked = millis(2024, 3, 7, 9, 5);
        assertEquals("2024-03-07", DateUtil.getDateTo3String(picked));
        // 24-hour clock with leading zeros, as the work-time labels show it.
        assertEquals("09:05", DateUtil.getDateTofen(picked));
        assertEquals("21:30", DateUtil.getDateTofen(millis(2024, 3, 7, 21, 30)));
        assertEquals("00:00", DateUtil.getDateTofen(millis(2024, 12, 31, 0, 0)));
    }

    @Test
    public void parsesDayTextsToTheStartOfThatDay() {
        assertEquals(millis(1970, 1, 1, 0, 0), DateUtil.getStringToDate("1970-01-01", DAY));
        assertEquals(millis(2099, 12, 31, 0, 0), DateUtil.getStringToDate("2099-12-31", DAY));
        // The picker's current value: today's text parsed back is today at midnight.
        long now = System.currentTimeMillis();
        long today = DateUtil.getStringToDate(DateUtil.getDateTo3String(now), DAY);
        assertTrue(today <= now && now - today < 24L * 60 * 60 * 1000);
        // Texts that do not match, or name no real day, give 0.
        assertEquals(0, DateUtil.getStringToDate("2024/03/07", DAY));
        assertEquals(0, DateUtil.getStringToDate("2023-02-29", DAY));
        assertEquals(0, DateUtil.getStringToDate("", DAY));
        assertEquals(0, DateUtil.getStringToDate(null, DAY));
    }

    @Test
    public void currentValuesFollowTheClockAndOrderTheDefaultRange() {
        Calendar now = Calendar.getInstance();
        String today = DateUtil.getCurrentDate();
        assertEquals(DateUtil.getDateTo3String(now.getTimeInMillis()), today);
        assertEquals(today.substring(0, 7), DateUtil.getCurrentDateYM());
        // "yyyy-MM" + "-01" is the first of this month, a day the picker can parse.
        long monthStart = DateUtil.getStringToDate(DateUtil.getCurrentDateYM() + "-01", DAY);
        assertEquals(millis(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, 0, 0), monthStart);
        // The send time carries date and time to the second.
        String time = DateUtil.getCurrentTime();
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(time.startsWith(today));

        // The default statistics range starts on the first of the previous month, before today.
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.DAY_OF_MONTH, 1);
        expected.add(Calendar.MONTH, -1);
        String start = DateUtil.getPreMonthFirst();
        assertEquals(DateUtil.getDateTo3String(expected.getTimeInMillis()), start);
        assertTrue(start.endsWith("-01"));
        assertTrue(DateUtil.getStringToDate(start, DAY) < DateUtil.getStringToDate(today, DAY));
    }
}
