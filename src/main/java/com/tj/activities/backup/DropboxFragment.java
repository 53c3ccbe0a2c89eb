/*
 * Base screen for linking a Dropbox account before a backup or restore. onCreate creates the
 * session from appKey and appSecret, loads any saved tokens from the "prefs" shared preferences
 * and wraps the session in dropboxApi. It also reads the backup or restore mode and checks
 * that some activity handles the "db-" callback scheme. The link button either starts the link
 * flow, or unlinks and clears the saved tokens. When the outside authentication returns, onResume
 * completes it, saves the tokens and refreshes the screen; updateLinkState keeps the linked flag,
 * the button text and the status colour in step, and subclasses extend it.
 */
package com.tj.activities.backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.rvg.timejotpro.R;
import com.tj.format.AppConfig;
import com.tj.time.AppRater;
import com.tj.time.TokenStrings;

/**
 * Gives user options to link a Dropbox account for data storage operations.
 * 
 */
public class DropboxFragment extends TransferBaseFragment implements
View.OnClickListener {


  // Key parts are assembled at class load time
  static int linkRequestCode=AppRater.mixBits(33554496);
  /**
   * Computed once when the class loads; it is used both as a session credential in createSession
   * and inside the "db-" scheme that checkManifestSetup tests.
   */
  private static final String   appKey = new StringBuilder(
      AppRater.reverseString(AppRater.xorString(AppRater.reverseString(AppRater.getTokenA()), linkRequestCode)))
      .append(AppRater.reverseString(AppRater.xorString(AppRater.reverseString(TokenStrings.getTokenB()), linkRequestCode)))
      .append(AppRater.reverseString(AppRater.xorString(AppRater.reverseString(AppRater.getTokenE()), linkRequestCode)))
      .toString();
  /**
   * Likewise declared before appSecret, which reads it during class initialization.
   */
  static int unlinkRequestCode=AppRater.mixBits(33554500);
  /**
   * Built once at class load in the same way as appKey; it is passed only to createSession.
   */
  private static final String   appSecret = new StringBuilder(
      AppRater.reverseString(AppRater.xorString(AppRater.reverseString(AppRater.getTokenF()), unlinkRequestCode)))
      .append(AppRater.reverseString(AppRater.xorString(AppRater.reverseString(TokenStrings.getTokenC()), unlinkRequestCode)))
      .append(AppRater.reverseString(AppRater.xorString(AppRater.reverseString(AppRater.getTokenD()), unlinkRequestCode)))
      .toString();

  /**
   * Created in onCreate and shared with subclasses, which pass it to the upload and restore tasks.
   */
  DropboxAPI<AndroidAuthSession> dropboxApi;

  // Current link state, used to decide between link and unlink
  boolean       linked;

  // Link UI refs
  TextView       statusView;
  /**
   * linkButton and statusView are set only in onCreateView, and updateLinkState uses both, so
   * link-state updates must not run before the view exists.
   */
  private Button linkButton;

  // True for backup, false for restore
  protected boolean backupMode = true;

  /**
   * Clears cached account credentials used to log into a Dropbox account.
   */
  private void unlink() {
    // Unlink the session
    dropboxApi.getSession().unlink();
    // Remove all stored authentication and access tokens from storage
    clearAccessToken();
    // Sets the flag and the UI to unlinked directly; onClick then calls updateLinkState again with
    // the state the session reports.
    updateLinkState(false);
  }

  /**
   * Saves the dropbox session authentication tokens to shared preferences. Only
   * the access token and secret are stored, which is enough to allow a user to
   * access permitted files without having to authenticate again.
   */
  private void saveAccessToken(AndroidAuthSession session) {
    // When getOAuth2AccessToken() returns a value, it is stored as ACCESS_SECRET with ACCESS_KEY
    // set to the "oauth2:" marker that loadAccessToken tests for.
    String oauth2AccessToken = session.getOAuth2AccessToken();
    if (oauth2AccessToken != null) {
      // Authenticate using oauth2 access token

      SharedPreferences prefs = getActivity().getSharedPreferences(
          "prefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      edit.putString("ACCESS_KEY", "oauth2:");
      edit.putString("ACCESS_SECRET", oauth2AccessToken);
      edit.commit();
      // Returning here means the pair from getAccessTokenPair() is never written over the marker.
      return;
    }
    // Fallback: the pair's key and secret become ACCESS_KEY and ACCESS_SECRET.
    AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
    if (oauth1AccessToken != null) {
      // Authenticate using oauth1 access key

      SharedPreferences prefs = getActivity().getSharedPreferences(
          "prefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      edit.putString("ACCESS_KEY", oauth1AccessToken.key);
      edit.putString("ACCESS_SECRET", oauth1AccessToken.secret);
      // If both values were null, nothing is written and any previously saved entries remain.
      edit.commit();
    }
  }

  /**
   * Deletes access token credentials required to reestablish account connection.
   */
  private void clearAccessToken() {
    SharedPreferences prefs = getActivity().getSharedPreferences(
        "prefs", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = prefs.edit();
    // clear() removes every entry in the "prefs" file, not only the two token keys.
    edit.clear();
    edit.commit();
  }

  /**
   * Attempts to load authentication tokens from storage, if present. Loaded
   * tokens are stored in the given session object.
   */
  private void loadAccessToken(AndroidAuthSession session) {

    // This is the same "prefs" file that saveAccessToken and
    // clearAccessToken use.
    SharedPreferences prefs = getActivity().getSharedPreferences(
        "prefs", Context.MODE_PRIVATE);
    String key = prefs.getString("ACCESS_KEY", null);
    String secret = prefs.getString("ACCESS_SECRET", null);
    // Missing or empty values leave the session without tokens, so the screen starts unlinked.
    if (key == null || secret == null || key.length() == 0
        || secret.length() == 0)
      return;

    // A key equal to the marker sends the secret alone; any other key is passed along with the
    // secret wrapped in an AccessTokenPair.
    if (key.equals("oauth2:")) {
      // If the key is set to "oauth2:", then we can assume the token is for
      // OAuth 2.
      session.setOAuth2AccessToken(secret);
    } else {
      // Still support using old OAuth 1 tokens.
      session.setAccessTokenPair(new AccessTokenPair(key, secret));
    }
  }

  /**
   * Uses the Dropbox application key and secret to create a new Dropbox
   * session.
   * 
   * @return a Dropbox session with authentication information
   */
  private AndroidAuthSession createSession() {
    // The static key and secret are complete before any instance runs this method, because class
    // initialization has already finished.
    AppKeyPair appKeys = new AppKeyPair(appKey, appSecret);
    AndroidAuthSession session = new AndroidAuthSession(appKeys);
    // Attempt to load session tokens from local storage
    loadAccessToken(session);
    // Return final session reference
    return session;
  }

  /**
   * Checks that an activity handles the Dropbox callback scheme; shows an
   * error and leaves the screen otherwise.
   */
  private void checkManifestSetup() {

    Intent testIntent = new Intent(Intent.ACTION_VIEW);
    // Tests an intent for "db-" + appKey + "://1/test"; if no activity resolves it, the error
    // names the scheme and the screen exits.
    String scheme = "db-" + appKey;
    String uri = scheme + "://1/test";
    testIntent.setData(Uri.parse(uri));
    // With flags 0, queryIntentActivities lists every matching activity; an empty list means
    // nothing in the app handles the callback scheme.
    if (getActivity().getPackageManager().queryIntentActivities(testIntent, 0).size() == 0) {
      String err = getString(R.string.manifest_not_set_correctly) + scheme;
      showMessage(err, null);
      exitScreen(getActivity());
    }
  }

  /**
   * Allow descendants to update the link state
   */
  void updateLinkState(boolean isLinked) {
    // linked decides in onClick whether the next press links or unlinks.
    this.linked = isLinked;
    // Update button and link state label
    if (isLinked) {
      linkButton.setText(getString(R.string.unlink_dropbox));
      statusView.setText(getString(R.string.dropbox_connection_successful));
      //Set the link background color
      statusView.setBackgroundColor(R.attr.tjColor_green);
      // An AppConfig.mode of 1 selects R.color.green, and any other value selects
      // R.color.nightGreen.
      if (AppConfig.mode==1)
        statusView.setBackgroundColor(getActivity().getResources().getColor(R.color.green));
      else
        statusView.setBackgroundColor(getActivity().getResources().getColor(R.color.nightGreen));
    } else {
      linkButton.setText(getString(R.string.link_dropbox));
      statusView.setText(getString(R.string.dropbox_connection_required));
      //Set the link background color
      statusView.setBackgroundColor(R.attr.tjColor_red);
      // The same mode test picks between PomegranateRed and nightPomegranateRed for the unlinked
      // state.
      if (AppConfig.mode==1)
        statusView.setBackgroundColor(getActivity().getResources().getColor(R.color.PomegranateRed));
      else
        statusView.setBackgroundColor(getActivity().getResources().getColor(R.color.nightPomegranateRed));
    }
  }

  /**
   * Straightforward onClick listener can handle all button click actions.
   */
  @Override
  public void onClick(View v) {
    int viewID = v.getId();
    switch (viewID) {
      case R.id.action_link_dropbox:
        // The link flow started in the else branch continues outside this screen, and its result
        // is handled in onResume.
        if (linked) {
          unlink();
        } else {
          // Initiate the link process
          dropboxApi.getSession()
          .startAuthentication(getActivity());
        }
        // The state is read from isLinked() right away; after a link starts, onResume sets it again
        // once authentication comes back.
        updateLinkState(dropboxApi.getSession().isLinked());
        break;
    }
  }

  /**
   * Load session and token information at the class level
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Get a new session
    AndroidAuthSession session = createSession();
    // Get a Dropbox session handle
    dropboxApi = new DropboxAPI<AndroidAuthSession>(session);

    // Callers must supply arguments; a missing "process_dropbox_backup" key gives false, which
    // selects the restore layout.
    backupMode = getArguments().getBoolean("process_dropbox_backup");
    // This can show an error and leave the screen while still inside onCreate.
    checkManifestSetup();
  }

  /**
   * Render the UI
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView;
    // Both layouts must contain link_dropbox_message and action_link_dropbox, because they are
    // looked up without null checks.
    if (backupMode)
      rootView = inflater.inflate(R.layout.fragment_backup_dropbox_backup,
          container, false);
    else
      rootView = inflater.inflate(R.layout.fragment_backup_dropbox_restore,
          container, false);

    // References to needed UI elements
    statusView = (TextView) rootView.findViewById(R.id.link_dropbox_message);
    linkButton = (Button) rootView.findViewById(R.id.action_link_dropbox);
    linkButton.setOnClickListener(this);

    return rootView;
  }

  /**
   * Complete the Dropbox authentication if it succeeded while the screen was
   * in the background.
   */
  @Override
  public void onResume() {
    super.onResume();

    AndroidAuthSession session = dropboxApi.getSession();
    // Only when authenticationSuccessful() returns true is finishAuthentication() called; an
    // IllegalStateException from it is shown to the user and leaves the link state unchanged.
    if (session.authenticationSuccessful()) {
      try {
        // Mandatory call to complete the auth
        session.finishAuthentication();

        // Store authorization keys and update the link state
        saveAccessToken(session);
        // The tokens are saved before the UI update so that a session built later by createSession
        // can reload them.
        updateLinkState(true);

        // Report authentication errors
      } catch (IllegalStateException e) {
        String err = getString(R.string.dropbox_authentication_error)
            + e.getLocalizedMessage();
        showMessage(err, null);
      }
    }
  }
}
