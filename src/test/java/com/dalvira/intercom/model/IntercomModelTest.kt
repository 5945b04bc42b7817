/*
 * Checks the Model that the Robolectric application builds through Koin at start. On a first start
 * it creates a UUID installation id, a short id derived from it and the default PTT button, and a
 * second IntercomModel reads these back from the preference file. It also checks that values pass
 * both ways between the shared preference file and the model's observable values. Koin is stopped
 * after each test so the next test's application can start it again.
 */
package com.dalvira.intercom.model

import android.content.Context
import com.dalvira.intercom.model.buttons.MediaButtonType
import com.dalvira.intercom.model.buttons.PressType
import com.dalvira.intercom.model.buttons.PttButton
import com.dalvira.intercom.utils.computeShortId
import com.torreren.IntercomApp
import com.torreren.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

/**
 * The model as the app's start (IntercomApp: Koin, Kotpref, Gson) builds it.
 */
@RunWith(RobolectricTestRunner::class)
class IntercomModelTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Resolves the Model from the global Koin context that the application started.
     */
    private fun model(): Model = KoinContextHandler.get().get()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun firstBootCreatesTheInstallationAndTheNextStartKeepsIt() {
        assertTrue(context is IntercomApp)
        val model = model()

        val installationId = model.installationId.value
        // Throws, and so fails the test, when the installation id is not a UUID string.
        UUID.fromString(installationId)
        // The short id is computeShortId over the id's bytes, so every start with the same id gets
        // the same short id.
        assertEquals(computeShortId(installationId.toByteArray()), model.shortId)
        assertNotEquals(Int.MIN_VALUE, model.shortId)
        // The first-boot work has already run by the time the model is read, so the flag is false.
        assertFalse(model.firstBoot.value)
        assertEquals(listOf(PttButton.MediaSessionPttButton(MediaButtonType.PLAY, PressType.SWITCH)), model.pttButtons.value)

        // the next start reads all of it back from the preference file (the buttons through Gson)
        val nextStart = IntercomModel()
        assertEquals(installationId, nextStart.installationId.value)
        assertEquals(model.shortId, nextStart.shortId)
        assertEquals(model.pttButtons.value, nextStart.pttButtons.value)
        assertEquals(model.name.value, nextStart.name.value)
    }

    @Test
    fun settingsReachTheModelAndTheModelReachesTheSettings() {
        val model = model()
        // Records every value darkMode emits: first the stored false, then the true written below.
        val darkModes = model.darkMode.asObservable().test()

        // the settings screen writes the preference file under the shared key
        val preferences = context.getSharedPreferences(context.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
        // commit() writes before it returns, so the values are in the file when the assertions
        // read the model.
        preferences.edit().putBoolean(context.getString(R.string.preference_dark_mode_key), true).commit()
        preferences.edit().putString(context.getString(R.string.preference_audio_mode_key), PlaybackMode.MUSIC.name).commit()

        assertTrue(model.darkMode.value)
        darkModes.assertValues(false, true)
        assertEquals(PlaybackMode.MUSIC, model.playbackMode.value)

        // a drawer switch writes the model, which stores the preference
        model.voiceDetection.value = true
        // A new IntercomPreferences reads the file, so true here means the model stored the value
        // and did not just hold it.
        assertTrue(IntercomPreferences().voiceDetection)
    }
}
