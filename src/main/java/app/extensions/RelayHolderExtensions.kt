package app.extensions

import app.events.RelayHolder
import com.jakewharton.rxrelay2.Relay

/*
 * The names under which the PTT button parts (media session, Bluetooth LE detector) reach a
 * [RelayHolder]: each is the holder itself, whose relay carries the events.
 */
val <T> RelayHolder<T>.channel: RelayHolder<T> get() = this

val <T> RelayHolder<T>.events: RelayHolder<T> get() = this

val <T> RelayHolder<T>.stream: RelayHolder<T> get() = this

/**
 * Hands [value] to the relay's subscribers.
 */
fun <T> Relay<T>.send(value: T) = accept(value)
