/*
 * A FIFO of sample blocks, each method holding the instance lock, that refills to a capacity after
 * running dry before it hands out data again. The flag starts false, so a new queue serves blocks
 * at once.
 */
package app.audio.buffer

class BufferedSampleQueue(private val capacity: Int) : SampleQueue {
    private val queue: MutableList<ShortArray> = mutableListOf()

    // Set after clear() or when the queue runs dry; dequeue() yields nothing until capacity is reached again
    private var empty: Boolean = false

    @Synchronized
    override fun enqueue(samples: ShortArray) {
        this.queue.add(samples)
        // Example: with capacity 3 after clear(), the third enqueue reopens the queue; blocks are
        // never dropped, so the list has no upper bound.
        if (this.empty && this.queue.size >= this.capacity) {
            this.empty = false
        }
    }

    @Synchronized
    override fun clear() {
        this.queue.clear()
        this.empty = true
    }

    @Synchronized
    override fun dequeue(): ShortArray {
        // An empty array signals no data, both while refilling and when nothing is queued.
        return if (this.empty || this.queue.size <= 0) {
            shortArrayOf()
        } else {
            this.queue.removeAt(0).also {
                if (this.queue.size == 0) {
                    this.empty = true
                }
            }
        }
    }
}
