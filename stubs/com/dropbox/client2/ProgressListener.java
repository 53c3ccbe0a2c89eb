// Stand-in for the Dropbox client library's transfer progress listener
// (com.dropbox.client2.ProgressListener).
package com.dropbox.client2;

public abstract class ProgressListener {

    /** Minimum time in ms between two progress reports. */
    public long progressInterval() {
        return 500;
    }

    /** Called with the bytes transferred so far and the total expected. */
    public abstract void onProgress(long bytes, long total);
}
