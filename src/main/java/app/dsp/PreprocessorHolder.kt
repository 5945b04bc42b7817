/*
 * Pairs a Preprocessor with a mutable lastVoiceTime that starts at zero.
 */
package app.dsp

import com.jalvivo.rxbilling2.Preprocessor

class PreprocessorHolder(val preprocessor: Preprocessor) {
    var lastVoiceTime: Long = 0
}
