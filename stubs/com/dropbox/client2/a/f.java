// Stand-in for the Dropbox client library's "partial / cancelled transfer" exception
// (com.dropbox.client2.a.f): thrown when an upload is aborted or a download's output stream
// stops accepting data (e.g. the caller closed it to cancel).
package com.dropbox.client2.a;

public class f extends a {

    public f(String message) {
        super(message);
    }

    public f(String message, Throwable cause) {
        super(message, cause);
    }
}
