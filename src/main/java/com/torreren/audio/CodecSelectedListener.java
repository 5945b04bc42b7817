/*
 * Saves a spinner choice into the activity's shared preferences as the chosen row's index; code
 * reading the key must map it back through the same entry order.
 */
package com.torreren.audio;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the index of the selected audio codec under its preference key.
 */
class CodecSelectedListener implements AdapterView.OnItemSelectedListener {

    private final AudioSettingsAdvancedActivity activity;

    CodecSelectedListener(AudioSettingsAdvancedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        activity.preferences.edit().putInt("settings_key_audio_codec", position).apply();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
