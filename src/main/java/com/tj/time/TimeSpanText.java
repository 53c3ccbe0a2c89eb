/*
 * Computes the non-negative period between two reminders' date and time strings, in whichever
 * order they are given. Both strings must match the inherited formatter's pattern.
 */
package com.tj.time;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.Period;

import com.tj.model.Reminder;

public class TimeSpanText extends ElapsedTimeText {

    public TimeSpanText(Context ctx, Reminder start, Reminder end) {
        super(ctx);

        DateTime startTime = formatter.parseDateTime(start.getDate() + " " + start.getTime());
        DateTime endTime = formatter.parseDateTime(end.getDate() + " " + end.getTime());

        if (startTime.isAfter(endTime))
            elapsed = new Period(endTime, startTime, PERIOD_TYPE);

        else
            elapsed = new Period(startTime, endTime, PERIOD_TYPE);
    }
}
