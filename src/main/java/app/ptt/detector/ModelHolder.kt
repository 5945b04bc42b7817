package app.ptt.detector

import androidx.lifecycle.ViewModel
import app.prefs.ObservableValue
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.buttons.PttButton
import io.reactivex.Observable

/**
 * The PTT manager's view model: the saved PTT buttons of the model.
 */
class ModelHolder(model: Model) : ViewModel() {

    /**
     * The saved buttons; a new list written here is persisted by the model.
     */
    val pttButtons: ObservableValue<List<PttButton>> = model.pttButtons

    /**
     * The saved buttons as the manager's list reads them.
     */
    val buttons = Buttons(pttButtons)

    class Buttons(private val source: ObservableValue<List<PttButton>>) {
        /**
         * The current list, then each new one.
         */
        val changes: Observable<List<PttButton>> get() = source.asObservable()

        fun values(): List<PttButton> = source.value
    }
}
