/*
 * Declares what a presenter can ask the end-game dialog screen to do: show the answered card
 * names, show or hide the video layout, reveal the content, set or clear a video file, show
 * preparing and saving text, toggle the download control, and release video resources. Each
 * method's state strategy decides whether the generated view state keeps the call for replay to a
 * view that reattaches.
 */
package com.talterel.incohearent.ui.dialogs.end_game

import com.omega_r.libs.omegatypes.Text
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.omegar.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.omegar.mvp.viewstate.strategy.SkipStrategy
import com.omegar.mvp.viewstate.strategy.StateStrategyType
import com.talterel.incohearent.ui.base.BaseView
import java.io.File

interface EndGameView : BaseView {

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setAnsweredCardNames(names: List<String>)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setVideoLayoutVisible(isVisible: Boolean)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun appearContent()

    /**
     * SkipStrategy keeps no record of this call, so a view that attaches later never receives the
     * video file from it.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun setVideo(videoFile: File?)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setVideoPreparingText(text: Text?)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setSaving(isVisible: Boolean, text: Text?)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setDownloadVisible(isVisible: Boolean)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun releaseVideoResources()
}
