// Stand-in for the Dropbox client library's "unlinked" exception (com.dropbox.client2.a.k):
// thrown by API calls made while the session holds no access token (not linked).
package com.dropbox.client2.a;

public class k extends a {

    public k(String message) {
        super(message);
    }
}
