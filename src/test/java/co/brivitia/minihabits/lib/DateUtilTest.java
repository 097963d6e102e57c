/*
 * Checks DateUtil's static date state: the real and offset today, the chosen current date with its
 * seven-day window and week start, the longer period lists, and the string formatters and day
 * counts. Because this state is static and shared, reset runs before and after every test, and
 * forgetToday clears the cached today so that updateToday recomputes from the clock. Most tests
 * pin the current date to noon on 2024-03-05 with setDateAndRefresh, so the expected strings can
 * be literals. The others read the clock before and after the call and accept either reading, so a
 * midnight passing during the test does not fail them.
 */
package co.brivitia.minihabits.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DateUtil's shared date state; each test resets it to the real day before and after. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /**
     * 86,400,000 milliseconds; offsets built from it are fixed lengths that ignore daylight-saving
     * shifts.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd");

    @Before
    @After
    public void reset() throws Exception {
        // The offset is cleared before the cached day is forgotten, so updateToday recomputes
        // today from the unshifted clock.
        DateUtil.setHourOffset(0);
        forgetToday();
        DateUtil.updateToday();
    }

    // a call on the same day keeps the dates, so the next call starts afresh as the first one
    private static void forgetToday() throws Exception {
        // The private static is read by name, so renaming it in DateUtil makes every test fail
        // here with NoSuchFieldException.
        Field today = DateUtil.class.getDeclaredField("today");
        today.setAccessible(true);
        today.set(null, null);
    }

    private static String isoHoursBack(int hours) {
        Calendar c = Calendar.getInstance();
        // Steps back in clock hours, so going 3 hours back from 01:00 gives the previous day's
        // date.
        c.add(Calendar.HOUR, -hours);
        return ISO.format(c.getTime());
    }

    private static String isoDaysBefore(Date d, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar.DATE moves by whole calendar days, so the date stays right across a
        // daylight-saving change, unlike subtracting DAY.
        c.add(Calendar.DATE, -days);
        return ISO.format(c.getTime());
    }

    /** Noon of 2024-03-05, a Tuesday. */
    private static Date march5() {
        Calendar c = Calendar.getInstance();
        // clear zeroes the seconds and milliseconds, so every run gets the same instant, and noon
        // keeps that instant away from midnight.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 12, 0);
        return c.getTime();
    }

    // a value read before and after the call, so a day change in between still passes
    private static void assertOneOf(String before, String actual, String after) {
        assertTrue(actual + " not " + before + "/" + after, actual.equals(before) || actual.equals(after));
    }

    @Test
    public void updateTodayLagsByHourOffset() throws Exception {
        String before = isoHoursBack(3);
        DateUtil.setHourOffset(3);
        forgetToday();
        DateUtil.updateToday();
        assertOneOf(before, DateUtil.getTodayIso(), isoHoursBack(3));
        Date today = DateUtil.getToday();
        long lag = System.currentTimeMillis() - today.getTime();
        // today is now minus the 3-hour offset; up to a minute is allowed for the time between the
        // two clock readings.
        assertTrue(lag >= 3 * 3600000L && lag < 3 * 3600000L + 60000);
        assertEquals(isoDaysBefore(today, 1), DateUtil.getYesterdayIso());
        assertEquals(DateUtil.getTodayIso(), DateUtil.getCurrentDateIso());
        List<String> dates = DateUtil.getIsoDates();
        // The seven-date window ends on today: index 6 is today, and index 0, six days earlier, is
        // the week start.
        assertEquals(DateUtil.getTodayIso(), dates.get(6));
        assertEquals(isoDaysBefore(today, 6), dates.get(0));
        assertEquals(dates.get(0), DateUtil.getWeekStartIso());

        DateUtil.setDateAndRefresh(march5());
        // Period 2 spans 31 days, so from 2024-03-05 it starts on 2024-02-04 (26 February days
        // plus 5 in March); the later updateToday on the same real day must leave both the date
        // and the period start as they are.
        DateUtil.updatePeriodStart(DateUtil.getCurrentDate(), 2);
        DateUtil.updateToday();
        assertEquals("2024-03-05", DateUtil.getCurrentDateIso());
        assertEquals("2024-02-04", DateUtil.getPeriodStartIso());
    }

    @Test
    public void weekListsAndDaySteps() {
        DateUtil.setDateAndRefresh(march5());
        // The window crosses the leap day: 2024-02-28 to 2024-03-05 is seven dates.
        assertEquals(Arrays.asList("2024-02-28", "2024-02-29", "2024-03-01", "2024-03-02", "2024-03-03", "2024-03-04", "2024-03-05"),
                DateUtil.getIsoDates());
        assertEquals(Arrays.asList("WED", "THU", "FRI", "SAT", "SUN", "MON", "TUE"), DateUtil.getWeekdayNames());
        // Monday is 1 and Sunday is 7, so WED is 4 and TUE is 3.
        assertEquals(Arrays.asList("4", "5", "6", "7", "1", "2", "3"), DateUtil.getWeekdayNumbers());
        assertEquals("2024-02-28", DateUtil.getWeekStartIso());
        assertEquals("2024-02-28", DateUtil.getPeriodStartIso());
        assertEquals("2024-03-05", DateUtil.getCurrentDateIso());
        DateUtil.advanceOneDay(DateUtil.getCurrentDate());
        assertEquals("2024-03-06", DateUtil.getCurrentDateIso());
        assertEquals("2024-02-29", DateUtil.getIsoDates().get(0));
        assertEquals("2024-02-29", DateUtil.getPeriodStartIso());
        DateUtil.retreatOneDay(DateUtil.getCurrentDate());
        DateUtil.retreatOneDay(DateUtil.getCurrentDate());
        assertEquals("2024-03-04", DateUtil.getCurrentDateIso());
        // Two steps back from 03-06 give 03-04, whose seven-day window starts on 02-27.
        assertEquals("2024-02-27", DateUtil.getWeekStartIso());
        assertEquals("MON", DateUtil.getWeekdayNames().get(6));
    }

    @Test
    public void advanceWeekStopsAtToday() {
        Date today = DateUtil.getToday();
        // advanceWeek(d) moves d seven days on: a result 1 ms past today returns false and lands
        // on today, a start at today returns false, and a result exactly on today returns true.
        assertFalse(DateUtil.advanceWeek(new Date(today.getTime() - 7 * DAY + 1)));
        assertEquals(today, DateUtil.getCurrentDate());
        DateUtil.setDateAndRefresh(new Date(today.getTime() - 8 * DAY));
        assertFalse(DateUtil.advanceWeek(today));
        assertTrue(DateUtil.advanceWeek(new Date(today.getTime() - 7 * DAY)));
        assertEquals(today, DateUtil.getCurrentDate());
        assertEquals(DateUtil.getTodayIso(), DateUtil.getIsoDates().get(6));
    }

    @Test
    public void fillPeriodDatesPerPeriod() {
        DateUtil.setDateAndRefresh(march5());
        // Each case is {period, extra days, expected count}: period 1 gives 7 dates, 2 gives 31, 3
        // gives 91 (2023-12-06 to 2024-03-05), and 4 uses the extra count, 10 days back plus the
        // current date, which gives 11 dates from 02-24.
        int[][] cases = {{1, 0, 7}, {2, 0, 31}, {3, 0, 91}, {4, 10, 11}};
        String[] firsts = {"2024-02-28", "2024-02-04", "2023-12-06", "2024-02-24"};
        for (int i = 0; i < cases.length; i++) {
            DateUtil.fillPeriodDates(cases[i][0], cases[i][1]);
            List<String> dates = DateUtil.getPeriodDates();
            assertEquals(cases[i][2], dates.size());
            assertEquals(cases[i][2], DateUtil.getPeriodShortDates().size());
            assertEquals(firsts[i], dates.get(0));
            assertEquals("2024-03-05", dates.get(dates.size() - 1));
        }
        // Short dates are month/day; this reads the 02-24 left by period 4.
        assertEquals("02/24", DateUtil.getPeriodShortDates().get(0));
        DateUtil.fillPeriodDates(0, 10);
        assertTrue(DateUtil.getPeriodDates().isEmpty());
        assertTrue(DateUtil.getPeriodShortDates().isEmpty());
    }

    @Test
    public void formatsAndBadInput() {
        assertEquals("05/03/24", DateUtil.toShortDate("2024-03-05"));
        assertEquals("", DateUtil.toShortDate("bad"));
        assertEquals("05/03/24", DateUtil.toShortFormat("2024-03-05"));
        assertEquals("2024.03.05", DateUtil.toDottedFormat("2024-03-05"));
        SimpleDateFormat shortNow = new SimpleDateFormat("dd/MM/yy");
        String before = shortNow.format(new Date());
        assertOneOf(before, DateUtil.toShortFormat("bad"), shortNow.format(new Date()));
        SimpleDateFormat dottedNow = new SimpleDateFormat("yyyy.MM.dd");
        before = dottedNow.format(new Date());
        assertOneOf(before, DateUtil.toDottedFormat("bad"), dottedNow.format(new Date()));
        // A 24-hour time becomes 12-hour, with no space before PM.
        assertEquals("2:05PM", DateUtil.formatTime("14:05:00"));
        assertEquals("", DateUtil.formatTime("bad"));
        assertEquals("TUE", DateUtil.weekdayOfIso("2024-03-05"));
        assertEquals("", DateUtil.weekdayOfIso("bad"));
    }

    @Test
    public void dayCountsAndComparisons() {
        Date now = DateUtil.getToday();
        // The count is inclusive, so today gives "1 days", and so does input that cannot be
        // parsed.
        assertEquals("1 days", DateUtil.daysAgoLabel(DateUtil.getTodayIso()));
        assertEquals("1 days", DateUtil.daysAgoLabel("bad"));
        String back = isoDaysBefore(now, 10);
        long midnight = ISO.parse(back, new ParsePosition(0)).getTime();
        // Whole days from that midnight until now, rounded down, plus one: at 15:00, a date ten
        // days back is 10 days and 15 hours away, which gives "11 days".
        assertEquals((now.getTime() - midnight) / DAY + 1 + " days", DateUtil.daysAgoLabel(back));
        DateUtil.setDateAndRefresh(march5());
        // Counts inclusively up to the current date: 03-01 to 03-05 is 5, the same day is 1, and
        // bad input also gives 1.
        assertEquals(5, DateUtil.daysBetween("2024-03-01"));
        assertEquals(1, DateUtil.daysBetween("2024-03-05"));
        assertEquals(1, DateUtil.daysBetween("bad"));
        // The result is positive when the first date is the earlier one, and bad input compares as
        // equal.
        assertTrue(DateUtil.compareDateStrings("2024-03-04", "2024-03-05") > 0);
        assertTrue(DateUtil.compareDateStrings("2024-03-05", "2024-03-04") < 0);
        assertEquals(0, DateUtil.compareDateStrings("2024-03-05", "2024-03-05"));
        assertEquals(0, DateUtil.compareDateStrings("bad", "2024-03-05"));
        String wd = weekdayMon1();
        assertOneOf(wd, DateUtil.getTodayWeekday(), weekdayMon1());
    }

    private static String weekdayMon1() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7; adding 5, taking modulo 7 and adding 1
        // maps Monday (2) to 1 and Sunday (1) to 7.
        return String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
    }
}
