/*
 * From ButtonPressed, a release goes to ReleasedTransition and a timeout to StoppedTransition;
 * presses are not registered, so a second press while a button is held changes nothing.
 */
package app.bluetooth.button

import com.tinder.StateMachine

object ReleaseRegistrar : (DetectorBuilder<ButtonDetector.ButtonEvent.ButtonPressed>) -> Unit {
  override fun invoke(builder: DetectorBuilder<ButtonDetector.ButtonEvent.ButtonPressed>) {
    builder.on(StateMachine.Matcher.any(ButtonDetector.ButtonInput.OnReleased::class.java), ReleasedTransition(builder))
    builder.on(StateMachine.Matcher.any(ButtonDetector.ButtonInput.OnTimeout::class.java), StoppedTransition(builder))
  }
}
