package app.di.ptt

import com.dalvira.intercom.ptt.mediasession.MediaEventDetector.MediaButtonType

// Forwards detected media button types to the view model
class MediaEventHandler(private val host: PttViewModel) : (MediaButtonType) -> Unit {

    override fun invoke(event: MediaButtonType)
    {
        // Every detected button type is relayed unchanged, with no filtering here.
        host.builder.relay.accept(event)
    }

}
