// Stand-in for the camera recorder library (a camera device, not rebuilt): what the recorder reports.
package com.daasuu.gpuv.camerarecorder

interface CameraRecordListener {

    fun onGetFlashSupport(flashSupport: Boolean)

    fun onRecordComplete()

    fun onRecordStart()

    fun onError(exception: Exception)

    fun onCameraThreadFinish()

    /**
     * The file given to start is complete.
     */
    fun onVideoFileReady()
}
