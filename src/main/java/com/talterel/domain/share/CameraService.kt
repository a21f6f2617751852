/*
 * Records front-camera video through GPUCameraRecorder into a GLSurfaceView that it adds to a
 * caller-supplied ViewGroup, drawing a watermark overlay whose bitmap can be swapped during
 * recording. capture moves to the main thread, registers the service as a lifecycle observer,
 * builds the view and the recorder, then starts writing to the target file. stopCapture stops the
 * recorder, and clean unregisters the observer and tears everything down. When the recorder
 * reports the file is ready, the file is checked for existence and a video track before it is
 * handed to onVideoReady. changeTitle renders a new watermark bitmap off the main thread and
 * pushes it into the shared filter.
 */
package com.talterel.domain.share

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.ViewGroup

import androidx.lifecycle.LifecycleObserver

import com.daasuu.gpuv.camerarecorder.CameraRecordListener
import com.daasuu.gpuv.camerarecorder.GPUCameraRecorder
import com.daasuu.gpuv.camerarecorder.GPUCameraRecorderBuilder
import com.daasuu.gpuv.camerarecorder.LensFacing
import com.talterel.domain.lifecycle.LifecycleListener
import com.talterel.domain.share.video_postprocessing.composer.BitmapGenerator
import com.talterel.domain.share.video_postprocessing.composer.DynamicWatermarkGlOverlayFilter

