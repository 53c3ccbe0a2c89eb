/*
 * Measures the time between a stored date and time and now as a non-negative period; reversed
 * records whether that moment is still ahead.
 */
package com.tj.time;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class ElapsedSinceText extends ElapsedTimeText {


    private boolean reversed = false;

    public ElapsedSinceText(Context context, String startDate, String startTime) {
        super(context);

        DateTime reminderTime = formatter.parseDateTime(startDate + " " + startTime);
        DateTime now = new DateTime();

        // Equal times take the else branch, so a zero period reports reversed as true.
        if (now.isAfter(reminderTime)) {

            elapsed = new Period(reminderTime, now, PERIOD_TYPE);
            reversed = false;

        } else {
            elapsed = new Period(now, reminderTime, PERIOD_TYPE);
            reversed = true;

        }

    }

    public boolean isReversed() {
        return reversed;
    }
}
