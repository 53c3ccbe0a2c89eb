/*
 * Reads and writes backup files in a directory that each call names. Names are built as
 * "tjb_<milliseconds>_dbv1", the newest file is found by the milliseconds between the first two
 * underscores, and writing creates the directory first. Subclasses fix the directory and call
 * these methods, so the naming in createBackupFileName and the parsing in findLatestFileName have
 * to stay in step.
 */
package com.tj.activities.backup.sync;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONArray;

public class BackupFileStore {

    Context context = null;

    public BackupFileStore(Context ctx) {
        this.context = ctx;
    }

    /**
     * Either returns true or throws, and never returns false. An existing path counts as ready;
     * otherwise mkdirs must succeed, which also creates any missing parents.
     */
    private boolean ensureDirectory(String backupDir) throws IOException {

        boolean directoryReady = false;
        File directory = new File(backupDir);

        if (directory.exists()) {
            directoryReady = true;
        } else if (directory.mkdirs()) {
            directoryReady = true;
        }

        if (!directoryReady) {
            throw new IOException();
        }

        return directoryReady;
    }

    /**
     * Scans only the top level of the directory and keeps the name with the largest parsed time.
     * For example, "tjb_1234_dbv1" and "tjb_987_dbv1" give 1234 and 987, so the first wins. The
     * start value is time 0 and only a strictly later time replaces it, so a tie keeps the file
     * listed first. Returns null when no file qualifies, and throws FileNotFoundException when the
     * directory itself is missing.
     */
    String findLatestFileName(String directory) throws FileNotFoundException {

        String filename = null;
        File externalDir = new File(directory);

        if (externalDir.exists()) {

            Timestamp mostRecent = new Timestamp(0);
            File[] children = externalDir.listFiles();

            for (File child : children) {

                if (child.isFile()) {

                    // The backup time sits between the first and second underscore of the name;
                    // a file named otherwise is no backup and is passed over
                    String match = child.getName();
                    String[] items = match.split("_");
                    if (items.length < 2 || !items[1].matches("\\d+")) {
                        continue;
                    }
                    long milliseconds = Long.parseLong(items[1]);
                    Timestamp matchTimestamp = new Timestamp(milliseconds);

                    if (matchTimestamp.after(mostRecent)) {
                        mostRecent = matchTimestamp;
                        filename = match;
                    }
                }
            }

        } else {
            throw new FileNotFoundException();
        }

        return filename;
    }

    /**
     * Joins the lines with no separator, which leaves JSON text intact because line breaks there
     * are only whitespace. A missing file surfaces as FileNotFoundException, apart from other I/O
     * failures, so callers can report the two cases with different messages.
     */
    public String readFile(String directory, String filename) throws IOException {

        StringBuilder builder = new StringBuilder();

        try (FileInputStream fis = new FileInputStream(directory + "/" + filename)) {
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line;

            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

        } catch (FileNotFoundException e) {
            throw new FileNotFoundException();

        } catch (IOException e) {
            throw new IOException();
        }

        return builder.toString();
    }

    /**
     * Returns false without touching disk for a null array. Otherwise it writes the array's
     * toString text, replacing any existing file of the same name.
     */
    public boolean writeBackup(JSONArray backupJson, String directory, String filename) throws IOException {

        boolean success = false;

        if (backupJson != null) {

            File backup = null;

            try {

                // ensureDirectory throws rather than returning false, so backup is set whenever
                // execution gets past this point.
                if (ensureDirectory(directory)) {
                    backup = new File(directory + "/" + filename);
                }

                if (backup != null) {

                    FileOutputStream fos = new FileOutputStream(backup);
                    PrintWriter writer = new PrintWriter(fos);

                    writer.print(backupJson);
                    writer.flush();
                    writer.close();

                    fos.close();
                    // PrintWriter keeps a write error to itself; a backup that failed to write is
                    // no success
                    success = !writer.checkError();
                }

            } catch (IOException e) {
                throw e;
            }
        }

        return success;
    }

    /**
     * Uses the current clock in milliseconds, so a time of 1234 gives "tjb_1234_dbv1". Two calls
     * in the same millisecond give the same name.
     */
    String createBackupFileName() {
        Date downloadTime = new Date();
        Timestamp timeStamp = new Timestamp(downloadTime.getTime());
        return "tjb_" + timeStamp.getTime() + "_dbv1";
    }
}
