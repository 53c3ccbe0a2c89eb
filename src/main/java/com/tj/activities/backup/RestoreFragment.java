/*
 * Restore screen that offers the latest external backup, a legacy backup, or a move to the Dropbox
 * restore screen. restoreFromSource picks LegacyBackupStore or BackupStore, reads the newest
 * backup as a JSON string and imports it with BackupJsonConverter. Only a true import result shows
 * the success message and leaves the screen. Read and parse failures are caught and shown with
 * their own messages, and the user stays on the screen. onResume marks navigation id 404.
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
import com.tj.activities.backup.sync.BackupFileStore;
import com.tj.activities.backup.sync.BackupJsonConverter;
import com.tj.activities.backup.sync.BackupStore;
import com.tj.activities.backup.sync.LegacyBackupStore;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;

/**
 * Screen offering various methods of restoring user data from a backup.
 * 
 *          fragment_backup_restore.xml
 */
public class RestoreFragment extends TransferBaseFragment
    implements View.OnClickListener {

  /**
   * Restore data from the latest backup or legacy backup
   */
  private void restoreFromSource(boolean isLegacyRestore) {
    // The activity is read once and used for the store and for exitScreen.
    Activity activity = getActivity();

    // Pick the backup store to read from
    BackupFileStore wrt = isLegacyRestore? new LegacyBackupStore(activity):
      new BackupStore(activity);

    // Stays false on every path except a successful import, so the screen can be left only after
    // success.
    boolean isSuccessful = false;
    String backupJson;
    try {
        // The store is typed as BackupFileStore, so a cast that follows the same flag reaches the
        // matching read method.
        if (isLegacyRestore)
          backupJson = ((LegacyBackupStore)wrt).readLatestLegacyBackup();
        else
          backupJson = ((BackupStore)wrt).readLatestBackup();

        // Check data was pulled successfully
        if (backupJson != null && !backupJson.isEmpty()) {
          // Attempt to update program state from backup
          BackupJsonConverter converter = new BackupJsonConverter(
              getActivity());
          // The boolean from importFromJson decides success; a JSONException thrown during import
          // goes to the handler below.
          isSuccessful = converter.importFromJson(backupJson);
        }

    } catch (JSONException e) {
      // Both parse and import failures share the error_restore message.
      showMessage(getString(R.string.error_restore), e);

    } catch (FileNotFoundException wd) {
      // This handler comes before the IOException one because FileNotFoundException is its
      // subclass; the reverse order would not compile.
      showMessage(getString(R.string.error_finding_directory), wd);

      // Could not read the backup file
    } catch (IOException io) {
      showMessage(getString(R.string.error_reading_file), io);
    }
    // Show results and return on completion
    if (isSuccessful) {
      showMessage(getString(R.string.restore_success), null);
      // The screen is left only after the success message is shown.
      exitScreen(activity);
    }
  }

  /**
   * Handle clicks for restore options
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // User has decided to perform restore.
      case R.id.action_restore_sdcard:
        // false reads the current-format backup, and the basic button below passes true to read
        // the legacy one.
        restoreFromSource(false);
        break;
      case R.id.action_restore_basic:
        restoreFromSource(true);
        break;
      // Opens the Dropbox restore screen as id 403, the id DropboxBackupFragment marks in
      // navigation when in restore mode.
      case R.id.action_restore_dropbox:
        ((TJActivity) getActivity()).showFragment(403,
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

    View rootView = inflater.inflate(R.layout.fragment_backup_restore,
        container, false);

    final TextView extMsg = (TextView) rootView
        .findViewById(R.id.ext_restore_message);
    final TextView dbMsg = (TextView) rootView
        .findViewById(R.id.dropbox_restore_message);
    BackupStore wrt = new BackupStore(getActivity());
    // restore_message is formatted with the external backup directory, and the second message uses
    // a fixed Dropbox folder.
    extMsg.setText(getString(R.string.restore_message, wrt.getBackupDir()));
    dbMsg.setText(getString(R.string.restore_message,
        "Dropbox/Apps/TimeJotPro_Backup/"));

    // Set button click handler
    final Button extButton = (Button) rootView
        .findViewById(R.id.action_restore_sdcard);
    final Button dbButton = (Button) rootView.findViewById(
        R.id.action_restore_dropbox);
    final Button basicButton = (Button) rootView.findViewById(
        R.id.action_restore_basic);

    // One onClick handles all three buttons by their view ids.
    extButton.setOnClickListener(this);
    dbButton.setOnClickListener(this);
    basicButton.setOnClickListener(this);

    // Set the screen title
    final TJActivity mainActivity = (TJActivity) getActivity();
    // The title is set each time the view is created.
    mainActivity.setTitle(getString(R.string.action_restore));

    return rootView;
  }

  /**
   * Update the navigation state on resume
   */
  @Override
  public void onResume() {
    ((TJActivity) getActivity()).updateNavigation(404);
    super.onResume();
  }
}
