// Stand-in for the Dropbox client library's "unlinked" exception
// (com.dropbox.client2.exception.DropboxUnlinkedException): thrown by API calls made while the
// session holds no access token (not linked).
package com.dropbox.client2.exception;

public class DropboxUnlinkedException extends DropboxException {

    public DropboxUnlinkedException(String message) {
        super(message);
    }
}
