/*
 * Records each MarketingView call as a command and forwards it to the attached views, so the
 * latest state can be replayed to a view that attaches later. Every setter wraps its arguments in
 * a command and passes it to mViewCommands.beforeApply. It then calls the same method on each
 * attached view and finally calls afterApply. The inner command classes keep the arguments and, in
 * apply, call the same view method again.
 */
package com.talterel.incohearent.ui.dialogs.marketing

import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.Text
import com.omega_r.libs.omegatypes.image.Image
import com.omegar.mvp.viewstate.ViewCommand
import com.omegar.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.talterel.incohearent.ui.base.`BaseView$$State`

class `MarketingView$$State`<V : MarketingView> : `BaseView$$State`<V>(), MarketingView {

    override fun setDecorations(header: Image?, background: Image?) {
        val command = SetDecorationsCommand(header, background)
        // beforeApply comes before the empty check, so the command is queued even when no view is
        // attached yet.
        mViewCommands.beforeApply(command)

        // With no attached views the method returns here and afterApply is skipped. The queued
        // command still reaches a view when one attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setDecorations(header, background)
        }

        // Reached only after every attached view has received the call directly.
        mViewCommands.afterApply(command)
    }

    override fun setDescription(description: String) {
        val command = SetDescriptionCommand(description)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setDescription(description)
        }

        mViewCommands.afterApply(command)
    }

    override fun setBanner(text: String, textColor: Color, barColor: Color) {
        val command = SetBannerCommand(text, textColor, barColor)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setBanner(text, textColor, barColor)
        }

        mViewCommands.afterApply(command)
    }

    override fun setPrice(price: Text) {
        val command = SetPriceCommand(price)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPrice(price)
        }

        mViewCommands.afterApply(command)
    }

    override fun setButtonStyle(style: MarketingView.ButtonStyle) {
        val command = SetButtonStyleCommand(style)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setButtonStyle(style)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Keeps both images as given, including nulls, so a replay gives a reattached view the same
     * decorations.
     */
    inner class SetDecorationsCommand(
        val header: Image?,
        val background: Image?,
    ) : ViewCommand<V>("setDecorations", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setDecorations(header, background)
        }
    }

    /**
     * Replays the stored description text unchanged.
     */
    inner class SetDescriptionCommand(val description: String) :
        ViewCommand<V>("setDescription", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setDescription(description)
        }
    }

    /**
     * Keeps the banner text and both colours together, so a replay restores them as one unit.
     */
    inner class SetBannerCommand(
        val text: String,
        val textColor: Color,
        val barColor: Color,
    ) : ViewCommand<V>("setBanner", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setBanner(text, textColor, barColor)
        }
    }

    /**
     * Keeps the Text object rather than a resolved string, so the view resolves it when the
     * command is applied.
     */
    inner class SetPriceCommand(val price: Text) :
        ViewCommand<V>("setPrice", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setPrice(price)
        }
    }

    /**
     * Replays whichever ButtonStyle was set last.
     */
    inner class SetButtonStyleCommand(
        val style: MarketingView.ButtonStyle,
    ) : ViewCommand<V>("setButtonStyle", AddToEndSingleStrategy::class.java) {
        override fun apply(view: V) {
            view.setButtonStyle(style)
        }
    }

}
