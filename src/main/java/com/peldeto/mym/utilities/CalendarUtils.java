/*
 * Date and time helpers built on java.util.Calendar and SimpleDateFormat. Static methods convert
 * between "HH:mm", 12-hour and ISO-like text, parse fixed-pattern timestamps and measure
 * differences. The singleton's instance methods compare dates and build start/end Date pairs for
 * day, week, month and year ranges. Those instance methods share the Calendar fields cal1 and cal2
 * as scratch space: each comparison sets them before reading, and the range builders replace them
 * with fresh calendars, so a value left by one call is not meant for the next. The "other" range
 * methods also move the Calendar the caller passes in, and most parsing helpers return a fallback
 * value instead of throwing.
 */
package com.peldeto.mym.utilities;

import android.content.Context;

import androidx.core.util.Pair;

import com.obreno.mmx.longrangeremote.model.LRRTime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class CalendarUtils {

    /**
     * The "+00:00" in this pattern is literal text, not a zone field, so parsing only accepts
     * strings ending in exactly that suffix and reads the fields in the device's default time
     * zone.
     */
    public static final String DATE_FORMAT_EXISTING = "yyyy-MM-dd'T'HH:mm:ss+00:00";
    public static final String DATE_FORMAT_REQUIRED = "dd/MM/yyyy HH:mm";
    /**
     * Number of years added to "now" to form the open end of the current-period ranges; since it
     * is a non-final static, changing it shifts every such range.
     */
    public static int NEXT_100_YRS = 100;
    public static String dateFormatSFID = "yyyy-MM-dd HH:mm:ss";
    /**
     * Created lazily by getInstance; the instance methods rely on the calendar fields below.
     */
    private static CalendarUtils sInstance = null;
    /**
     * Scratch calendars shared by all instance methods; each method sets them before reading, and
     * the range methods swap in new Calendar objects.
     */
    private Calendar cal1 = Calendar.getInstance();
    private Calendar cal2 = Calendar.getInstance();

    private CalendarUtils() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static CalendarUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CalendarUtils();
        }
        return sInstance;
    }

    /**
     * Returns whole days from d1 to d2, truncated toward zero: 36 hours gives 1, and a d2 earlier
     * than d1 gives a negative count. Days are 24-hour blocks of milliseconds, so two midnights
     * only 23 hours apart across a daylight-saving change give 0.
     */
    public static long getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the time of day in place and keeps the date; the caller's calendar is changed.
     */
    public static void resetToMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Sets the time to the last millisecond of the same day, 23:59:59.999, from each field's
     * actual maximum; the range methods use it as their inclusive end.
     */
    public static void resetToBeforeMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));
        cal.set(Calendar.SECOND, cal.getActualMaximum(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, cal.getActualMaximum(Calendar.MILLISECOND));
    }

    /**
     * Splits seconds into hours and minutes and passes both as longs to format, dropping any
     * leftover seconds. Example: 3725 s gives hr 1 with 125 s left, then min 2, so "%d:%02d"
     * yields "1:02". Below 60 s both values are 0.
     */
    public static String formatElaspedTime(long seconds, String format) {
        long min;
        long hr;
        hr = min = 0;
        if (seconds >= 3600) {
            hr = seconds / 3600;
            seconds -= 3600 * hr;
        }
        if (seconds >= 60) {
            min = seconds / 60;
        }
        return String.format(format, hr, min);
    }

    /**
     * Compares year and day of year, so any two times on the same calendar date match whatever
     * their hours; each calendar's own time zone decides its date.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        return year1 == year2 && day1 == day2;
    }

    /**
     * Expects "H:m" text and parses the part before the first colon: "09:30" gives 9. Non-numeric
     * text throws NumberFormatException.
     */
    public static int getHours(String dateString) {
        String[] splitDate = dateString.split(":");
        int hour = Integer.parseInt(splitDate[0]);
        return hour;
    }

    /**
     * Parses the part after the first colon: "09:30" gives 30. Text without a colon throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getMinutes(String dateString) {
        String[] splitDate = dateString.split(":");
        int minute = Integer.parseInt(splitDate[1]);
        return minute;
    }

    /**
     * Joins hours and minutes without zero padding, so 9 and 5 become "9:5". getHours and
     * getMinutes read that form back, because parseInt accepts single digits.
     */
    public static String lrrTimeToString(LRRTime time) {
        int hour = time.getHours();
        int minute = time.getMinutes();
        String timeHourString = String.valueOf(hour) + ":" + String.valueOf(minute);

        return timeHourString;
    }

    /**
     * Re-renders "HH:mm" text in 12-hour form with two spaces before the marker, so "14:05"
     * becomes "2:05  PM" in an English locale; the marker text follows the default locale. Input
     * that does not parse is returned unchanged.
     */
    public static String get12HoursFormat(String dateString) {
        SimpleDateFormat readDate = new SimpleDateFormat("HH:mm");
        try {
            Date dateObject = null;
            dateObject = readDate.parse(dateString);
            SimpleDateFormat twelveHourFormat = new SimpleDateFormat("h:mm  a");
            String twelvehourString = twelveHourFormat.format(dateObject);

            return twelvehourString;
        } catch (ParseException e) {

            return dateString;
        }

    }

    /**
     * Reverses get12HoursFormat. Spaces are removed first, so "2:05  PM" becomes "2:05PM", which
     * "h:mma" parses and "HH:mm" renders as "14:05". On a parse failure the space-stripped string
     * is returned, not the original.
     */
    public static String get24HoursFormat(String dateString) {
        String str = dateString.replace(" ", "");
        dateString = str;
        SimpleDateFormat readDate = new SimpleDateFormat("h:mma");
        try {
            Date dateObject = null;
            dateObject = readDate.parse(dateString);
            SimpleDateFormat twelveHourFormat = new SimpleDateFormat("HH:mm");
            String twelvehourString = twelveHourFormat.format(dateObject);

            return twelvehourString;

        } catch (ParseException e) {
            return dateString;
        }

    }

    /**
     * True only when now falls strictly between start and end. Equal instants, parse failures and
     * input without the literal "+00:00" suffix all give false.
     */
    public static boolean maintenanceDisplayStatus(String startDate, String endDate) {
        Date currentDate = null;
        Date start = null;
        Date end = null;
        boolean maintenanceDisplayed = false;

        try {
            start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").parse(startDate);
            end = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").parse(endDate);

            Calendar cal = Calendar.getInstance();
            // Now is formatted and parsed back with the same pattern, so it is cut to whole
            // seconds and read in the same zone as the two bounds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
            String strcurrentDate = sdf.format(cal.getTime());
            currentDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00").parse(strcurrentDate);

            if (currentDate.after(start) && currentDate.before(end))
                maintenanceDisplayed = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return maintenanceDisplayed;

    }

    /**
     * Reads the literal-suffix pattern and renders a short date for the default locale; on a parse
     * failure the empty string is returned.
     */
    public static String parseISO8601(String dateString, Context context) {

        SimpleDateFormat readDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
        String formattedDate = "";
        try {
            Date dateObject = null;
            dateObject = readDate.parse(dateString);
            formattedDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(dateObject);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }


    /**
     * Converts between two patterns given by the caller, in the default locale. Any exception,
     * including a bad pattern or null input, is printed and yields "".
     */
    public static String getDifferentDateFormat(String dateString, String fromFormat, String toFormat) {
        String formattedDate = "";
        try {
            SimpleDateFormat readDate = new SimpleDateFormat(fromFormat, Locale.getDefault());
            SimpleDateFormat writeDate = new SimpleDateFormat(toFormat, Locale.getDefault());
            Date dateObject = null;
            dateObject = readDate.parse(dateString);
            formattedDate = writeDate.format(dateObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Whole hours from oldDate to newDate, truncated: with "HH:mm", "08:00" to "10:30" gives 2. A
     * failure returns 0, the same value as no difference.
     */
    public static long getDateDiffInHour(SimpleDateFormat format, String oldDate, String newDate) {
        long hour = 0;
        try {
            Date dateObject2 = format.parse(newDate);
            Date dateObject1 = format.parse(oldDate);
            long diff = dateObject2.getTime() - dateObject1.getTime();
            return TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * Returns last minus current: last 10:30 and current 10:00 give 30, and swapping them gives
     * -30. Hour and minute are joined unpadded ("10:5"), so format must accept single digits. A
     * failure returns 0.
     */
    public static long getDateDiffInMin(SimpleDateFormat format, int lastTimeInHour, int lastTimeInMin, int currentTimeInHour, int currentTimeInMin) {
        long minute = 0;
        try {
            Date lastTimeDate = format.parse(lastTimeInHour + ":" + lastTimeInMin);
            Date currentTimeDate = format.parse(currentTimeInHour + ":" + currentTimeInMin);
            long diff = lastTimeDate.getTime() - currentTimeDate.getTime();
            return TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minute;
    }


    /**
     * Counts month boundaries and ignores days. The last day of a month to the first of the next
     * gives 1, the first to the last day of the same month gives 0, and December to the following
     * January gives 12 + (0 - 11) = 1.
     */
    public int getDifferenceMonths(Date start, Date end) {
        Calendar calStart = new GregorianCalendar();
        calStart.setTime(start);
        Calendar calEnd = new GregorianCalendar();
        calEnd.setTime(end);
        return ((calEnd.get(Calendar.YEAR) - calStart.get(Calendar.YEAR)) * 12)
                + (calEnd.get(Calendar.MONTH) - calStart.get(Calendar.MONTH));
    }

    /**
     * Uses the shared cal1 and overwrites whatever an earlier call left there.
     */
    public int getYear(Date date) {
        cal1.setTime(date);
        return cal1.get(Calendar.YEAR);
    }

    public String getDayOfMonth(Date date) {
        cal1.setTime(date);
        return String.valueOf(cal1.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * True when both dates fall in the same clock hour of the same calendar day. Year and hour are
     * compared first, and the day of year only when both match.
     */
    public boolean isSameHour(Date d1, Date d2) {
        boolean sameDay = false;
        cal1.setTime(d1);
        cal2.setTime(d2);
        int hour1 = cal1.get(Calendar.HOUR_OF_DAY);
        int hour2 = cal2.get(Calendar.HOUR_OF_DAY);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if ((hour1 == hour2) && (year1 == year2)) {
            int day1 = cal1.get(Calendar.DAY_OF_YEAR);
            int day2 = cal2.get(Calendar.DAY_OF_YEAR);

            if (day1 == day2) {
                sameDay = true;
            }
        }
        return sameDay;
    }

    /**
     * Null-tolerant form of the static isSameDay: if either date is null the result is false.
     */
    public boolean isSameDay(Date d1, Date d2) {
        boolean sameDay = false;
        if (d1 != null && d2 != null) {
            cal1.setTime(d1);
            cal2.setTime(d2);
            int year1 = cal1.get(Calendar.YEAR);
            int year2 = cal2.get(Calendar.YEAR);
            if (year1 == year2) {
                int day1 = cal1.get(Calendar.DAY_OF_YEAR);
                int day2 = cal2.get(Calendar.DAY_OF_YEAR);

                if (day1 == day2) {
                    sameDay = true;
                }
            }
        }
        return sameDay;
    }

    public boolean isSameMonth(Date d1, Date d2) {
        cal1.setTime(d1);
        cal2.setTime(d2);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        // The year must match before months are compared, since MONTH alone repeats every year.
        if (year1 == year2) {
            int month1 = cal1.get(Calendar.MONTH);
            int month2 = cal2.get(Calendar.MONTH);
            return month1 == month2;
        }
        return false;
    }

    public boolean isSameYear(Date d1, Date d2) {
        cal1.setTime(d1);
        cal2.setTime(d2);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        return year1 == year2;
    }

    public boolean isYesterday(Date date) {

        // cal1 is replaced by a calendar set to this moment minus one day. add rolls the year, so
        // on the first day of a year it lands on the last day of the previous year and the year
        // check still matches.
        cal1 = Calendar.getInstance();
        cal1.add(Calendar.DAY_OF_YEAR, -1);
        cal2.setTime(date);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 == year2) {
            int day1 = cal1.get(Calendar.DAY_OF_YEAR);
            int day2 = cal2.get(Calendar.DAY_OF_YEAR);
            return day2 == day1;
        }
        return false;
    }

    /**
     * Splits a duration into average months of 30.44 days, then the days, hours, minutes and
     * seconds of the remainder. Example: 40 days in millis leaves 825,984,000 ms after one month,
     * giving {1, 9, 13, 26, 24}.
     */
    @Deprecated
    public long[] getMonthsDaysHoursMinutesSeconds(long millis) {
        // An average month of 30.44 days
        final double oneMonthInMillis = TimeUnit.DAYS.toMillis(1) * 30.44;
        double dMonths = millis / oneMonthInMillis;

        // millis % double is a floating-point remainder, cast back to long before the integer
        // divisions.
        long remainder = ((long) (millis % oneMonthInMillis));

        long days = (remainder / TimeUnit.DAYS.toMillis(1));
        remainder = remainder % TimeUnit.DAYS.toMillis(1);

        long hours = remainder / TimeUnit.HOURS.toMillis(1);
        remainder = remainder % TimeUnit.HOURS.toMillis(1);

        long minutes = remainder / TimeUnit.MINUTES.toMillis(1);

        long seconds = (remainder % TimeUnit.MINUTES.toMillis(1)) / TimeUnit.SECONDS.toMillis(1);
        return new long[]{(long) dMonths, days, hours, minutes, seconds};
    }

    /**
     * Start is local midnight previousDays days ago, where 0 means today. End is 100 years from
     * now, so the range stays open toward the future.
     */
    public Pair<Date, Date> getRangeDates(int previousDays) {
        cal2 = Calendar.getInstance();
        cal2.add(Calendar.YEAR, NEXT_100_YRS);

        cal1 = new GregorianCalendar();
        cal1.add(Calendar.DAY_OF_MONTH, -previousDays);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        return new Pair<>(cal1.getTime(), cal2.getTime());
    }

    /**
     * Moves the caller's calendar by shiftNumber days and sets it to 23:59:59.999 of that day;
     * start is midnight of the same date. The calendar keeps its new position, so calling again
     * with -1 steps back one more day.
     */
    public Pair<Date, Date> getOtherDay(Calendar prevDay, int shiftNumber) {
        prevDay.add(Calendar.DAY_OF_YEAR, shiftNumber);
        resetToBeforeMidnight(prevDay);
        // The year-month-day constructor already yields midnight, and resetToMidnight then clears
        // the time explicitly.
        cal1 = new GregorianCalendar(prevDay.get(Calendar.YEAR), prevDay.get(Calendar.MONTH), prevDay.get(Calendar.DAY_OF_MONTH));
        resetToMidnight(cal1);
        return new Pair<>(cal1.getTime(), prevDay.getTime());
    }

    /**
     * Start is midnight on the Monday (DAY_OF_WEEK 2) of the current week, as the default locale's
     * calendar defines that week; end is 100 years ahead.
     */
    public Pair<Date, Date> getCurrentWeek() {
        cal2 = Calendar.getInstance();
        cal2.add(Calendar.YEAR, NEXT_100_YRS);

        cal1 = new GregorianCalendar();
        cal1.set(Calendar.DAY_OF_WEEK, 2);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        return new Pair<>(cal1.getTime(), cal2.getTime());
    }

    /**
     * Moves the caller's calendar to the Sunday (DAY_OF_WEEK 1) of its week as the locale defines
     * it, shifts it by whole weeks and ends that day at 23:59:59.999. Start is six days earlier at
     * midnight, giving a Monday-to-Sunday span; a shiftNumber of 0 keeps the calendar's own week.
     */
    public Pair<Date, Date> getOtherWeek(Calendar prevWeek, int shiftNumber) {
        prevWeek.set(Calendar.DAY_OF_WEEK, 1);
        prevWeek.add(Calendar.DAY_OF_YEAR, 7 * shiftNumber);
        resetToBeforeMidnight(prevWeek);
        cal1 = new GregorianCalendar(prevWeek.get(Calendar.YEAR), prevWeek.get(Calendar.MONTH), prevWeek.get(Calendar.DAY_OF_MONTH));
        cal1.add(Calendar.DAY_OF_YEAR, -6);
        resetToMidnight(cal1);
        return new Pair<>(cal1.getTime(), prevWeek.getTime());
    }

    /**
     * Start is midnight previousMonth months back, on the same day of the month; end is now, not
     * the 100-year horizon.
     */
    public Pair<Date, Date> getRangeMonths(int previousMonth) {
        cal2 = Calendar.getInstance();
        cal1 = new GregorianCalendar();
        cal1.add(Calendar.MONTH, -previousMonth);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        return new Pair<>(cal1.getTime(), cal2.getTime());
    }

    /**
     * Start is midnight on the first of the current month; end is 100 years ahead.
     */
    public Pair<Date, Date> getCurrentMonth() {
        cal2 = Calendar.getInstance();
        cal2.add(Calendar.YEAR, NEXT_100_YRS);

        cal1 = new GregorianCalendar();
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        return new Pair<>(cal1.getTime(), cal2.getTime());
    }

    /**
     * Shifts the caller's calendar by whole months, moves it to that month's last day (28 to 31)
     * and sets 23:59:59.999; start is the first of the same month at midnight. The month shift
     * clamps the day first, so a 31st shifted into a 30-day month becomes the 30th.
     */
    public Pair<Date, Date> getOtherMonth(Calendar prevMonth, int shiftNumber) {
        prevMonth.add(Calendar.MONTH, shiftNumber);
        prevMonth.set(Calendar.DAY_OF_MONTH, prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        resetToBeforeMidnight(prevMonth);
        cal1 = new GregorianCalendar(prevMonth.get(Calendar.YEAR), prevMonth.get(Calendar.MONTH), prevMonth.get(Calendar.DAY_OF_MONTH));
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        resetToMidnight(cal1);
        return new Pair<>(cal1.getTime(), prevMonth.getTime());
    }

    /**
     * Start is nbYears back at midnight (hour, minutes and seconds cleared); end is now.
     */
    public Pair<Date, Date> getRangeYears(int nbYears) {
        cal2 = Calendar.getInstance();
        cal1 = Calendar.getInstance();
        // Adding years keeps the month and day; a February 29 start moves to February 28 when the
        // target year is not a leap year.
        cal1.add(Calendar.YEAR, -nbYears);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.SECOND, 0);
        return new Pair<>(cal1.getTime(), cal2.getTime());
    }

    /**
     * Shifts the caller's calendar by whole years and ends it on the last day of that year (day
     * 365 or 366) at 23:59:59.999; start is day 1 of the same year at midnight.
     */
    public Pair<Date, Date> getOtherYear(Calendar prevYear, int shiftNumber) {
        prevYear.add(Calendar.YEAR, shiftNumber);
        prevYear.set(Calendar.DAY_OF_YEAR, prevYear.getActualMaximum(Calendar.DAY_OF_YEAR));
        resetToBeforeMidnight(prevYear);
        cal1 = new GregorianCalendar(prevYear.get(Calendar.YEAR), prevYear.get(Calendar.MONTH), prevYear.get(Calendar.DAY_OF_MONTH));
        cal1.set(Calendar.DAY_OF_YEAR, 1);
        resetToMidnight(cal1);
        return new Pair<>(cal1.getTime(), prevYear.getTime());
    }

    /**
     * Start is midnight on January 1 of the current year; end is 100 years ahead.
     */
    public Pair<Date, Date> getCurrentYear() {
        cal2 = Calendar.getInstance();
        cal2.add(Calendar.YEAR, NEXT_100_YRS);

        cal1 = new GregorianCalendar();
        cal1.set(Calendar.DAY_OF_YEAR, 1);
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);

        return new Pair<>(cal1.getTime(), cal2.getTime());
    }

}
