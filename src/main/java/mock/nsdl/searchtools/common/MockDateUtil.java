/*
 * Stands in for DateUtil in tests by holding a settable, frozen "now" and passing every other call
 * to the thread's DateUtilImpl instance. Only formatDate(String) and figureNextScheduledTime read
 * the mocked time; the rest give exactly what DateUtilImpl gives. DateUtil.getInstance() can
 * return it when the system property "org.ixrotia.searchtools.common.DateUtil.implementation" names
 * this class, because its getInstance() is public, static and takes no arguments. Call setNow
 * before the code under test asks for the time, and call reset between tests to drop the shared
 * instance.
 */
package mock.nsdl.searchtools.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Date;

import org.ixrotia.searchtools.common.DateUtil;
import org.ixrotia.searchtools.common.DateUtilImpl;

public class MockDateUtil
        extends DateUtil {

    /**
     * One instance shared by all threads; both static methods are synchronized on the class, so
     * reset and getInstance never interleave. After reset, the next getInstance builds a new mock
     * whose now is the time of that call.
     */
    private static MockDateUtil instance;

    public static synchronized MockDateUtil getInstance() {
        if ( instance == null ) {
            instance = new MockDateUtil();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Taken once at construction and never advanced, so repeated now() calls return the same
     * instant until setNow is called.
     */
    private Date now = new Date();

    /**
     * Stores a copy, so later changes to the caller's Date do not move the mocked clock; a null
     * argument fails with NullPointerException on getTime().
     */
    public void setNow(Date now) {
        this.now = new Date(now.getTime());
    }

    /*
     * Override DateUtil's methods as needed to return what we need for testing.
     * If you override a method, you should probably write a test for it. :-)
     */
    
    @Override
    public Date now() {
        return now;
    }

    @Override
    public String formatDate(Date date,
                             String pattern) {
        // Delegates to the per-thread DateUtilImpl, so formatting and caching behave exactly as in
        // production code.
        return DateUtilImpl.getInstance().formatDate(date, pattern);
    }

    @Override
    public String formatDate(String pattern) {
        // Format the mocked "now" rather than the real current time.
        return DateUtilImpl.getInstance().formatDate(now, pattern);
    }

    @Override
    public String formatLocalDate(Date date,
                                  String pattern) {
        return DateUtilImpl.getInstance().formatLocalDate(date, pattern);
    }

    @Override
    public Date parseDate(String dateString,
                          String pattern) throws ParseException {
        return DateUtilImpl.getInstance().parseDate(dateString, pattern);
    }

    @Override
    public Date parseLocalDate(String dateString,
                               String pattern) throws ParseException {
        return DateUtilImpl.getInstance().parseLocalDate(dateString, pattern);
    }
    
    @Override
    public String formatInterval(Date startTime,
                                 Date endTime) {
        return DateUtilImpl.getInstance().formatInterval(startTime, endTime);
    }
    
    @Override
    public String formatElapsedTime(long elapsedMillis) {
        return DateUtilImpl.getInstance().formatElapsedTime(elapsedMillis);
    }
    /**
     * The underlying method taking the current time is private in
     * DateUtilImpl, so cheat using reflection.
     */
    @Override
    public Date figureNextScheduledTime(int secondsPastMidnight) {
        try {
            // The two-argument overload in DateUtilImpl takes the current time as a parameter;
            // invoking it with the mocked now makes the result depend only on setNow. Its name and
            // (int, Date) signature must stay in step with the lookup below.
            DateUtilImpl impl = DateUtilImpl.getInstance();
            Method method =
                    DateUtilImpl.class.getDeclaredMethod(
                            "figureNextScheduledTime", int.class, Date.class);
            method.setAccessible(true);
            Object result = method.invoke(impl, secondsPastMidnight, now);
            return (Date) result;
        } catch (SecurityException x) {
            throw new IllegalStateException("Screwed up the reflection code", x);
        } catch (IllegalArgumentException x) {
            throw new IllegalStateException("Screwed up the reflection code", x);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Screwed up the reflection code", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Screwed up the reflection code", e);
        } catch (InvocationTargetException e) {
            // Unwraps the range check's exception so that, for example, -1 or 86400 seconds raise
            // the same IllegalArgumentException here as in DateUtilImpl; any other failure becomes
            // IllegalStateException.
            if (e.getCause() instanceof IllegalArgumentException) {
                throw (IllegalArgumentException) e.getCause();
            }
            throw new IllegalStateException("Screwed up the reflection code", e);
        }
    }
}
