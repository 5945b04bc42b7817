/*
 * Shows and edits the audio settings: each control is loaded from the default SharedPreferences in
 * onCreate, and a listener object built with this activity handles later changes. A radio pair
 * picks voice detection or push-to-talk. Picking a mode stores it and either enables or greys out
 * the sensitivity and calibration controls. Between onStart and onStop the activity starts and
 * binds the intercom service. Level and speaking callbacks are queued as numbered messages to an
 * IntercomHandler.
 */
package com.torreren.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torreren.IntercomModule;
import com.torreren.R;
import com.torreren.service.IntercomService;
import com.torreren.widget.audiobar.AudioBar;
import com.torreren.widget.audiobar.AudioBarHorizontalFragment;

public class AudioSettingsActivity extends FragmentActivity implements AudioInputListener, AudioCallback, IntercomModule {
    
	
	SharedPreferences preferences;
	
	ImageView voiceDetectionImage;
	
	
	int lastLevel;
	
	
	
	private RadioButton voiceDetectionButton;
	private RadioButton pttButton;
	private SeekBar sensibilityBar;
	private CheckBox continuousCalibrationBox;
	private CheckBox voiceDetectionSoundsBox;
	private SeekBar soundEffectVolumeBar;
	private Button advancedSettingsButton;
	
	

	
	/**
	 * The listener objects are built during field initialization, before onCreate runs, and each
	 * one holds a reference to this activity; onCreate only attaches them to the views.
	 */
	private CompoundButton.OnCheckedChangeListener voiceDetectionListener = new VoiceDetectionListener(this);
	private CompoundButton.OnCheckedChangeListener pttListener = new PttListener(this);
	private SeekBar.OnSeekBarChangeListener sensibilityListener = new SensibilityListener(this);
	private CompoundButton.OnCheckedChangeListener continuousCalibrationListener = new ContinuousCalibrationListener(this);
	private CompoundButton.OnCheckedChangeListener voiceDetectionSoundsListener = new VoiceSoundsListener(this);
	private SeekBar.OnSeekBarChangeListener volumeListener = new VolumeListener(this);
	private View.OnClickListener advancedSettingsClickListener = new AdvancedSettingsClickListener(this);

	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_settings);
		
		
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext() );
		
		vuMeter = (AudioBar) findViewById(R.id.vumeter);
		vuMeter.setRealProgress(5);
		
		voiceDetectionImage = (ImageView) findViewById(R.id.voiceDetection);
		
		voiceDetectionButton = (RadioButton) findViewById(R.id.voice_detection_btn);
		voiceDetectionButton.setOnCheckedChangeListener(voiceDetectionListener);
		pttButton = (RadioButton) findViewById(R.id.ptt_btn);
		pttButton.setOnCheckedChangeListener(pttListener);
		sensibilityBar = (SeekBar) findViewById(R.id.sensibilityBar);
		sensibilityBar.setOnSeekBarChangeListener(sensibilityListener);
		// The listener is attached before the stored value is applied, so SeekBar.setProgress may
		// report the restored value to it as a change that is not from the user. The default
		// sensitivity is 1.
		sensibilityBar.setProgress( preferences.getInt("settings_audio_detection_sensibility", 1) );
		continuousCalibrationBox = (CheckBox) findViewById(R.id.continuousCalibration);
		continuousCalibrationBox.setOnCheckedChangeListener(continuousCalibrationListener);
		// The check boxes use the same order: setChecked notifies the listener only when the
		// stored value differs from the box's current state.
		continuousCalibrationBox.setChecked(preferences.getBoolean("settings_audio_continuous_calibration", true));
		voiceDetectionSoundsBox = (CheckBox) findViewById(R.id.voice_detection_sounds);
		voiceDetectionSoundsBox.setOnCheckedChangeListener(voiceDetectionSoundsListener);
		voiceDetectionSoundsBox.setChecked(preferences.getBoolean("settings_key_voice_detection_sounds", false));
		soundEffectVolumeBar = (SeekBar) findViewById(R.id.sound_effect_volume);
		soundEffectVolumeBar.setOnSeekBarChangeListener(volumeListener);
		soundEffectVolumeBar.setProgress(preferences.getInt("settings_key_sound_effect_volume", 50));		
		advancedSettingsButton = (Button) findViewById(R.id.advanced_audio_settings_btn);
		advancedSettingsButton.setOnClickListener(advancedSettingsClickListener);
		
		
		// Stored mode 0 means voice detection and 1 means push-to-talk, with 0 as the default. Any
		// other value checks neither button and leaves the controls as the layout set them. Each
		// branch writes the same mode back through its enable method.
		switch( preferences.getInt("settings_audio_detection_mode", 0) ){
		case 0:
			voiceDetectionButton.setChecked(true);
			enableVoiceDetectionMode();
			break;
		case 1:
			pttButton.setChecked(true);
			enablePttMode();
			break;
		}
		
		((AudioBarHorizontalFragment)getSupportFragmentManager().findFragmentById(R.id.audiobar_fragment)).hideSettingsButton();
		
		handler = new IntercomHandler(this);
		
		
		
	}

	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Calling startService before bindService keeps the service running after onStop unbinds.
		// BIND_AUTO_CREATE creates the service if it is not running yet. Binding is repeated on
		// every onStart.
		Intent serviceIntent = new Intent(this, IntercomService.class);
		startService(serviceIntent);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	
	@Override
	protected void onStop() {
		super.onStop();
		// The input listener and audio callback are removed while the service is still bound,
		// before unbinding. If the service never connected, nothing is removed or unbound.
		// Clearing bound means a later onStop will not unbind a second time.
		if (bound && intercomService != null) {
			intercomService.removeAudioInputListener( (AudioInputListener)this );
		}
		if (bound && intercomService != null) {
			intercomService.removeAudioCallback( (AudioCallback)this );
		}
		if (bound && intercomService != null) {
			unbindService(serviceConnection);
			bound = false;
		}
	}
	
	
	/**
	 * Persists mode 0 with commit, which writes synchronously, then enables the sensitivity bar,
	 * its two end labels, its title text and the continuous calibration box.
	 */
	final void enableVoiceDetectionMode () {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("settings_audio_detection_mode", 0);
		editor.commit();
		((TextView)findViewById(R.id.voice_sesibility_text)).setEnabled(true);
		sensibilityBar.setEnabled(true);
		((TextView)findViewById(R.id.text_l)).setEnabled(true);
		((TextView)findViewById(R.id.text_h)).setEnabled(true);
		continuousCalibrationBox.setEnabled(true);	
	}
	
	
	/**
	 * Mirrors enableVoiceDetectionMode: persists mode 1 and disables the same five views, so
	 * sensitivity and calibration cannot be edited in push-to-talk mode.
	 */
	final void enablePttMode () {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("settings_audio_detection_mode", 1);
		editor.commit();
		((TextView)findViewById(R.id.voice_sesibility_text)).setEnabled(false);
		sensibilityBar.setEnabled(false);
		((TextView)findViewById(R.id.text_l)).setEnabled(false);
		((TextView)findViewById(R.id.text_h)).setEnabled(false);
		continuousCalibrationBox.setEnabled(false);	
	}
	
	
	
	
	@Override
	public void onInputLevel(int level) {
		// Each level is queued as a message instead of being applied directly. The message codes
		// are what 1 for input, 2 for output and 3 for peak, with the level in arg1 and arg2 fixed
		// at -1.
		handler.obtainMessage(1, level, -1).sendToTarget();
	}

	@Override
	public void onOutputLevel(int level) {
		handler.obtainMessage(2, level, -1).sendToTarget();
	}

	@Override
	public void onPeakLevel(int level) {
		handler.obtainMessage(3, level, -1).sendToTarget();
	}
	
	@Override
	public void onSpeakingChanged(boolean speaking) {
		// A change in speaking state becomes message 4 when speaking starts and message 5 when it
		// stops; neither message carries arguments.
		if (speaking) {
			handler.obtainMessage(4).sendToTarget();
		} else {
			handler.obtainMessage(5).sendToTarget();
		}
	}
	
	

	IntercomService intercomService;
    /**
     * Starts false. Only a true value together with a non-null intercomService lets onStop remove
     * the callbacks and unbind, and onStop sets it back to false after unbinding.
     */
    boolean bound = false;
    AudioBar vuMeter;
    
    
    
    
    /* Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection serviceConnection = new ServiceConnectionHandler(this);
    
    
    /**
     * Receives the numbered level and speaking messages; it is assigned at the end of onCreate.
     */
    private IntercomHandler handler;
    
    
}
