// Stand-in for the Dropbox client library's transfer progress listener (com.dropbox.client2.j).
package com.dropbox.client2;

public abstract class j {

    /** Minimum time in ms between two progress reports. */
    public long a() {
        return 500;
    }

    /** Called with the bytes transferred so far and the total expected. */
    public abstract void a(long bytes, long total);
}
