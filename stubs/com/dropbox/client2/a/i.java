// Stand-in for the Dropbox client library's server error exception (com.dropbox.client2.a.i):
// carries an HTTP-like status in b (e.g. 404 when a path is missing) and an error object in a.
package com.dropbox.client2.a;

public class i extends a {

    /** Status code of the failed request (404 not found). */
    public final int b;

    /** Details of the error. */
    public final Details a;

    public i(int status, String error, String userError) {
        super(status + ": " + error);
        this.b = status;
        this.a = new Details(error, userError);
    }

    /** Error object: a is the error text, b the message meant for the user (may be null). */
    public static final class Details {
        public final String a;
        public final String b;

        Details(String error, String userError) {
            this.a = error;
            this.b = userError;
        }
    }
}
