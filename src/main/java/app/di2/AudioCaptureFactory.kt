/*
 * Koin definition building an AudioRecorder from the scope: one unqualified dependency, the
 * dependencies qualified "AudioRecordScheduler" and "AudioRecordBus", and five Model properties,
 * in constructor order.
 */
package app.di2

import app.audio.capture.AudioRecorder
import com.dalvira.intercom.model.Model
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

val AudioCaptureFactory = { scope: Scope, _: DefinitionParameters ->
    AudioRecorder(
        scope.get(),
        scope.get(StringQualifier("AudioRecordScheduler")),
        scope.get<Model>().audioQuality,
        scope.get<Model>().voiceDetection,
        scope.get<Model>().sendingAudio,
        scope.get<Model>().audioLevel,
        scope.get<Model>().appBus,
        scope.get(StringQualifier("AudioRecordBus"))
    )
}
