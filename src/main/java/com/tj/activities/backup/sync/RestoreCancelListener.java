/*
 * Handles the restore dialog's cancel button by marking the task canceled with a message and
 * closing its output stream, so a download writing into it stops with an error.
 */
package com.tj.activities.backup.sync;

import android.content.DialogInterface;

import java.io.IOException;

class RestoreCancelListener implements DialogInterface.OnClickListener {

    final DropboxRestoreTask owner;

    RestoreCancelListener(DropboxRestoreTask owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.canceled = true;
        owner.errorMessage = "Canceled";

        if (owner.outputStream != null) {

            try {
                owner.outputStream.close();
            } catch (IOException e) {

            }
        }
    }
}
