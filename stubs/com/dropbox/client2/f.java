// Stand-in for the Dropbox client library's listing entry (com.dropbox.client2.f).
package com.dropbox.client2;

import java.util.List;

public class f {

    /** Size in bytes (0 for a folder). */
    public long a;
    /** True for a folder. */
    public boolean d;
    /** Entries of a listed folder; null for a file or when not listed. */
    public List<f> n;

    private final String name;

    f(String name, long size, boolean folder, List<f> children) {
        this.name = name;
        this.a = size;
        this.d = folder;
        this.n = children;
    }

    /** File name (last path part; empty for the root folder). */
    public String a() {
        return name;
    }
}
