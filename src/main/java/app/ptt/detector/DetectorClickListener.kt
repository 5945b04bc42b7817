package app.ptt.detector

import android.view.View
import app.ptt.detector.PttDetectorViewModel.ButtonCommand
import com.dalvira.intercom.ui.ptt.PttButtonDetectorFragment

/**
 * An [View.OnClickListener] for a [PttButtonDetectorFragment].
 *
 * @property fragment the [PttButtonDetectorFragment] to operate on.
 */
internal class DetectorClickListener(private val fragment: PttButtonDetectorFragment) : View.OnClickListener
{
    /**
     * Sends [ButtonCommand.RequestEnableBluetooth] when the button is clicked.
     */
    override fun onClick(view: View)
    {
        // Each click sends RequestEnableBluetooth to the fragment's view model commands; repeated
        // clicks send it again.
        PttButtonDetectorFragment.viewModelOf(fragment).commands.relay.accept(ButtonCommand.RequestEnableBluetooth)
    }
}
