package com.tj.activities.backup.sync;

class UploadProgressListener extends com.dropbox.client2.j {

    final DropboxUploadTask task;

    UploadProgressListener(DropboxUploadTask task) {

        this.task = task;
    }

    @Override
    public long a() {

        return 500;
    }

    @Override
    public void a(long bytes, long total) {

        task.reportProgress(bytes);
    }
}
