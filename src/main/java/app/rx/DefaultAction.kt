package app.rx

import io.reactivex.functions.Action

/**
 * An Action that does nothing, for callers that must hand one in.
 */
enum class DefaultAction : Action {
  INSTANCE;

  override fun run() {}
}
