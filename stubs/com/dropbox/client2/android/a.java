// Stand-in for the Dropbox client library's Android session (com.dropbox.client2.android.a).
// The sign-in service can't be reached, so linking is simulated locally: starting the link
// counts as approved at once (no browser or activity is started), finishing it creates a
// random access token pair, and the session is linked while it holds a token.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;

import java.util.UUID;

public class a {

    private final l appKeys;
    private k tokenPair;
    private String oauth2Token;
    private boolean authenticationStarted;

    public a(l appKeys) {
        this.appKeys = appKeys;
    }

    /** Starts linking; the stand-in treats the user as having approved immediately. */
    public void a(Context context) {
        authenticationStarted = true;
    }

    /** True when a started link is waiting to be finished with b(). */
    public boolean a() {
        return authenticationStarted;
    }

    /** Finishes the link started with a(Context) and stores a new access token pair. */
    public void b() {
        if (!authenticationStarted) {
            throw new IllegalStateException("No authentication in progress");
        }
        authenticationStarted = false;
        oauth2Token = null;
        tokenPair = new k(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    /** Unlinks: forgets every token. */
    public void c() {
        authenticationStarted = false;
        tokenPair = null;
        oauth2Token = null;
    }

    /** The access token pair, or null. */
    public k e() {
        return tokenPair;
    }

    /** The single access token set with a(String), or null. */
    public String f() {
        return oauth2Token;
    }

    /** Sets a single access token. */
    public void a(String accessToken) {
        oauth2Token = accessToken;
    }

    /** Sets the access token pair. */
    public void a(k accessTokenPair) {
        tokenPair = accessTokenPair;
    }

    /** True while the session holds an access token. */
    public boolean i() {
        return tokenPair != null || oauth2Token != null;
    }
}
