package app.service

import com.dalvira.intercom.service.IntercomService
import com.tinder.StateMachine

/**
 * The service machine's definition of state [S], as the transition handlers here receive it.
 */
typealias ServiceStateBuilder<S> = StateMachine.GraphBuilder<IntercomService.SessionState, IntercomService.ServiceEvent, IntercomService.PlaybackEvent>.StateDefinitionBuilder<S>

/** Where a handler leads the service machine: the next state and the playback side effect. */
typealias ServiceTransition = StateMachine.Graph.State.TransitionTo<IntercomService.SessionState, IntercomService.PlaybackEvent>
