package app.ui.startactivity.actions

import com.sembozdemir.permissionskt.PermissionRequest
import android.view.View

class RetryClickListener(private val request : PermissionRequest) : View.OnClickListener {

  /**
   * Each click calls retry() on the stored request; the view is unused.
   */
  override fun onClick(v: View) {
    request.retry()
  }
}
