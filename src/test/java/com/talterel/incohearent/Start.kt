package com.talterel.incohearent

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import com.talterel.incohearent.ui.screens.home.HomeActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The start (`mvn -q test-compile exec:java@start`): runs [Start] under Robolectric, which launches
 * the app as the system does, prints the home screen's texts and decks and writes target/home.png.
 */
fun main() {
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore.runClasses(Start::class.java)
    result.failures.forEach { println(it.trace) }
    // Robolectric's main thread outlives the run, so the start ends the JVM itself.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen; Robolectric's default one is smaller
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get() as HomeActivity
        val decor = activity.window.decorView
        val logo = activity.findViewById<View>(R.id.logoloadingview)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val attachInfo = ReflectionHelpers.getField<Any>(decor, "mAttachInfo")
        // The display's frames: each is drawn at its time, which runs the views' drawn animations.
        fun frame(idle: Duration) {
            shadowOf(Looper.getMainLooper()).idleFor(idle)
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis())
            decor.draw(Canvas(bitmap))
        }
        // The lists have arrived once the logo is gone and every deck has faded in with its cover.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline && (logo.visibility != View.GONE || !decksShown(decor))) {
            frame(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        repeat(10) { frame(Duration.ofMillis(100)) }
        texts(decor).forEach { println("text: $it") }
        println("owned decks: " + activity.presenter.ownedDecks.joinToString { it.name })
        println("decks on sale: " + activity.presenter.availableDecks.joinToString { it.name })
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/home.png")
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: listOf())

    private fun decksShown(decor: View) = views(decor).filterIsInstance<RecyclerView>()
        .all { list -> list.childCount == (list.adapter?.itemCount ?: 0) && (0 until list.childCount).all { list.getChildAt(it).alpha == 1f } }

    private fun texts(decor: View) = views(decor).filter { it.isShown && it is TextView }.map { (it as TextView).text }
}
