/*
 * Passes the byte count of each upload progress call to DropboxUploadTask.reportProgress and
 * ignores the total.
 */
package com.tj.activities.backup.sync;

class UploadProgressListener extends com.dropbox.client2.ProgressListener {

    final DropboxUploadTask task;

    UploadProgressListener(DropboxUploadTask task) {

        this.task = task;
    }

    @Override
    public long progressInterval() {

        // Interval, in milliseconds, between progress calls.
        return 500;
    }

    @Override
    public void onProgress(long bytes, long total) {

        task.reportProgress(bytes);
    }
}
