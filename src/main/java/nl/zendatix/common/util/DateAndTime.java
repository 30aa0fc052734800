/*
 * Static helpers that build dates as whole-day offsets. today() keeps only the current date at
 * local midnight. toDate shifts a given date, or the current moment when none is given, by the
 * offset in days.
 */
package nl.zendatix.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class DateAndTime {

    public static Date today() {
        GregorianCalendar now = new GregorianCalendar();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        GregorianCalendar todayCal = new GregorianCalendar(year, month, day);
        return todayCal.getTime();
    }

    public static Date toDay(int offset) {
        return toDate(DateAndTime.today(), offset);
    }

    public static Date toDate(int offset) {
        return toDate(null, offset);
    }

    public static Date toDate(Date date, int offset) {
        GregorianCalendar gCal = new GregorianCalendar();
        if (date != null) {
            gCal.setTime(date);
        }
        int day = gCal.get(Calendar.DAY_OF_YEAR);
        // Calendar leniency carries an overflow into the next year, so day 365 plus 3 in a
        // non-leap year gives January 3.
        gCal.set(Calendar.DAY_OF_YEAR, day + offset);
        return gCal.getTime();
    }
}
