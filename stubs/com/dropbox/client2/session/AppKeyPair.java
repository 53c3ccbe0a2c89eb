// Stand-in for the Dropbox client library's app key pair (com.dropbox.client2.session.AppKeyPair).
package com.dropbox.client2.session;

public class AppKeyPair {

    private final String key;
    private final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
