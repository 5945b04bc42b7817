/*
 * Runs a valid transition's side-effect list in order, invoking function items directly and
 * posting every other item to the view model's app bus.
 */
package app.di.ptt

import com.tinder.StateMachine

class PendingActionsRunner(private val host: PttHost): (StateMachine.Transition<*, *, *>) -> Unit
{
    /** Runs the actions carried as side effect of a valid transition */
    override fun invoke(transition: StateMachine.Transition<*, *, *>)
    {
        // Invalid transitions carry no actions to run.
        val valid = transition as? StateMachine.Transition.Valid<*, *, *> ?: return
        val actions = valid.sideEffect as List<*>? ?: return

        actions.forEach { action ->
            when (action) {
                is Function0<*> -> action.invoke()
                else -> host.viewModel.appBus.relay.accept(action)
            }
        }
    }
}
