/*
 * Wires the Idle phase of the recording graph: Start moves to Held and Reset to Released, neither
 * carrying a side effect to run.
 */
package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase
import com.tinder.StateMachine

object RecordingBindingsB: (StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Idle>) -> Unit
{
    override fun invoke(builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Idle>)
    {
        with(builder) {
            on<Intent2.Start> { transitionTo(Phase.Held)     }
            on<Intent2.Reset> { transitionTo(Phase.Released) }
        }
    }
}
