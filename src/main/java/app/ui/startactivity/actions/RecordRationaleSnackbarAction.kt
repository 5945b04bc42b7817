/*
 * Shows an indefinite snackbar with the recording permission rationale and a retry action bound to
 * the given request, then dismisses it after five seconds.
 */
package app.ui.startactivity.actions

import com.sembozdemir.permissionskt.PermissionRequest
import com.torreren.R
import com.google.android.material.snackbar.Snackbar
import com.dalvira.intercom.ui.startactivity.StartActivity
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class RecordRationaleSnackbarAction(private val activityHolder : StartActivity) : (PermissionRequest) -> Unit {
  override fun invoke(request : PermissionRequest) {
    activityHolder.run {
      // LENGTH_INDEFINITE keeps the snackbar up until the timer below or some other call dismisses
      // it.
      val snackbar = Snackbar.make(binding.root, R.string.start_activity_recording_permission_rationale, Snackbar.LENGTH_INDEFINITE)
      snackbar.setAction(R.string.start_activity_permission_retry, RetryClickListener(request))
      snackbar.show()
      // The timer is held in resumeDisposables; if they are disposed before five seconds pass, the
      // timer never fires and the snackbar stays.
      resumeDisposables
        .add(Observable.timer(5, TimeUnit.SECONDS).subscribeBy(onNext = DismissSnackbarAction(snackbar)))
    }
  }
}
