// Stand-in for the Dropbox client library's "file too large" exception (com.dropbox.client2.a.b).
// The stand-in never throws it; the app's upload task catches it.
package com.dropbox.client2.a;

public class b extends a {

    public b(String message) {
        super(message);
    }
}
