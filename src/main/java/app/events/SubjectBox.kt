/*
 * Wraps one PublishSubject of T, which emits only to current subscribers.
 */
package app.events

import io.reactivex.subjects.PublishSubject

class SubjectBox<T> {
  val subject = PublishSubject.create<T>()
}
