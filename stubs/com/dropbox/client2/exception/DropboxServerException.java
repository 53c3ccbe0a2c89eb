// Stand-in for the Dropbox client library's server error exception
// (com.dropbox.client2.exception.DropboxServerException): carries an HTTP-like status in error
// (e.g. 404 when a path is missing) and the error's details in body.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {

    /** Status code of the failed request (404 not found). */
    public final int error;

    public final Error body;

    public DropboxServerException(int status, String error, String userError) {
        super(status + ": " + error);
        this.error = status;
        this.body = new Error(error, userError);
    }

    /** The error text, and the message meant for the user (may be null). */
    public static final class Error {
        public final String error;
        public final String userError;

        Error(String error, String userError) {
            this.error = error;
            this.userError = userError;
        }
    }
}
