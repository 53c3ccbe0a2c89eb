/*
 * Renders every row of the drawer and the item list through its adapter and prints one line per
 * row, made of the visible texts found by walking the row's view tree.
 */
package com.tj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.activities.TJActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (not part of the default test run): starts the launcher
 * activity, follows it to the main screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        TJActivity main = AppRobot.startMain();
        System.out.println("Title: " + main.getTitle());
        print("Drawer", AppRobot.drawer(main));
        print("List", AppRobot.itemsList(main));
    }

    private static void print(String heading, ListView list) {
        System.out.println(heading + ":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter inflate a fresh row, so rows beyond the screen
            // are printed too.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + texts(row).trim());
        }
    }

    /**
     * Depth first: a row holding visible "Milk" and "3" gives "Milk 3 ", which print trims; a
     * hidden TextView gives nothing, and only TextViews are checked for visibility.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
