/*
 * Ties a playback system and a recorder to a Koin scope owned by this instance, starting the
 * player and then the recorder on start and stopping them in the same order before closing the
 * scope. The scope is found or created while the instance is built, so both components are
 * resolved once at construction and never again.
 */
package com.dalvira.intercom.audio

import app.base.Transitionable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.audio.capture.Startable
import app.audio.playback.PlaybackSystem
import app.lifecycle.StartStopMachine
import org.koin.core.KoinComponent
import org.koin.core.context.KoinContextHandler
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope
import org.koin.ext.getScopeId
import timber.log.Timber

class AudioSystem : StartStopMachine(), Transitionable, KoinComponent {
    // Reuse this instance's scope if it is already registered, otherwise create it
    val scope: Scope = KoinContextHandler.get().let { koin ->
        koin.getScopeOrNull(getScopeId())
            ?: koin.createScope(getScopeId(), TypeQualifier(AudioSystem::class), this)
    }
    val audioRecorder = scope.get<Startable>()
    val audioPlayer = scope.get<PlaybackSystem>()

    init {
        if (Timber.treeCount() > 0) Timber.v("Creating audio System")
        FirebaseCrashlytics.getInstance().log("Creating AudioSystem")
    }

    override fun transitionToStart() {
        if (Timber.treeCount() > 0) Timber.v("transitionToStart")
        audioPlayer.start()
        audioRecorder.start()
    }

    override fun transitionToStop() {
        if (Timber.treeCount() > 0) Timber.v("transitionToStop")
        audioPlayer.stop()
        audioRecorder.stop()
        // Closing comes after both stops, so the scope ends only once the player and recorder have
        // been told to stop.
        scope.close()
    }
}
