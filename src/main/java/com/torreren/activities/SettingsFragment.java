package com.torreren.activities;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.torreren.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Only the resource id is passed on; rootKey and savedInstanceState are not used.
        d(R.xml.intercom_preferences);

    }
}
