/*
 * Exposes two model values to a view: Bluetooth headset activation and the record source. Both
 * references are nullable, so readers must handle a missing value.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.prefs.ObservableValue
import com.dalvira.intercom.model.Model
import com.dalvira.intercom.model.RecordSource

class RecordSourceViewModel(model : Model) : ViewModel() {

  val bluetoothHeadsetActivated: ObservableValue<Boolean>?  = model.bluetoothHeadsetActivated
  val recordSource : ObservableValue<RecordSource>? = model.recordSource
}
