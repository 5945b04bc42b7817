package app.events

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.functions.Consumer

/**
 * Holds a relay of [T], creating a new one when none is given.
 */
class RelayHolder<T> (val relay: Relay<T> = PublishRelay.create<T>()) {
  fun asConsumer(): Consumer<T> = relay
}
