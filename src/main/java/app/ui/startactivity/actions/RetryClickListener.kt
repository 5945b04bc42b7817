package app.ui.startactivity.actions

import a.b.a.c
import android.view.View

class RetryClickListener(private val request : c) : View.OnClickListener {

  /**
   * Each click calls a() on the stored request; the view is unused.
   */
  override fun onClick(v: View) {
    request.a()
  }
}
