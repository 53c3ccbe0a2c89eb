// Stand-in for the Dropbox client library's API class (com.dropbox.client2.DropboxAPI).
// There is no server: listing, download and upload work on a local folder given by the
// system property "dropbox.stub.dir" (default: "dropbox-stub" under java.io.tmpdir).
// Remote paths are taken relative to that folder.
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxAPI<S extends AndroidAuthSession> {

    private final S session;

    public DropboxAPI(S session) {
        this.session = session;
    }

    public S getSession() {
        return session;
    }

    /**
     * Lists path: returns its entry and, for a folder when list is true, its entries in contents.
     * fileLimit, hash and rev are not used. Failures (not linked, missing path) are thrown as the
     * checked DropboxException subclasses without being declared, as the caller declares none.
     */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) {
        try {
            return entry(existing(path), list);
        } catch (DropboxException ex) {
            throw DropboxAPI.<RuntimeException>rethrow(ex);
        }
    }

    /** Downloads the file at path into out; the result holds the number of bytes copied. */
    public DropboxFileInfo getFile(String path, String rev, OutputStream out,
            ProgressListener listener) throws DropboxException {
        File file = existing(path);
        try (InputStream in = new FileInputStream(file)) {
            return new DropboxFileInfo(copy(in, out, file.length(), listener, null));
        } catch (IOException ex) {
            throw new DropboxPartialFileException("Download of " + path + " stopped", ex);
        }
    }

    /** Prepares an upload of length bytes from in to path; run it with upload(). */
    public UploadRequest putFileOverwriteRequest(String path, InputStream in, long length,
            ProgressListener listener) throws DropboxException {
        checkLinked();
        return new UploadRequest(file(path), in, length, listener);
    }

    private void checkLinked() throws DropboxUnlinkedException {
        if (!session.isLinked()) {
            throw new DropboxUnlinkedException("Session is not linked");
        }
    }

    private File existing(String path) throws DropboxException {
        checkLinked();
        File file = file(path);
        if (!file.exists()) {
            throw new DropboxServerException(404, "Path not found: " + path, null);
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
    static Entry entry(File file, boolean list) {
        if (!file.isDirectory()) {
            return new Entry(file.getName(), file.length(), false, null);
        }
        List<Entry> children = new ArrayList<>();
        File[] files = file.listFiles();
        for (int k = 0; list && k < files.length; k++) {
            children.add(entry(files[k], false));
        }
        return new Entry(file.getName(), 0, true, children);
    }

    /**
     * Copies in to out, telling the listener the bytes done at its interval and at the end; an
     * aborted upload request stops the copy with the cancelled exception.
     */
    static long copy(InputStream in, OutputStream out, long total, ProgressListener listener,
            UploadRequest request) throws IOException, DropboxPartialFileException {
        byte[] buffer = new byte[8192];
        long done = 0;
        long reported = System.currentTimeMillis();
        int n;
        while ((n = in.read(buffer)) > 0) {
            if (request != null && request.aborted) {
                throw new DropboxPartialFileException("Upload aborted");
            }
            out.write(buffer, 0, n);
            done += n;
            if (listener != null
                    && System.currentTimeMillis() - reported >= listener.progressInterval()) {
                reported = System.currentTimeMillis();
                listener.onProgress(done, total);
            }
        }
        out.flush();
        if (listener != null) {
            listener.onProgress(done, total);
        }
        return done;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /** A listing entry. */
    public static class Entry {

        /** Size in bytes (0 for a folder). */
        public long bytes;
        public boolean isDir;
        /** Entries of a listed folder; null for a file or when not listed. */
        public List<Entry> contents;

        private final String name;

        Entry(String name, long bytes, boolean isDir, List<Entry> contents) {
            this.name = name;
            this.bytes = bytes;
            this.isDir = isDir;
            this.contents = contents;
        }

        /** File name (last path part; empty for the root folder). */
        public String fileName() {
            return name;
        }
    }

    /** The result of a download. */
    public static class DropboxFileInfo {

        private final long size;

        DropboxFileInfo(long size) {
            this.size = size;
        }

        /** Number of bytes downloaded. */
        public long getFileSize() {
            return size;
        }
    }

    /** An upload: upload() writes the data into the local storage folder, abort() stops it. */
    public static class UploadRequest {

        private final File target;
        private final InputStream in;
        private final long length;
        private final ProgressListener listener;
        volatile boolean aborted;

        UploadRequest(File target, InputStream in, long length, ProgressListener listener) {
            this.target = target;
            this.in = in;
            this.length = length;
            this.listener = listener;
        }

        /** A running or later upload() fails with the cancelled exception. */
        public void abort() {
            aborted = true;
        }

        /** Writes the stream into the target file and returns its entry. */
        public Entry upload() throws DropboxException {
            target.getParentFile().mkdirs();
            try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
                copy(source, out, length, listener, this);
            } catch (IOException ex) {
                throw new DropboxIOException("Writing " + target + " failed", ex);
            }
            return entry(target, false);
        }
    }
}
