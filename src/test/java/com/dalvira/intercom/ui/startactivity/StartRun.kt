/*
 * Runs the app under Robolectric in real time and leaves a screenshot and a text dump of the
 * visible views for a person to look at; nothing is asserted. After start-up, IntercomService is
 * built from the intent the activity started. The main looper's clock then advances alongside real
 * sleeps until the time runs out. Last, the screen is written, and the service and activity are
 * destroyed.
 */
package com.dalvira.intercom.ui.startactivity

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.dalvira.intercom.service.IntercomService
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts the app as a user does (README: "Start"), not a test of its own (surefire runs it only when
 * named: `mvn test -Dtest=StartRun`). The Application, then StartActivity created, started and
 * resumed; with RECORD_AUDIO granted (-Drun.grantRecord, default true) the IntercomService that the
 * activity starts is run; the main looper runs for -Drun.seconds (default 10); what the screen shows
 * is written to -Drun.output (default target/start-screen.png, and the same name with .txt: the
 * visible views).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {
    /**
     * Read when the test instance is created; toLong throws if the property is not a whole number.
     */
    private val seconds = System.getProperty("run.seconds", "10").toLong()
    /**
     * Only "true", in any case, gives true; any other value turns the grant off.
     */
    private val grantRecord = System.getProperty("run.grantRecord", "true").toBoolean()
    private val output = File(System.getProperty("run.output", "target/start-screen.png"))

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        if (grantRecord) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // the system starts the service the activity asked for
        val serviceIntent = shadowOf(app).nextStartedService
        // Only an intent naming IntercomService becomes a service, started with flags 0 and start
        // id 1; without the permission no such intent is expected and service stays null.
        val service = serviceIntent?.takeIf { it.component?.className == IntercomService::class.java.name }
            ?.let { Robolectric.buildService(IntercomService::class.java, it).create().startCommand(0, 1) }
        println("StartRun: StartActivity resumed; IntercomService ${if (service != null) "started" else "not started (no record permission)"}; running ${seconds}s")
        val end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds)
        // Each turn sleeps 50 ms of wall time and then advances the looper's clock by 50 ms,
        // keeping timed messages in step with work on real threads; 10 seconds gives about 200
        // turns.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            looper.idleFor(50, TimeUnit.MILLISECONDS)
        }
        writeScreen(activity.get())
        service?.destroy()
        activity.pause().stop().destroy()
    }

    private fun writeScreen(activity: Activity) {
        // Creates the parent folder, target for the default path, if it is missing.
        output.absoluteFile.parentFile.mkdirs()
        val root = activity.window.decorView
        try {
            // createBitmap throws for a zero width or height; that case and any drawing failure
            // are caught below, and only the text dump is written then.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("StartRun: screenshot ${output.absolutePath} (${root.width}x${root.height})")
        } catch (e: Throwable) {
            println("StartRun: no screenshot here ($e)")
        }
        // The path with its last extension swapped: target/start-screen.png gives
        // target/start-screen.txt.
        val dump = File(output.path.substringBeforeLast('.') + ".txt")
        dump.writeText(StringBuilder().also { dump(root, 0, it) }.toString())
        println("StartRun: visible views ${dump.absolutePath}")
    }

    private fun dump(view: View, depth: Int, out: StringBuilder) {
        // isShown also needs every ancestor visible, so a hidden view's whole subtree is skipped.
        if (view.visibility != View.VISIBLE || !view.isShown) return
        // A view without an id, or with an id that has no resource entry, gets no name instead of
        // failing the dump.
        val name = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (name != null) out.append(" #").append(name)
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        if (view is CompoundButton) out.append(if (view.isChecked) " [on]" else " [off]")
        // One line per view: two spaces per depth, class name, #name, quoted text, [on] or [off],
        // then the size, such as "  Button #start (200x48)".
        out.append(" (").append(view.width).append('x').append(view.height).append(")\n")
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1, out)
    }
}
