/*
 * Turns hardware button and volume-key presses into typed MediaButtonEvent values published on
 * eventBus. When the lifecycle starts, start() marks the media session as playing, routes volume
 * keys to a remote VolumeProviderCompat and installs a callback that maps headset-hook, play/pause
 * and camera key intents to press and release events. When the lifecycle stops, stop() deactivates
 * and releases the session and swaps in a fresh Lazy, so start() and stop() are meant to
 * alternate. Events the callback does not recognise go to the default MediaSessionCompat.Callback
 * handling.
 */
package com.dalvira.intercom.ptt.mediasession

import android.media.AudioManager
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.media.VolumeProviderCompat
import app.events.RelayHolder
import app.extensions.channel
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.named
import timber.log.Timber

class MediaEventDetector : LifecycleObserver, KoinComponent {

    /**
     * Subscribers read every volume, play and camera event from this relay holder; all of them are
     * emitted from the session callbacks set up in start().
     */
    val eventBus: RelayHolder<MediaButtonEvent> = RelayHolder()

    /**
     * Koin's Lazy defers creating the session until it is first read, in start(). stop() releases
     * it and takes a new Lazy, so the next start() gets a new session.
     */
    private var mediaSession: Lazy<MediaSessionCompat> = inject(named("button_detector"))

    /**
     * Each read goes through the current Lazy, so the first read after stop() builds a new
     * session.
     */
    val mediaSessionUnsafe: MediaSessionCompat
        get() = mediaSession.value

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        Timber.d("start")
        // A playing state with position 0 and speed 0f is reported so that the platform treats
        // this session as the one to receive media button events.
        mediaSessionUnsafe.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(
                    PlaybackStateCompat.STATE_PLAYING,
                    0,
                    0f
                )
                .build()
        )
        // Remote playback routes the volume keys here as press/release events.
        val volumeProvider = object : VolumeProviderCompat(
            VolumeProviderCompat.VOLUME_CONTROL_RELATIVE,
            100,
            50
        ) {
            // The direction is an AudioManager constant: -1 (ADJUST_LOWER) gives PRESS_DOWN, 1
            // (ADJUST_RAISE) gives PRESS_UP, and any other value, such as 0, gives RELEASE.
            override fun onAdjustVolume(direction: Int) {
                val volumeDirection = when (direction) {
                    AudioManager.ADJUST_LOWER -> VolumeDirection.PRESS_DOWN
                    AudioManager.ADJUST_RAISE -> VolumeDirection.PRESS_UP
                    else -> VolumeDirection.RELEASE
                }
                // One event is emitted per adjustment, and the provider's current volume is never
                // updated, so it stays at its starting value.
                eventBus.channel.relay.accept(MediaButtonEvent.VolumeButton(volumeDirection))
            }
        }
        mediaSessionUnsafe.setCallback(object : MediaSessionCompat.Callback() {

            // Returning true consumes the intent. Every path that does not emit an event returns
            // the result of the default handler instead.
            override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {

                Timber.d("Media button event: $mediaButtonEvent")

                // A null intent cannot be inspected, so it goes straight to the default handler.
                if(mediaButtonEvent == null)
                    return super.onMediaButtonEvent(mediaButtonEvent)

                val action = mediaButtonEvent.action
                if (action != null) {
                    Timber.d("action: $action")

                    when(action) {
                        Intent.ACTION_MEDIA_BUTTON -> {
                            val extras = mediaButtonEvent.extras

                            val event = extras?.get(Intent.EXTRA_KEY_EVENT) as KeyEvent?

                            if(event != null) {

                                Timber.d("Key event: $event")

                                // Only these two key codes are mapped. Other media keys, such as
                                // next or previous track, fall through to the default handler
                                // below.
                                when(event.keyCode) {
                                    KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {

                                        // Only ACTION_DOWN and ACTION_UP are consumed. Any other
                                        // key action falls through to the default handler.
                                        when (event.action) {
                                            KeyEvent.ACTION_DOWN -> {
                                                Timber.d("Media button down")
                                                eventBus.channel.relay.accept(MediaButtonEvent.PlayButton(ButtonAction.PRESS))
                                                return true
                                            }
                                            KeyEvent.ACTION_UP -> {
                                                Timber.d("Media button up")
                                                eventBus.channel.relay.accept(MediaButtonEvent.PlayButton(ButtonAction.RELEASE))
                                                return true
                                            }
                                        }
                                    }
                                }
                            }
                            return super.onMediaButtonEvent(mediaButtonEvent)
                        }
                        // Camera key intents are handled in the same way as play/pause, but they
                        // emit CameraButton events.
                        Intent.ACTION_CAMERA_BUTTON -> {
                            val extras = mediaButtonEvent.extras

                            val event = extras?.get(Intent.EXTRA_KEY_EVENT) as KeyEvent?

                            if(event != null) {

                                Timber.d("Key event: $event")

                                when(event.keyCode) {
                                    KeyEvent.KEYCODE_CAMERA -> {

                                        when (event.action) {
                                            KeyEvent.ACTION_DOWN -> {
                                                Timber.d("Camera button down")
                                                eventBus.channel.relay.accept(MediaButtonEvent.CameraButton(ButtonAction.PRESS))
                                                return true
                                            }
                                            KeyEvent.ACTION_UP -> {
                                                Timber.d("Camera button up")
                                                eventBus.channel.relay.accept(MediaButtonEvent.CameraButton(ButtonAction.RELEASE))
                                                return true
                                            }
                                        }
                                    }
                                }
                            }
                            return super.onMediaButtonEvent(mediaButtonEvent)
                        }
                        else -> Timber.d("Unhandled media button")
                    }
                }
                // This line is reached for an intent with no action and for actions other than
                // media or camera button.
                return super.onMediaButtonEvent(mediaButtonEvent)
            }
        })

        // From this point, volume keys adjust the provider above instead of a local audio stream,
        // but only while the session is active.
        mediaSessionUnsafe.setPlaybackToRemote(volumeProvider)
        // The session is activated last, after the callback and the volume provider are in place,
        // so no early event is missed.
        mediaSessionUnsafe.isActive = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // The session is deactivated before it is released. After the release, the old instance
        // must not be used again, which is why the Lazy is replaced on the next line.
        mediaSessionUnsafe.isActive = false
        mediaSessionUnsafe.release()
        mediaSession = inject(named("button_detector"))
    }

    enum class VolumeDirection {
        PRESS_UP, PRESS_DOWN, RELEASE
    }
    enum class ButtonAction { PRESS, RELEASE }

    sealed class MediaButtonEvent {
        data class VolumeButton(val direction: VolumeDirection): MediaButtonEvent()
        data class PlayButton(val action: ButtonAction): MediaButtonEvent()
        data class CameraButton(val action: ButtonAction): MediaButtonEvent()
    }
}
