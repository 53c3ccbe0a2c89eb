/*
 * Restores a backup from Dropbox on a background thread. It lists the remote folder, picks the
 * file whose name carries the latest time, downloads it into the TempBackupStore directory, reads
 * it back with BackupFileStore and passes the text to BackupJsonConverter.importFromJson. The
 * constructor shows a progress dialog whose button runs RestoreCancelListener, which sets canceled
 * and closes outputStream; both fields are package-visible for that reason. Failures become
 * errorMessage, and onPostExecute either restarts the activity or shows that message.
 */
package com.tj.activities.backup.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.rvg.timejotpro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;

import org.json.JSONException;

public class DropboxRestoreTask extends AsyncTask<Void, Long, Boolean> {

    private Context context;

    private DropboxAPI dropboxApi;
    private String remotePath;

    /**
     * Size of the chosen remote file, set in doInBackground and used as the denominator for the
     * percentage.
     */
    private Long fileSize;
    private ProgressDialog progressDialog = null;
    /**
     * Shared with RestoreCancelListener, which closes it to stop a download in progress; the
     * finally block closes it as well.
     */
    FileOutputStream outputStream;
    private Activity activity;

    private TempBackupStore backupStore = null;

    /**
     * Set by the cancel button, and checked both before the work starts and after the remote
     * listing.
     */
    boolean canceled;
    String errorMessage;

    public DropboxRestoreTask(TempBackupStore backupStore, Context context, DropboxAPI dropboxApi, String remotePath, Activity activity) {

        // Strings and toasts use the application context, while the dialog is built on the passed
        // context, which must be able to show windows.
        this.context = context.getApplicationContext();
        this.backupStore = backupStore;
        this.dropboxApi = dropboxApi;
        this.remotePath = remotePath;
        this.activity = activity;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading backup");

        progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL,
                this.context.getString(R.string.cancel), new RestoreCancelListener(this));

