/*
 * Maps the light or dark mode held in AppConfig.mode to theme ids, for dialogs through
 * getDialogTheme and for whole activities through applyTheme. In both, a value of 2 picks the dark
 * variant and other values the light one, except that a dialog style other than 0 or 1 ignores the
 * mode.
 */
package com.tj.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.rvg.timejotpro.R;
import com.tj.format.AppConfig;

/**
 * Theme-related utilities for changing the look and feel of the app.
 */
public class ThemeUtils {

    /**
     * Style 0 returns a Holo dialog theme matching the mode; style 1 and other styles return
     * AlertDialog's theme codes.
     */
    public static int getDialogTheme(Context context, int style) {
        int mode = AppConfig.mode;
        // Kept as the result for style 0 with any mode except 2.
        int theme = android.R.style.Theme_Holo_Light_Dialog;
        if (style == 0) {
            switch (mode) {
                case 2:
                    theme = android.R.style.Theme_Holo_Dialog;
                    break;
                default:
                    break;
            }
        } else {
            // Style 1 yields AlertDialog theme constants rather than style resources: mode 2 gives
            // THEME_HOLO_DARK and any other mode gives THEME_HOLO_LIGHT. Any style other than 0 or
            // 1 gives THEME_TRADITIONAL regardless of mode.
            if (style == 1) {
                switch (mode) {
                    case 1:
                        theme = AlertDialog.THEME_HOLO_LIGHT;
                        break;
                    case 2:
                        theme = AlertDialog.THEME_HOLO_DARK;
                        break;
                    default:
                        theme = AlertDialog.THEME_HOLO_LIGHT;
                        break;
                }
            } else
                theme = AlertDialog.THEME_TRADITIONAL;
        }
        return theme;
    }

    public static void applyTheme(Activity activity, int theme) {
        // Any theme code other than 2 falls back to the day style. setTheme takes effect only if
        // it runs before the activity creates its views.
        switch (theme) {
            case 2: {
                activity.setTheme(R.style.TJTheme_Night);
                break;
            }
            default: {
                activity.setTheme(R.style.TJTheme_Day);
                break;
            }
        }
    }
}
