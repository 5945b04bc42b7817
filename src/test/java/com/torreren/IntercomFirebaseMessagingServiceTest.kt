/*
 * Checks that the manifest declares the Firebase messaging service and that a received push
 * message is logged as three separate lines: the sender, the data map and the notification body.
 */
package com.torreren

import android.content.ComponentName
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IntercomFirebaseMessagingServiceTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun `a push message's sender, data and notification body are logged`() {
        val app = RuntimeEnvironment.getApplication()
        // declared in the manifest (throws if not)
        app.packageManager.getServiceInfo(ComponentName(app, IntercomFirebaseMessagingService::class.java), 0)
        Robolectric.buildService(IntercomFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage("sender-1", mapOf("room" to "kitchen"), RemoteMessage.Notification("Dinner")))
        // Only the messages are kept; the full list becomes each assertion's message, so a failure
        // shows everything that was logged.
        val logs = ShadowLog.getLogs().map { it.msg }
        assertTrue(logs.toString(), "From: sender-1" in logs)
        assertTrue(logs.toString(), "Message data payload: {room=kitchen}" in logs)
        assertTrue(logs.toString(), "Message Notification Body: Dinner" in logs)
    }
}
