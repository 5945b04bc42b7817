package app.network

import app.log.Log2

/** Log2's trees as one, under the names the network and device code log through. */
val Log2.Broadcast.broadcast: Log2.Tree get() = this
val Log2.Broadcast.instance: Log2.Tree get() = this

/** A message to the planted trees. */
fun Log2.Tree.log(message: String) = d(message)
