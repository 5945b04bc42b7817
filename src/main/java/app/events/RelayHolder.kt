package app.events

/**
 * Holds a [SubjectBox] relay, creating a new one when none is given.
 */
class RelayHolder (val relay: SubjectBox<Any> = SubjectBox())
