/*
 * Reads the newest backup from the "TimeJot_Backup" folder at the external storage root, using
 * BackupFileStore's naming and selection rules; it only reads there and never writes.
 */
package com.tj.activities.backup.sync;

import android.content.Context;
import android.os.Environment;

import java.io.IOException;

public class LegacyBackupStore extends BackupFileStore {

    private final String backupDir;

    public LegacyBackupStore(Context ctx) {

        super(ctx);

        StringBuilder builder = new StringBuilder();

        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append("/");
        builder.append("TimeJot_Backup");

        backupDir = builder.toString();
    }

    public String readLatestLegacyBackup() throws IOException {
        return super.readFile(backupDir, findLatestFileName(backupDir));
    }
}
