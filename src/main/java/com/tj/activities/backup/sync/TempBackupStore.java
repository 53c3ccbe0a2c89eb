/*
 * Keeps one backup file in the "Temp" subfolder of "TimeJotPro_Backup", with a name chosen once at
 * construction. saveToTemp, getBackupName and deleteTempFile all refer to that same file, so
 * saving twice replaces it and deleting removes whatever was last saved.
 */
package com.tj.activities.backup.sync;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

public class TempBackupStore extends BackupFileStore {

    private final String backupDir;
    private String backupName = null;

    public TempBackupStore(Context ctx) {

        super(ctx);
        StringBuilder builder = new StringBuilder();

        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append("/");
        builder.append("TimeJotPro_Backup");
        builder.append("/");
        builder.append("Temp");

        backupDir = builder.toString();
        backupName = createBackupFileName();
    }

    public String getBackupDir() {
        return backupDir;
    }

    public boolean saveToTemp(JSONArray backup) throws IOException {
        return super.writeBackup(backup, backupDir, backupName);
    }

    public String getBackupName() {
        return backupName;
    }

    public boolean deleteTempFile() {

        File file = new File(backupDir + "/" + backupName);
        // Returns false when the file does not exist or cannot be removed.
        return file.delete();
    }
}
