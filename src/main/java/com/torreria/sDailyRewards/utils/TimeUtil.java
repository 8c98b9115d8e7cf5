/*
 * Time helpers shared by the reward listeners, all computed in the JVM's default time zone.
 * isNewDay decides whether the reward day of a past claim has ended, and getDaysBetween counts
 * calendar days between two instants. getMillisUntil and formatDuration give the time left until a
 * clock time and render it as a string.
 */
package com.torreria.sDailyRewards.utils;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

public class TimeUtil {

    public static long getMillisUntil(LocalTime targetTime) {
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
        // Today's date with the target clock time; when that moment has passed, the next day's is
        // used, so 23:00 against 00:00 gives 3,600,000 ms.
        LocalDateTime targetDateTimeToday = now.with(targetTime);

        if (now.isAfter(targetDateTimeToday)) {
            return Duration.between(now, targetDateTimeToday.plusDays(1)).toMillis();
        } else {
            return Duration.between(now, targetDateTimeToday).toMillis();
        }
    }

    public static String formatDuration(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        // Hours wrap at 24, so a duration of 25 hours prints as "01:00:00".
        long hours = (millis / (1000 * 60 * 60)) % 24;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static boolean isNewDay(long lastClaimTimestamp, LocalTime resetTime) {
        if (lastClaimTimestamp == 0) return true; // Player has never claimed

        LocalDateTime lastClaimDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(lastClaimTimestamp), ZoneId.systemDefault());
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());

        // Get the reset time for the date of the last claim
        LocalDateTime lastResetTimeForLastClaim = lastClaimDateTime.with(resetTime);
        // A claim made before the reset time belongs to the previous reward day; for example, with
        // a 04:00 reset a claim at 02:00 on the 5th starts from the 4th at 04:00, so the next
        // reset is the 5th at 04:00.
        if (lastClaimDateTime.toLocalTime().isBefore(resetTime)) {
             lastResetTimeForLastClaim = lastResetTimeForLastClaim.minusDays(1);
        }

        // Get the next reset time after the last claim
        LocalDateTime nextResetTime = lastResetTimeForLastClaim.plusDays(1);

        return now.isAfter(nextResetTime) || now.isEqual(nextResetTime);
    }
    
    // Gets the number of calendar days between two timestamps, ignoring time
    public static int getDaysBetween(long startTimestamp, long endTimestamp) {
        if (startTimestamp == 0) return Integer.MAX_VALUE; // No previous claim
        
        LocalDate startDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(startTimestamp), ZoneId.systemDefault()).toLocalDate();
        LocalDate endDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(endTimestamp), ZoneId.systemDefault()).toLocalDate();
        
        // Only dates are compared, so 23:59 and 00:01 the next morning are 1 day apart.
        return (int) ChronoUnit.DAYS.between(startDate, endDate);
    }
    
    public static String formatDate(LocalDate date) {
        return date.format(DateTimeFormatter.ISO_LOCAL_DATE); // YYYY-MM-DD
    }
}
