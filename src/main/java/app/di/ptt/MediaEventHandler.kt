package app.di.ptt

import com.dalvira.intercom.ptt.mediasession.MediaEventDetector.MediaButtonEvent

// Forwards detected media button types to the view model
class MediaEventHandler(private val host: PttViewModel) : (MediaButtonEvent) -> Unit {

    override fun invoke(event: MediaButtonEvent)
    {
        // Every detected button type is relayed unchanged, with no filtering here.
        host.mediaButtonEvents.relay.accept(event)
    }

}
