/*
 * Turns an alarm broadcast into a user notification. It reads the entry's item id, item name,
 * entry id and notes from the intent extras, builds a notification whose tap reopens
 * TJStartActivity for that item, and posts it under the entry id. The extras it reads are the ones
 * ReminderScheduler.scheduleReminder puts on the alarm intent, so the key names in both places
 * must stay in step. When the screen is off, a partial wake lock keeps the CPU running while the
 * notification is posted.
 */
package com.tj.activities.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.rvg.timejotpro.R;
import com.tj.activities.TJStartActivity;

/**
 * Receives scheduled entry alarms and raises a notification, briefly holding a CPU wake lock
 * while the screen is off.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Bundle extras = intent.getExtras();
        // getInt falls back to 0 when a key is absent, so a missing id becomes 0.
        final int itemId = extras.getInt("item_id");
        final String itemName = extras.getString("item_name");
        final int entryId = extras.getInt("entry_id");
        final String notes = extras.getString("entry_notes");
        final String safeNotes = notes == null ? "" : notes;

        Intent openApp = new Intent(ctx, TJStartActivity.class);
        openApp.setAction("open_from_notification");
        openApp.putExtra("item_id", itemId);
        openApp.putExtra("item_name", itemName);

        // The entry id is the request code, so each entry gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing one for the same entry with the
        // current item id and name.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, entryId, openApp,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(ctx).setContentTitle(itemName).setContentText(safeNotes)
                .setSmallIcon(R.drawable.ic_notification).setContentIntent(contentIntent);

        final Notification notification;
        // Builder.build() exists from Jelly Bean on; older platforms only offer getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }

        final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Flags and defaults are changed on the built Notification before it is posted. Auto
        // cancel removes it once tapped, and the defaults add the system sound and vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        final PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        if (!powerManager.isScreenOn()) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TJCPULOCK");
            // The 10 second timeout lets the lock lapse on its own even if the release below is
            // never reached.
            wakeLock.acquire(10000L);
        }

        // Posting under the entry id means a later alarm for the same entry replaces its earlier
        // notification instead of adding a second one.
        nm.notify(entryId, notification);

        if (wakeLock != null) {
            wakeLock.release();
        }
    }
}
