/*
 * Builds a PttDetectorViewModel from four scope lookups: the Context, the whole Model, the
 * BluetoothManager and the Vibrator.
 */
package app.di2

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Vibrator
import app.ptt.detector.PttDetectorViewModel
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeviceFeedbackFactory: Function2<Scope, DefinitionParameters, PttDetectorViewModel> {
    /**
     * Vibrator and BluetoothManager come from their own definitions, so creating this view model
     * fails if either is absent from the container.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        PttDetectorViewModel(
            context = scope.get(Context::class, null, null),
            model = scope.get(Model::class, null, null),
            bluetoothManager = scope.get(BluetoothManager::class, null, null),
            vibrator = scope.get(Vibrator::class, null, null)
        )
}
