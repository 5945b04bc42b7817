/*
 * On a click of any dialog button, opens the app page through AppPage for this application's own
 * package name.
 */
package app.ui.startactivity.actions

import android.content.DialogInterface
import app.core.main.util.system.AppPage
import com.dalvira.intercom.ui.startactivity.StartActivity

class RateAppClickListener(private val activity : StartActivity) : DialogInterface.OnClickListener {

  override fun onClick(di: DialogInterface, i: Int) {
    val appPackageName = activity.applicationContext.packageName
    AppPage.open(activity, appPackageName)
  }
}
