/*
 * Aborts the running upload request when the upload dialog's button is pressed; if the request
 * does not exist yet, the press does nothing.
 */
package com.tj.activities.backup.sync;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnClickListener {

    final DropboxUploadTask task;

    UploadCancelListener(DropboxUploadTask task) {

        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (task.uploadRequest != null) {
            task.uploadRequest.abort();
        }
    }
}
