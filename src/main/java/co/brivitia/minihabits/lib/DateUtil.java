/*
 * Holds one shared, static date state for the app: today (shifted back by a configurable
 * start-of-day hour offset), yesterday, a selected date, a current date and the seven-day window
 * ending at it, plus a period start. updateToday must run first, because it creates the shared
 * Calendar that computePeriodStart, computeOffsetDate and fillPeriodDates reuse.
 * setDateAndRefresh, advanceOneDay, retreatOneDay and advanceWeek each move currentDate and then
 * rebuild weekStart, periodStart and the three week lists in the same order. The remaining public
 * methods are stateless converters between "yyyy-MM-dd" strings and display formats.
 */
package co.brivitia.minihabits.lib;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Filled only by refreshWeek, each holds seven entries ordered from six days before
     * currentDate up to currentDate itself.
     */
    private static ArrayList<String> isoDates = new ArrayList<>();
    private static ArrayList<String> weekdayNames = new ArrayList<>();
    private static ArrayList<String> weekdayNumbers = new ArrayList<>();
    /**
     * Filled only by fillPeriodDates, oldest first, and emptied again at the start of each call.
     */
    private static ArrayList<String> periodDates = new ArrayList<>();
    private static ArrayList<String> periodShortDates = new ArrayList<>();

    /**
     * Always six days before currentDate, so the inclusive range weekStart..currentDate covers the
     * same seven days as isoDates.
     */
    private static Date weekStart;
    private static Date currentDate;
    /**
     * Carries the time of day from when updateToday ran, minus the hour offset, so millisecond
     * differences against midnight-parsed dates include those hours.
     */
    private static Date today;
    private static Date yesterday;
    private static Date periodStart;
    private static Date selectedDate;
    /**
     * Created in updateToday and reused by later calls; until then it is null and
     * computePeriodStart or fillPeriodDates would throw.
     */
    private static Calendar calendar;
    /**
     * Only values 1 to 11 shift the day boundary back by that many hours; 0, -1 and any other
     * value leave the clock unshifted.
     */
    private static int hourOffset = 0;

    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dottedFormat = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat shortFormat = new SimpleDateFormat("dd/MM/yy");

    public static void setSelectedDate(String iso) {
        // String #iso : yyyy-mm-dd
        try {
            // If parsing fails, the exception is printed and the previous selection is kept.
            selectedDate = isoFormat.parse(iso);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: setCurrentWithWeek sets weekStart, computePeriodStart uses period 1 (six days
     * back), then refreshWeek rebuilds the lists.
     */
    public static void setDateAndRefresh(Date d) {
        setCurrentWithWeek(d);
        computePeriodStart(d, 1);
        refreshWeek(d);
    }

    public static void updateToday() {
        // A fresh Calendar at the current instant, which computeOffsetDate then shifts back by
        // hourOffset hours; with offset 3 at 02:00 the result falls on the previous day at 23:00.
        calendar = Calendar.getInstance();
        Date todayWithOffset = computeOffsetDate();

        // Only the first call also sets selectedDate. Later day changes leave the selection alone.
        // A call on the same day (the day start hour included) keeps the current dates.
        if (today == null) {
            today = todayWithOffset;
            selectedDate = today;
        } else if (formatIso(today).equals(formatIso(todayWithOffset))) {
            return;
        } else {
            today = todayWithOffset;
        }

        computeYesterday(today);
        setCurrentWithWeek(today);
        computePeriodStart(today, 1);
        refreshWeek(currentDate);
    }

    public static String getSelectedIso() {
        return formatIso(selectedDate);
    }

    public static String getSelectedWeekday() {
        // #selectedDate에 해당하는 요일을 반환.
        return weekdayOfDate(selectedDate);
    }

    public static String weekdayOfIso(String iso) {
        // weekday name (SUN~SAT) of a "yyyy-MM-dd" string, "" if it can't be parsed.
        int dayOfWeek = 0;
        try {
            Date dt = isoFormat.parse(iso);
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String weekday = "";
        switch (dayOfWeek) {
            case 1:
                weekday = "SUN";
                break;
            case 2:
                weekday = "MON";
                break;
            case 3:
                weekday = "TUE";
                break;
            case 4:
                weekday = "WED";
                break;
            case 5:
                weekday = "THU";
                break;
            case 6:
                weekday = "FRI";
                break;
            case 7:
                weekday = "SAT";
                break;
        }
        return weekday;
    }

    public static String getWeekStartIso() {
        return formatIso(weekStart);
    }

    public static Date getWeekStart() {
        return weekStart;
    }

    public static String getTodayIso() {
        return formatIso(today);
    }

    public static Date getToday() {
        return today;
    }

    public static String getCurrentDateIso() {
        return formatIso(currentDate);
    }

    public static String getCurrentDateDotted() {
        return dottedFormat.format(currentDate);
    }

    public static String getCurrentDateShort() {
        return shortFormat.format(currentDate);
    }

    public static String getYesterdayIso() {
        return formatIso(yesterday);
    }

    public static String getTodayWeekday() {
        // 1~7: 월요일(1)부터 일요일(7)까지. JAVA의 DAY_OF_WEEK는 1~7이 sunday ~ saturday
        int weekdayOfToday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        weekdayOfToday = (weekdayOfToday == 0) ? 7 : weekdayOfToday;
        return String.valueOf(weekdayOfToday);
    }
    public static ArrayList<String> getWeekdayNames() {
        // Returns a shallow copy so callers can't change the stored list; the same holds for the
        // other list getters.
        return (ArrayList<String>) weekdayNames.clone();
    }

    public static ArrayList<String> getWeekdayNumbers() {
        return (ArrayList<String>) weekdayNumbers.clone();
    }

    public static ArrayList<String> getIsoDates() {
        return (ArrayList<String>) isoDates.clone();
    }

    /**
     * periodNum 1, 2 and 3 give 7, 31 and 91 days ending at currentDate; 4 gives numPeriod + 1
     * days; 0 or any other value leaves both lists empty. Relies on calendar having been created
     * by updateToday.
     */
    public static void fillPeriodDates(int periodNum, int numPeriod) {
        periodDates.clear();
        periodShortDates.clear();
        switch (periodNum) {
            case 0:
                break;
            case 1:
                for (int i = 6; i >= 0; i--) {

                    calendar.setTime(currentDate);
                    calendar.add(Calendar.DATE, -i);
                    periodDates.add(formatIso(calendar.getTime()));
                    // Short entries use formatShortDate's "MM/dd" form, not the "dd/MM/yy"
                    // shortFormat.
                    periodShortDates.add(formatShortDate(calendar.getTime()));
                }
                break;
            case 2:
                for (int i = 30; i >= 0; i--) {

                    calendar.setTime(currentDate);
                    calendar.add(Calendar.DATE, -i);
                    periodDates.add(formatIso(calendar.getTime()));
                    periodShortDates.add(formatShortDate(calendar.getTime()));
                }
                break;
            case 3:
                for (int i = 90; i >= 0; i--) {
                    calendar.setTime(currentDate);
                    calendar.add(Calendar.DATE, -i);
                    periodDates.add(formatIso(calendar.getTime()));
                    periodShortDates.add(formatShortDate(calendar.getTime()));
                }
                break;
            case 4:
                for (int i = numPeriod; i >= 0; i--) {
                    calendar.setTime(currentDate);
                    calendar.add(Calendar.DATE, -i);
                    periodDates.add(formatIso(calendar.getTime()));
                    periodShortDates.add(formatShortDate(calendar.getTime()));
                }
                break;
        }
    }

    public static ArrayList<String> getPeriodDates() {
        return (ArrayList<String>) periodDates.clone();
    }

    public static ArrayList<String> getPeriodShortDates() {
        return (ArrayList<String>) periodShortDates.clone();
    }

    public static String daysAgoLabel(String iso) {
        long dayDiff = 0;
        try {
            Date date = isoFormat.parse(iso);
            // today carries a time of day while the parsed date is at midnight, so the difference
            // is truncated to whole days. Same date as today gives 0 and the label "1 days"; a
            // parse failure also yields "1 days".
            dayDiff = today.getTime() - date.getTime();
            dayDiff /= (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf((int) dayDiff + 1) + " days";
    }

    public static String formatTime(String timestamp) {
        SimpleDateFormat hourminsec = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat hourminam = new SimpleDateFormat("h:mma", Locale.ENGLISH);

        String time = "";
        try {
            // Converts a 24-hour "HH:mm:ss" string to an English 12-hour form, for example
            // "14:05:00" becomes "2:05PM"; an unparsable input gives "".
            time = hourminam.format(hourminsec.parse(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static void advanceOneDay(Date d) {
        // Shifts by exactly 24 hours of milliseconds and then rebuilds the week around the new
        // date, like setDateAndRefresh.
        Date nextDate = new Date(d.getTime() + (1000 * 60 * 60 * 24));
        setCurrentWithWeek(nextDate);
        computePeriodStart(nextDate, 1);
        refreshWeek(nextDate);
    }

    public static void retreatOneDay(Date d) {
        Date prevDate = new Date(d.getTime() - (1000 * 60 * 60 * 24));
        setCurrentWithWeek(prevDate);
        computePeriodStart(prevDate, 1);
        refreshWeek(prevDate);
    }

    public static boolean advanceWeek(Date d) {
        Date nextWeekDay = new Date(d.getTime() + (1000 * 60 * 60 * 24 * 7));
        // The move happens only when today is at or after the date one week ahead, with times of
        // day included; otherwise nothing changes and false is returned.
        int compared = today.compareTo(nextWeekDay);
        if (compared >= 0) {
            setCurrentWithWeek(nextWeekDay);
            computePeriodStart(nextWeekDay, 1);
            refreshWeek(nextWeekDay);
            return true;
        }
        return false;
    }

    public static int compareDateStrings(String issuedString, String todayString) {
        Date date = null;
        int compared = 0;
        try {
            date = isoFormat.parse(issuedString);
            Date next = isoFormat.parse(todayString);
            // Positive when todayString is the later date, negative when earlier, 0 when equal or
            // when either string fails to parse.
            compared = next.compareTo(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return compared;
    }

    // issued부터 currentDate까지의 일수 (양 끝 포함).
    public static long daysBetween(String issued) {
        long num = 0;
        try {
            Date date = isoFormat.parse(issued);
            // Counted up to currentDate, not today; the time of day on currentDate is truncated
            // away, so 30 hours after issued's midnight gives 1, and the method returns 2.
            num = currentDate.getTime() - date.getTime();
            num /= (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num + 1;
    }

    public static String getWeekRange() {
        return formatDateRange(weekStart, currentDate);
    }

    public static String getWeekRangeShort() {
        return formatDayMonthRange(weekStart, currentDate);
    }

    public static String getPeriodStartDotted() {
        return dottedFormat.format(periodStart);
    }

    public static String getPeriodStartShort() {
        return shortFormat.format(periodStart);
    }

    public static String getPeriodStartIso() {
        return formatIso(periodStart);
    }

    public static void setHourOffset(int hourOffset) {
        DateUtil.hourOffset = hourOffset;
    }

    /**
     * Unlike the navigation methods, this only recomputes periodStart and leaves currentDate and
     * the week lists as they are.
     */
    public static void updatePeriodStart(Date day, int periodNum) {
        Log.v("DATEUTIL", "##day" + day + " periodNum" + periodNum);
        computePeriodStart(day, periodNum);
    }

    private static String weekdayOfDate(Date d) {
        // find weekday name (SUN~SAT) for the date d.
        String weekday = "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar numbers Sunday as 1 through Saturday as 7.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                weekday = "SUN";
                break;
            case 2:
                weekday = "MON";
                break;
            case 3:
                weekday = "TUE";
                break;
            case 4:
                weekday = "WED";
                break;
            case 5:
                weekday = "THU";
                break;
            case 6:
                weekday = "FRI";
                break;
            case 7:
                weekday = "SAT";
                break;
        }
        return weekday;
    }

    public static Date getCurrentDate() {
        return currentDate;
    }

    public static String toShortDate(String isoString) {
        SimpleDateFormat ddmmyy = new SimpleDateFormat("dd/MM/yy");
        String shortDate = "";
        try {
            Date dt = isoFormat.parse(isoString);
            // Returns "" if the input doesn't parse.
            shortDate = ddmmyy.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return shortDate;
    }

    public static String toShortFormat(String isoString) {
        Date dt = new Date();
        try {
            dt = isoFormat.parse(isoString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shortFormat.format(dt);
    }

    public static String toDottedFormat(String isoString) {
        Date dt = new Date();
        try {
            dt = isoFormat.parse(isoString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dottedFormat.format(dt);
    }

    public static String nowTimestamp() {
        String pattern = "yyyy.MM.dd_HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        return sdf.format(date);
    }

    private static String formatDateRange(Date from, Date to) {
        // (yy.mm.dd-mm.dd) from current date range.
        StringBuilder dateRange = new StringBuilder();
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        // Two-digit year by subtracting 2000; year 24, month 3, day 5 gives "24.03.05".
        int year = c.get(Calendar.YEAR) - 2000;
        dateRange.append(year);

        dateRange.append((month < 10) ? ".0" : ".").append(month);
        dateRange.append((day < 10) ? ".0" : ".").append(day);

        // to date is always current date.
        c = Calendar.getInstance();
        c.setTime(to);
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;
        dateRange.append("-");
        // The end part has no year and no leading dot, so an end of month 3 day 11 completes
        // "24.03.05-03.11".
        dateRange.append(month < 10 ? "0" : "").append(month);
        dateRange.append((day < 10) ? ".0" : ".").append(day);
        return dateRange.toString();
    }

    private static void computePeriodStart(Date day, int periodNum) {
        // Periods 1 to 4 go back 6, 30, 90 and 365 days; any other periodNum leaves periodStart
        // unchanged from its last value.
        switch (periodNum) {
            case 1:
                calendar.setTime(day);
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                periodStart = calendar.getTime();
                break;
            case 2:
                calendar.setTime(day);
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                periodStart = calendar.getTime();
                break;
            case 3:
                calendar.setTime(day);
                calendar.add(Calendar.DAY_OF_MONTH, -90);
                periodStart = calendar.getTime();
                break;
            case 4:
                calendar.setTime(day);
                calendar.add(Calendar.DAY_OF_MONTH, -365);
                periodStart = calendar.getTime();
                break;
        }

        Log.v("setStartEndDayPeriod", "setStartEndDayPeriod==>" + periodStart);
    }

    private static String formatIso(Date d) {
        // format Date to an ISO string of year-month-date format.
        // return "yyyy-mm-dd"
        String isoDate = "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1; // 0~11
        int year = c.get(Calendar.YEAR);
        // Built by hand with zero padding, for example year 2024, month 3, day 5 gives
        // "2024-03-05".
        isoDate += (month < 10) ? year + "-0" : year + "-";
        isoDate += month;
        isoDate += (day < 10) ? "-0" : "-";
        isoDate += day;

        return isoDate;
    }

    private static String formatDayMonthRange(Date from, Date to) {
        // (dd.mm.yy-dd.mm) from current date range.
        StringBuilder dateRange = new StringBuilder();
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR) - 2000;
        // With day 5, month 3 and year 24 the start reads "05.03.24"; an end of day 11, month 3
        // appends "-11.03".
        dateRange.append((day < 10) ? "0" : "").append(day);
        dateRange.append((month < 10) ? ".0" : ".").append(month).append(".").append(year);

        // to date is always current date.
        c = Calendar.getInstance();
        c.setTime(to);
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;
        dateRange.append("-");
        dateRange.append((day < 10) ? "0" : "").append(day);
        dateRange.append((month < 10) ? ".0" : ".").append(month);
        return dateRange.toString();
    }

    private static String formatShortDate(Date d) {
        // format Date to a "MM/dd" string.
        String shortDate = "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;
        // Month first, so month 3 day 5 gives "03/05".
        shortDate += (month < 10) ? "0" + month : month + "";
        shortDate += (day < 10) ? "/0" : "/";
        shortDate += day;
        return shortDate;
    }

    private static void setCurrentWithWeek(Date d) {
        // Six days of milliseconds, 518,400,000, still fits in int arithmetic.
        weekStart = new Date(d.getTime() - (1000 * 60 * 60 * 24 * 6));
        currentDate = d;
    }

    private static void computeYesterday(Date d) {
        yesterday = new Date(d.getTime() - (1000 * 60 * 60 * 24));
    }

    private static Date computeOffsetDate() {
        switch (hourOffset) {
            case 0:
            case -1:
                // Adding 0 hours leaves the calendar at the current instant.
                calendar.add(Calendar.HOUR, 0);
                break;
            case 1:
                calendar.add(Calendar.HOUR, -1);
                break;
            case 2:
                calendar.add(Calendar.HOUR, -2);
                break;
            case 3:
                calendar.add(Calendar.HOUR, -3);
                break;
            case 4:
                calendar.add(Calendar.HOUR, -4);
                break;
            case 5:
                calendar.add(Calendar.HOUR, -5);
                break;
            case 6:
                calendar.add(Calendar.HOUR, -6);
                break;
            case 7:
                calendar.add(Calendar.HOUR, -7);
                break;
            case 8:
                calendar.add(Calendar.HOUR, -8);
                break;
            case 9:
                calendar.add(Calendar.HOUR, -9);
                break;
            case 10:
                calendar.add(Calendar.HOUR, -10);
                break;
            case 11:
                calendar.add(Calendar.HOUR, -11);
        }
        // calendar stays shifted after this; later users reset it with setTime before reading.
        return new Date(calendar.getTimeInMillis());
    }

    private static void refreshWeek(Date endDate) {
        // Sets currentDate itself, so callers may pass any date and the lists follow it.
        currentDate = endDate;
        Date dateOneDayAgo = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24));
        Date dateTwoDaysAgo = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24 * 2));
        Date dateThreeDaysAgo = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24 * 3));
        Date dateFourDaysAgo = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24 * 4));
        Date dateFiveDaysAgo = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24 * 5));
        Date dateSixDaysAgo = new Date(currentDate.getTime() - (1000 * 60 * 60 * 24 * 6));

        isoDates.clear();
        isoDates.add(formatIso(dateSixDaysAgo));
        isoDates.add(formatIso(dateFiveDaysAgo));
        isoDates.add(formatIso(dateFourDaysAgo));
        isoDates.add(formatIso(dateThreeDaysAgo));
        isoDates.add(formatIso(dateTwoDaysAgo));
        isoDates.add(formatIso(dateOneDayAgo));
        isoDates.add(formatIso(currentDate));

        weekdayNames.clear();
        weekdayNames.add(weekdayOfDate(dateSixDaysAgo));
        weekdayNames.add(weekdayOfDate(dateFiveDaysAgo));
        weekdayNames.add(weekdayOfDate(dateFourDaysAgo));
        weekdayNames.add(weekdayOfDate(dateThreeDaysAgo));
        weekdayNames.add(weekdayOfDate(dateTwoDaysAgo));
        weekdayNames.add(weekdayOfDate(dateOneDayAgo));
        weekdayNames.add(weekdayOfDate(currentDate));

        weekdayNumbers.clear();
        // These use Calendar numbering (Sunday 1 to Saturday 7), unlike getTodayWeekday's Monday 1
        // to Sunday 7.
        weekdayNumbers.add(weekdayNumber(dateSixDaysAgo));
        weekdayNumbers.add(weekdayNumber(dateFiveDaysAgo));
        weekdayNumbers.add(weekdayNumber(dateFourDaysAgo));
        weekdayNumbers.add(weekdayNumber(dateThreeDaysAgo));
        weekdayNumbers.add(weekdayNumber(dateTwoDaysAgo));
        weekdayNumbers.add(weekdayNumber(dateOneDayAgo));
        weekdayNumbers.add(weekdayNumber(currentDate));
    }

    private static String weekdayNumber(Date d) {
        String weekday = "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return weekday + c.get(Calendar.DAY_OF_WEEK);
    }
}
