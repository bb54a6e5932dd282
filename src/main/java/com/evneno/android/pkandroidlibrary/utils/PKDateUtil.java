/*
 * Date helpers: shared SimpleDateFormat patterns for compact and display forms, the current time,
 * Date objects built from epoch milliseconds, day differences and HH:mm:ss duration text.
 * Time-only and date-only comparisons work by rebuilding each Date on a cleared Calendar that
 * copies just the fields being compared, then comparing the rebuilt Dates. The format objects are
 * shared static instances, so changing one, for example its time zone, affects every user.
 */
package com.evneno.android.pkandroidlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PKDateUtil {

    /**
     * Read once when the class loads; a later change to the default locale does not reach these
     * fields or the formats below.
     */
    public static final Locale defaultLocale = Locale.getDefault();
    public static final Locale ThaiLocale = new Locale("th", "TH");

    public static final SimpleDateFormat SIMPLE_DATE_TIME_NOSEC = new SimpleDateFormat("ddMMyyyyHHmm", defaultLocale);
    public static final SimpleDateFormat SIMPLE_DATE_NO_TIME = new SimpleDateFormat("ddMMyyyy", defaultLocale);

    public static final SimpleDateFormat SIMPLE_SHOW_DATE_TIME_NOSEC = new SimpleDateFormat("dd/MM/yyyy HH:mm", defaultLocale);
    public static final SimpleDateFormat SIMPLE_SHOW_DATE_NO_TIME = new SimpleDateFormat("dd/MM/yyyy", defaultLocale);
    public static final SimpleDateFormat SIMPLE_SHOW_TIME_NOSEC = new SimpleDateFormat("HH:mm", defaultLocale);
    public static final SimpleDateFormat SIMPLE_SHOW_TIME = new SimpleDateFormat("HH:mm:ss", defaultLocale);
    public static final SimpleDateFormat SIMPLE_SHOW_DATE_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", defaultLocale);

    /**
     * Millisecond-precision pattern built with the default locale because none is passed.
     */
    private static final SimpleDateFormat fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS");


    /**
     * The locale changes only the calendar rules; the instant returned is the same current time.
     */
    public static Date getCurrentDate() {
        return Calendar.getInstance(defaultLocale).getTime();
    }

    public static Date getCurrentDate(Locale l) {
        return Calendar.getInstance(l).getTime();
    }

    public static long getCurrentDateMillis() {
        return Calendar.getInstance(defaultLocale).getTimeInMillis();
    }

    public static long getCurrentDateMillis(Locale l) {
        return Calendar.getInstance(l).getTimeInMillis();
    }

    /**
     * Two calls within the same millisecond return the same name.
     */
    public static String getUniquename() {
        return fileName.format(Calendar.getInstance(defaultLocale).getTime());
    }

    public static Date millToDate(String sTimeStamp) {
        return new Date(Long.parseLong(sTimeStamp));
    }

    public static Date millToDate(long lTimeStamp) {
        return new Date(lTimeStamp);
    }

    /**
     * Whole days, truncated toward zero, and negative when endDate is before startDate. Example:
     * 36 hours gives 1.
     */
    public static long DateDiff(Date startDate, Date endDate) {
        try {
            return ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String dateToString(SimpleDateFormat sdf, Date dt) {
        if (dt == null) {
            return "";
        }
        return sdf.format(dt);
    }

    /**
     * Example: 3725000 ms gives 1 hour, 62 minus 60 = 2 minutes and 3725 minus 3720 = 5 seconds,
     * so "01:02:05". Hours do not wrap at 24.
     */
    public static String formatTime(long duration) {
        // convert millis to appropriate time
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                        .toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(duration)));
    }


    /**
     * Both dates are moved onto the same base day, so only the time of day decides the result.
     */
    public static int compareTimeOnly(Date date1, Date date2) {
        date1 = removeDate(date1);
        date2 = removeDate(date2);
        return date1.compareTo(date2);
    }

    public static int compareDateOnly(Date date1, Date date2) {
        date1 = removeTime(date1);
        date2 = removeTime(date2);
        return date1.compareTo(date2);
    }

    /**
     * Always non-negative whatever the argument order; partial days are truncated before the
     * absolute value is taken.
     */
    public static int diffDays(Date fisrtDate, Date secondDate) {
        // milliseconds
        long different = fisrtDate.getTime() - secondDate.getTime();
        return Math.abs((int) (different / (24 * 60 * 60 * 1000)));
    }

    /**
     * After clear() the unset fields fall back to the epoch's date in the default time zone, so
     * dates with equal times give equal results.
     */
    public static Date removeDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar cal1 = Calendar.getInstance();
        cal1.clear(); // other wise the date is filled with current date
        // time or previous provide dates
        cal1.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
        cal1.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
        cal1.set(Calendar.SECOND, cal.get(Calendar.SECOND));
        cal1.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));

        return cal1.getTime();
    }

    /**
     * Returns midnight of the same calendar day in the default time zone.
     */
    public static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        Calendar cal1 = Calendar.getInstance();
        cal1.clear(); // other wise the date is filled with current date
        // time or previous provide dates
        cal1.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        cal1.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        cal1.set(Calendar.YEAR, cal.get(Calendar.YEAR));

        return cal1.getTime();
    }

}
