// Stand-in for the Dropbox client library's common checked exception base
// (com.dropbox.client2.a.a). Every failure of the stand-in API is one of its subclasses.
package com.dropbox.client2.a;

public class a extends Exception {

    public a(String message) {
        super(message);
    }

    public a(String message, Throwable cause) {
        super(message, cause);
    }
}
