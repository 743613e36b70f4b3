/*
 * Exercises DateUtil through its factory. It covers parsing and formatting in GMT and in the
 * default zone, the elapsed-time text, the next scheduled time against a fixed clock, and picking
 * the implementation with a system property. The tests that set that property rely on the After
 * method to clear it and reset the mock, so each later test starts again with the default
 * DateUtilImpl.
 */
package org.ixrotia.searchtools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mock.nsdl.searchtools.common.MockDateUtil;

import org.ixrotia.searchtools.common.io.FileUtil;
import org.junit.After;
import org.junit.Test;

public class DateUtilTest {

    /**
     * The class name set under this property decides what DateUtil.getInstance returns.
     */
    private static final String PROPERTY = DateUtil.class.getName() + ".implementation";

    @After
    public void clearImplementation() {
        System.clearProperty(PROPERTY);
        MockDateUtil.reset();
    }

    @Test
    public void parsesAndFormatsInGmtAndLocalTime() throws Exception {
        DateUtil util = DateUtil.getInstance();
        Date date = util.parseDate("2010-11-30T15:40:34Z", DateUtil.ISO8601_DATE_TIME_Z);
        // The epoch milliseconds of 15:40:34 GMT on that day, which shows the Z text is read as
        // GMT.
        assertEquals(1291131634000L, date.getTime());
        assertEquals("2010-11-30T15:40:34Z", util.formatDate(date, DateUtil.ISO8601_DATE_TIME_Z));

        // The default zone's offset at that instant. With a zero offset, the GMT and local
        // readings would match and the checks below would prove nothing.
        int offset = TimeZone.getDefault().getOffset(date.getTime());
        assertTrue("the tests run in a zone away from GMT", offset != 0);
        Date local = util.parseLocalDate("2010-11-30T15:40:34Z", DateUtil.ISO8601_DATE_TIME_Z);
        // Reading the text as local time lands offset milliseconds before the GMT reading; for
        // example, it lands 3600000 earlier in a zone one hour east of GMT.
        assertEquals(offset, date.getTime() - local.getTime());
        assertEquals("2010-11-30T15:40:34Z",
                util.formatLocalDate(new Date(date.getTime() - offset), DateUtil.ISO8601_DATE_TIME_Z));
    }

    @Test
    public void formatsElapsedTime() {
        DateUtil util = DateUtil.getInstance();
        // 3723004 = 3600000 + 120000 + 3004, which gives 1 hour, 2 minutes, 3.004 seconds. Units
        // follow their counts in singular or plural. Zero minutes are still shown when there are
        // hours, and under a minute only seconds appear.
        assertEquals("1 hour, 2 minutes, 3.004 seconds", util.formatElapsedTime(3723004));
        assertEquals("2 hours, 1 minute, 1.000 seconds", util.formatElapsedTime(7261000));
        assertEquals("1 hour, 0 minutes, 0.005 seconds", util.formatElapsedTime(3600005));
        assertEquals("4.500 seconds", util.formatElapsedTime(4500));
        Date start = new Date(1000000);
        Date end = new Date(1000000 + 61500);
        // The two dates are 61500 ms apart, and the text is the same whichever date comes first.
        assertEquals("1 minute, 1.500 seconds", util.formatInterval(start, end));
        assertEquals("1 minute, 1.500 seconds", util.formatInterval(end, start));
    }

    @Test
    public void figuresNextScheduledTimeFromTheFixedClock() {
        // Set before any getInstance call, so that DateUtil.getInstance returns the mock whose
        // clock setNow fixes at 10:00 on the day built here.
        System.setProperty(PROPERTY, MockDateUtil.class.getName());
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2010, Calendar.JUNE, 15, 10, 0, 0);
        MockDateUtil.getInstance().setNow(calendar.getTime());
        DateUtil util = DateUtil.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, 11);
        // 11 * 3600 seconds after midnight is 11:00, still ahead of the clock, so the answer is
        // the same day. 10 * 3600 equals the clock's time, so the answer moves to the next day.
        assertEquals(calendar.getTime(), util.figureNextScheduledTime(11 * 3600));
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(calendar.getTime(), util.figureNextScheduledTime(10 * 3600));

        // The seconds must lie from 0 up to, but not including, SECONDS_IN_A_DAY.
        assertThrows(IllegalArgumentException.class, () -> util.figureNextScheduledTime(-1));
        assertThrows(IllegalArgumentException.class,
                () -> util.figureNextScheduledTime(DateUtil.SECONDS_IN_A_DAY));
    }

    @Test
    public void instanceFactoryPropertyPicksTheImplementation() {
        assertTrue(DateUtil.getInstance() instanceof DateUtilImpl);
        System.setProperty(PROPERTY, MockDateUtil.class.getName());
        assertTrue(DateUtil.getInstance() instanceof MockDateUtil);
    }

    @Test
    public void instanceFactoryRefusesUnusableImplementations() {
        // Unknown, without a static getInstance, and returning the wrong type.
        for (String name : new String[] {"no.such.Implementation", Object.class.getName(),
                FileUtil.class.getName()}) {
            // Each name fails with IllegalStateException instead of falling back to DateUtilImpl.
            System.setProperty(PROPERTY, name);
            assertThrows(name, IllegalStateException.class, () -> DateUtil.getInstance());
        }
    }
}
