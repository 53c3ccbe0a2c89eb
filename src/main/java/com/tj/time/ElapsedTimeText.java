/*
 * Turns a Joda Period into readable text, using singular or plural unit labels loaded from
 * resources. Subclasses fill elapsed in their constructors, usually by parsing date and time
 * strings with formatter, whose pattern follows AppConfig's date and time settings.
 * getDateOnlyText prints at most three units, starting at the largest of years, months and days
 * that is at least 1, and otherwise prints hours and minutes. getFullText uses the same starting
 * unit but continues down to minutes.
 */
package com.tj.time;

import android.content.Context;

import com.rvg.timejotpro.R;
import com.tj.format.AppConfig;

import java.util.Locale;

import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class ElapsedTimeText {
    // Years, months, days, hours and minutes
    static final PeriodType PERIOD_TYPE = PeriodType.forFields(new DurationFieldType[] {
            DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.days(),
            DurationFieldType.hours(), DurationFieldType.minutes()});

    /**
     * Null until a subclass constructor assigns it; both text methods read it.
     */
    Period elapsed;
    /**
     * The pattern is date then time, for example "MM / dd / yyyy hh : mm aa" for date format "1"
     * with 12-hour time. Strings parsed with it must use the same " / " and " : " separators.
     */
    DateTimeFormatter formatter = null;

    private String minuteSingular = null;
    private String minutePlural = null;
    private String hourSingular = null;
    private String hourPlural = null;
    private String daySingular = null;
    private String dayPlural = null;
    private String monthSingular = null;
    private String monthPlural = null;
    private String yearSingular = null;
    private String yearPlural = null;

    /**
     * AppConfig is read only here, so later preference changes do not affect an existing instance.
     */
    public ElapsedTimeText(Context ctx) {
        minuteSingular = ctx.getString(R.string.min);
        minutePlural = ctx.getString(R.string.mins);
        hourSingular = ctx.getString(R.string.hr);
        hourPlural = ctx.getString(R.string.hrs);
        daySingular = ctx.getString(R.string.day);
        dayPlural = ctx.getString(R.string.days);
        monthSingular = ctx.getString(R.string.month);
        monthPlural = ctx.getString(R.string.months);
        yearSingular = ctx.getString(R.string.year);
        yearPlural = ctx.getString(R.string.years);

        String dateFormat = dateFormatPattern();
        String timeFormat = timeFormatPattern();

        formatter = DateTimeFormat.forPattern(dateFormat + timeFormat)
                .withLocale(Locale.US);
    }

    /**
     * Only a value of exactly 1 gets the singular label; 0 and larger values get the plural.
     */
    private String yearLabel(int value) {
        return (value == 1) ? yearSingular : yearPlural;
    }

    private String monthLabel(int value) {
        return (value == 1) ? monthSingular : monthPlural;
    }

    private String dayLabel(int value) {
        return (value == 1) ? daySingular : dayPlural;
    }

    private String hourLabel(int value) {
        return (value == 1) ? hourSingular : hourPlural;
    }

    private String minuteLabel(int value) {
        return (value == 1) ? minuteSingular : minutePlural;
    }

    /**
     * Any setting other than "2" yields the 12-hour pattern with a marker.
     */
    private String timeFormatPattern() {
        if (AppConfig.timeFormat.equals("2")) {

            return "HH : mm";

        } else {

            return "hh : mm aa";
        }
    }

    /**
     * The trailing space separates the date from the time pattern appended in the constructor.
     * Settings other than "1" and "2" fall back to year-first.
     */
    private String dateFormatPattern() {
        if (AppConfig.dateFormat.equals("1")) // month-day-year
        {
            return "MM / dd / yyyy ";
        } else if (AppConfig.dateFormat.equals("2")) { //day-month-year
            return "dd / MM / yyyy ";
        } else {
            return "yyyy / MM / dd "; //year-month-date
        }
    }

    public String getDateOnlyText() {
        PeriodFormatter p = null;
        int yr = elapsed.getYears();
        int mth = elapsed.getMonths();
        int days = elapsed.getDays();
        int hrs = elapsed.getHours();
        int mins = elapsed.getMinutes();


        // When none of years, months or days is at least 1, days < 1 holds, so p is always
        // assigned before print.
        if (yr >= 1 || mth >= 1 || days >= 1) {

            if (yr >= 1) {

                // printZeroAlways prints zero fields too, so 1 year, 2 months and 0 days prints
                // all three numbers, and the 0 gets the plural day label.
                p = new PeriodFormatterBuilder().printZeroAlways().appendYears().appendSuffix(" " + yearLabel(yr) + ", ").appendMonths().appendSuffix(" " + monthLabel(mth) + ", ").appendDays().appendSuffix(" " + dayLabel(days)).toFormatter();

            } else if (mth >= 1) {

                p = new PeriodFormatterBuilder().printZeroAlways().appendMonths().appendSuffix(" " + monthLabel(mth) + ", ").appendDays().appendSuffix(" " + dayLabel(days)).toFormatter();

            } else if (days >= 1) {

                // With days as the largest unit, the text stops at hours; for example, 2 days, 3
                // hours and 40 minutes prints only 2 and 3 with their labels.
                p = new PeriodFormatterBuilder().printZeroAlways().appendDays().appendSuffix(" " + dayLabel(days) + ", ").appendHours().appendSuffix(" " + hourLabel(hrs)).toFormatter();
            }

        } else if (days < 1) {

            // Under one day, hours and minutes are printed, so 45 minutes prints 0 with the plural
            // hour label, then 45.
            p = new PeriodFormatterBuilder().printZeroAlways().appendHours().appendSuffix(" " + hourLabel(hrs) + ", ").appendMinutes().appendSuffix(" " + minuteLabel(mins)).toFormatter();

        }

        return p.print(elapsed);
    }

    public String getFullText() {
        PeriodFormatter p = null;
        int yr = elapsed.getYears();
        int mth = elapsed.getMonths();
        int days = elapsed.getDays();
        int hrs = elapsed.getHours();
        int mins = elapsed.getMinutes();


        if (yr >= 1 || mth >= 1 || days >= 1) {

            if (yr >= 1) {

                // Same branch choice as getDateOnlyText, but every branch runs through minutes; 1
                // month, 0 days, 5 hours and 3 minutes prints 1, 0, 5 and 3 with their labels.
                p = new PeriodFormatterBuilder().printZeroAlways().appendYears().appendSuffix(" " + yearLabel(yr) + ", ").appendMonths().appendSuffix(" " + monthLabel(mth) + ", ").appendDays().appendSuffix(" " + dayLabel(days) + ", ").appendHours().appendSuffix(" " + hourLabel(hrs) + ", ").appendMinutes().appendSuffix(" " + minuteLabel(mins)).toFormatter();

            } else if (mth >= 1) {

                p = new PeriodFormatterBuilder().printZeroAlways().appendMonths().appendSuffix(" " + monthLabel(mth) + ", ").appendDays().appendSuffix(" " + dayLabel(days) + ", ").appendHours().appendSuffix(" " + hourLabel(hrs) + ", ").appendMinutes().appendSuffix(" " + minuteLabel(mins)).toFormatter();

            } else if (days >= 1) {

                p = new PeriodFormatterBuilder().printZeroAlways().appendDays().appendSuffix(" " + dayLabel(days) + ", ").appendHours().appendSuffix(" " + hourLabel(hrs) + ", ").appendMinutes().appendSuffix(" " + minuteLabel(mins)).toFormatter();
            }

        } else if (days < 1) {

            p = new PeriodFormatterBuilder().printZeroAlways().appendHours().appendSuffix(" " + hourLabel(hrs) + ", ").appendMinutes().appendSuffix(" " + minuteLabel(mins)).toFormatter();
        }

        return p.print(elapsed);
    }
}
