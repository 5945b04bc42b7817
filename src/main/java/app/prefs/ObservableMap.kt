package app.prefs

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Map wrapper that publishes a snapshot of its contents after every modification.
 */
open class ObservableMap<out T: Map<K, V>, K, V> (delegate: T) : MutableMap<K, V> by delegate as MutableMap<K, V> {
  private val delegate = delegate as MutableMap<K, V>

  /**
   * Seeded with a copy, so subscribers get snapshots unaffected by later delegate mutations.
   */
  val subject: BehaviorSubject<Map<K, V>> = BehaviorSubject.createDefault(delegate.toMap()) // NEVER ALLOW ONERROR TO BE CALLED

  override fun clear() {
    delegate.clear()
    subject.onNext(delegate.toMap())
  }

  override fun put(key: K, value: V): V? {
    val r = delegate.put(key, value)
    subject.onNext(delegate.toMap())
    return r
  }

  override fun putAll(from: Map<out K, V>) {
    delegate.putAll(from)
    subject.onNext(delegate.toMap())
  }

  override fun remove(key: K): V? {
    val r = delegate.remove(key)
    subject.onNext(delegate.toMap())
    return r
  }

  override fun remove(key: K, value: V): Boolean {
    // Emits even when nothing matched, so subscribers can receive an unchanged snapshot.
    val r = delegate.remove(key, value)
    subject.onNext(delegate.toMap())
    return r
  }

  val observable: Observable<Map<K, V>> get() = subject

  /**
   * The snapshots as they change, without the current one first.
   */
  val changePublishSubject: Observable<Map<K, V>> get() = subject.skip(1)
}
