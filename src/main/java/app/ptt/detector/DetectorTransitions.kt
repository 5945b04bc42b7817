package app.ptt.detector

import app.ptt.detector.PttDetectorViewModel.ButtonEvent
import app.ptt.detector.PttDetectorViewModel.DetectorInput
import app.ptt.detector.PttDetectorViewModel.DetectorOutput
import app.ptt.detector.PttDetectorViewModel.DetectorState
import app.ptt.detector.PttDetectorViewModel.ModeInput
import app.ptt.detector.PttDetectorViewModel.ModeSideEffect
import com.tinder.StateMachine

/**
 * The state definition of one state of the detector's input machine, as the registrars receive it.
 */
typealias InputBuilder<S> = StateMachine.GraphBuilder<DetectorInput, ButtonEvent, DetectorOutput>.StateDefinitionBuilder<S>

typealias InputTransition = StateMachine.Graph.State.TransitionTo<DetectorInput, DetectorOutput>

/**
 * The state definition of one state of the detector's mode machine.
 */
typealias ModeBuilder<S> = StateMachine.GraphBuilder<ModeInput, DetectorState, ModeSideEffect>.StateDefinitionBuilder<S>

typealias ModeTransition = StateMachine.Graph.State.TransitionTo<ModeInput, ModeSideEffect>

/**
 * Whoever holds the detector's view model: the handlers that read or drive it reach it through this.
 */
interface ViewModelOwner {
    val viewModel: PttDetectorViewModel
}
