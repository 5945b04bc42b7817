// Stand-in for PermissionsKt (com.github.sembozdemir:PermissionsKt, not served): a small DSL over the
// Activity's own permission calls. askPermissions runs onGranted at once when all are granted,
// onShowRationale when the system asks for a rationale (retry() then requests), else requests them;
// handlePermissionsResult hands the answer to onGranted, onDenied or onNeverAskAgain (denied with no
// rationale to show, i.e. "don't ask again").
package com.sembozdemir.permissionskt

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionRequest(private val activity: Activity, val permissions: Array<out String>, val requestCode: Int) {
    internal var granted: () -> Unit = {}
    internal var denied: (List<String>) -> Unit = {}
    internal var rationale: (PermissionRequest) -> Unit = {}
    internal var neverAskAgain: (List<String>) -> Unit = {}

    fun onGranted(action: () -> Unit) { granted = action }
    fun onDenied(action: (List<String>) -> Unit) { denied = action }
    fun onShowRationale(action: (PermissionRequest) -> Unit) { rationale = action }
    fun onNeverAskAgain(action: (List<String>) -> Unit) { neverAskAgain = action }

    /** Asks the system again (after a rationale was shown). */
    fun retry() {
        pending[requestCode] = this
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    internal fun start() {
        when {
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED } -> granted()
            permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> rationale(this)
            else -> retry()
        }
    }

    internal fun onResult(permissions: Array<out String>, grantResults: IntArray) {
        val refused = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        when {
            refused.isEmpty() && permissions.isNotEmpty() -> granted()
            refused.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> neverAskAgain(refused)
            else -> denied(refused)
        }
    }

    internal companion object {
        val pending = mutableMapOf<Int, PermissionRequest>()
    }
}

fun Activity.askPermissions(vararg permissions: String, block: PermissionRequest.() -> Unit) {
    // one request code per permission set, in the 16 bits that requestPermissions allows
    PermissionRequest(this, permissions, permissions.sorted().hashCode() and 0xff).apply(block).start()
}

fun Activity.handlePermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    PermissionRequest.pending.remove(requestCode)?.onResult(permissions, grantResults)
}
