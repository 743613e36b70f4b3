/*
 * Implements DateUtil with the system clock and java.text formatters. Each thread gets its own
 * instance, holding a calendar and a cache of SimpleDateFormat objects keyed by zone and pattern,
 * so formatters are built once per pattern and never shared between threads. Formatting and
 * parsing go through cacheFormatter; figureNextScheduledTime works in the local calendar, and its
 * two-argument form takes the current time explicitly.
 */
package org.ixrotia.searchtools.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtilImpl
        extends DateUtil {

    private enum Zone {
        LOCAL,
        GMT
    }

    /**
     * SimpleDateFormat and GregorianCalendar are not thread-safe, so each thread lazily gets its
     * own instance along with its own calendar and formatter cache.
     */
    private final static ThreadLocal<DateUtilImpl> instances =
            new ThreadLocal<DateUtilImpl>() {

                @Override
                protected DateUtilImpl initialValue() {
                    return new DateUtilImpl();
                }
            };

    public static DateUtilImpl getInstance() {
        return instances.get();
    }

    /**
     * Uses the default time zone, so schedule computations are in local time; it is reused and
     * mutated on each figureNextScheduledTime call.
     */
    private final GregorianCalendar localCalendar =
            (GregorianCalendar) GregorianCalendar.getInstance();

    /**
     * Grows by one entry per distinct zone/pattern pair and is never cleared.
     */
    private final Map<String,SimpleDateFormat> formatCache =
            new HashMap<String,SimpleDateFormat>();

    private DateUtilImpl() {
    }

    @Override
    public Date now() {
        return new Date();
    }

    @Override
    public String formatDate(String format) {
        return formatDate(now(), format);
    }

    @Override
    public String formatDate(Date date,
                             String format) {
        DateFormat formatter = cacheFormatter(format, Zone.GMT);
        return formatter.format(date);
    }

    @Override
    public String formatLocalDate(Date date,
                                  String format) {
        DateFormat formatter = cacheFormatter(format, Zone.LOCAL);
        return formatter.format(date);
    }

    @Override
    public Date parseDate(String dateString,
                          String format) throws ParseException {
        DateFormat formatter = cacheFormatter(format, Zone.GMT);
        return formatter.parse(dateString);
    }

    @Override
    public Date parseLocalDate(String dateString,
                               String format) throws ParseException {
        DateFormat formatter = cacheFormatter(format, Zone.LOCAL);
        return formatter.parse(dateString);
    }

    @Override
    public String formatInterval(Date startTime,
                                 Date endTime) {
        // Negative when endTime precedes startTime; formatElapsedTime drops the sign, so reversed
        // arguments produce the same text.
        long elapsedMillis = endTime.getTime() - startTime.getTime();
        return formatElapsedTime(elapsedMillis);
    }

    @Override
    public String formatElapsedTime(long elapsedMillis) {
        // Example: 3723004 ms gives hours 1, minutes 2, seconds 3, millis 4, printed as "1 hour, 2
        // minutes, 3.004 seconds"; 4500 ms gives just "4.500 seconds".
        long interval = Math.abs(elapsedMillis);
        long hours = interval / (60 * 60 * 1000);
        int minutes = (int) ((interval % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) ((interval % (60 * 1000)) / 1000);
        int millis = (int) (interval % 1000);

        // Write prose, so use pluralization as necessary
        StringBuffer buffer = new StringBuffer();
        if (hours == 1) {
            buffer.append("1 hour, ");
        } else if (hours > 1) {
            buffer.append(String.valueOf(hours) + " hours, ");
        }
        if (minutes == 1) {
            buffer.append("1 minute, ");
        } else if (minutes > 1) {
            buffer.append(String.valueOf(minutes) + " minutes, ");
        } else if (hours > 0) {
            buffer.append("0 minutes, ");
        }
        buffer.append(String.valueOf(seconds))
                .append(".")
                .append(String.format("%03d", millis))
                .append(" seconds");
        return buffer.toString();
    }

    private DateFormat cacheFormatter(String format,
                                      Zone zone) {
        // The zone name is prefixed, so the same pattern keeps separate GMT and LOCAL formatters,
        // e.g. "GMTyyyy-MM-dd" and "LOCALyyyy-MM-dd".
        String key = zone + format;
        if (!formatCache.containsKey(key)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            if (zone.equals(Zone.GMT)) {
                // Make it a GMT-based formatter.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
            formatCache.put(key, sdf);
        }
        return formatCache.get(key);
    }

    @Override
    public Date figureNextScheduledTime(int secondsPastMidnight) {
        return figureNextScheduledTime(secondsPastMidnight, now());
    }

    /**
     * Used by the above method and in testing.
     */
    private Date figureNextScheduledTime(int secondsPastMidnight,
                                         Date timeNow) {
        // Accepts 0 through 86399 only.
        if ((secondsPastMidnight < 0) || (secondsPastMidnight >= SECONDS_IN_A_DAY)) {
            throw new IllegalArgumentException("secondsPasstMidnight must be non-negative and less than "
                    + SECONDS_IN_A_DAY);
        }

        // Zero out the time portion of "now" using our local calendar

        localCalendar.setTime(timeNow);
        // All four fields are cleared so the result lands exactly on the scheduled second, with no
        // leftover minutes or milliseconds from timeNow.
        localCalendar.set(Calendar.HOUR_OF_DAY, 0);
        localCalendar.set(Calendar.MINUTE, 0);
        localCalendar.set(Calendar.SECOND, 0);
        localCalendar.set(Calendar.MILLISECOND, 0);

        // Add the requested number of seconds back in, and we'll get the
        // requested number of seconds after midnight. We need to construct a
        // new Date to get the new time.

        localCalendar.add(Calendar.SECOND, secondsPastMidnight);
        Date timeToday = localCalendar.getTime();

        // If we've already passed that time today, we want time tomorrow
        // Reset the local calendar to tomorrow, and reconstruct the Date

        if (timeToday.after(timeNow)) {
            return timeToday;
        } else {
            localCalendar.add(Calendar.DAY_OF_YEAR, 1);
            Date timeTomorrow = localCalendar.getTime();
            return timeTomorrow;
        }
    }

}