        progressDialog.show();
    }

    /**
     * Requests a listing of up to 1000 entries and keeps the child with the latest time in its
     * name, so "tjb_1234_dbv1" beats "tjb_987_dbv1". Returns null if the path is not a folder, the
     * listing has no contents, no name matches, or the user cancelled during the listing.
     */
    private DropboxAPI.Entry findLatestBackup() {

        final int FILE_LIMIT = 1000;

        DropboxAPI.Entry remoteDir = dropboxApi.metadata(remotePath, FILE_LIMIT, null, true, null);
        if (remoteDir.isDir && remoteDir.contents != null) {

            Timestamp mostRecent = new Timestamp(0);
            DropboxAPI.Entry latest = null;

            for (DropboxAPI.Entry child : remoteDir.contents) {

                // The backup time sits between the first and second underscore of the name;
                // a file named otherwise is no backup and is passed over
                String filename = child.fileName();
                String[] items = filename.split("_");
                if (items.length < 2 || !items[1].matches("\\d+")) {
                    continue;
                }
                long milliseconds = Long.parseLong(items[1]);

                Timestamp match = new Timestamp(milliseconds);

                if (match.after(mostRecent)) {
                    mostRecent = match;
                    latest = child;
                }
            }

            // A cancel pressed while the listing ran discards the result.
            remoteDir = canceled ? null : latest;

        } else {
            errorMessage = "File or empty directory";
            remoteDir = null;
        }

        return remoteDir;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {

            if (!canceled) {

                DropboxAPI.Entry latest = findLatestBackup();

                if (latest == null) {
                    errorMessage = context.getString(R.string.error_finding_directory);
                    return false;
                }

                fileSize = latest.bytes;
                String dirPath = backupStore.getBackupDir();
                File dir = new File(dirPath);
                // Uses the same readiness rule as ensureDirectory: the path either exists or
                // mkdirs succeeds, otherwise IOException is thrown.
                boolean directoryReady = dir.exists();

                if (!directoryReady && dir.mkdirs()) {
                    directoryReady = true;
                }

                if (!directoryReady) {
                    throw new IOException();
                }

                String filename = latest.fileName();
                // The file keeps its remote name, so it lands in the same directory as the temp
                // backup.
                outputStream = new FileOutputStream(dirPath + "/" + filename);

                // A download that reports no bytes is treated as a missing file.
                if (dropboxApi.getFile(remotePath + "/" + filename, null, outputStream, null).getFileSize() <= 0) {
                    throw new FileNotFoundException();
                }

                BackupFileStore backupFile = new BackupFileStore(context);
                String fileContents = backupFile.readFile(dirPath, filename);
                boolean restore = false;

                // An empty file is not imported, and the restore then reports false.
                if (fileContents != null && !fileContents.isEmpty()) {
                    BackupJsonConverter json = new BackupJsonConverter(context);
                    restore = json.importFromJson(fileContents);
                }

                return restore;
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it has to be caught first to
            // keep its own message.
            errorMessage = context.getString(R.string.filenotfound);
        } catch (IOException e) {
            errorMessage = context.getString(R.string.error_writing_file);
        } catch (JSONException e) {
            errorMessage = context.getString(R.string.error_reading_file);
        } catch (DropboxUnlinkedException | DropboxPartialFileException e) {

            // An unlinked account and an interrupted transfer share the cancelled message.
            errorMessage = context.getString(R.string.operation_cancelled);

        } catch (DropboxServerException e) {

            // Every status branch, including the default one, takes the server's user-facing text
            // when present and falls back to its plain error text.
            if (e.error == 304) {
                errorMessage = e.body.userError;
                if (errorMessage == null) {
                    errorMessage = e.body.error;
                }

            } else if (e.error == 401) {
                errorMessage = e.body.userError;
                if (errorMessage == null) {
                    errorMessage = e.body.error;
                }

            } else if (e.error == 403) {
                errorMessage = e.body.userError;
                if (errorMessage == null) {
                    errorMessage = e.body.error;
                }

            } else if (e.error == 404) {
                errorMessage = e.body.userError;
                if (errorMessage == null) {
                    errorMessage = e.body.error;
                }

            } else if (e.error == 406) {
                errorMessage = e.body.userError;
                if (errorMessage == null) {
                    errorMessage = e.body.error;
                }

            } else if (e.error == 415) {
                errorMessage = e.body.userError;
                if (errorMessage == null) {
                    errorMessage = e.body.error;
                }

            } else {

                errorMessage = e.body.userError;
                if (errorMessage == null) {
                    errorMessage = e.body.error;
                }
            }

        } catch (DropboxIOException e) {

            errorMessage = context.getString(R.string.network_error);

        } catch (DropboxParseException e) {
            errorMessage = context.getString(R.string.dropbox_error);

        } catch (DropboxException e) {

            // The more specific Dropbox exceptions are caught above, so this catch handles only
            // the remaining kinds.
            errorMessage = context.getString(R.string.dropbox_error);

        } finally {
            // Runs on every path, including success.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // the download has ended either way
                }
            }
        }

        // Reached after any caught exception, or when canceled was already set before the work
        // began.
        return false;
    }

    /**
     * Finishes the activity and relaunches it with its own intent and no transition animation, so
     * after a restore the screen is created anew.
     */
    protected void restartActivity(Activity activity) {
        Intent intent = activity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

    /**
     * Runs on the UI thread after doInBackground, and dismisses the dialog in both outcomes.
     */
    @Override
    protected void onPostExecute(Boolean result) {

        progressDialog.dismiss();

        if (result) {
            showToast(context.getString(R.string.restore_success), null);
            restartActivity(activity);
        } else {
            showToast(errorMessage, null);
        }
    }

    @Override
    protected void onProgressUpdate(Long... progress) {

        // Rounds to the nearest percent: 512 of 1024 bytes gives 100*0.5+0.5 = 50.5, which the
        // cast turns into 50.
        int percent = (int) (100.0 * (double) progress[0] / fileSize.longValue() + 0.5);
        progressDialog.setProgress(percent);
    }

    /**
     * A non-null exception appends its message after a colon, so "Failed" with message "disk full"
     * gives "Failed: disk full".
     */
    public void showToast(String message, Exception e) {
        String error = "";

        if (e != null) {
            error = ": " + e.getMessage();
        }

        Toast.makeText(context, message + error, Toast.LENGTH_LONG).show();
    }
}
