package com.tj.activities.backup;

import android.app.Activity;
import android.app.Fragment;
import android.widget.Toast;

import com.tj.activities.TJActivity;

/**
 * Base of the backup and restore screens: reports results and leaves the screen.
 */
public class TransferBaseFragment extends Fragment {

    // Shows the message, followed by the exception's message when there is one
    void showMessage(String message, Exception e) {
        String text = message;
        if (e != null && e.getMessage() != null) {
            text += "\n" + e.getMessage();
        }
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    // Leaves the screen by restarting the activity, which shows the items list and a fresh drawer
    void exitScreen(Activity activity) {
        ((TJActivity) activity).restartActivity();
    }
}