import java.io.File
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraService(
    private val lifecycleListener: LifecycleListener,
    private val onVideoReady: (output: File) -> Unit
) : LifecycleObserver, CoroutineScope, CameraRecordListener {
    /**
     * With Default as the scope's context, a plain launch such as the one in changeTitle runs off
     * the main thread; capture overrides this with Dispatchers.Main.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    private var glSurfaceView: GLSurfaceView? = null
    private var gpuCameraRecorder: GPUCameraRecorder? = null
    private var targetFile: File? = null
    /**
     * A single filter instance serves every recorder built by setupRecorder, so a watermark set
     * through changeTitle carries over to later captures.
     */
    private val dynamicWatermarkFilter = DynamicWatermarkGlOverlayFilter(
        WATERMARK_PADDING_TOP_MULTIPLIER
    )
    private var captureViewGroup: ViewGroup? = null
    private var bitmapGenerator: BitmapGenerator? = null

    init {
        // The generator is made only if an activity exists at construction time; if none does,
        // changeTitle never updates the watermark for this service.
        lifecycleListener.currentActivity?.let { activity ->
            bitmapGenerator = BitmapGenerator(activity, VIDEO_WIDTH)
        }
    }

    fun clean() {
        this.lifecycleListener.currentActivity?.lifecycle?.removeObserver(this)
        releaseCamera()
    }

    fun capture(targetFile: File, captureViewGroup: ViewGroup?) {
        // View creation and recorder construction touch the view hierarchy, so they run on the
        // main thread.
        launch(Dispatchers.Main) {
            this@CameraService.lifecycleListener.currentActivity?.lifecycle?.addObserver(this@CameraService)

            this@CameraService.captureViewGroup = captureViewGroup

            setupRecorder()

            // Stored before start so that onVideoFileReady can find the file the recorder wrote.
            this@CameraService.targetFile = targetFile

            // If there was no activity or no view group, the recorder is still null and recording
            // silently does not begin.
            this@CameraService.gpuCameraRecorder?.start(targetFile.path)
        }
    }

    fun stopCapture() {
        gpuCameraRecorder?.stop()
    }

    private fun setupCaptureView() {
        lifecycleListener.currentActivity?.let { currentActivity ->
            // Without a view group to hold it, no surface view is made and nothing is recorded.
            val captureViewGroup = captureViewGroup ?: return
            val surfaceView = GLSurfaceView(currentActivity)

            captureViewGroup.addView(surfaceView)

            // The params object comes from the parent's addView; the view is sized 720 by 1280
            // pixels, the portrait output size.
            val params = surfaceView.layoutParams.apply {
                width = VIDEO_WIDTH
                height = VIDEO_HEIGHT
            }

            surfaceView.layoutParams = params

            this.glSurfaceView = surfaceView
        }
    }

    private fun setupRecorder() {
        setupCaptureView()

        lifecycleListener.currentActivity?.let {
            glSurfaceView?.let { cameraView ->
                gpuCameraRecorder =
                    GPUCameraRecorderBuilder(it, cameraView).videoSize(VIDEO_WIDTH, VIDEO_HEIGHT)
                        .cameraSize(CAMERA_WIDTH, CAMERA_HEIGHT).lensFacing(LensFacing.FRONT)
                        .filter(dynamicWatermarkFilter).cameraRecordListener(this@CameraService).build()
            }
        }
    }

    private fun releaseCamera() {
        // The steps run in order: pause GL rendering, stop and release the recorder, then detach
        // the view, and only then drop the references so the next capture builds fresh ones;
        // targetFile is kept.
        glSurfaceView?.onPause()

        gpuCameraRecorder?.apply {
            stop()

            release()
        }

        glSurfaceView?.let { captureViewGroup?.removeView(it) }

        gpuCameraRecorder = null
        glSurfaceView = null
        captureViewGroup = null
    }

    fun changeTitle(title: String, isAnswer: Boolean) {
        launch {
            // run makes title the receiver of createWatermarkBitmap; a null generator or a null
            // bitmap skips the update.
            bitmapGenerator?.run { title.createWatermarkBitmap(isAnswer) }?.let {
                dynamicWatermarkFilter.updateWatermarkBitmap(it)
            }
        }
    }

    override fun onGetFlashSupport(flashSupport: Boolean) {
        Log.d(this::class.java.simpleName, "onGetFlashSupport")
    }

    override fun onRecordComplete() {
        Log.d(this::class.java.simpleName, "onRecordComplete")
    }

    override fun onRecordStart() {
        Log.d(this::class.java.simpleName, "onRecordStart")
    }

    override fun onError(exception: Exception) {
        Log.e(TAG, "GPURecorder thrown an exception: ", exception)
    }

    override fun onCameraThreadFinish() {
        Log.d(this::class.java.simpleName, "onCameraThreadFinish")
    }

    override fun onVideoFileReady() {
        Log.d(this::class.java.simpleName, "onVideoFileReady")

        // Uses the file from the latest capture; with no activity or no target file, nothing is
        // reported.
        this.lifecycleListener.currentActivity?.let { context ->
            this.targetFile?.let {
                if (it.exists() && isVideo(it, context))
                    onVideoReady(it)
                else
                    Log.d(
                        this::class.java.simpleName,
                        "onVideoFileReady callback was fired, but video file is not ready"
                    )
            }
        }
    }

    // Any failure while reading the metadata is treated as "not a video"
    private fun isVideo(file: File, inContext: Context): Boolean {
        // Remains false unless the metadata explicitly reports a video track.
        var response = false

        val metaRetriever = MediaMetadataRetriever()
        try {
            metaRetriever.setDataSource(inContext, Uri.fromFile(file))
            val hasVideo = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
            // The value is lowercased before comparison, so "YES" becomes "yes" and matches.
            response = hasVideo != null && MEDIA_RETRIEVER_CODE_YES == hasVideo.toLowerCase(Locale.getDefault())
        } catch (ignored: RuntimeException) {
        } finally {
            metaRetriever.release()
        }

        return response
    }

    companion object {
        private val TAG = CameraService::class.java.name
        private const val MEDIA_RETRIEVER_CODE_YES = "yes"
        /**
         * The camera is asked for landscape 1280x720 frames, while the encoded video is portrait
         * 720x1280.
         */
        private const val CAMERA_WIDTH: Int = 1280
        private const val CAMERA_HEIGHT: Int = 720
        private const val VIDEO_WIDTH: Int = 720
        private const val VIDEO_HEIGHT: Int = 1280
        private const val WATERMARK_PADDING_TOP_MULTIPLIER = 0.13f
    }
}
