// Stand-in for the Dropbox client library's I/O ("network") exception
// (com.dropbox.client2.exception.DropboxIOException): thrown when the stand-in's storage or the
// data being sent can't be read or written.
package com.dropbox.client2.exception;

public class DropboxIOException extends DropboxException {

    public DropboxIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
