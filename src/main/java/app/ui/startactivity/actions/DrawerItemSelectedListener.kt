/*
 * Marks the tapped navigation drawer item as checked, then closes the drawers of the start
 * activity's layout.
 */
package app.ui.startactivity.actions

import android.view.MenuItem
import com.google.android.material.navigation.NavigationView
import com.dalvira.intercom.ui.startactivity.StartActivity

class DrawerItemSelectedListener(private val activity : StartActivity) : NavigationView.OnNavigationItemSelectedListener {

  /**
   * Always returns true, which tells NavigationView the selection was handled.
   */
  override fun onNavigationItemSelected(item: MenuItem) = true.also {
    item.isChecked = true
    activity.binding.drawerLayout.closeDrawers()
  }
}
