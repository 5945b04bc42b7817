/*
 * Preference screen whose entries are all inflated from the intercom_preferences XML resource; it
 * holds no logic of its own.
 */
package com.torreren.activities;

import android.os.Bundle;
import androidx.preference.PreferenceFragmentCompat;

import com.torreren.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.intercom_preferences);

    }
}
