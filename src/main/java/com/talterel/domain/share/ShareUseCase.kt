/*
 * Declares the sharing workflow for card videos: it streams recording state and events, controls
 * capture start, end and cancel, reacts to card changes, and saves or shares the resulting file.
 */
package com.talterel.domain.share

import android.view.ViewGroup

import com.talterel.domain.entities.Card

import java.io.File

import kotlinx.coroutines.flow.Flow

interface ShareUseCase {
    val recordingFlow: Flow<Boolean>

    val eventsFlow: Flow<Event>

    fun prepare()

    suspend fun clean()

    fun share(file: File)

    suspend fun saveCaptureToMedia(file: File)

    fun onCardChanged(card: Card, isAnswer: Boolean)

    fun startCapture(captureViewGroup: ViewGroup?)

    fun endCapture()

    fun cancelCapture()

    fun isCaptureExists(): Boolean

    /**
     * Events report the video's state, from idle and ready through preparation progress to a
     * finished file or a failure.
     */
    sealed class Event {
        object Idle : Event()
        object Ready : Event()
        data class VideoPreparingProgress(val progress: Double) : Event()
        data class VideoReady(val file: File) : Event()
        data class VideoPrepareFailed(val throwable: Throwable) : Event()
    }
}
