/*
 * Resolves the device output sample rate once per instance and reuses it on later calls.
 */
package app.audio

import android.content.Context
import android.media.AudioManager
import common.cachedSampleRate
import timber.log.Timber

class SampleRateProvider(
    private val context: Context,
    private var sampleRate: Int = 0
) {
    fun getSampleRate(): Int {
        // Zero means not yet resolved, so a nonzero rate passed to the constructor skips the
        // lookup entirely.
        if (this.sampleRate == 0) {
            if (Timber.treeCount() > 0) {
                Timber.d("Initializing System's sample rate...")
            }
            // The process-wide cached value is preferred, so AudioManager is queried only while
            // that cache holds no positive rate.
            var osSuggestedSampleRate = cachedSampleRate
            if (osSuggestedSampleRate <= 0) {
                val outputSampleRate = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?)
                    ?.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
                try {
                    cachedSampleRate = Integer.parseInt(outputSampleRate)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    // A null property, from a missing service or property, also makes parseInt
                    // throw NumberFormatException, so it lands on this 44100 fallback too.
                    cachedSampleRate = 44100
                }
                osSuggestedSampleRate = cachedSampleRate
            }
            this.sampleRate = osSuggestedSampleRate
        }
        if (Timber.treeCount() > 0) {
            Timber.d("System's sample rate: ${sampleRate}")
        }
        return sampleRate
    }
}
