/*
 * Lets the user choose recording frequency, recording buffer and audio codec from three spinners,
 * each filled from a string-array resource. The default SharedPreferences store the selected
 * position in each array rather than the value itself, with 0, the first entry, as the default.
 * onCreate restores each position before attaching that spinner's listener, and listener objects
 * built with this activity handle later selections.
 */
package com.torreren.audio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.torreren.IntercomModule;
import com.torreren.R;

public class AudioSettingsAdvancedActivity extends Activity implements IntercomModule{

	
	/**
	 * The frequency and buffer positions are kept in fields after being restored, while the codec
	 * position is passed straight to its spinner.
	 */
	int frequencyPosition;
	int bufferPosition;
	SharedPreferences preferences;
	
	private Spinner frequenciesSpinner;
	private Spinner bufferSpinner;
	private Spinner codecSpinner;
	
	
	private AdapterView.OnItemSelectedListener frequencyListener = new FrequencySelectedListener(this);
	private AdapterView.OnItemSelectedListener bufferListener = new BufferSelectedListener(this);
	private AdapterView.OnItemSelectedListener codecListener = new CodecSelectedListener(this);
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_audio_settings_advanced);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext() );
		
		frequenciesSpinner = (Spinner) findViewById(R.id.frecuencies_spinner);
		// simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item draws each
		// row of the open list.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.frequencies, android.R.layout.simple_spinner_item );
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		frequenciesSpinner.setAdapter(adapter);
		// The stored value must be a valid index into the frequencies array; for example, 0
		// selects its first entry.
		frequencyPosition = preferences.getInt("settings_key_recording_frequency", 0);
		frequenciesSpinner.setSelection( frequencyPosition);
		frequenciesSpinner.setOnItemSelectedListener( frequencyListener );
		
		bufferSpinner = (Spinner) findViewById(R.id.recording_buffer_spinner);
		ArrayAdapter<CharSequence> bufferAdapter = ArrayAdapter.createFromResource(this, R.array.recording_buffer, android.R.layout.simple_spinner_item );
		bufferAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bufferSpinner.setAdapter(bufferAdapter);
		// Follows the same pattern as the frequency spinner, this time with the recording_buffer
		// array and its own key.
		bufferPosition = preferences.getInt("settings_key_recording_buffer", 0);
		bufferSpinner.setSelection( bufferPosition);
		bufferSpinner.setOnItemSelectedListener( bufferListener );
		
		
		codecSpinner = (Spinner) findViewById(R.id.audio_codec_spinner);
		ArrayAdapter<CharSequence> codecSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.audio_codecs, android.R.layout.simple_spinner_item );
		codecSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		codecSpinner.setAdapter(codecSpinnerAdapter);
		// The codec uses the same steps, but its stored position is read inline rather than kept
		// in a field.
		codecSpinner.setSelection(preferences.getInt("settings_key_audio_codec", 0));
		codecSpinner.setOnItemSelectedListener( codecListener );
		
		
	}
	
	
	
	
}
