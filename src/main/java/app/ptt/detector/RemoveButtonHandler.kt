package app.ptt.detector

import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.ui.ptt.PttManagerFragment

/**
 * Removes a [PttButton] from the buttons of a [PttManagerFragment].
 */
internal class RemoveButtonHandler(private val fragment: PttManagerFragment) : (PttButton) -> Unit
{
    /**
     * Stores the buttons without the given [PttButton].
     */
    override fun invoke(button: PttButton)
    {
        // Works on a copy: remove drops only the first equal entry, and the new list replaces the
        // old one through pttButtons.value.
        PttManagerFragment.viewModelOf(fragment).pttButtons
            .value
            .toMutableList()
            .apply { remove(button) }
            .toList()
            .apply { PttManagerFragment.viewModelOf(fragment).pttButtons.value = this }
    }
}
