/*
 * Wires the Held phase of the recording graph: Stop goes to ActiveBinding and Reset to
 * IdleBinding, each built from this same builder.
 */
package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase
import com.tinder.StateMachine

object RecordingBindingsA: (StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Held>) -> Unit
{
    override fun invoke(builder: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Held>)
    {
        builder.on<Intent2.Stop>(ActiveBinding(builder))
        builder.on<Intent2.Reset>(IdleBinding(builder))
    }
}
