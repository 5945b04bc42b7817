/*
 * Declares the Koin modules that wire the intercom app together: the shared model, Android system
 * services, the audio pipeline, connectivity, Bluetooth, push-to-talk and view models. Many
 * definitions read values from the Model instance through get<Model>(). Model is only defined in
 * coreModule, so that module must be loaded alongside the others. A `single` is built once per
 * Koin container, a `factory` is built on every request, and a `viewModel` follows the Android
 * ViewModel lifecycle. Recording, capture and playback objects live in a scope bound to an
 * AudioSystem and are resolved through that scope.
 */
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
import app.audio.capture.Startable
import app.audio.SampleRateProvider
import app.audio.playback.PlaybackSystem
import app.bluetooth.button.ButtonDetector
import app.ptt.detector.ModelHolder
import app.ptt.PttReceiver
import app.bluetooth.ble.ptt.LeDeviceRegistry
import app.intercom.bluetoothchooser.BluetoothChooserViewModel
import app.intercom.devicelist.DevicesViewModel
import app.ptt.detector.PttDetectorViewModel
import app.di.ptt.PttViewModel
import app.ptt.detector.SupportedButtonsViewModel
import app.viewmodel.RecordSourceViewModel
import app.ui.startactivity.actions.StartViewModel
import app.device.DeviceServices
import com.dalvira.intercom.audio.AudioSystem
import com.dalvira.intercom.audio.effects.SoundEffectSystem
import com.dalvira.intercom.audio.speaker.SpeakerManager
import com.dalvira.intercom.communications.CommunicationMechanismPack
import com.dalvira.intercom.communications.bluetooth.BluetoothSystem
import com.dalvira.intercom.communications.forwarded.ForwardSystem
import com.dalvira.intercom.communications.network.connectivity.ConnectivityChecker
import com.dalvira.intercom.communications.network.connectivity.HotspotBroadcastReceiver
import com.dalvira.intercom.model.IntercomModel
import com.dalvira.intercom.model.IntercomPreferences
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.ptt.PttButtonSystem
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Silences the lint warning about WifiManager lookups that might not use the application context;
 * every lookup below goes through Koin's androidContext().
 */
@SuppressLint("WifiManagerLeak")
val coreModule = module {

    // Bound only to the Model interface, so consumers must ask for get<Model>() and not for
    // IntercomModel.
    single<Model> { IntercomModel() }
    single { IntercomPreferences() }

    // As a factory, every injection repeats the getSystemService lookup; if the service is absent,
    // the non-null cast throws instead of returning null.
    factory { androidContext().getSystemService(Context.WIFI_SERVICE) as WifiManager }
    factory { androidContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager }

    factory { androidContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    factory { androidContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    factory { androidContext().getSystemService(Context.POWER_SERVICE) as PowerManager }

    factory { androidContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }

    factory { androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
    factory { androidContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    // Both constructor arguments are resolved by the types DeviceServices expects.
    single { DeviceServices(get(), get()) }
}

val audioModule = module {

    // The name qualifier lets consumers ask for this bus by name rather than by type alone.
    single(named("AudioRecordBus"), definition = LocalBusProvider)

    // One shared single-thread executor, so all work scheduled for audio recording runs in order
    // on the same thread.
    single<Scheduler>(named("AudioRecordScheduler")) {
        Schedulers.from(Executors.newSingleThreadExecutor())
    }

    factory<SampleRateProvider> {
        SampleRateProvider(get())
    }

    // Playback gets its own thread, so playback work never queues behind recording work.
    single<Scheduler>(named("AudioPlaybackScheduler")) {
        Schedulers.from(Executors.newSingleThreadExecutor())
    }

    // A factory, so each request yields a new AudioSystem that can own its own scope.
    factory(definition = AudioSystemFactory)

    // Objects that live as long as a scope bound to an AudioSystem
    scope<AudioSystem> {
        // Scoped definitions are created once per AudioSystem scope and reused by everything
        // resolved inside that scope.
        scoped(definition = AudioRecordFactory)

        scoped(named("AudioSessionId"), definition = AudioSessionIdProvider)

        // Exposed only as Startable, so it must be requested by that interface.
        scoped<Startable>(definition = AudioCaptureFactory)

        scoped<PlaybackSystem>(definition = AudioRouterFactory)
    }
}

val intercomModule = module {

    // A new media session is built on each request; the flags ask for media-button and
    // transport-control events.
    factory(named("button_detector")) {
        MediaSessionCompat(androidContext(), "indi").apply {
            @Suppress("DEPRECATION")
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                        or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
        }
    }

    factory { ButtonDetector() }

    // The speaker mode value is read from the model at construction time.
    factory { SpeakerManager(get(), get<Model>().speakerMode) }

    single(definition = CommunicationMechanismPackFactory)
}

val connectivityModule = module {

    // Unicast, broadcast and multicast settings all come from the shared model, passed in that
    // order.
    single { ConnectivityChecker(get(), get(), get<Model>().useUnicast, get<Model>().useBroadcast, get<Model>().useMulticast, get()) }

    single { HotspotBroadcastReceiver(get(), get<Model>().useUnicast, get<Model>().useBroadcast, get<Model>().useMulticast, get()) }
}

val bluetoothModule = module {

    single { BluetoothSystem(get(), get()) }
}

val forwardModule = module {

    single(definition = ForwardSystemFactory)
}

val soundEffectModule = module {

    single(definition = SoundEffectSystemFactory)
}

/**
 * This module currently contributes no definitions.
 */
val deviceViewModelModule = module {

}

val devicesViewModelModule = module {

    viewModel { DevicesViewModel(get()) }
}

val bluetoothChooserModule = module {

    viewModel { BluetoothChooserViewModel(get(), get<Model>().intercomDevices) }
}

val startModule = module {

    viewModel { StartViewModel(get()) }

    viewModel(definition = ModelBoundFactory)

    factory(definition = ContextServiceFactory)
}

val pttModule = module {
    single(definition = RecordPermissionFactory)
    single { PttButtonSystem(get(), get<Model>().pttButtons, get()) }
    single { LeDeviceRegistry(get(), get<Model>().appBus) }

    // Registered as a plain factory, so every injection creates a new instance that no
    // ViewModelStore retains.
    factory { PttViewModel(get<Model>().sendingAudio, get<Model>().screenOn, get<Model>().appBus, get()) }
    viewModel { PttDetectorViewModel(get(), get(), get(), get()) }
    viewModel { SupportedButtonsViewModel(get()) }
}

val modelHolderModule = module {

    viewModel { ModelHolder(get()) }
}
