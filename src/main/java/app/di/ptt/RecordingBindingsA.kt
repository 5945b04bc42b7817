package app.di.ptt

import app.di.ptt.PttViewModel.Intent2
import app.di.ptt.PttViewModel.Phase
import com.tinder.StateMachine

/**
 * Only Stop and Reset are handled while Active; each transition is built from this same builder.
 */
object RecordingBindingsA: (StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Held>) -> Unit
{
    override fun invoke(p1: StateMachine.GraphBuilder<Phase, Intent2, Any>.StateDefinitionBuilder<Phase.Held>)
    {
        p1.on<Intent2.Stop>(ActiveBinding(p1))
        p1.on<Intent2.Reset>(IdleBinding(p1))
    }
}
