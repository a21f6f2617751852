// Stand-in for the camera recorder library (a camera device, not rebuilt): records frames with the filter drawn over a blank camera image into the target file.
package com.daasuu.gpuv.camerarecorder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.daasuu.gpuv.egl.filter.GlFilter
import java.io.FileOutputStream

/**
 * The file written is a Motion JPEG stream: one JPEG per frame, FRAMES_PER_SECOND frames a second,
 * each a blank (black) camera image with the filter drawn over it.
 */
class GPUCameraRecorder internal constructor(
    private val videoWidth: Int,
    private val videoHeight: Int,
    private val filter: GlFilter?,
    private val listener: CameraRecordListener?
) {

    @Volatile
    private var isRecording = false
    @Volatile
    private var recordingThread: Thread? = null

    fun start(filePath: String) {
        if (recordingThread != null) return
        isRecording = true
        recordingThread = Thread({ record(filePath) }, THREAD_NAME).apply { start() }
    }

    /**
     * Returns once the file is complete and onVideoFileReady has been reported.
     */
    fun stop() {
        val thread = recordingThread ?: return
        recordingThread = null
        isRecording = false
        thread.join()
    }

    fun release() {
        stop()
        filter?.release()
        listener?.onCameraThreadFinish()
    }

    private fun record(filePath: String) {
        try {
            // The stand-in camera has no flash.
            listener?.onGetFlashSupport(false)
            filter?.setFrameSize(videoWidth, videoHeight)
            val frame = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(frame)
            FileOutputStream(filePath).buffered().use { output ->
                listener?.onRecordStart()
                while (isRecording) {
                    canvas.drawColor(Color.BLACK)
                    filter?.draw(canvas)
                    frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
                    Thread.sleep(1000L / FRAMES_PER_SECOND)
                }
            }
            frame.recycle()
            listener?.onRecordComplete()
            listener?.onVideoFileReady()
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    companion object {
        private const val THREAD_NAME = "GPUCameraRecorder"
        private const val FRAMES_PER_SECOND = 5
        private const val JPEG_QUALITY = 80
    }
}
