// Stand-in for the Dropbox client library's Android session
// (com.dropbox.client2.android.AndroidAuthSession). The sign-in service can't be reached, so
// linking is simulated locally: starting the link counts as approved at once (no browser or
// activity is started), finishing it creates a random access token pair, and the session is
// linked while it holds a token.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {

    private final AppKeyPair appKeys;
    private AccessTokenPair tokenPair;
    private String oauth2Token;
    private boolean authenticationStarted;

    public AndroidAuthSession(AppKeyPair appKeys) {
        this.appKeys = appKeys;
    }

    /** Starts linking; the stand-in treats the user as having approved immediately. */
    public void startAuthentication(Context context) {
        authenticationStarted = true;
    }

    /** True when a started link is waiting to be finished with finishAuthentication(). */
    public boolean authenticationSuccessful() {
        return authenticationStarted;
    }

    /** Finishes the link started with startAuthentication and stores a new access token pair. */
    public void finishAuthentication() {
        if (!authenticationStarted) {
            throw new IllegalStateException("No authentication in progress");
        }
        authenticationStarted = false;
        oauth2Token = null;
        tokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    /** Unlinks: forgets every token. */
    public void unlink() {
        authenticationStarted = false;
        tokenPair = null;
        oauth2Token = null;
    }

    public AccessTokenPair getAccessTokenPair() {
        return tokenPair;
    }

    public String getOAuth2AccessToken() {
        return oauth2Token;
    }

    public void setOAuth2AccessToken(String accessToken) {
        oauth2Token = accessToken;
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        tokenPair = accessTokenPair;
    }

    /** True while the session holds an access token. */
    public boolean isLinked() {
        return tokenPair != null || oauth2Token != null;
    }
}
