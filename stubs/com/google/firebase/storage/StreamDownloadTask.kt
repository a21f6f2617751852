// Stand-in for Firebase Storage (a server, not rebuilt): opens a stored file on a worker thread; a missing file fails the task.
package com.google.firebase.storage

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Listeners run on the worker thread that finishes the task, or at once on the caller's thread
 * when added to a task already finished.
 */
class StreamDownloadTask internal constructor(private val file: File) {

    class TaskSnapshot internal constructor(val stream: InputStream)

    private val successListeners = mutableListOf<(TaskSnapshot) -> Unit>()
    private val failureListeners = mutableListOf<(Exception) -> Unit>()
    private var snapshot: TaskSnapshot? = null
    private var failure: Exception? = null

    val isInProgress: Boolean
        get() = synchronized(this) { snapshot == null && failure == null }

    internal fun start() {
        executor.execute {
            try {
                finish(TaskSnapshot(FileInputStream(file)), null)
            } catch (e: IOException) {
                finish(null, e)
            }
        }
    }

    fun addOnSuccessListener(listener: (TaskSnapshot) -> Unit): StreamDownloadTask {
        val finishedSnapshot = synchronized(this) {
            if (snapshot == null && failure == null) successListeners.add(listener)
            snapshot
        }
        finishedSnapshot?.let(listener)
        return this
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): StreamDownloadTask {
        val finishedFailure = synchronized(this) {
            if (snapshot == null && failure == null) failureListeners.add(listener)
            failure
        }
        finishedFailure?.let(listener)
        return this
    }

    /**
     * A task still in progress fails with a CancellationException; returns false when it had
     * already finished.
     */
    fun cancel(): Boolean {
        if (!isInProgress) return false
        return finish(null, CancellationException("Download cancelled: $file"))
    }

    private fun finish(newSnapshot: TaskSnapshot?, newFailure: Exception?): Boolean {
        val (successes, failures) = synchronized(this) {
            if (snapshot != null || failure != null) {
                // Opened after a cancel: nobody reads this stream.
                newSnapshot?.let { it.stream.close() }
                return false
            }
            snapshot = newSnapshot
            failure = newFailure
            val listeners = successListeners.toList() to failureListeners.toList()
            successListeners.clear()
            failureListeners.clear()
            listeners
        }
        newSnapshot?.let { finished -> successes.forEach { it(finished) } }
        newFailure?.let { finished -> failures.forEach { it(finished) } }
        return true
    }

    private companion object {

        val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "StreamDownloadTask").apply { isDaemon = true }
        }
    }
}
