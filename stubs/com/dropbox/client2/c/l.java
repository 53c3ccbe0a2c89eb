// Stand-in for the Dropbox client library's app key pair (com.dropbox.client2.c.l).
package com.dropbox.client2.c;

public class l {

    private final String key;
    private final String secret;

    public l(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
