/*
 * Base activity that chooses a light or dark theme and passes runtime permission results to the
 * permissionskt handler. setDarkMode itself calls super.onCreate, so a subclass calls it from
 * onCreate instead of super.onCreate.
 */
package app.theme

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.sembozdemir.permissionskt.handlePermissionsResult
import timber.log.Timber

@SuppressLint("Registered")
open class DarkModeActivity : AppCompatActivity() {

    fun setDarkMode(savedInstanceState: Bundle?, useDarkMode: Boolean) {
        if (Timber.treeCount() > 0) {
            Timber.d("Dark Mode: $useDarkMode")
        }
        // The night mode is set process-wide through AppCompatDelegate and before super.onCreate,
        // so this activity is created with the chosen theme.
        if (useDarkMode) {
            // night mode on
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            // night mode off
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        handlePermissionsResult(requestCode, permissions, grantResults)
    }
}
