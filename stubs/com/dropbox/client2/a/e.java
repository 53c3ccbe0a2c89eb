// Stand-in for the Dropbox client library's general request failure (com.dropbox.client2.a.e):
// thrown when a request can't be completed as described (e.g. the upload data is shorter
// than its declared length).
package com.dropbox.client2.a;

public class e extends a {

    public e(String message) {
        super(message);
    }
}
