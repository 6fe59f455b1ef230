/*
 * Shows the preference screen inflated from R.xml.settings, stored in the shared preferences file
 * named by MainActivity2.SHARED_PREFS_NAME.
 */
package com.priviro.lineslivewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen that the wallpaper picker opens: it writes the preferences that the engine of
 * MainActivity2 reads.
 */
public class MainActivity2Settings extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before addPreferencesFromResource, or the screen would bind to the
        // default preferences file instead.
        getPreferenceManager().setSharedPreferencesName(MainActivity2.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.settings);
    }
}
