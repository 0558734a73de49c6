/*
 * Writes and reads the order table's time text in one fixed pattern, and decides from a row's last
 * check time whether its wait has passed.
 */
package com.belnevex.mtsdk.core.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers for the order-report table: the stored time text and the back-off of retried orders.
 */
public class VeDateUtil {
    private static final String SQL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * A retried order waits 5 minutes after its last check before MeritPayController polls it
     * again; StableForegroundTimer's 60-second loop keeps checking it meanwhile.
     */
    private static final long RETRY_WAIT_MS = 5 * 60 * 1000L;

    public static String getSqlTime() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat(SQL_TIME_FORMAT, Locale.US).format(getNow());
    }

    public static Date getNow() {
        return new Date();
    }

    /**
     * Parses a getSqlTime() text; null for null or unparsable input.
     */
    public static Date strLongToDate(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SQL_TIME_FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True while a row checked at canTime must still wait; an unknown time never waits.
     */
    public static boolean isTimeIn(Date now, Date canTime) {
        if (now == null || canTime == null) {
            return false;
        }
        // For example, a row checked at 10:00:00 still waits at 10:04:59 (true) and is free at
        // 10:05:00 (false).
        return now.getTime() < canTime.getTime() + RETRY_WAIT_MS;
    }
}
