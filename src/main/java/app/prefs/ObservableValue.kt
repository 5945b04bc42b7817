package app.prefs

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class ObservableValue<T> (value: T, val notifyOnChange: Boolean = false) {
  open var value: T = value
    set(v) {
      // notifyOnChange drops equal values silently; without it, every assignment emits, duplicates
      // included.
      if (!notifyOnChange || v != field) {
        field = v
        subject.onNext(v)
      }
    }

  val subject: BehaviorSubject<T> = BehaviorSubject.createDefault(value) // NEVER ALLOW ONERROR TO BE CALLED

  /**
   * The current value first, then every emitted one.
   */
  val observable: Observable<T> get() = subject

  fun asObservable(): Observable<T> = subject

  fun get(): T = value
}
