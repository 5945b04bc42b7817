package app.events

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class EventBus {
  /**
   * observe filters by runtime class, so subclasses of clazz also pass.
   */
  val publisher = PublishSubject.create<Any>()

  /**
   * Relay entry to the same stream: what it accepts is handed on to [publisher].
   */
  val relay: Relay<Any> = PublishRelay.create<Any>().also { it.subscribe(publisher) }

  fun asConsumer(): Consumer<Any> = relay

  /**
   * Observe this type
   */
  fun <T> observe(clazz: Class<T>): Observable<T> = publisher.ofType(clazz)

  fun <T> listen(clazz: Class<T>): Observable<T> = observe(clazz)
}
