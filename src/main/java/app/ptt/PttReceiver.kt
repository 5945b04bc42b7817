package app.ptt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import app.events.EventBus
import app.prefs.ObservableValue
import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.model.EventRecordPermissionNeeded
import com.dalvira.intercom.model.PermissionState
import timber.log.Timber

/**
 * Turns the "com.torreren.PTT" broadcast (a media or camera button's KeyEvent, as
 * com.torreren.hardwarebutton.MediaButtonBroadcastReceiver sends it) into recording events on the
 * app bus: key down starts recording, or asks for the record permission when it is not granted;
 * key up stops it.
 */
class PttReceiver(
    private val appBus: EventBus,
    private val recordPermission: ObservableValue<PermissionState>
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_PTT) return
        val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        Timber.d("PTT key event: $keyEvent")
        when (keyEvent.action) {
            KeyEvent.ACTION_DOWN ->
                if (recordPermission.value == PermissionState.GRANTED) {
                    appBus.relay.accept(EventAudioRecording.START)
                } else {
                    appBus.relay.accept(EventRecordPermissionNeeded())
                }
            KeyEvent.ACTION_UP -> appBus.relay.accept(EventAudioRecording.STOP)
        }
    }

    companion object {
        const val ACTION_PTT = "com.torreren.PTT"

        val intentFilter = IntentFilter(ACTION_PTT)
    }
}
