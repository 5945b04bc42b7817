package app.prefs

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

  protected val subject: BehaviorSubject<T> = BehaviorSubject.createDefault(value) // NEVER ALLOW ONERROR TO BE CALLED
}
