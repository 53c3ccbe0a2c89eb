/*
 * Uploads one local file to Dropbox on a background thread, overwriting any remote file at the
 * same path. The upload request reports bytes to UploadProgressListener, which calls
 * reportProgress, so publishProgress moves the dialog bar through onProgressUpdate. The dialog's
 * cancel button goes to UploadCancelListener, which aborts uploadRequest. Whatever the outcome,
 * the temp file of backupStore is deleted before onPostExecute runs, which then restarts the
 * activity on success or shows errorMessage.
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
import com.dropbox.client2.exception.DropboxFileSizeException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxParseException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.rvg.timejotpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DropboxUploadTask extends AsyncTask<Void, Long, Boolean> {

    private Context context;

    private DropboxAPI dropboxApi;
    private String remoteDir;

    /**
     * Captured at construction and used as the denominator in onProgressUpdate.
     */
    private long fileLength;
    private ProgressDialog progressDialog;

    private File localFile;
    private Activity activity;

    private TempBackupStore backupStore = null;

    private String errorMessage;
    /**
     * Package-visible so UploadCancelListener can abort it. It is null until doInBackground has
     * built it.
     */
    DropboxAPI.UploadRequest uploadRequest;

    public DropboxUploadTask(TempBackupStore backupStore, Context context, DropboxAPI dropboxApi, String remoteDir, File file, Activity activity) {

        this.context = context.getApplicationContext();
        this.backupStore = backupStore;
        this.fileLength = file.length();
        this.dropboxApi = dropboxApi;
        this.remoteDir = remoteDir;
        this.localFile = file;
        this.activity = activity;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMax(100);
        progressDialog.setMessage("Uploading " + file.getName());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, this.context.getString(R.string.cancel),
                new UploadCancelListener(this));
        progressDialog.show();
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try (FileInputStream fis = new FileInputStream(localFile)) {

            // remoteDir is joined to the name with no separator, so it has to end in a slash for
            // the file to go inside that folder, as in "/backups/" + "tjb_1234_dbv1".
            String path = remoteDir + localFile.getName();

            UploadProgressListener listener = new UploadProgressListener(this);
            uploadRequest = dropboxApi.putFileOverwriteRequest(path, fis, localFile.length(), listener);

            if (uploadRequest != null) {
                // Blocks until the whole stream is sent, or until the request fails or is aborted.
                uploadRequest.upload();

                return true;
            }

        } catch (DropboxUnlinkedException e) {
            // An unlinked account means Dropbox has no valid authorization for this app.
            errorMessage = context.getString(R.string.dropbox_authentication_error);
        } catch (DropboxFileSizeException e) {
            errorMessage = context.getString(R.string.file_too_large);

        } catch (DropboxPartialFileException e) {

            errorMessage = context.getString(R.string.operation_cancelled);

        } catch (DropboxServerException e) {

            // Every status branch, including the default one, reads userError first and falls back
            // to error.
            if (e.error == 401) {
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

            errorMessage = context.getString(R.string.dropbox_error);

        } catch (IOException e) {
            errorMessage = context.getString(R.string.error_writing_file);

        } finally {

            // Deletes the file named by backupStore even when the upload failed, so a retry needs
            // a newly saved temp backup.
            backupStore.deleteTempFile();
        }

        // Reached only after a caught exception or when no request was built.
        return false;
    }

    // Lets the upload listener publish progress from outside the task
    void reportProgress(Long... progress) {
        publishProgress(progress);
    }

    /**
     * Finishes the activity and relaunches it with its own intent and no animation, so it is
     * created anew.
     */
    protected void restartActivity(Activity activity) {
        Intent intent = activity.getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        progressDialog.dismiss();

        if (result) {
            showToast("Backup file successfully uploaded");
            restartActivity(activity);
        } else {
            showToast(errorMessage);
        }
    }

    @Override
    protected void onProgressUpdate(Long... progress) {

        // With the bar maximum set to 100, 250 of 1000 bytes gives 25.5, which the cast turns into
        // 25.
        int percent = (int) (100.0 * (double) progress[0] / fileLength + 0.5);
        progressDialog.setProgress(percent);
    }
}
