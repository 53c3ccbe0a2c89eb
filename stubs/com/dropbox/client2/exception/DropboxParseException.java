// Stand-in for the Dropbox client library's exception for a reply that can't be read
// (com.dropbox.client2.exception.DropboxParseException). The stand-in never throws it; the app's
// tasks catch it.
package com.dropbox.client2.exception;

public class DropboxParseException extends DropboxException {

    public DropboxParseException(String message) {
        super(message);
    }
}
