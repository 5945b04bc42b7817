/*
 * Starts IntercomService as a foreground service after the device finishes booting, but only when
 * the autoStart preference is set. Any other broadcast action is ignored.
 */
package com.dalvira.intercom.autostart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.dalvira.intercom.model.IntercomPreferences
import com.dalvira.intercom.service.IntercomService
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

internal class AutoStart : BroadcastReceiver(), KoinComponent {

    // Lazy Inject Koin dependencies
    private val preferences: IntercomPreferences by inject()

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // The injected preferences are resolved lazily, so they are read only when a
            // boot-completed broadcast arrives.
            if (preferences.autoStart) {
                val serviceIntent = Intent(context, IntercomService::class.java)

                if (Timber.treeCount() > 0) Timber.d("Auto starting service")
                // ContextCompat chooses startForegroundService or startService depending on the
                // Android version.
                ContextCompat.startForegroundService(context, serviceIntent)
            }

        }
    }

}
