/*
 * Turns each volume event into a recording toggle, ignoring its direction: the view model's state,
 * read anew for each event, yields STOP when active and START otherwise.
 */
package app.di.ptt

import com.dalvira.intercom.model.EventAudioRecording
import com.dalvira.intercom.ptt.mediasession.MediaEventDetector
import io.reactivex.functions.Function

class RecordingStateMapper(
    private val owner: StateSource
) : Function<MediaEventDetector.VolumeDirection, EventAudioRecording> {

    override fun apply(direction: MediaEventDetector.VolumeDirection): EventAudioRecording {

        return owner.viewModel.run {
            when {
                isActiveState(stateStore.state) -> EventAudioRecording.STOP
                else  -> EventAudioRecording.START
            }
        }

    }

}
