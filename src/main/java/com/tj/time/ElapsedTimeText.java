package com.tj.time;

import android.content.Context;

import com.rvg.timejotpro.R;
import com.tj.format.AppConfig;

import java.util.Locale;

import org.a.a.d.w;
import org.a.a.d.x;
import org.a.a.s;

public class ElapsedTimeText {
    s elapsed;
    org.a.a.d.b formatter = null;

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

        formatter = org.a.a.d.a.a(dateFormat + timeFormat)
                .a(Locale.US);
    }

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

    private String timeFormatPattern() {
        if (AppConfig.buildVersion.equals("2")) {

            return "HH : mm";

        } else {

            return "hh : mm aa";
        }
    }

    private String dateFormatPattern() {
        if (AppConfig.versionName.equals("1")) // month-day-year
        {
            return "MM / dd / yyyy ";
        } else if (AppConfig.versionName.equals("2")) { //day-month-year
            return "dd / MM / yyyy ";
        } else {
            return "yyyy / MM / dd "; //year-month-date
        }
    }

    public String getDateOnlyText() {
        w p = null;
        int yr = elapsed.a();
        int mth = elapsed.b();
        int days = elapsed.c();
        int hrs = elapsed.d();
        int mins = elapsed.e();


        if (yr >= 1 || mth >= 1 || days >= 1) {

            if (yr >= 1) {

                p = new x().c().d().b(" " + yearLabel(yr) + ", ").e().b(" " + monthLabel(mth) + ", ").g().b(" " + dayLabel(days)).a();

            } else if (mth >= 1) {

                p = new x().c().e().b(" " + monthLabel(mth) + ", ").g().b(" " + dayLabel(days)).a();

            } else if (days >= 1) {

                p = new x().c().g().b(" " + dayLabel(days) + ", ").h().b(" " + hourLabel(hrs)).a();
            }

        } else if (days < 1) {

            p = new x().c().h().b(" " + hourLabel(hrs) + ", ").i().b(" " + minuteLabel(mins)).a();

        }

        return p.a(elapsed);
    }

    public String getFullText() {
        w p = null;
        int yr = elapsed.a();
        int mth = elapsed.b();
        int days = elapsed.c();
        int hrs = elapsed.d();
        int mins = elapsed.e();


        if (yr >= 1 || mth >= 1 || days >= 1) {

            if (yr >= 1) {

                p = new x().c().d().b(" " + yearLabel(yr) + ", ").e().b(" " + monthLabel(mth) + ", ").g().b(" " + dayLabel(days) + ", ").h().b(" " + hourLabel(hrs) + ", ").i().b(" " + minuteLabel(mins)).a();

            } else if (mth >= 1) {

                p = new x().c().e().b(" " + monthLabel(mth) + ", ").g().b(" " + dayLabel(days) + ", ").h().b(" " + hourLabel(hrs) + ", ").i().b(" " + minuteLabel(mins)).a();

            } else if (days >= 1) {

                p = new x().c().g().b(" " + dayLabel(days) + ", ").h().b(" " + hourLabel(hrs) + ", ").i().b(" " + minuteLabel(mins)).a();
            }

        } else if (days < 1) {

            p = new x().c().h().b(" " + hourLabel(hrs) + ", ").i().b(" " + minuteLabel(mins)).a();
        }

        return p.a(elapsed);
    }
}
