// Stand-in for the Dropbox client library's "file too large" exception (com.dropbox.client2.a.b):
// thrown when an upload is bigger than a single upload request accepts.
package com.dropbox.client2.a;

public class b extends a {

    public b(String message) {
        super(message);
    }
}
