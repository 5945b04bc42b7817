package com.dalvira.intercom.ui

import android.app.Activity
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity

/**
 * Counts Activity.recreate() calls instead of recreating: under Robolectric, AppCompat's DayNight
 * answers a recreation done at once (not posted, as on a device) with another one, without end.
 */
@Implements(Activity::class)
class RecreateCounter : ShadowActivity() {
    @Implementation
    public override fun recreate() {
        count++
    }

    companion object {
        var count = 0
    }
}
