package app.bluetooth.button

import com.tinder.StateMachine

/**
 * The state definition of one state of [ButtonDetector]'s input machine, as its registrars receive it.
 */
typealias DetectorBuilder<S> = StateMachine.GraphBuilder<ButtonDetector.ButtonEvent, ButtonDetector.ButtonInput, ButtonDetector.DetectionResult>.StateDefinitionBuilder<S>

typealias DetectorTransition = StateMachine.Graph.State.TransitionTo<ButtonDetector.ButtonEvent, ButtonDetector.DetectionResult>
