// Stand-in for androidx.navigation:navigation-ui-ktx (not served): its one-line extensions over
// NavigationUI.
package androidx.navigation.ui

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationView

/**
 * The configuration has no default here, whereas navigation-ui-ktx defaults it to
 * AppBarConfiguration(navController.graph).
 */
fun Toolbar.setupWithNavController(navController: NavController, configuration: AppBarConfiguration) =
    NavigationUI.setupWithNavController(this, navController, configuration)

fun NavigationView.setupWithNavController(navController: NavController) =
    NavigationUI.setupWithNavController(this, navController)
