/*
 * Shows the preference screen from R.xml.preferences inside a TJActivity and keeps three list
 * preferences (date format, time format and sort order) in step with the app. On each change it
 * refreshes their summaries, copies the stored values into static fields of AppConfig and marks
 * the host's items for reload. The change listener is registered in onResume and removed in
 * onPause, so only changes made while the fragment is showing reach it. onCreate runs the handler
 * once by hand, so the summaries and AppConfig hold the stored values before any change.
 */
package com.tj.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.rvg.timejotpro.R;
import com.tj.activities.TJActivity;
import com.tj.format.AppConfig;

/**
 * The Fragment Class for Options Settings.
 */
public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.preferences);
        // The handler ignores both arguments, so null and an empty key are enough here.
        onSharedPreferenceChanged(null, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a TJActivity; any other activity makes this cast throw
        // ClassCastException.
        TJActivity mTJActivity = (TJActivity) getActivity();
        mTJActivity.setTitle(this.getString(R.string.action_settings));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu){
        // The settings entry is hidden because this is already the settings screen; the host's
        // menu must contain that item.
        menu.findItem(R.id.action_settings).setVisible(false);
    }

    @Override
    public void onResume() {
        // Without this the framework does not call onPrepareOptionsMenu on this fragment.
        setHasOptionsMenu(true);
        TJActivity tjActivity = (TJActivity)getActivity();
        tjActivity.updateNavigation(400);
        super.onResume();
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    private void loadFormatPreferences(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read from the default shared preferences. Each value falls back to "1" when its key has
        // never been written.
        AppConfig.dateFormat = prefs.getString("pref_dateFormat", "1");
        AppConfig.timeFormat = prefs.getString("pref_timeFormat", "1");
        AppConfig.sortOrder = prefs.getString("pref_sortOrder", "1");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        final String currentSelection = getString(R.string.current_selection);

        ListPreference dateList = (ListPreference) findPreference("pref_dateFormat");
        // A ListPreference redraws only when its summary text actually changes, so a different
        // text is set first. The second call then shows the current_selection text with the chosen
        // entry in parentheses in place of %s.
        dateList.setSummary("dummy");
        dateList.setSummary(currentSelection + "(%s)");

        ListPreference timeList = (ListPreference) findPreference("pref_timeFormat");
        timeList.setSummary("dummy");
        timeList.setSummary(currentSelection + "(%s)");

        ListPreference sortList = (ListPreference)findPreference("pref_sortOrder");
        sortList.setSummary("dummy");
        sortList.setSummary(currentSelection + "(%s)");

        loadFormatPreferences();
        TJActivity mTJActivity = (TJActivity) getActivity();
        // Set on every change, whatever the key, asking the host to reload its items with the new
        // formats and sort order.
        mTJActivity.setItemsReloadPending(true);
    }

}
