package com.tj.time;

import android.content.Context;

import org.a.a.b_2;
import org.a.a.s;
import org.a.a.t;

public class ElapsedSinceText extends ElapsedTimeText {


    private boolean reversed = false;

    public ElapsedSinceText(Context context, String startDate, String startTime) {
        super(context);

        b_2 reminderTime = formatter.b(startDate + " " + startTime);
        b_2 now = new b_2();

        if (now.b(reminderTime)) {

            elapsed = new s(reminderTime, now, t.b());
            reversed = false;

        } else {
            elapsed = new s(now, reminderTime, t.b());
            reversed = true;

        }

    }

    public boolean isReversed() {
        return reversed;
    }
}
