/*
 * Converts dates and times between a canonical form and the display order chosen in AppConfig.
 * formatDateString turns "y / m / d" into the dateFormat order ("1" month-first, "2" day-first,
 * else year-first), and reorderDateFields or toSortableDate reverse that. formatClockDisplay turns
 * "H : m" into padded 12-hour or 24-hour text, and parseClock or formatClock turn it back. An
 * instance captures the current date and time once, for getDateText and getTimeText.
 */
package com.tj.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.tj.format.AppConfig;

import org.joda.time.DateTime;

public class TimeFormatter {
    private int minuteValue;
    private int hourValue;
    private int yearValue;
    private int monthValue;
    private int dayValue;

    /**
     * The values are captured in the default time zone at construction, so later calls return that
     * moment, not the time of the call.
     */
    public TimeFormatter() {
        DateTime nowdate = new DateTime();
        minuteValue = nowdate.getMinuteOfHour();
        hourValue = nowdate.getHourOfDay();
        yearValue = nowdate.getYear();
        monthValue = nowdate.getMonthOfYear();
        dayValue = nowdate.getDayOfMonth();
    }

    public int getMinuteValue() {
        return minuteValue;
    }

    public int getHourValue() {
        return hourValue;
    }

    public int getYearValue() {
        return yearValue;
    }

    public int getMonthValue() {
        return monthValue;
    }

    public int getDayValue() {
        return dayValue;
    }

    // Function to convert a date string in the preferred order back into
    // year / month / day order
    public static String toSortableDate(String value) {

        // With dateFormat "2", "D / M / Y" becomes "Y / M / D".
        String[] dateValues = reorderDateFields(value);

        String newYear = dateValues[0];
        String newMonth = dateValues[1];
        String newDay = dateValues[2];

        return newYear + " / " + newMonth + " / " + newDay;
    }

    // Function that returns one field of the given "y / m / d" date string,
    // or null for an unknown position
    public static String pickDatePart(String value, int pos) {
        // AppConfig is not consulted; pos 0 is simply the first field. Fewer than three fields
        // throws ArrayIndexOutOfBoundsException, even for pos 0.
        String[] dayval = value.split(" / ");
        String year = dayval[0];
        String month = dayval[1];
        String day = dayval[2];

        switch (pos) {
        case 0:// this is for year field
            return year;
        case 1: // this is for month field
            return (month);
        case 2: // this is for day field
            return (day);
        default:
            return null;
        }

    }

    public static String pickTimePart(String value, int pos) {
        String[] elements;
        int hour, min;

        // Parsing to int drops leading zeros, so "09 : 05" yields "9" and "5"; both fields must be
        // plain integers.
        elements = value.split(" : ");
        hour = Integer.parseInt(elements[0]);
        min = Integer.parseInt(elements[1]);

        switch (pos) {
        case 0:
            return String.valueOf(hour);
        case 1:
            return String.valueOf(min);
        default:
            return null;
        }
    }

    // Function to split a date string in the preferred order into year,
    // month and day
    public static String[] reorderDateFields(String value) {
        // In every branch, leading ends up as the year, middle as the month and trailing as the
        // day.
        String leading = "", middle, trailing;
        String[] elements = value.split(" / ");
        if (AppConfig.dateFormat.equals("1")) { // month/day/year
            middle = elements[0];
            trailing = elements[1];
            leading = elements[2];
        } else if (AppConfig.dateFormat.equals("2")) { // day/month/year
            leading = elements[2];
            middle = elements[1];
            trailing = elements[0];
        } else { // year/month/day
            trailing = elements[2];
            middle = elements[1];
            leading = elements[0];
        }

        return new String[] { leading, middle, trailing };

    }

    /*
     * Function that takes a date string, zero-pads month and day and
     * rearranges their positions as per preference list
     */
    public static String formatDateString(String value) {
        String newDay, newMonth;

        // The input must be year-first with numeric month and day; month 3 becomes "03", and the
        // year is left untouched.
        String[] elements = value.split(" / ");

        String newYear = elements[0];
        int entmonth = Integer.parseInt(elements[1]);
        int entday = Integer.parseInt(elements[2]);

        newDay = String.valueOf(entday);
        newMonth = String.valueOf(entmonth);

        if (entmonth < 10)
            newMonth = "0" + entmonth;

        if (entday < 10)
            newDay = "0" + entday;

        if (AppConfig.dateFormat.equals("1")) // month/day/year
            return newMonth + " / " + newDay + " / " + newYear;
        else if (AppConfig.dateFormat.equals("2")) // day/month/year
            return newDay + " / " + newMonth + " / " + newYear;
        else
            return newYear + " / " + newMonth + " / " + newDay; // year/month/day

    }

