/*
 * Keeps push-to-talk handling in step with an observable list of configured buttons, split into
 * media-session buttons and Bluetooth LE buttons. While started, each list emission either builds
 * a fresh view model through Koin for the media-session buttons or tears the current one down. The
 * same emission is diffed against the registry's address-keyed map, so LE buttons that left the
 * list have their connections stopped and new ones get connections opened. The live view model
 * sits in session, and stopMediaSession runs before a new one is built so the previous Koin module
 * and subscriptions are gone first.
 */
package com.dalvira.intercom.ptt

import android.content.Context
import app.bluetooth.ble.ptt.LeButtonConnection
import app.bluetooth.ble.ptt.LeDeviceRegistry
import app.di.ptt.PttViewModel
import app.lifecycle.StartStopMachine
import app.prefs.ObservableValue
import com.github.ajalt.timberkt.d
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.model.buttons.PttButton.BluetoothLePttButton
import com.dalvira.intercom.model.buttons.PttButton.MediaSessionPttButton
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import androidx.lifecycle.LifecycleObserver
import java.util.UUID
import org.koin.core.KoinComponent
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.dsl.module

class PttButtonSystem(context: Context,
                      private val pttButtons: ObservableValue<List<PttButton>>,
                      private val registry: LeDeviceRegistry
                      ) : StartStopMachine(), LifecycleObserver, KoinComponent {

    /**
     * View model of the running media session, or null when none; it is assigned only at the end
     * of startHandlingMediaSessionButtons and cleared at the end of stopMediaSession.
     */
    var session: PttViewModel? = null

    /**
     * Holds the two list subscriptions from transitionToStart; it is cleared rather than disposed
     * on stop, so a later start can add to it again.
     */
    val disposables = CompositeDisposable()

    private fun startHandlingMediaSessionButtons(sessionButtons: List<MediaSessionPttButton>) {
        d { "startHandlingMediaSessionButtons" }

        // A running session is stopped first so its module is unloaded and its subscriptions
        // disposed before a second list definition is loaded.
        if (session != null) stopMediaSession()

        // The button list is registered as a Koin single before the view model is resolved on the
        // next lines.
        loadKoinModules(module {
            single<List<MediaSessionPttButton>> { sessionButtons }
        })

        val viewModel: PttViewModel = getKoin().get()

        d { "start" }
        // skip(1L) drops the first emission so the handlers see only later values, and
        // distinctUntilChanged drops repeats; all three subscriptions live in the view model's
        // disposables and end with the session.
        viewModel.disposables.addAll(
            viewModel.screenOn.asObservable()
                .skip(1L)
                .distinctUntilChanged()
                .subscribeBy(onNext = { screenOn -> viewModel.onScreenOnChanged(screenOn) }),
            viewModel.sendingAudio.asObservable()
                .skip(1L)
                .distinctUntilChanged()
                .subscribeBy(onNext = { sendingAudio -> viewModel.onSendingAudioChanged(sendingAudio) }),
            viewModel.mediaSession.eventBus.relay
                .subscribeBy(onNext = { event -> viewModel.onMediaSessionEvent(event) })
        )

        val volumeButton = viewModel.volumeButton
        if (volumeButton != null) {
            // UNKNOWN does nothing here, so a volume button of that press type gets no
            // subscription.
            when (volumeButton.pressType) {
                PressType.PTT -> viewModel.volumeButtonSubscription.set(
                    viewModel.pttVolumeButtonObservable
                        .subscribeBy(onNext = { event -> viewModel.onPttVolumeButton(event) }))
                PressType.SWITCH -> viewModel.screenOnSubscription.set(
                    viewModel.screenOn.asObservable()
                        .subscribeBy(onNext = { screenOn -> viewModel.onSwitchScreenOn(screenOn) }))
                PressType.FAST_SWITCH -> viewModel.volumeButtonSubscription.set(
                    viewModel.fastSwitchVolumeButtonObservable
                        .subscribeBy(onNext = { event -> viewModel.onFastSwitchVolumeButton(event) }))
                PressType.UNKNOWN -> Unit
            }
        }

        // Only the first PLAY button is used, and of its press types only SWITCH gets a
        // subscription; the rest are just logged.
        if (viewModel.buttons.isNotEmpty()) {
            // If no button has type PLAY, mediaButtonSubscription is left unset.
            val playButton = viewModel.buttons.firstOrNull { it.mediaButtonType == MediaButtonType.PLAY }
            if (playButton != null) {
                when (playButton.pressType) {
                    PressType.UNKNOWN -> d { "Button of unknown type" }
                    PressType.PTT -> d { "Media button PTT not supported" }
                    PressType.SWITCH -> viewModel.mediaButtonSubscription.set(
                        viewModel.switchMediaButtonObservable
                            .subscribeBy(onNext = { event -> viewModel.onSwitchMediaButton(event) }))
                    PressType.FAST_SWITCH -> d { "Media button FAST_SWITCH not supported" }
                }
            }
        }

        // The session is assigned last, so stopMediaSession finds a session only after it was
        // fully set up and started.
        viewModel.mediaSession.start()
        this.session = viewModel
    }

    fun stopMediaSession() {
        d { "stopHandlingMediaSessionButtons" }

        // Returns quietly when nothing runs, so it is safe to call on every emission without
        // media-session buttons and again on stop.
        val session = this.session ?: return

        d { "stop" }
        session.mediaSession.stop()
        session.disposables.dispose()

        // Unloads a module defining the same list type, built from the session's own buttons.
        unloadKoinModules(module {
            single<List<MediaSessionPttButton>> { session.buttons }
        })

        this.session = null
    }

    override fun transitionToStart() {
        d { "start" }

        disposables.addAll(
            pttButtons.asObservable()
                .map { it.filterIsInstance<MediaSessionPttButton>() }
                .subscribeBy(onNext = { sessionButtons ->
                    if (sessionButtons.isNotEmpty()) {
                        d { "At least one button is a MediaSessionPttButton" }
                        startHandlingMediaSessionButtons(sessionButtons)
                    } else {
                        stopMediaSession()
                    }
                }),
            pttButtons.asObservable()
                .map { it.filterIsInstance<BluetoothLePttButton>() }
                .subscribeBy(onNext = { bluetoothButtons ->
                    val removedButtons = registry.registeredButtons.values.map { it.button }.toMutableList()
                    removedButtons.removeAll(bluetoothButtons)
                    for (button in removedButtons) {
                        d { "removeButton: $button" }
                        // Example: registry holds A and B, the new list has B and C;
                        // removedButtons becomes [A], so A's subscription is disposed, its
                        // connection stopped and A dropped from the map, then addedButtons becomes
                        // [C].
                        val registered = registry.registeredButtons[button.address]
                        if (registered != null) {
                            registered.disposable.dispose()
                            registered.connection.stop()
                            // registeredButtons is replaced by an edited copy rather than changed
                            // in place.
                            val remaining = registry.registeredButtons.toMutableMap()
                            remaining.remove(registered.button.address)
                            registry.registeredButtons = remaining
                        }
                    }

                    val addedButtons = bluetoothButtons.toMutableList()
                    addedButtons.removeAll(registry.registeredButtons.values.map { it.button })
                    for (button in addedButtons) {
                        // With no adapter the button is skipped without a log line and only tried
                        // again on a later emission.
                        val adapter = registry.bluetoothAdapter
                        if (adapter != null) {
                            d { "addButton: $button" }
                            val bluetoothDevice = adapter.getRemoteDevice(button.address)
                            // UUID.fromString throws IllegalArgumentException for a malformed
                            // service or characteristic string; that button stays unregistered and
                            // is retried on each later emission, since it still counts as added.
                            val connection = try { LeButtonConnection(
                                bluetoothDevice,
                                UUID.fromString(button.service),
                                UUID.fromString(button.characteristic)
                            ) } catch (e: IllegalArgumentException) { continue }
                            connection.start()
                            // Each event is forwarded together with the button that produced it.
                            val disposable = connection.eventSubject.relay
                                .subscribeBy(onNext = { event -> registry.onButtonEvent(button, event) })
                            val updated = registry.registeredButtons.toMutableMap()
                            // The entry is keyed by address, so a second button with the same
                            // address replaces the first in the map.
                            updated[button.address] = LeDeviceRegistry.RegisteredButton(button, connection, disposable)
                            registry.registeredButtons = updated
                        }
                    }
                })
        )
    }

    override fun transitionToStop() {
        d { "stop" }
        // Ends both list subscriptions, so no further emissions start sessions or change the
        // registry.
        disposables.clear()
        stopMediaSession()
    }
}
