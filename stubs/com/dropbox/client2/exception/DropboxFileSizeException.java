// Stand-in for the Dropbox client library's "file too large" exception
// (com.dropbox.client2.exception.DropboxFileSizeException). The stand-in never throws it; the
// app's upload task catches it.
package com.dropbox.client2.exception;

public class DropboxFileSizeException extends DropboxException {

    public DropboxFileSizeException(String message) {
        super(message);
    }
}
