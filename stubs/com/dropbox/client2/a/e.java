// Stand-in for the Dropbox client library's general request failure (com.dropbox.client2.a.e).
// The stand-in never throws it; the app's tasks catch it.
package com.dropbox.client2.a;

public class e extends a {

    public e(String message) {
        super(message);
    }
}
