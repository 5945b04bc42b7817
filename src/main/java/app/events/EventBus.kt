package app.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class EventBus {
  /**
   * observe filters by runtime class, so subclasses of clazz also pass.
   */
  private val publisher = PublishSubject.create<Any>()

  /**
   * Observe this type
   */
  fun <T> observe(clazz: Class<T>): Observable<T> = publisher.ofType(clazz)
}
