/*
 * Relays each EndGameView call to the attached views and records it as a command object that can
 * be replayed later. Each method builds a command, passes it to mViewCommands.beforeApply,
 * forwards the call to every view in mViews, and then calls afterApply. The inner command classes
 * hold the call's arguments and issue the same call again through apply. The view list and the
 * command queue both come from the BaseView$$State parent.
 */
package com.talterel.incohearent.ui.dialogs.end_game

import com.omega_r.libs.omegatypes.Text
import com.omegar.mvp.viewstate.ViewCommand
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.omegar.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.omegar.mvp.viewstate.strategy.SkipStrategy
import com.talterel.incohearent.ui.base.`BaseView$$State`
import java.io.File

/**
 * V lets the command classes call back into any view type that implements EndGameView.
 */
class `EndGameView$$State`<V : EndGameView> : `BaseView$$State`<V>(), EndGameView {

  override fun setAnsweredCardNames(names: List<String>) {
    val command = SetAnsweredCardNamesCommand(names)
    // beforeApply runs before the no-view check, so the command is given to its strategy even when
    // nothing is attached. A view that attaches later then receives it through the command's
    // apply.
    mViewCommands.beforeApply(command)

    // mViews is checked for null as well as for being empty. The early return also skips
    // afterApply, so that step runs only after at least one view has received the call.
    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.setAnsweredCardNames(names)
    }

    // afterApply runs only after every attached view has handled the call, which lets the strategy
    // act on a call that has been carried out.
    mViewCommands.afterApply(command)
  }

  override fun setVideoLayoutVisible(isVisible: Boolean) {
    val command = SetVideoLayoutVisibleCommand(isVisible)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.setVideoLayoutVisible(isVisible)
    }

    mViewCommands.afterApply(command)
  }

  override fun appearContent() {
    val command = AppearContentCommand()
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.appearContent()
    }

    mViewCommands.afterApply(command)
  }

  override fun setVideo(videoFile: File?) {
    val command = SetVideoCommand(videoFile)
    // The command carries SkipStrategy, so a null or non-null file reaches only the views attached
    // right now.
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.setVideo(videoFile)
    }

    mViewCommands.afterApply(command)
  }

  override fun setVideoPreparingText(text: Text?) {
    val command = SetVideoPreparingTextCommand(text)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.setVideoPreparingText(text)
    }

    mViewCommands.afterApply(command)
  }

  override fun setSaving(isVisible: Boolean, text: Text?) {
    val command = SetSavingCommand(isVisible, text)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.setSaving(isVisible, text)
    }

    mViewCommands.afterApply(command)
  }

  override fun setDownloadVisible(isVisible: Boolean) {
    val command = SetDownloadVisibleCommand(isVisible)
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.setDownloadVisible(isVisible)
    }

    mViewCommands.afterApply(command)
  }

  override fun releaseVideoResources() {
    val command = ReleaseVideoResourcesCommand()
    // Under OneExecutionStateStrategy, the command is dropped after afterApply, so a reattached
    // view does not release its video a second time. If no view is attached, afterApply is skipped
    // here.
    mViewCommands.beforeApply(command)

    if (mViews == null || mViews.isEmpty()) {
      return
    }

    for (view in mViews) {
      view.releaseVideoResources()
    }

    mViewCommands.afterApply(command)
  }

  /**
   * Each command class stores its arguments as vals and replays them unchanged in apply. The
   * strategy class it passes matches the annotation on the interface method.
   */
  inner class ReleaseVideoResourcesCommand internal constructor() :
      ViewCommand<V>("releaseVideoResources", OneExecutionStateStrategy::class.java) {

    override fun apply(view: V) {
      view.releaseVideoResources()
    }
  }

  inner class SetDownloadVisibleCommand internal constructor(val isVisible: Boolean) :
      ViewCommand<V>("setDownloadVisible", AddToEndSingleStrategy::class.java) {

    override fun apply(view: V) {
      view.setDownloadVisible(isVisible)
    }
  }

  /**
   * Both arguments live in one command, so a replay restores visibility and text exactly as they
   * were set by the same call.
   */
  inner class SetSavingCommand internal constructor(val isVisible: Boolean, val text: Text?) :
      ViewCommand<V>("setSaving", AddToEndSingleStrategy::class.java) {

    override fun apply(view: V) {
      view.setSaving(isVisible, text)
    }
  }

  inner class SetVideoPreparingTextCommand internal constructor(val text: Text?) :
      ViewCommand<V>("setVideoPreparingText", AddToEndSingleStrategy::class.java) {

    override fun apply(view: V) {
      view.setVideoPreparingText(text)
    }
  }

  inner class SetVideoCommand internal constructor(val videoFile: File?) :
      ViewCommand<V>("setVideo", SkipStrategy::class.java) {

    override fun apply(view: V) {
      view.setVideo(videoFile)
    }
  }

  inner class AppearContentCommand internal constructor() :
      ViewCommand<V>("appearContent", AddToEndSingleStrategy::class.java) {

    override fun apply(view: V) {
      view.appearContent()
    }
  }

  inner class SetVideoLayoutVisibleCommand internal constructor(val isVisible: Boolean) :
      ViewCommand<V>("setVideoLayoutVisible", AddToEndSingleStrategy::class.java) {

    override fun apply(view: V) {
      view.setVideoLayoutVisible(isVisible)
    }
  }

  /**
   * The list is kept as passed, and apply hands that same reference to the view.
   */
  inner class SetAnsweredCardNamesCommand internal constructor(val names: List<String>) :
      ViewCommand<V>("setAnsweredCardNames", AddToEndSingleStrategy::class.java) {

    override fun apply(view: V) {
      view.setAnsweredCardNames(names)
    }
  }
}
