package com.tj.time;

import android.content.Context;

import org.a.a.b_2;
import org.a.a.s;
import org.a.a.t;

import com.tj.model.Reminder;

public class TimeSpanText extends ElapsedTimeText {

    public TimeSpanText(Context ctx, Reminder start, Reminder end) {
        super(ctx);

        b_2 startTime = formatter.b(start.getDate() + " " + start.getTime());
        b_2 endTime = formatter.b(end.getDate() + " " + end.getTime());

        if (startTime.b(endTime))
            elapsed = new s(endTime, startTime, t.b());

        else
            elapsed = new s(startTime, endTime, t.b());
    }
}
