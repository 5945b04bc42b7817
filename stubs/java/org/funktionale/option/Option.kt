// Stand-in for funktionale's Option (org.funktionale:funktionale-option, not served): a value that is
// there (Some) or not (None), with the members the app calls.
package org.funktionale.option

sealed class Option<out T> {
    object None : Option<Nothing>()

    data class Some<out T>(val t: T) : Option<T>()

    fun isEmpty(): Boolean = this is None

    fun orNull(): T? = (this as? Some<T>)?.t
}
