package com.torreren.hardwarebutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.torreren.IntercomModule;

public class MediaButtonBroadcastReceiver extends BroadcastReceiver implements IntercomModule {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Media and camera button intents are rebroadcast as com.torreren.PTT. The original
		// KeyEvent is passed along, so receivers see both press and release.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON) || intent.getAction().equals(Intent.ACTION_CAMERA_BUTTON)) {
			KeyEvent keyEvent = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			Intent i = new Intent("com.torreren.PTT");
			i.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			context.sendBroadcast(i);
		}
	}
}
