/*
 * Spinner callback for the activity's audio settings: each selection stores the list position, not
 * a value, so the stored int only means something against the same order of entries.
 */
package com.torreren.audio;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the index of the selected recording buffer under its preference key.
 */
class BufferSelectedListener implements AdapterView.OnItemSelectedListener {

    private final AudioSettingsAdvancedActivity activity;

    BufferSelectedListener(AudioSettingsAdvancedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.preferences.edit().putInt("settings_key_recording_buffer", position).apply();
    }

    /**
     * Nothing is written here, so the last stored position stands.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
