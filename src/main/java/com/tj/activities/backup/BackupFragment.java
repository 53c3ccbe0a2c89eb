/*
 * Backup screen that offers a save to external storage or a move to the Dropbox backup screen. The
 * local path converts all app data to a JSON array with BackupJsonConverter and writes it through
 * BackupStore. It then either reports success with the backup directory and leaves the screen, or
 * reports the error. onCreateView fills in the destination messages and wires both buttons to
 * onClick, and onResume marks this screen as navigation id 401.
 */
package com.tj.activities.backup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.backup.sync.BackupJsonConverter;
import com.tj.activities.backup.sync.BackupStore;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen displaying various methods of backing up user data.
 * 
 *          fragment_backup_backup.xml
 */
public class BackupFragment extends TransferBaseFragment implements
    View.OnClickListener {


  /**
   * Save all data to the SD card.
   */
  private void backupToSdCard() {
    // The default message covers a false result from saveBackup and an IOException; the branches
    // below replace it on success or on a JSON failure.
    String errorTitle = getString(R.string.error_writing_file);

    try {
      // Get all data as JSON objects
      BackupJsonConverter exporter = new BackupJsonConverter(getActivity());
      // If toJson returns null, no write is attempted and isSuccessful stays false, so the
      // writing-error message is shown.
      JSONArray dataObj = exporter.toJson();
      boolean isSuccessful = false;

      Activity activity = getActivity();
      // Check that we registered the data
      if (dataObj != null) {
        // Given the sync helper, perform save all
        BackupStore wrt = new BackupStore(activity);
        // Success here depends on the boolean from saveBackup, not only on the absence of an
        // exception.
        isSuccessful = wrt.saveBackup(dataObj);
      }
      // Check the result of the backup at this point. Advise the user.
      if (isSuccessful) {
        // Show message along with backup directory name
        BackupStore wrt = new BackupStore(getActivity());
        // backup_success is formatted with the backup directory so the message tells the user
        // where the file went.
        errorTitle = getString(R.string.backup_success, wrt.getBackupDir());

        showMessage(errorTitle, null);
        // The screen is left only after the success message is shown; after a failure the user
        // stays on the screen and can try again.
        exitScreen(activity);
      } else
        showMessage(errorTitle, null);

      // JSON Exception
    } catch (JSONException e) {
      // JSON conversion failures get their own message instead of the file-writing title.
      errorTitle = getString(R.string.json_create_error);

      showMessage(errorTitle, e);

      // Could not write to file on SD card
    } catch (IOException io) {

      // An IOException keeps the default writing-error title and passes the exception on to
      // showMessage.
      showMessage(errorTitle, io);
    }
  }

  /**
   * Handle clicks for backup options
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.action_backup_sdcard:
        backupToSdCard();
        break;
      // Dropbox backup opens as a separate screen with id 402, the same id DropboxBackupFragment
      // marks in navigation when it runs in backup mode.
      case R.id.action_backup_dropbox:
        ((TJActivity) getActivity()).showFragment(402,
            null, true, -1, null, -1, -1, null);
        break;
    }
  }

  /**
   * Render the UI
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_backup_backup, container,
        false);

    final TextView extMsg = (TextView) rootView
        .findViewById(R.id.ext_backup_message);
    final TextView dbMsg = (TextView) rootView
        .findViewById(R.id.dropbox_backup_message);
    BackupStore wrt = new BackupStore(getActivity());
    // Each message names where its backup goes; the external one uses the directory BackupStore
    // reports.
    extMsg.setText(getString(R.string.backup_message, wrt.getBackupDir()));
    dbMsg.setText(getString(R.string.backup_message,
        "Dropbox/Apps/TimeJotPro_Backup/"));

    // Set button click handler

    Button extButton = (Button) rootView
        .findViewById(R.id.action_backup_sdcard);
    Button dbButton = (Button) rootView
        .findViewById(R.id.action_backup_dropbox);

    extButton.setOnClickListener(this);
    dbButton.setOnClickListener(this);

    // Set the screen title
    TJActivity mainActivity = (TJActivity) getActivity();
    // The title is set each time the view is created.
    mainActivity.setTitle(getString(R.string.action_backup));

    return rootView;
  }

  /**
   * Update the navigation state on resume
   */
  @Override
  public void onResume() {
    ((TJActivity) getActivity()).updateNavigation(401);
    super.onResume();
  }

}
