// Stand-in for the Dropbox client library's common checked exception base
// (com.dropbox.client2.exception.DropboxException). Every failure of the stand-in API is one of
// its subclasses.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(String message, Throwable cause) {
        super(message, cause);
    }
}
