// Stand-in for the Dropbox client library's upload request (com.dropbox.client2.i).
// b() writes the data into the stand-in's local storage folder, a() aborts it.
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class i {

    /** Largest upload a single request accepts. */
    private static final long MAX_UPLOAD = 150L * 1024 * 1024;

    private final a_2<?> api;
    private final File target;
    private final InputStream in;
    private final long length;
    private final j listener;
    private volatile boolean aborted;

    i(a_2<?> api, File target, InputStream in, long length, j listener) {
        this.api = api;
        this.target = target;
        this.in = in;
        this.length = length;
        this.listener = listener;
    }

    /** Aborts the upload; a running or later b() fails with the cancelled exception. */
    public void a() {
        aborted = true;
    }

    /**
     * Uploads: reads the stream (length bytes, or to its end if length is negative) into the
     * target file, replacing any file there, and returns the new entry. The stream is closed.
     */
    public f b() throws com.dropbox.client2.a.a {
        File part = null;
        try {
            if (aborted) {
                throw new com.dropbox.client2.a.f("Upload aborted");
            }
            api.checkLinked();
            if (length > MAX_UPLOAD) {
                throw new com.dropbox.client2.a.b("File too large: " + length + " bytes");
            }
            File parent = target.getParentFile();
            if (target.isDirectory()) {
                throw new com.dropbox.client2.a.i(403, "A folder exists at the upload path", null);
            }
            try {
                Files.createDirectories(parent.toPath());
                part = File.createTempFile(".upload-", ".part", parent);
            } catch (IOException ex) {
                throw new com.dropbox.client2.a.c("Can't create " + parent, ex);
            }

            long total = length;
            long done = 0;
            long interval = listener != null ? listener.a() : 0;
            long lastReport = System.currentTimeMillis();
            long lastReported = -1;
            byte[] buf = new byte[8192];
            try (OutputStream out = new FileOutputStream(part)) {
                while (length < 0 || done < length) {
                    if (aborted) {
                        throw new com.dropbox.client2.a.f("Upload aborted");
                    }
                    int want = length < 0 ? buf.length : (int) Math.min(buf.length, length - done);
                    int n;
                    try {
                        n = in.read(buf, 0, want);
                    } catch (IOException ex) {
                        throw new com.dropbox.client2.a.c("Reading upload data failed", ex);
                    }
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= interval) {
                            lastReport = now;
                        lastReported = done;
                            listener.a(done, total < 0 ? done : total);
                        }
                    }
                }
            } catch (IOException ex) {
                throw new com.dropbox.client2.a.c("Writing " + target + " failed", ex);
            }
            if (length >= 0 && done < length) {
                throw new com.dropbox.client2.a.e("Upload data ended after " + done + " of " + length + " bytes");
            }
            if (aborted) {
                throw new com.dropbox.client2.a.f("Upload aborted");
            }
            try {
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                throw new com.dropbox.client2.a.c("Storing " + target + " failed", ex);
            }
            part = null;
            if (listener != null && lastReported != done) {
                listener.a(done, done);
            }
            return a_2.entry(target, false);
        } finally {
            if (part != null) {
                part.delete();
            }
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more to do with the stream
            }
        }
    }
}
