/*
 * Contract for a queue that stores and hands out blocks of 16-bit samples.
 */
package app.audio.buffer

interface SampleQueue {
    fun enqueue(samples: ShortArray)

    fun dequeue(): ShortArray

    fun clear()
}
