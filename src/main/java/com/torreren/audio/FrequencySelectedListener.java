/*
 * Writes the position of the picked row to the activity's preferences each time the spinner's
 * selection changes; the key holds an index into the list, not a frequency.
 */
package com.torreren.audio;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the index of the selected recording frequency under its preference key.
 */
class FrequencySelectedListener implements AdapterView.OnItemSelectedListener {

    private final AudioSettingsAdvancedActivity activity;

    FrequencySelectedListener(AudioSettingsAdvancedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.preferences.edit().putInt("settings_key_recording_frequency", position).apply();
    }

    /**
     * An empty selection keeps whatever index was stored before.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
