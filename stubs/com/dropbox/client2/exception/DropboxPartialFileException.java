// Stand-in for the Dropbox client library's "partial / cancelled transfer" exception
// (com.dropbox.client2.exception.DropboxPartialFileException): thrown when an upload is aborted or
// a download's output stream stops accepting data (e.g. the caller closed it to cancel).
package com.dropbox.client2.exception;

public class DropboxPartialFileException extends DropboxException {

    public DropboxPartialFileException(String message) {
        super(message);
    }

    public DropboxPartialFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
