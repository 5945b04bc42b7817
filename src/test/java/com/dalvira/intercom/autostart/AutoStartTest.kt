/*
 * Checks that the boot-completed broadcast starts the intercom service only while the autoStart
 * preference is on. The preference comes from the Koin container. The shadow application records
 * the services that were started, and boot reads that record after the main looper has run the
 * receiver.
 */
package com.dalvira.intercom.autostart

import android.content.Intent
import android.os.Looper
import com.dalvira.intercom.model.IntercomPreferences
import com.dalvira.intercom.service.IntercomService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AutoStartTest : KoinComponent {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** The system's boot broadcast, as the manifest's receiver gets it; the service it starts, if any. */
    private fun boot(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast reaches its receiver on the main looper, so the looper must be idled
        // before the started service is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedService
    }

    @Test
    fun `the boot starts the service when auto-start is on, and not when it is off`() {
        get<IntercomPreferences>().autoStart = false
        // With auto-start off, no service is started, so the shadow has none to return.
        assertNull(boot())
        get<IntercomPreferences>().autoStart = true
        assertEquals(IntercomService::class.java.name, boot()!!.component!!.className)
    }
}
