package app.di2

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Vibrator
import app.ptt.detector.PttDetectorViewModel
import com.dalvira.intercom.model.Model
import kotlin.jvm.functions.Function2

/**
 * Named arguments keep the four dependencies matched to their parameters even if the
 * PttDetectorViewModel constructor order changes.
 */
object DeviceFeedbackFactory: Function2<q.c.c.o.a_2, q.c.c.l.a_2, PttDetectorViewModel> {
    override fun invoke(scope: q.c.c.o.a_2, parameters: q.c.c.l.a_2) =
        PttDetectorViewModel(
            context = scope.a(Context::class, null, null),
            model = scope.a(Model::class, null, null),
            manager = scope.a(BluetoothManager::class, null, null),
            vibrator = scope.a(Vibrator::class, null, null)
        )
}
