// Stand-in for the camera recorder library (a camera device, not rebuilt): collects the recorder's settings.
package com.daasuu.gpuv.camerarecorder

import android.app.Activity
import android.opengl.GLSurfaceView
import com.daasuu.gpuv.egl.filter.GlFilter

/**
 * The activity and the preview view are taken as the library takes them; with no camera and no GL
 * here, nothing is shown in the preview.
 */
class GPUCameraRecorderBuilder(activity: Activity, glSurfaceView: GLSurfaceView) {

    private var videoWidth = DEFAULT_VIDEO_WIDTH
    private var videoHeight = DEFAULT_VIDEO_HEIGHT
    private var filter: GlFilter? = null
    private var listener: CameraRecordListener? = null

    fun videoSize(width: Int, height: Int): GPUCameraRecorderBuilder = apply {
        videoWidth = width
        videoHeight = height
    }

    /**
     * The camera stand-in has no sensor: its frame size and lens change nothing in the video.
     */
    fun cameraSize(width: Int, height: Int): GPUCameraRecorderBuilder = this

    fun lensFacing(lensFacing: LensFacing): GPUCameraRecorderBuilder = this

    fun filter(filter: GlFilter): GPUCameraRecorderBuilder = apply {
        this.filter = filter
    }

    fun cameraRecordListener(listener: CameraRecordListener): GPUCameraRecorderBuilder = apply {
        this.listener = listener
    }

    fun build(): GPUCameraRecorder = GPUCameraRecorder(videoWidth, videoHeight, filter, listener)

    companion object {
        private const val DEFAULT_VIDEO_WIDTH = 720
        private const val DEFAULT_VIDEO_HEIGHT = 1280
    }
}
