package app.prefs

import io.reactivex.subjects.BehaviorSubject

/**
 * Map wrapper that publishes a snapshot of its contents after every modification.
 */
open class ObservableMap<T: MutableMap<K, V>, K, V> (private val delegate: T) : MutableMap<K, V> by delegate {
  /**
   * Seeded with a copy, so subscribers get snapshots unaffected by later delegate mutations.
   */
  private val subject: BehaviorSubject<Map<K, V>> = BehaviorSubject.createDefault(delegate.toMap()) // NEVER ALLOW ONERROR TO BE CALLED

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
}
