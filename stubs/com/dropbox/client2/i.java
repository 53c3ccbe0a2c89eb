// Stand-in for the Dropbox client library's upload request (com.dropbox.client2.i).
// b() writes the data into the stand-in's local storage folder, a() aborts it.
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class i {

    private final File target;
    private final InputStream in;
    private final long length;
    private final j listener;
    volatile boolean aborted;

    i(File target, InputStream in, long length, j listener) {
        this.target = target;
        this.in = in;
        this.length = length;
        this.listener = listener;
    }

    /** Aborts the upload; a running or later b() fails with the cancelled exception. */
    public void a() {
        aborted = true;
    }

    /** Uploads: writes the stream into the target file and returns its entry. */
    public f b() throws com.dropbox.client2.a.a {
        target.getParentFile().mkdirs();
        try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
            a_2.copy(source, out, length, listener, this);
        } catch (IOException ex) {
            throw new com.dropbox.client2.a.c("Writing " + target + " failed", ex);
        }
        return a_2.entry(target, false);
    }
}
