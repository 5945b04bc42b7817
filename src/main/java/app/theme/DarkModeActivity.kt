package app.theme

import a.f.b.c.u.x
import android.annotation.SuppressLint
import android.os.Bundle
import j.b.a.j_2
import j.b.a.l_2

/**
 * Callers use setDarkMode in place of calling super.onCreate themselves; calling both would run
 * the parent's onCreate twice.
 */
@SuppressLint("Registered")
open class DarkModeActivity : j_2() {

    fun setDarkMode(savedInstanceState: Bundle?, useDarkMode: Boolean) {
        if (r.a.a_2.a() > 0) {
            r.a.a_2.d.a(null, "Dark Mode: $useDarkMode")
        }
        if (useDarkMode) {
            // night mode on
            l_2.c(2)
        } else {
            // night mode off
            l_2.c(1)
        }
        // The mode is chosen before the parent's onCreate runs, so the parent already sees it
        // during creation.
        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        x.a(this, requestCode, permissions, grantResults)
    }
}
