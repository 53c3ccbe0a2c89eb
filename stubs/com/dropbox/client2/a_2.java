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
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class a_2<S extends com.dropbox.client2.android.a> {

    /** System property naming the folder that plays the server's storage. */
    private static final String ROOT_PROPERTY = "dropbox.stub.dir";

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
     * hash and rev are not used (the stand-in keeps no listing hashes or revisions).
     * Failures (not linked, missing path, more than fileLimit entries) are thrown as the checked
     * com.dropbox.client2.a.a subclasses without being declared, as the callers expect.
     */
    public f a(String path, int fileLimit, String hash, boolean list, String rev) {
        try {
            return listing(path, fileLimit, list);
        } catch (com.dropbox.client2.a.a ex) {
            throw a_2.<RuntimeException>rethrow(ex);
        }
    }

    /** Downloads the file at path into out; returns the number of bytes copied. rev is not used. */
    public d a(String path, String rev, OutputStream out, j listener) throws com.dropbox.client2.a.a {
        checkLinked();
        File file = resolve(path);
        if (!file.exists()) {
            throw new com.dropbox.client2.a.i(404, "Path not found: " + path, null);
        }
        if (file.isDirectory()) {
            throw new com.dropbox.client2.a.i(404, "Path is a folder: " + path, null);
        }
        long total = file.length();
        long done = 0;
        long interval = listener != null ? listener.a() : 0;
        long lastReport = System.currentTimeMillis();
        long lastReported = -1;
        byte[] buf = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            while (true) {
                int n;
                try {
                    n = in.read(buf);
                } catch (IOException ex) {
                    throw new com.dropbox.client2.a.c("Reading " + path + " failed", ex);
                }
                if (n < 0) {
                    break;
                }
                try {
                    out.write(buf, 0, n);
                } catch (IOException ex) {
                    throw new com.dropbox.client2.a.f("Download stopped after " + done + " bytes", ex);
                }
                done += n;
                if (listener != null) {
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= interval) {
                        lastReport = now;
                        lastReported = done;
                        listener.a(done, total);
                    }
                }
            }
            try {
                out.flush();
            } catch (IOException ex) {
                throw new com.dropbox.client2.a.f("Download stopped after " + done + " bytes", ex);
            }
        } catch (IOException ex) {
            throw new com.dropbox.client2.a.c("Opening " + path + " failed", ex);
        }
        if (listener != null && lastReported != done) {
            listener.a(done, total);
        }
        return new d(done);
    }

    /** Prepares an upload of length bytes from in to path; run it with i.b(). */
    public i a(String path, InputStream in, long length, j listener) throws com.dropbox.client2.a.a {
        checkLinked();
        File target = resolve(path);
        if (target.equals(root())) {
            throw new com.dropbox.client2.a.i(400, "No file name given", null);
        }
        return new i(this, target, in, length, listener);
    }

    // ---- helpers of the stand-in ----

    void checkLinked() throws com.dropbox.client2.a.k {
        if (session == null || !session.i()) {
            throw new com.dropbox.client2.a.k("Session is not linked");
        }
    }

    private f listing(String path, int fileLimit, boolean list) throws com.dropbox.client2.a.a {
        checkLinked();
        File file = resolve(path);
        if (!file.exists()) {
            throw new com.dropbox.client2.a.i(404, "Path not found: " + path, null);
        }
        if (list && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                throw new com.dropbox.client2.a.c("Can't list " + path, new IOException("listFiles failed"));
            }
            if (children.length > fileLimit) {
                throw new com.dropbox.client2.a.i(406, "Too many entries in " + path, null);
            }
            return entry(file, true);
        }
        return entry(file, false);
    }

    /** Builds the entry of a local file; with list, a folder's entries are filled in. */
    static f entry(File file, boolean list) {
        String name = file.equals(root()) ? "" : file.getName();
        if (!file.isDirectory()) {
            return new f(name, file.length(), false, null);
        }
        List<f> children = null;
        if (list) {
            File[] files = file.listFiles();
            children = new ArrayList<>();
            if (files != null) {
                Arrays.sort(files, Comparator.comparing(File::getName));
                for (File child : files) {
                    if (child.getName().startsWith(".upload-") && child.getName().endsWith(".part")) {
                        continue; // an upload still in progress
                    }
                    children.add(entry(child, false));
                }
            }
        }
        return new f(name, 0, true, children);
    }

    /** The storage folder (created when missing). */
    static File root() {
        String dir = System.getProperty(ROOT_PROPERTY);
        if (dir == null || dir.isEmpty()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "dropbox-stub").getPath();
        }
        File root = new File(dir).getAbsoluteFile();
        root.mkdirs();
        try {
            return root.getCanonicalFile();
        } catch (IOException ex) {
            return root;
        }
    }

    /** Maps a remote path to a file under the storage folder. */
    static File resolve(String path) throws com.dropbox.client2.a.a {
        File root = root();
        String rel = path == null ? "" : path.replace('\\', '/');
        while (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        if (rel.isEmpty()) {
            return root;
        }
        File file;
        try {
            file = new File(root, rel).getCanonicalFile();
        } catch (IOException ex) {
            throw new com.dropbox.client2.a.i(400, "Bad path: " + path, null);
        }
        if (!file.toPath().startsWith(root.toPath())) {
            throw new com.dropbox.client2.a.i(400, "Path outside the storage folder: " + path, null);
        }
        return file;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
