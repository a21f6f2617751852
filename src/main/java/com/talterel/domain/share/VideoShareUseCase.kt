/*
 * Records a video from the front camera while cards change, then saves it or shares it, reporting
 * progress to observers through two conflated flows. prepare() asks the current activity for
 * camera, storage and audio permissions, builds a CameraService only when they are granted, and
 * then emits Ready in either case. startCapture, onCardChanged and endCapture drive that service,
 * and its callback emits VideoReady with the recorded file. saveCaptureToMedia copies a file into
 * the public movies folder, and share() opens a chooser for it. clean() resets both flows,
 * releases the camera on the main thread and cancels pending coroutines while keeping the scope
 * usable.
 */
package com.talterel.domain.share

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.net.Uri
import android.util.Log
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.omega_r.base.components.OmegaActivity
import com.omega_r.base.mvp.model.Action
import com.omega_r.libs.omegaintentbuilder.OmegaIntentBuilder
import com.omega_r.libs.omegatypes.Text
import com.talterel.domain.R
import com.talterel.domain.data_access.FilesManager
import com.talterel.domain.entities.Card
import com.talterel.domain.lifecycle.LifecycleListener

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.asFlow

class VideoShareUseCase(
    private val appContext: Context,
    private val lifecycleListener: LifecycleListener,
    private val filesManager: FilesManager
) : ShareUseCase, CoroutineScope {

    companion object {
        private val TAG =  VideoShareUseCase::class.java.name

        private const val INTENT_ACTION_INSTAGRAM_STORIES = "com.instagram.share.ADD_TO_STORY"
        private const val PACKAGE_NAME_INSTAGRAM = "com.instagram.android"
        private const val PACKAGE_NAME_SNAPCHAT = "com.snapchat.android"
        private const val RECORD_FILE_NAME = "record"
        private const val RECORD_FILE_MIME_TYPE = "video/mp4"
        private const val RECORD_FILE_EXTENSION = ".mp4"

        /**
         * Dexter requests these permissions, and arePermissionsGranted rechecks the same list, so
         * any entry added here affects both.
         */
        private val CAMERA_PERMISSIONS = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )

        /**
         * The pattern formats month.day.year hour:minute in the device locale and is used only in
         * saved file names.
         */
        private val DATE_FORMAT = SimpleDateFormat("MM.dd.yyyy HH:mm", Locale.getDefault())
    }

    /**
     * Null until permissions are granted and a front-facing lens is found, and null again after
     * cleanCameraService; every capture method treats null as nothing to do.
     */
    private var cameraService: CameraService? = null

    /**
     * An uncaught exception from any coroutine in this scope releases the camera and emits
     * VideoPrepareFailed. The handler is not suspending, so that work runs in a new coroutine.
     */
    private val errorHandler = CoroutineExceptionHandler { _, throwable ->
        launch {
            cleanCameraService()
            eventsChannel.send(ShareUseCase.Event.VideoPrepareFailed(throwable))
        }
    }

    /**
     * A SupervisorJob stops one failed child from cancelling the others. clean() cancels only the
     * children, so launch still works afterwards.
     */
    private val job = SupervisorJob()

    override val coroutineContext = Dispatchers.Default + job + errorHandler

    /**
     * Conflated: only the latest event is kept, and a new collector receives it first.
     */
    private val eventsChannel = ConflatedBroadcastChannel<ShareUseCase.Event>()
    /**
     * Starts at false, so collectors see "not recording" before any capture begins.
     */
    private val recordingChannel = ConflatedBroadcastChannel(false)

    override val eventsFlow = eventsChannel.asFlow()
    override val recordingFlow = recordingChannel.asFlow()

    private val recordFilePrefix = appContext.getString(R.string.app_name)

    override fun prepare() {
        // Ready is sent whether or not permissions were granted, so observers need
        // isCaptureExists() to know whether recording is possible.
        val onPrepared: (Boolean) -> Unit = { permissionsGranted: Boolean ->
            if (permissionsGranted) {
                prepareCameraService()
            }
            launch {
                eventsChannel.send(ShareUseCase.Event.Ready)
            }
        }
        val currentActivity = lifecycleListener.currentActivity
        if (currentActivity != null) {
            requestPermissions(currentActivity, onPrepared)
        } else {
            // Without a current activity no permission dialog can be shown, so preparation ends as
            // denied.
            onPrepared(false)
        }
    }

    private fun prepareCameraService() {
        if (arePermissionsGranted()) {
            try {
                val cameraManager = appContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                for (cameraId in cameraManager.cameraIdList) {
                    val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                    val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                    // Skips cameras whose facing is unknown or not front; if no camera faces
                    // front, cameraService keeps its previous value.
                    if (facing == null || facing != CameraMetadata.LENS_FACING_FRONT) continue

                    // The callback forwards whatever file CameraService hands back as a VideoReady
                    // event.
                    cameraService = CameraService(lifecycleListener) { recordFile ->
                        launch {
                            eventsChannel.send(ShareUseCase.Event.VideoReady(recordFile))
                        }
                    }
                }
            } catch (e: CameraAccessException) {
                // An access failure is only logged, and the camera service is left as it was.
                Log.e(TAG, "prepareCameraService() : ", e)
            }
        }
    }

    private fun requestPermissions(currentActivity: OmegaActivity, onPrepared: (Boolean) -> Unit) {
        Dexter.withActivity(currentActivity)
            .withPermissions(CAMERA_PERMISSIONS)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Ok resumes the pending system permission request and Cancel aborts it.
                    currentActivity.showQuery(
                        Text.from(R.string.message_share_permissions_rationale),
                        Text.from(R.string.title_share_permissions_rationale),
                        Action(R.string.button_share_permissions_rationale_ok) { token?.continuePermissionRequest() },
                        Action(R.string.button_share_permissions_rationale_cancel) { token?.cancelPermissionRequest() }
                    )
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Both Dexter's report and a fresh check must pass; a null report counts as
                    // denied.
                    onPrepared(report?.areAllPermissionsGranted() == true && arePermissionsGranted())
                }

            }).check()
    }

    private fun arePermissionsGranted(): Boolean {
        val currentActivity = lifecycleListener.currentActivity
        if (currentActivity != null) {
            for (permission in CAMERA_PERMISSIONS) {
                // One missing permission is enough to return false.
                if (ContextCompat.checkSelfPermission(currentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }
        // With no activity to check against, the result is false.
        return false
    }

    override fun startCapture(captureViewGroup: ViewGroup?) {
        cameraService?.let {
            // FilesManager creates record.mp4 in noBackupFilesDir on each call. Without a camera
            // service the whole block is skipped.
            it.capture(
                filesManager.createFile(RECORD_FILE_NAME + RECORD_FILE_EXTENSION, appContext.noBackupFilesDir),
                captureViewGroup
            )
            // The recording flag is sent only after the capture has been handed its file.
            launch {
                recordingChannel.send(true)
            }
        }
    }

    override fun onCardChanged(card: Card, isAnswer: Boolean) {
        // The answer side shows card.answer and the other side card.gibberish; isAnswer is passed
        // on as well.
        cameraService?.changeTitle(if (isAnswer) card.answer else card.gibberish, isAnswer)
    }

    override fun cancelCapture() {
        // Runs asynchronously. This coroutine is itself a child of job, which clean() cancels as
        // its final step.
        launch {
            clean()
        }
    }

    override fun endCapture() {
        // Only stops recording; any VideoReady event comes later through the CameraService
        // callback.
        cameraService?.stopCapture()
        launch {
            recordingChannel.send(false)
        }
    }

    /**
     * True only between a successful prepareCameraService and the next cleanCameraService.
     */
    override fun isCaptureExists(): Boolean {
        return cameraService != null
    }

    override suspend fun saveCaptureToMedia(file: File) {
        // The copy runs on the IO dispatcher. Failures are logged and rethrown, so the caller's
        // coroutine sees them.
        withContext(Dispatchers.IO) {
            try {
                with(filesManager) {
                    file.copyFileToExternalMoviesFolder(createFileNameForExternalSave(), RECORD_FILE_MIME_TYPE)
                }
            } catch (exception: IOException) {
                Log.e(TAG, "saveCaptureToMedia() failed", exception)
                throw exception
            }
        }
    }

    override suspend fun clean() {
        // Observers see Idle and not-recording before the camera is released. cancelChildren must
        // come last: when cancelCapture launched this call, it runs as a child and would stop
        // before releasing the camera.
        eventsChannel.send(ShareUseCase.Event.Idle)
        recordingChannel.send(false)
        cleanCameraService()
        job.cancelChildren()
    }

    private suspend fun cleanCameraService() {
        // CameraService is stopped and cleaned on the main thread. Setting the field to null then
        // turns later capture calls into no-ops.
        withContext(Dispatchers.Main) {
            cameraService?.apply {
                stopCapture()
                clean()
            }
            cameraService = null
        }
    }

    /**
     * Produces the app name, then the current time in parentheses, then .mp4, as in "<app
     * name>(MM.dd.yyyy HH:mm).mp4".
     */
    private fun createFileNameForExternalSave() =
        "${recordFilePrefix}(${DATE_FORMAT.format(Date())})$RECORD_FILE_EXTENSION"

    override fun share(file: File) {
        val currentActivity = lifecycleListener.currentActivity
        // Without a current activity nothing is shared.
        if (currentActivity != null) {
            val omegaIntentBuilder = OmegaIntentBuilder.share()
                .mimeType(RECORD_FILE_MIME_TYPE)
                .file(file)

            // Takes the first content URI the builder makes for the file; it is needed for the
            // per-app grants below.
            val uri = omegaIntentBuilder.getUriSet(currentActivity).first()

            val intent = omegaIntentBuilder.createIntent(currentActivity)
            // Lets whichever app the user picks read the shared URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val intentChooser = Intent.createChooser(
                intent,
                currentActivity.getString(R.string.label_share_intent)
            )

            // The helpers return the same chooser intent after granting read access to Instagram
            // and Snapchat directly.
            currentActivity.startActivity(
                intentChooser
                    .addInstagramStories(currentActivity, uri)
                    .addSnapchat(currentActivity, uri)
            )

        }
    }

    private fun Intent.addInstagramStories(activity: Activity, contentUri: Uri): Intent {
        // Grants nothing when Instagram is not installed and returns the intent unchanged.
        if (!isPackageInstalled(PACKAGE_NAME_INSTAGRAM)) return this

        activity.grantUriPermission(
            PACKAGE_NAME_INSTAGRAM,
            contentUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )

        return this
    }

    private fun Intent.addSnapchat(activity: Activity, contentUri: Uri): Intent {
        // Grants nothing when Snapchat is not installed and returns the intent unchanged.
        if (!isPackageInstalled(PACKAGE_NAME_SNAPCHAT)) return this

        activity.grantUriPermission(
            PACKAGE_NAME_SNAPCHAT,
            contentUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )

        return this
    }

    private fun isPackageInstalled(packageName: String) =
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that is mapped to false.
            appContext.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

}
