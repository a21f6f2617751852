/*
 * Robolectric tests of in-game video recording, sharing and saving, with native graphics so
 * decoded frames have real pixels. The init block switches off the decks backend for each test
 * instance. waitFor advances the main looper and sleeps on the real clock, so camera and encoder
 * work can progress until a condition holds. The first test goes from the home screen through a
 * classic game to the end dialog's share and save buttons. The second starts a capture with no
 * view group and checks that nothing crashes and the recording ends.
 */
package com.talterel.domain.share

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talterel.incohearent.IncohearentApp
import com.talterel.incohearent.R
import com.talterel.incohearent.noDecksBackend
import com.talterel.incohearent.ui.dialogs.end_game.EndGameDialogFragment
import com.talterel.incohearent.ui.screens.game.GameActivity
import com.talterel.incohearent.ui.screens.home.HomeActivity
import com.yuyakaido.android.cardstackview.Direction
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoShareTest {

    /**
     * JUnit builds a new instance for each test method, so this runs before every test.
     */
    init {
        noDecksBackend()
    }

    /**
     * The done check runs before each step, so a condition that already holds returns at once
     * without calling step.
     */
    private fun waitFor(what: String, step: () -> Unit = {}, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done()) {
            // Fails with the message in what once 30 seconds of wall-clock time have passed.
            assertTrue(what, System.currentTimeMillis() < end)
            step()
            // Real sleep gives background threads time to run; idleFor then moves the looper clock
            // 200 ms and runs what is due.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    /**
     * Grants camera, storage and audio permissions, and registers one front-facing camera with id
     * "1".
     */
    private fun allowFrontCamera(app: Application) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", front)
    }

    @Test
    fun roundIsRecordedWithWatermarkPreviewedSharedAndSaved() {
        val app = RuntimeEnvironment.getApplication()
        allowFrontCamera(app)
        val record = File(app.noBackupFilesDir, "record.mp4")
        // Makes the metadata retriever report a video track for the file URI the app records to.
        ShadowMediaMetadataRetriever.addMetadata(Uri.fromFile(record).toString(), MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        val resolver = shadowOf(app.contentResolver)
        // The media store entry the app inserts gets id 1; its bytes land here.
        val saved = ByteArrayOutputStream()
        // Whatever the app writes to the media store entry with id 1 is captured in saved.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), saved)

        // As from the classic deck dialog: the home screen has stored the deck, sharing is prepared.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val repository = IncohearentApp.appComponent.getRepository()
        // The fetch is retried until it completes without throwing.
        waitFor("classic deck") { runCatching { runBlocking { repository.fetchDeckById("classic") } }.isSuccess }
        // Prepared before the game starts, as the deck dialog would do it.
        IncohearentApp.appComponent.getShareUseCase().prepare()
        val game = Robolectric.buildActivity(GameActivity::class.java,
            Intent(app, GameActivity::class.java).putExtra("EXTRA_DECK_ID", "classic")).setup().get()

        // After the countdown the front camera records into the capture layout's view.
        waitFor("recording") { record.length() > 0 }
        // The capture layout's first child must be a GLSurfaceView.
        assertTrue(game.findViewById<ViewGroup>(R.id.layout_capture).getChildAt(0) is GLSurfaceView)
        // Frames carry the card's watermark band at 13% of the height over the black camera image.
        waitFor("watermark") { BitmapFactory.decodeFile(record.path)?.getPixel(360, 190).let { it != null && it != Color.BLACK } }

        // Swiping every card ends the round: recording stops and the end dialog previews the video.
        var end: EndGameDialogFragment? = null
        // Each polling round swipes one card left, until the end dialog shows its share buttons.
        waitFor("round end", { game.onCardSwiped(Direction.Left) }) {
            end = game.supportFragmentManager.findFragmentByTag(EndGameDialogFragment::class.java.name) as EndGameDialogFragment?
            end?.view?.findViewById<View>(R.id.include_share_view_buttons)?.visibility == View.VISIBLE
        }
        val dialog = end!!.requireView()
        // The playback view is shown and the "preparing" text is gone.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.textureview_playback).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.textview_video_preparing).visibility)
        // Read after the recording has stopped; the shared and saved copies must match these
        // bytes.
        val video = record.readBytes()

        // Share: a chooser around ACTION_SEND with a readable content URI of the file provider.
        dialog.findViewById<View>(R.id.button_share).performClick()
        // nextStartedActivity removes the intent from the queue, so later checks see only newer
        // starts.
        val chooser = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "video/mp4", send.action to send.type)
        // The receiving app must be allowed to read the URI.
        assertNotEquals(0, send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content" to "com.talterel.incohearent.fileprovider", uri.scheme to uri.authority)
        // Reading the shared URI through the content resolver returns exactly the recorded bytes.
        assertArrayEquals(video, app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        // Save: "Saving…", then "Saved" once the video is copied to Movies, then the label goes.
        dialog.findViewById<View>(R.id.imagebutton_download).performClick()
        val label = dialog.findViewById<TextView>(R.id.textview_saving)
        // The label reads "Saving…" right after the click, before the copy finishes.
        assertEquals(app.getString(R.string.label_saving), label.text.toString())
        waitFor("saved") { label.text.toString() == app.getString(R.string.label_saved) }
        assertArrayEquals(video, saved.toByteArray())
        // single() fails unless the app made exactly one media store insert.
        val values = resolver.insertStatements.single().contentValues
        assertEquals("Movies", values.getAsString(MediaStore.Video.Media.RELATIVE_PATH))
        assertEquals("video/mp4", values.getAsString(MediaStore.Video.Media.MIME_TYPE))
        // The display name must hold two digits, dot, two digits, dot, four digits, then a
        // two-part time, in parentheses.
        assertTrue(values.getAsString(MediaStore.Video.Media.DISPLAY_NAME)
            .matches(Regex("""Gibberish Cards\(\d\d\.\d\d\.\d{4} \d\d:\d\d\)\.mp4""")))
        waitFor("saving hidden") { dialog.findViewById<View>(R.id.layout_saving).visibility == View.GONE }
    }

    @Test
    fun captureWithoutAViewGroupIsCancelledWithoutACrashAndEndsTheRecording() {
        allowFrontCamera(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val share = IncohearentApp.appComponent.getShareUseCase()
        share.prepare()
        // Waits until the share use case reports a capture.
        waitFor("camera") { share.isCaptureExists() }

        val crashes = mutableListOf<Throwable>()
        // The default handler is saved here and restored in finally, so later tests keep it.
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from any thread are collected instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            share.startCapture(null)
            // Runs the work that startCapture posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            // recordingFlow.first() reads the current recording state on each check.
            waitFor("recording") { runBlocking { share.recordingFlow.first() } }
            share.cancelCapture()
            waitFor("recording ended") { !runBlocking { share.recordingFlow.first() } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
        // An empty list means no thread threw during capture or cancel.
        assertEquals(listOf<Throwable>(), crashes)
    }
}
