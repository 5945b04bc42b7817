/*
 * Reacts to detection machine results. For the d.b case it switches on the carried side effect and
 * does one of three things: it feeds a follow-up event back into owner.detectionMachine, it relays
 * a command through owner.commandHub, or it updates owner.visibility and starts or stops
 * owner.timer. Other results and other side effects are ignored.
 */
package app.ptt.detector

import a.j.a_2.d
import machine.Command
import machine.DetectionEvent
import machine.DetectionSideEffect
import machine.DetectionState

internal class EventHandler(private val owner: PttDetectorViewModel) :
    (d<DetectionState, DetectionEvent, DetectionSideEffect>) -> Unit {

    // Carries out the side effect of each valid transition.
    override fun invoke(event: d<DetectionState, DetectionEvent, DetectionSideEffect>) {
        when (event) {
            is d.b -> when (event.d) {
                is DetectionSideEffect.DispatchResume -> when (owner.resumeMode.get().ordinal) {
                    0 -> owner.detectionMachine.b(DetectionEvent.ResumePrimary)
                    1 -> owner.detectionMachine.b(DetectionEvent.ResumeSecondary)
                }
                is DetectionSideEffect.SendPrimaryCommand -> owner.commandHub.client.relay.accept(Command.Primary)
                is DetectionSideEffect.DispatchStart -> when (owner.startMode.get().ordinal) {
                    0 -> owner.detectionMachine.b(DetectionEvent.StartPrimary)
                    1 -> owner.detectionMachine.b(DetectionEvent.StartSecondary)
                }
                is DetectionSideEffect.SendSecondaryCommand -> owner.commandHub.client.relay.accept(Command.Secondary)
                is DetectionSideEffect.StartTimer -> {
                    // Visibility is updated before the timer starts. The StopTimer branch, reached
                    // after PairFactory handles Stop, keeps the same order.
                    owner.visibility.postValue(4)
                    owner.timer.start()
                }
                is DetectionSideEffect.StopTimer -> {
                    owner.visibility.value = 0
                    owner.timer.stop()
                }
                else -> Unit
            }
            else -> Unit
        }
    }
}
