// Stand-in for the Dropbox client library's download result (returned by a_2's download call).
package com.dropbox.client2;

public class d {

    private final long size;

    d(long size) {
        this.size = size;
    }

    /** Number of bytes downloaded. */
    public long a() {
        return size;
    }
}
