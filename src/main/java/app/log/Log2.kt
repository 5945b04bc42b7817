package app.log

import kotlin.jvm.JvmStatic

/**
 * Minimal logger that forwards each message to every planted [Tree].
 */
class Log2 {

  abstract class Tree {
    internal val explicitTag = ThreadLocal<String>()

    abstract fun d(message: String, vararg args: Any?)
  }

  /**
   * The companion is itself a Tree, so Log2.d broadcasts.
   */
  companion object Broadcast : Tree() {

    /** Forward a message with optional format args to every planted tree. */
    @JvmStatic override fun d(message: String, vararg args: Any?) {
      // Reads the volatile array once, so a concurrent replacement of treeArray cannot disturb this
      // loop.
      val forest = treeArray
      for (tree in forest) {
        tree.d(message, *args)
      }
    }

    private val trees = arrayListOf<Tree>()

    /** Array containing the currently planted instances. */
    @Volatile @JvmField var treeArray = arrayOf<Tree>() // Thread-safe.
  }
}
