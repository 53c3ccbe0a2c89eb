package com.tj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.rvg.timejotpro.R;
import com.tj.settings.PreferenceStore;
import com.tj.settings.ThemeUtils;

/**
 * Shows a periodic "please rate TimeJot Pro" dialog based on the app launch count.
 */
public class RateDialog {

    /**
     * Shows the rate dialog if the user hasn't opted out: on the 3rd and 7th launch, and from the
     * 11th launch on at every launch count divisible by 7.
     */
    public static void showRatePromptIfDue(Context context) {
        if (PreferenceStore.getDontShowAgain(context, false)) {
            return;
        }

        final long launchCount = PreferenceStore.getLaunchCount(context, 0) + 1;
        PreferenceStore.setLaunchCount(context, launchCount);
        long dateFirstLaunch = PreferenceStore.getLastLaunchDay(context, 0);
        if (dateFirstLaunch == 0) {
            PreferenceStore.setLastLaunchDay(context, System.currentTimeMillis());
        }
        final long minLaunchesUntilPrompt = 11;
        boolean rateNow = false;
        if (launchCount % 7 == 0) {
            rateNow = true;
        }
        if (launchCount == 3
                || launchCount == 7
                || (launchCount >= minLaunchesUntilPrompt && rateNow
                && System.currentTimeMillis() >= dateFirstLaunch)) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context mContext) {
        int theme = ThemeUtils.getDialogTheme(mContext, 0);
        final Dialog dialog = new Dialog(mContext, theme);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.setCancelable(false);
        dialog.setTitle("Rate TimeJot Pro");
        Button rateBtn = (Button) dialog.findViewById(R.id.rate_timejot);
        rateBtn.setOnClickListener(new RateOnClickListener(mContext, dialog));
        Button maybeLaterBtn = (Button) dialog.findViewById(R.id.maybe_later);
        maybeLaterBtn.setOnClickListener(new MaybeLaterClickListener(dialog));
        Button neverBtn = (Button) dialog.findViewById(R.id.never);
        neverBtn.setOnClickListener(new NeverClickListener(mContext, dialog));
        dialog.show();
    }

}
