/*
 * Fixes the backup folder to "TimeJotPro_Backup" at the external storage root, and writes and
 * reads it through BackupFileStore. Each save gets a fresh timestamped name, so older backups stay
 * in place, and reading picks the file with the latest time in its name.
 */
package com.tj.activities.backup.sync;

import android.content.Context;
import android.os.Environment;

import java.io.IOException;

import org.json.JSONArray;

public class BackupStore extends BackupFileStore {

    private final String backupDir;

    public BackupStore(Context ctx) {

        super(ctx);

        StringBuilder builder = new StringBuilder();

        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append("/");
        builder.append("TimeJotPro_Backup");

        backupDir = builder.toString();
    }

    public String getBackupDir() {
        return backupDir;
    }

    public boolean saveBackup(JSONArray backup) throws IOException {

        String name = createBackupFileName();
        return super.writeBackup(backup, backupDir, name);
    }

    public String readLatestBackup() throws IOException {
        // Throws FileNotFoundException when the folder does not exist yet.
        return super.readFile(backupDir, findLatestFileName(backupDir));
    }
}
