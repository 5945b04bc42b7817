package app.ptt.detector

import android.view.View
import com.sembozdemir.permissionskt.PermissionRequest

/**
 * An [View.OnClickListener] for the retry button on a [Snackbar].
 *
 * @property request the [PermissionRequest] that is retried.
 */
internal class RetryClickListener(private val request: PermissionRequest) : View.OnClickListener
{
    /**
     * Called when the retry button is clicked.
     */
    override fun onClick(view: View)
    {
        // Each tap calls request.retry() on the same request object.
        request.retry()
    }
}
