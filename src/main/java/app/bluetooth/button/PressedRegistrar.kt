/*
 * From InitialEvent, accepts OnPressed for any button and handles it with PressedTransition; other
 * inputs get no transition here.
 */
package app.bluetooth.button

import com.tinder.StateMachine

object PressedRegistrar : (DetectorBuilder<ButtonDetector.ButtonEvent.InitialEvent>) -> Unit {
  override fun invoke(builder: DetectorBuilder<ButtonDetector.ButtonEvent.InitialEvent>) {
    builder.on(StateMachine.Matcher.any(ButtonDetector.ButtonInput.OnPressed::class.java), PressedTransition(builder))
  }
}
