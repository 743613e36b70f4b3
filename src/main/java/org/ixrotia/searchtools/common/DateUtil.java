/*
 * Declares the date operations the program uses (now, parsing and formatting in GMT or local time,
 * elapsed-time text, daily schedule times) and the shared pattern constants. getInstance hands
 * back the implementation chosen by InstanceFactory: DateUtilImpl by default, or a class named in
 * a system property, so tests can substitute a fixed clock. Callers should fetch time through
 * now() instead of new Date() so that substitution takes effect.
 */
package org.ixrotia.searchtools.common;

import java.text.ParseException;
import java.util.Date;

public abstract class DateUtil {

    /**
     * 86,400,000 still fits in an int.
     */
    public static final int MILLIS_IN_A_DAY = 24 * 60 * 60 * 1000;

    public static final int SECONDS_IN_A_DAY = 24 * 60 * 60;

    /**
     * ISO-8601 format.
     */
    public static final String ISO8601_DATE = "yyyy-MM-dd";

    /**
     * The Z is quoted, so it is printed as a literal letter; the text matches the instant only
     * when formatted with the GMT formatter (formatDate), not formatLocalDate.
     */
    public static final String ISO8601_DATE_TIME_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * RFC-822-compliant date format.
     */
    public static final String RFC822_DATE_TIME = "EEE, dd MMM yy HH:mm:ss Z";

    /**
     * HTTP date format.
     */
    public static final String HTTP_DATE_TIME = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /**
     * No parameters needed to get the instance.
     */
    private static final Class<?>[] PARAMETER_TYPES = new Class<?>[] {};

    /**
     * No parameters needed to get the instance.
     */
    private static final Object[] PARAMETER_VALUES = new Object[] {};

    /**
     * Resolves the implementation on every call through reflection and that class's no-argument
     * getInstance(); with the default, each thread receives its own DateUtilImpl. Failures surface
     * as IllegalStateException from InstanceFactory.
     */
    public static DateUtil getInstance() {
        return InstanceFactory.getInstance(DateUtil.class,
                                           DateUtilImpl.class,
                                           PARAMETER_TYPES,
                                           PARAMETER_VALUES);
    }

    /**
     * Returns a Date object representing the time at which this method is
     * called.
     */
    public abstract Date now();

    /**
     * Parses the given date string with the specified pattern. Dates are
     * assumed to be in the GMT time zone.
     * 
     * @param dateString the date(-time) string to parse
     * @param pattern the pattern to use
     */
    public abstract Date parseDate(String dateString, String pattern)
            throws ParseException;

    /**
     * Parses the given date string with the specified pattern. Dates are
     * assumed to be in the local time zone.
     * 
     * @param dateString the date(-time) string to parse
     * @param pattern the pattern to use
     */
    public abstract Date parseLocalDate(String dateString, String pattern)
            throws ParseException;

    /**
     * Formats the current time with the specified pattern, in the GMT time
     * zone.
     */
    public abstract String formatDate(String pattern);

    /**
     * Formats the specified date with the specified pattern. Dates are
     * assumed to be in the GMT time zone.
     */
    public abstract String formatDate(Date date, String pattern);

    /**
     * Formats the specified date with the specified pattern. Dates are
     * assumed to be in the local (system) time zone.
     */
    public abstract String formatLocalDate(Date date, String pattern);

    /**
     * Prints the interval between startTime and endTime as hours, minutes,
     * seconds, and milliseconds.
     */
    public abstract String formatInterval(Date startTime, Date endTime);

    /**
     * Prints the elapsed time in hours, minutes, seconds, and milliseconds.
     *
     * @param elapsedMillis elapsed time in milliseconds
     */
    public abstract String formatElapsedTime(long elapsedMillis);

    /**
     * Determines when a thing scheduled to run each day at a certain time
     * should next run. (Time zone is assumed to not be an issue.)
     * 
     * @param secondsPastMidnight the number of seconds after midnight that the
     *        scheduled thing should run
     * @return a Date representing the upcoming time, as an offset of midnight
     * @throws IllegalArgumentException if secondsPastMidnight is negative or
     *         not less than SECONDS_IN_A_DAY
     */
    public abstract Date figureNextScheduledTime(int secondsPastMidnight);

}
