/*
 * Shows a purchase-marketing dialog for one deck; the deck id travels as a fragment argument from
 * the launcher into the presenter. The presenter drives the screen through the MarketingView
 * setters, and taps on the buy and play controls go back to it.
 */
package com.talterel.incohearent.ui.dialogs.marketing

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.omega_r.base.annotations.OmegaContentView
import com.omega_r.libs.omegatypes.Color
import com.omega_r.libs.omegatypes.Text
import com.omega_r.libs.omegatypes.image.Image
import com.omega_r.libs.omegatypes.image.setImage
import com.omegar.libs.omegalaunchers.DialogFragmentLauncher
import com.omegar.libs.omegalaunchers.tools.put
import com.omegar.mvp.presenter.InjectPresenter
import com.omegar.mvp.presenter.ProvidePresenter
import com.talterel.incohearent.R
import com.talterel.incohearent.ui.base.BaseDialogFragment
import com.talterel.incohearent.ui.dialogs.marketing.MarketingView.ButtonStyle
import com.talterel.incohearent.ui.dialogs.marketing.widgets.MarketingButtonLayout

@OmegaContentView(R.layout.dialog_iap_marketing)
class MarketingDialogFragment : BaseDialogFragment(), MarketingView {

    companion object {

        /**
         * This key is shared by createLauncher, which writes the deck id, and providePresenter,
         * which reads it back.
         */
        private val ARG_DECK_ID = "ARG_DECK_ID"

        /**
         * Open the fragment through this launcher; without the deck id argument, providePresenter
         * fails.
         */
        fun createLauncher(deckId: String): DialogFragmentLauncher {
            return DialogFragmentLauncher(
                MarketingDialogFragment::class.java,
                ARG_DECK_ID put deckId
            )
        }
    }

    @InjectPresenter
    override lateinit var presenter: MarketingPresenter

    private val headerImageView: ImageView by bind(R.id.imageview_header)
    private val aboutTextView: TextView by bind(R.id.textview_about)
    private val bannerTextView: TextView by bind(R.id.textview_banner)
    /**
     * marketingButtonLayout and buyView bind the same view id: this one receives the price, and
     * buyView is used for visibility in setButtonStyle.
     */
    private val marketingButtonLayout: MarketingButtonLayout by bind(R.id.marketingbuttonlayout)
    private val backgroundImageView: ImageView by bind(R.id.imageview_deck_background)
    private val playView: View by bind(R.id.iapplaycontrol)
    private val buyView: View by bind(R.id.marketingbuttonlayout)

    @ProvidePresenter
    fun providePresenter(): MarketingPresenter {
        // Both non-null assertions throw if the arguments bundle or the deck id is missing, so the
        // presenter is never created without a deck.
        val deckId = arguments!!.getString(ARG_DECK_ID)!!
        return MarketingPresenter(deckId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated so the bound views exist; the buy tap is taken on
        // the whole button layout.
        setOnClickListeners(
            R.id.marketingbuttonlayout to presenter::onUserDidPressedBuy,
            R.id.iapplaycontrol to presenter::onUserDidPressedPlay,
        )
    }

    override fun setDecorations(
        header: Image?,
        background: Image?,
    ) {
        headerImageView.setImage(header)
        backgroundImageView.setImage(background)
    }

    override fun setDescription(description: String){
        aboutTextView.text = description
    }

    override fun setBanner(
        text: String,
        textColor: Color,
        barColor: Color,
    ) {
        bannerTextView.text = text
        // Colors resolve against the context, so this needs an attached fragment; requireContext
        // throws otherwise.
        bannerTextView.setTextColor(textColor.getColorInt(requireContext()))
        bannerTextView.setBackgroundColor(barColor.getColorInt(requireContext()))
    }

    /**
     * BUY removes the play control from the layout with gone, while PLAY only makes the buy layout
     * invisible, so it still takes up its space.
     */
    override fun setButtonStyle(style: ButtonStyle) {
        when (style) {
            ButtonStyle.BUY ->{
                playView.isGone = true
                buyView.isVisible = true
            }
            ButtonStyle.PLAY ->{
                playView.isVisible = true
                buyView.isInvisible = true
            }
        }
    }

    override fun setPrice(price: Text) {
        // The price formatting is left to the custom button layout.
        marketingButtonLayout.setPrice(price)
    }
}
