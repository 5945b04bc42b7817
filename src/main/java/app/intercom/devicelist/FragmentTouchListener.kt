/*
 * Forwards each touch on the view to the fragment's record-touch handler and returns false,
 * leaving the event unconsumed for the view's own handling.
 */
package app.intercom.devicelist

import android.view.MotionEvent
import android.view.View
import com.dalvira.intercom.ui.intercom.IntercomDevicesFragment

class FragmentTouchListener (
    private val fragment : IntercomDevicesFragment
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        IntercomDevicesFragment.onRecordTouch(fragment, event)
        return false
    }
}
