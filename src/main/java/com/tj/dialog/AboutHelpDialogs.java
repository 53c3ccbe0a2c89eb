/*
 * Builds and shows the About and Help dialogs, each themed through ThemeUtils.getDialogTheme with
 * style 0 so it follows the light or dark mode in AppConfig. Their buttons get listeners from this
 * package. About has a rate button that opens the rating flow and an OK button that dismisses it,
 * while Help has only an OK button.
 */
package com.tj.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.format.AppInfo;
import com.tj.settings.ThemeUtils;

/**
 * Provides dialogs for the About and Help menu options.
 */
public class AboutHelpDialogs {

    public static void showAbout(Context context) {
        int theme = ThemeUtils.getDialogTheme(context, 0);
        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(R.layout.dialog_about);
        dialog.setTitle(context.getString(R.string.action_about));
        TextView appName = (TextView) dialog.findViewById(R.id.TimeJotVersion);
        appName.setText(AppInfo.getVersionText(context));
        ImageButton aboutRate = (ImageButton) dialog.findViewById(R.id.about_rate);
        aboutRate.setOnClickListener(new AboutRateClickListener(context));
        Button okButton = (Button) dialog.findViewById(R.id.helpOK);
        okButton.setOnClickListener(new AboutOkClickListener(dialog));
        dialog.show();
    }

    public static void showHelp(Context context) {
        int theme = ThemeUtils.getDialogTheme(context, 0);
        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(R.layout.dialog_help);
        // Not cancelable, so the back key and outside touches are ignored and the OK button is the
        // only way to close the help.
        dialog.setCancelable(false);
        dialog.setTitle(context.getString(R.string.using_timejotpro));
        Button acceptBtn = (Button) dialog.findViewById(R.id.helpOK);
        acceptBtn.setOnClickListener(new HelpOkClickListener(dialog));
        dialog.show();
    }
}