    /*
     * Function that takes a displayed time string and returns it as
     * "hour : min" (incorporating am/pm preferences)
     */

    public static String formatClock(String value) {
        String[] timevals = parseClock(value);
        String hour = timevals[0];
        String min = timevals[1];

        return hour + " : " + min;

    }

    public static String[] parseClock(String value) {
        String hour = null, minute = null;
        String[] elements = value.split(" : ");

        // The minute field must be exactly two digits, one space, then the marker, because the
        // marker is read from index 3. So "12 : 30 am" gives "00","30" and "01 : 05 pm" gives
        // "13","05".
        if (AppConfig.timeFormat.equals("1")) {
            String rawhr = elements[0];
            String rawmin = elements[1].substring(0, 2);
            String ampm = elements[1].substring(3);

            int intrawhr = Integer.parseInt(rawhr);
            int intrawmin = Integer.parseInt(rawmin);
            int sendhr = intrawhr, sendmin = intrawmin;

            // 12:00 am maps to hour 0 and 12:00 pm stays hour 12
            if (ampm.equals("am"))
                if (intrawhr == 12)
                    sendhr = 0;
            if (ampm.equals("pm"))
                if (intrawhr != 12)
                    sendhr = intrawhr + 12;
            hour = String.valueOf(sendhr);
            minute = String.valueOf(sendmin);
            if (sendhr < 10)
                hour = "0" + hour;
            if (sendmin < 10)
                minute = "0" + minute;

        } else if (AppConfig.timeFormat.equals("2")) {
            // 24-hour input passes through unchanged, without re-padding.
            hour = elements[0];
            minute = elements[1];
        }

        return new String[] { hour, minute };

    }

    // Function to format input clock time based on its string value passed in "h
    // : m" format
    public static String formatClockDisplay(String value) {
        // value is in "h : m" format
        int hr, min;
        String result, displayHour, displayMin, ampm = null;
        String[] elements;

        elements = value.split(" : ");
        hr = Integer.parseInt(elements[0]);
        min = Integer.parseInt(elements[1]);

        // Hour 0 becomes 12 am, 1–11 stay am, 12 is pm, and 13–23 lose 12 and are pm; for example,
        // "13 : 5" becomes "01 : 05 pm".
        if (AppConfig.timeFormat.equals("1")) {
            if (hr == 0) {
                hr += 12;
                ampm = "am";
            } else if (hr < 12) {
                ampm = "am";
            } else if (hr == 12) {
                ampm = "pm";
            } else {
                hr -= 12;
                ampm = "pm";
            }
        }

        displayHour = String.valueOf(hr);
        displayMin = String.valueOf(min);

        if (hr < 10)
            displayHour = "0" + displayHour;
        if (min < 10)
            displayMin = "0" + displayMin;

        // Only setting "2" omits the am/pm marker.
        if (AppConfig.timeFormat.equals("2"))
            result = displayHour + " : " + displayMin;
        else
            result = displayHour + " : " + displayMin + " " + ampm;

        return result;

    }

    public String getTimeText() {

        // Builds the unpadded "H : m" form from the captured values; formatClockDisplay does the
        // padding.
        return formatClockDisplay(hourValue + " : " + minuteValue);
    }

    public String getDateText() {

        return formatDateString(yearValue + " / " + monthValue + " / "
                + dayValue);
    }

    public static String formatTimestamp(long seconds) {

        // Seconds are converted to milliseconds. The text uses the device locale and default time
        // zone.
        Date date = new Date(1000 * seconds);

        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm a",
                Locale.getDefault());

        return format.format(date);

    }

    public static String currentTimeSeconds() {

        // Whole seconds since the Unix epoch, as a decimal string; this is the unit
        // formatTimestamp expects.
        Long current = System.currentTimeMillis() / 1000;

        return current.toString();
    }
}
