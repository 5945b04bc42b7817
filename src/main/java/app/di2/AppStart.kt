package app.di2

import android.app.Application
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.gsonpref.gson
import com.dalvira.intercom.model.buttons.PttButtonJson
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

/**
 * The start of the app's process: logging, preferences (with the Gson that reads back the PTT
 * buttons) and the Koin container with every module of AppModules.kt.
 */
fun startApp(app: Application) {
    // one tree per process, also when tests start the app again in the same JVM
    if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
    Kotpref.init(app)
    Kotpref.gson = PttButtonJson.gson()
    startKoin {
        androidContext(app)
        modules(listOf(
            coreModule, audioModule, intercomModule, connectivityModule, bluetoothModule, forwardModule,
            soundEffectModule, deviceViewModelModule, devicesViewModelModule, bluetoothChooserModule,
            startModule, pttModule, modelHolderModule
        ))
    }
}
