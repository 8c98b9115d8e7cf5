/*
 * Checks TimeUtil's two clocks. isNewDay asks whether a daily reset time has passed since the last
 * claim; getDaysBetween counts calendar days in the system time zone. Reset times an hour before
 * and an hour after the current time give each isNewDay case a known answer.
 */
package com.torreria.sDailyRewards.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;

class TimeUtilTest {
    private static final long HOUR = 3_600_000L;

    @Test
    void aNewDayStartsAtTheFirstResetAfterTheLastClaim() {
        long now = System.currentTimeMillis();
        LocalTime inAnHour = LocalTime.now().plusHours(1);
        LocalTime anHourAgo = LocalTime.now().minusHours(1);
        // A timestamp of 0 counts as never claimed.
        assertTrue(TimeUtil.isNewDay(0, inAnHour), "never claimed");
        assertFalse(TimeUtil.isNewDay(now - 2 * HOUR, inAnHour), "no reset since the claim");
        assertTrue(TimeUtil.isNewDay(now - 2 * HOUR, anHourAgo), "a reset between the claim and now");
        assertFalse(TimeUtil.isNewDay(now - HOUR / 2, anHourAgo), "claimed after today's reset");
        assertTrue(TimeUtil.isNewDay(now - 25 * HOUR, inAnHour), "a full day ago");
    }

    @Test
    void daysBetweenCountsCalendarDaysNotResets() {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now();
        long lateYesterday = today.minusDays(1).atTime(23, 59).atZone(zone).toInstant().toEpochMilli();
        long earlyToday = today.atTime(0, 1).atZone(zone).toInstant().toEpochMilli();
        // Two minutes apart across midnight is still one calendar day.
        assertEquals(1, TimeUtil.getDaysBetween(lateYesterday, earlyToday));
        assertEquals(0, TimeUtil.getDaysBetween(earlyToday, earlyToday + HOUR));
        assertEquals(3, TimeUtil.getDaysBetween(earlyToday - 3 * 24 * HOUR, earlyToday));
        // A start of 0 gives Integer.MAX_VALUE, not the real day count.
        assertEquals(Integer.MAX_VALUE, TimeUtil.getDaysBetween(0, earlyToday));
    }
}
