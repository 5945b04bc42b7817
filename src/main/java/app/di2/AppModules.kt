package app.di2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.media.AudioManager
import android.media.AudioRecord
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.os.Vibrator
import android.support.v4.media.session.MediaSessionCompat
import android.telephony.TelephonyManager
import android.view.WindowManager
import app.intercom.core.audio.AudioHardwareManager
import app.intercom.core.audio.capture.AudioCaptureSystem
import app.audio.SampleRateProvider
import app.audio.playback.PlaybackSystem
import app.intercom.core.ptt.detector.ButtonDetector
import app.ptt.detector.ModelHolder
import app.ptt.PttReceiver
import app.intercom.bluetoothchooser.BluetoothChooserViewModel
import app.intercom.core.ui.device.DeviceViewModel
import app.intercom.devicelist.DevicesViewModel
import app.ptt.detector.PttDetectorViewModel
import app.di.ptt.PttViewModel
import app.ptt.detector.SupportedButtonsViewModel
import app.viewmodel.RecordSourceViewModel
import app.ui.startactivity.actions.StartViewModel
import app.intercom.core.util.bus.DataBus
import app.device.DeviceServices
import com.dalvira.intercom.audio.AudioSystem
import com.dalvira.intercom.audio.effects.SoundEffectSystem
import com.dalvira.intercom.audio.speaker.SpeakerManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.bluetooth.BluetoothSystem
import com.dalvira.intercom.communications.forwarded.ForwardSystem
import com.dalvira.intercom.communications.network.connectivity.ConnectivityChecker
import com.dalvira.intercom.communications.network.connectivity.HotspotBroadcastReceiver
import com.dalvira.intercom.model.IntercomPreferences
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.ptt.PttButtonSystem
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

@SuppressLint("WifiManagerLeak")
val coreModule = module {

    // One Model instance is shared across the whole app.
    single { Model() }
    single { IntercomPreferences(get()) }

    // System services are looked up from androidContext() on every request rather than cached.
    factory { androidContext().getSystemService(Context.WIFI_SERVICE) as WifiManager }
    factory { androidContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }

    factory { androidContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    factory { androidContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    factory { androidContext().getSystemService(Context.POWER_SERVICE) as PowerManager }

    factory { androidContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    factory { androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    factory { androidContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    single { DeviceServices(androidContext()) }
}

val audioModule = module {
    single { AudioHardwareManager(get(), get()) }

    single(named("AudioRecordBus")) { DataBus() }

    // One dedicated thread for all audio-record work, so scheduled tasks run one at a time in
    // submission order. Declaring it single makes every consumer share that same thread.
    single<Scheduler>(named("AudioRecordScheduler")) {
        Schedulers.from(Executors.newSingleThreadExecutor())
    }

    // Requests for the SampleRateProvider type resolve to the Android implementation.
    factory<SampleRateProvider> {
        SampleRateProvider.Android(get())
    }

    // Playback gets its own single thread, so playback work never queues behind recording work.
    single<Scheduler>(named("AudioPlaybackScheduler")) {
        Schedulers.from(Executors.newSingleThreadExecutor())
    }

    // A factory, so each request yields a new AudioSystem with its own scope and therefore its own
    // AudioRecord.
    factory { AudioSystem(get(), get()) }

    // Objects that live as long as a scope bound to an AudioSystem
    scope<AudioSystem> {
        // Built once per AudioSystem scope. Every scoped dependency inside that scope sees the
        // same AudioRecord.
        scoped { get<AudioHardwareManager>().createAudioRecord() }

        // Read from the scope's own AudioRecord, so the session id always matches the record used
        // for capture in that scope.
        scoped(named("AudioSessionId")) { get<AudioRecord>().audioSessionId }

        scoped { AudioCaptureSystem(get(), get()) }

        scoped { PlaybackSystem(get(), get(), get()) }
    }
}

val intercomModule = module {

    // A factory with a qualifier, so every request creates a new media session that Koin does not
    // hold. The requester owns it and must release it.
    factory(named("button_detector")) {
        MediaSessionCompat(androidContext(), "indi").apply {
            @Suppress("DEPRECATION")
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
        }
    }

    factory { ButtonDetector(get(), get()) }

    factory { SpeakerManager(get(), get()) }

    single { CommunicationMechanismPack(get(), get()) }
}

val connectivityModule = module {

    single { ConnectivityChecker(get()) }

    single { HotspotBroadcastReceiver(get()) }
}

val bluetoothModule = module {

    single { BluetoothSystem(get(), get()) }
}

val forwardModule = module {

    single { ForwardSystem(get(), get()) }
}

val soundEffectModule = module {

    single { SoundEffectSystem(get()) }
}

val deviceViewModelModule = module {

    viewModel { DeviceViewModel(get(), get()) }
}

val devicesViewModelModule = module {

    viewModel { DevicesViewModel(get()) }
}

val bluetoothChooserModule = module {

    viewModel { BluetoothChooserViewModel(get(), get()) }
}

val startModule = module {

    viewModel { StartViewModel(get()) }

    viewModel { RecordSourceViewModel() }
}

val pttModule = module {
    single { PttReceiver(get(), get()) }
    single { PttButtonSystem(get(), get(), get(), get(), get()) }

    viewModel { PttViewModel(get()) }
    viewModel { PttDetectorViewModel(get(), get()) }
    viewModel { SupportedButtonsViewModel(get()) }
}

val modelHolderModule = module {

    single { ModelHolder(get()) }
}
