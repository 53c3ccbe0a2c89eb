// Stand-in for the Dropbox client library's API class (com.dropbox.client2.a_2).
// There is no server: listing, download and upload work on a local folder given by the
// system property "dropbox.stub.dir" (default: "dropbox-stub" under java.io.tmpdir).
// Remote paths are taken relative to that folder.
package com.dropbox.client2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class a_2<S extends com.dropbox.client2.android.a> {

    private final S session;

    public a_2(S session) {
        this.session = session;
    }

    /** The session. */
    public S a() {
        return session;
    }

    /**
     * Lists path: returns its entry and, for a folder when list is true, its entries in n.
     * fileLimit, hash and rev are not used. Failures (not linked, missing path) are thrown as the
     * checked com.dropbox.client2.a.a subclasses without being declared, as the caller declares
     * none.
     */
    public f a(String path, int fileLimit, String hash, boolean list, String rev) {
        try {
            return entry(existing(path), list);
        } catch (com.dropbox.client2.a.a ex) {
            throw a_2.<RuntimeException>rethrow(ex);
        }
    }

    /** Downloads the file at path into out; the result holds the number of bytes copied. */
    public d a(String path, String rev, OutputStream out, j listener) throws com.dropbox.client2.a.a {
        File file = existing(path);
        try (InputStream in = new FileInputStream(file)) {
            return new d(copy(in, out, file.length(), listener, null));
        } catch (IOException ex) {
            throw new com.dropbox.client2.a.f("Download of " + path + " stopped", ex);
        }
    }

    /** Prepares an upload of length bytes from in to path; run it with i.b(). */
    public i a(String path, InputStream in, long length, j listener) throws com.dropbox.client2.a.a {
        checkLinked();
        return new i(file(path), in, length, listener);
    }

    private void checkLinked() throws com.dropbox.client2.a.k {
        if (!session.i()) {
            throw new com.dropbox.client2.a.k("Session is not linked");
        }
    }

    private File existing(String path) throws com.dropbox.client2.a.a {
        checkLinked();
        File file = file(path);
        if (!file.exists()) {
            throw new com.dropbox.client2.a.i(404, "Path not found: " + path, null);
        }
        return file;
    }

    /** The local file of a remote path, under the storage folder. */
    private static File file(String path) {
        String dir = System.getProperty("dropbox.stub.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath());
        return new File(dir, path);
    }

    /** Builds the entry of a local file; with list, a folder's entries are filled in. */
    static f entry(File file, boolean list) {
        if (!file.isDirectory()) {
            return new f(file.getName(), file.length(), false, null);
        }
        List<f> children = new ArrayList<>();
        File[] files = file.listFiles();
        for (int k = 0; list && k < files.length; k++) {
            children.add(entry(files[k], false));
        }
        return new f(file.getName(), 0, true, children);
    }

    /**
     * Copies in to out, telling the listener the bytes done at its interval and at the end; an
     * aborted upload request stops the copy with the cancelled exception.
     */
    static long copy(InputStream in, OutputStream out, long total, j listener, i request)
            throws IOException, com.dropbox.client2.a.f {
        byte[] buffer = new byte[8192];
        long done = 0;
        long reported = System.currentTimeMillis();
        int n;
        while ((n = in.read(buffer)) > 0) {
            if (request != null && request.aborted) {
                throw new com.dropbox.client2.a.f("Upload aborted");
            }
            out.write(buffer, 0, n);
            done += n;
            if (listener != null && System.currentTimeMillis() - reported >= listener.a()) {
                reported = System.currentTimeMillis();
                listener.a(done, total);
            }
        }
        out.flush();
        if (listener != null) {
            listener.a(done, total);
        }
        return done;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
