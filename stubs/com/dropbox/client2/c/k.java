// Stand-in for the Dropbox client library's access token pair (com.dropbox.client2.c.k).
package com.dropbox.client2.c;

public class k {

    /** Token key. */
    public final String a;
    /** Token secret. */
    public final String b;

    public k(String key, String secret) {
        this.a = key;
        this.b = secret;
    }
}
