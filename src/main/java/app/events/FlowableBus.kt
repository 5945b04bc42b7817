/*
 * Publishes anything pushed into processor to current subscribers of observe or listen, filtered
 * by class.
 */
package app.events

import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

class FlowableBus {
  val processor = PublishProcessor.create<Any>()

  /**
   * Observe this type
   */
  fun <T> observe(clazz: Class<T>): Flowable<T> = processor.ofType(clazz)

  fun <T> listen(clazz: Class<T>): Flowable<T> = observe(clazz)
}
