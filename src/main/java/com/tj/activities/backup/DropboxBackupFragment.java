/*
 * Extends the Dropbox link screen with a backup or restore panel that is shown only while the
 * account is linked. Backup converts all data to JSON, writes it to a temporary file through
 * TempBackupStore, and hands that file and dropboxApi to DropboxUploadTask. Restore hands a
 * TempBackupStore and dropboxApi to DropboxRestoreTask. Each task is started with execute(), so
 * these methods return before the transfer ends. The mode is the base class's backupMode, copied
 * in onCreate and used to pick the panel, the action button and the navigation id.
 */
package com.tj.activities.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.activities.backup.sync.BackupJsonConverter;
import com.tj.activities.backup.sync.DropboxRestoreTask;
import com.tj.activities.backup.sync.DropboxUploadTask;
import com.tj.activities.backup.sync.TempBackupStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dropbox screen which backs up data to, or restores data from, Dropbox.
 */
public class DropboxBackupFragment extends DropboxFragment implements
    View.OnClickListener {


  /**
   * Set in onCreateView; the updateLinkState override shows or hides it, so the override must not
   * run before the view exists.
   */
  private LinearLayout    panel;
  // Store the state we've been created with
  private boolean isBackup  = true;

  /**
   * Starts restoring data from Dropbox.
   */
  private void restoreFromDropbox() {

    TempBackupStore textWriter = new TempBackupStore(getActivity());

    DropboxRestoreTask restoreTask = new DropboxRestoreTask(
        textWriter, getActivity(), dropboxApi,
        "", getActivity());
    // execute() starts the task and returns at once, and this method reports nothing itself.
    restoreTask.execute();
  }

  /**
   * Writes all data to a temporary backup file and starts its upload to Dropbox.
   */
  private void backupToDropbox() {
    FileInputStream backupInStream = null;
    try {
      JSONArray dataObj = null;
      // Get all data as JSON objects

      dataObj = new BackupJsonConverter(
          getActivity()).toJson();
      TempBackupStore textWriter = new TempBackupStore(getActivity());

      // Given the sync helper, perform save all
      textWriter.saveToTemp(dataObj);

      // The upload uses the file that saveToTemp just wrote, found as getBackupDir() plus "/" plus
      // getBackupName().
      String backupName = textWriter.getBackupName();

      String fullPathToFile = textWriter.getBackupDir() + "/" + backupName;
      File backupFile = new File(fullPathToFile);

      backupInStream = new FileInputStream(backupFile);

      DropboxUploadTask dbTask = new DropboxUploadTask(
          textWriter, getActivity(), dropboxApi, "", backupFile,
          getActivity());
      dbTask.execute();
      // JSON Exception
    } catch (JSONException e) {
      // JSON conversion failures get a message separate from file-writing errors.
      String errorTitle = getString(R.string.json_create_error);
      showMessage(errorTitle, e);

      // Could not write to file on SD card
    } catch (IOException io) {
      showMessage(getString(R.string.error_writing_file), io);
    } finally {
      // Close up the stream
      if (backupInStream != null) {
        try {
          backupInStream.close();
        } catch (IOException e) {
          // A failure to close is reported with the temp-data message, not the writing-error
          // message.
          showMessage(getString(R.string.error_temp_data), e);
        }
      }
    }
  }

  @Override
  void updateLinkState(boolean isLinked) {
    // super runs first so the button text and status colour update, and then the panel's
    // visibility follows the same state.
    super.updateLinkState(isLinked);
    // INVISIBLE rather than GONE keeps the panel's space in the layout while the account is
    // unlinked.
    if (isLinked)
      panel.setVisibility(View.VISIBLE);
    else
      panel.setVisibility(View.INVISIBLE);
  }

  /**
   * Straightforward onClick listener can handle all button click actions.
   */
  @Override
  public void onClick(View v) {
    // super handles the link button and ignores other ids, and this switch ignores the link id, so
    // both can run for every click without conflict.
    super.onClick(v);
    int viewID = v.getId();
    switch (viewID) {
      case R.id.action_backup_dropbox:
        backupToDropbox();
        break;
      case R.id.action_restore_dropbox:
        restoreFromDropbox();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate reads backupMode from the arguments, so it must run before the copy below.
    super.onCreate(savedInstanceState);

    // Preserve the backup mode. True for backup
    isBackup = backupMode;
  }

  /**
   * Render the UI
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The base class inflates the layout for the mode and wires the link button; this method adds
    // the panel's action button.
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    panel = null;
    Button actButton;
    if (isBackup) {
      panel = (LinearLayout) rootView.findViewById(R.id.backup_panel);
      actButton = (Button) rootView.findViewById(R.id.action_backup_dropbox);
    } else {
      panel = (LinearLayout) rootView.findViewById(R.id.restore_panel);
      actButton = (Button) rootView.findViewById(R.id.action_restore_dropbox);
    }

    actButton.setOnClickListener(this);
    // The panel's starting visibility follows the state that isLinked() reports on the session.
    updateLinkState(dropboxApi.getSession()
        .isLinked());
    return rootView;
  }

  /**
   * Update the navigation state on resume
   */
  @Override
  public void onResume() {
    // Ids 402 and 403 match the ids that BackupFragment and RestoreFragment pass to showFragment
    // to open this screen.
    if (isBackup)
      ((TJActivity) getActivity())
          .updateNavigation(402);
    else
      ((TJActivity) getActivity())
          .updateNavigation(403);
    super.onResume();
  }
}
