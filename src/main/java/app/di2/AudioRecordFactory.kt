/*
 * Koin definition that opens a mono 16-bit PCM AudioRecord at the provided sample rate from the
 * Model's record source. For VOICE_RECOGNITION with echo cancelling switched on, it also enables
 * an AcousticEchoCanceler on that session. It yields the AudioRecord, or null when the platform
 * rejects the parameters.
 */
package app.di2

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AudioEffect
import app.audio.SampleRateProvider
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.RecordSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import timber.log.Timber

/**
 * recordSource and acousticEchoCanceler must already hold values, or the !! checks throw
 * NullPointerException. bufferSize is the platform minimum in bytes for these settings.
 */
val AudioRecordFactory = { scope: Scope, _: DefinitionParameters ->
    val sampleRate = scope.get<SampleRateProvider>().getSampleRate()
    val source = scope.get<Model>().recordSource.value
    val acousticEchoCanceler = scope.get<Model>().acousticEchoCanceler.value!!
    val audioSource = source!!.audioSource
    if (Timber.treeCount() > 0) Timber.d("createAudioRecord with sample rate: $sampleRate and ")
    val bufferSize =
        AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    var audioRecord: AudioRecord? = null
    var audioEffect: AudioEffect? = null
    try {
        // An unsupported source, rate or format makes this constructor throw
        // IllegalArgumentException. So does a negative error code from getMinBufferSize passed as
        // the buffer size. In either case audioRecord stays null.
        audioRecord = AudioRecord(
            audioSource, sampleRate,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize
        )
    } catch (e: IllegalArgumentException) {
        // unsupported parameters: no AudioRecord is provided
    }


    if (audioRecord != null) {
        val sessionId = audioRecord.audioSessionId
        if (Timber.treeCount() > 0) Timber.d("AudioSessionId: $sessionId")

        when (source) {
            RecordSource.VOICE_RECOGNITION -> if (acousticEchoCanceler) {
                if (Timber.treeCount() > 0) Timber.d("Use AcousticEchoCanceler")
                if (AcousticEchoCanceler.isAvailable()) {
                    if (Timber.treeCount() > 0) Timber.d("AcousticEchoCanceler available")
                    // create returns null when no canceler can be made for this session, which is
                    // why the result is checked before enabling.
                    audioEffect = AcousticEchoCanceler.create(sessionId)
                    if (audioEffect != null) {
                        audioEffect.setEnabled(true)
                        if (audioEffect.enabled) {
                            if (Timber.treeCount() > 0) Timber.d("AcousticEchoCanceler enabled")
                        } else {
                            if (Timber.treeCount() > 0) Timber.d("AcousticEchoCanceler disabled")
                        }
                    }
                } else {
                    if (Timber.treeCount() > 0) Timber.d("AcousticEchoCanceler not available")
                }
            }
            // Only VOICE_RECOGNITION gets the echo canceler. This source only logs, and any other
            // source adds no effect.
            RecordSource.VOICE_COMMUNICATION -> if (Timber.treeCount() > 0) {
                Timber.d("Don't care about AEC when using VOICE_COMMUNICATION")
            }
            else -> Unit
        }
    }
    audioRecord
}
