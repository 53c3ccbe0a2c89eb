// Stand-in for the Dropbox client library's I/O ("network") exception (com.dropbox.client2.a.c):
// thrown when the stand-in's storage or the data being sent can't be read or written.
package com.dropbox.client2.a;

public class c extends a {

    public c(String message, Throwable cause) {
        super(message, cause);
    }
}
