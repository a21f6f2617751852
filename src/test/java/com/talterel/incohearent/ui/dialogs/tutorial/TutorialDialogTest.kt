/*
 * Checks the tutorial dialog that a tap on the home screen's quote opens, and the blurred copy of
 * the screen placed behind it. Each test drives the main looper by hand, and the blur checks use
 * native graphics so that bitmaps are really drawn. The deck backend is pointed at a closed port,
 * so the home screen's requests fail at once instead of waiting.
 */
package com.talterel.incohearent.ui.dialogs.tutorial

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talterel.incohearent.R
import com.talterel.incohearent.noDecksBackend
import com.talterel.incohearent.ui.screens.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TutorialDialogTest {

    /**
     * Runs for every test, since JUnit builds a new instance of this class for each one.
     */
    init {
        noDecksBackend()
    }

    private fun openTutorial(screen: ActivityController<HomeActivity> = Robolectric.buildActivity(HomeActivity::class.java).setup()):
        Pair<HomeActivity, TutorialDialogFragment> {
        val activity = screen.get()
        // Idling before the click lets the home screen finish its start-up work.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.textview_quote).performClick()
        // The fragment transaction that shows the dialog runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val tutorial = activity.supportFragmentManager.findFragmentByTag(TutorialDialogFragment::class.java.name)
        return activity to tutorial as TutorialDialogFragment
    }

    @Test
    fun quoteOpensTutorialAndOkClosesIt() {
        val (activity, tutorial) = openTutorial()
        assertTrue(tutorial.dialog!!.isShowing)

        tutorial.dialog!!.findViewById<View>(R.id.button_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag(TutorialDialogFragment::class.java.name))
        // A dismissed DialogFragment no longer holds its dialog.
        assertNull(tutorial.dialog)
    }

    /** The blurred copy goes into the activity window's own content frame, beside the layout. */
    private fun blurFrame(activity: HomeActivity): ViewGroup {
        // The blur image is expected to be added as the last child of the frame two levels above
        // android.R.id.content.
        val frame = activity.findViewById<View>(android.R.id.content).parent.parent as ViewGroup
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds of real time while idling the looper, because the blur appears
        // asynchronously. If time runs out, the frame is returned as it is and the later
        // assertions fail.
        while (frame.getChildAt(frame.childCount - 1) !is ImageView && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return frame
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dialogHasBlurredScreenBehindItUntilDismissed() {
        val (activity, tutorial) = openTutorial()
        val frame = blurFrame(activity)
        val blur = frame.getChildAt(frame.childCount - 1) as ImageView
        val bitmap = (blur.drawable as BitmapDrawable).bitmap
        val decor = activity.window.decorView
        // A copy of the screen shrunk 16 times, shown over the whole window.
        assertFalse(bitmap.isRecycled)
        // For example, a decor view 1000 px high gives ceil(62.5), which is a 63 px high bitmap.
        assertEquals(Math.ceil(decor.height / 16.0).toInt(), bitmap.height)
        // One second of looper time lets the fade-in finish, so the alpha is expected to be fully
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1f, blur.alpha)
        assertEquals(decor.width, blur.width)
        assertTrue(tutorial.dialog!!.isShowing)

        tutorial.dismiss()
        // After dismissal, the blur fades out and is removed within a second, leaving a non-image
        // view as the frame's last child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(frame.getChildAt(frame.childCount - 1) is ImageView)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Suppress("DEPRECATION")
    fun retainedDialogIsBlurredAgainOnTheRecreatedScreen() {
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        openTutorial(screen).second.retainInstance = true
        screen.recreate()
        // The frame is looked up on the recreated activity, which must get its own blur for the
        // retained dialog.
        val frame = blurFrame(screen.get())
        // the first screen's blur fades out meanwhile; the new one stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(frame.getChildAt(frame.childCount - 1) is ImageView)
    }
}
