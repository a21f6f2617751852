/*
 * Shows a logo layout over its parent and hides it again, either instantly or through view
 * animations. appear makes the view visible and fully opaque, then may play the appear animation.
 * disappear may play the disappear animation instead. That animation's listener sends the
 * splash-dismiss feedback event when it starts and sets the view GONE only once it ends.
 */
package com.talterel.incohearent.ui.screens.splash

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.omega_r.libs.extensions.view.inflate
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.incohearent.R
import com.talterel.incohearent.di.getFeedbackManager
import com.talterel.incohearent.ui.utils.startAnimation

class LogoLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Used only on the animated disappear path, so skipping animations sends no dismiss event.
     */
    internal val feedbackManager = getFeedbackManager()
    private val logoImageView: View

    init {
        inflate(R.layout.view_logo_loading, this)
        // Looked up after inflate because the child only exists once the layout is added to this
        // view.
        logoImageView = findViewById(R.id.imageview_logo)
    }

    /**
     * Made visible before any animation so the animation has something to draw. The appear
     * animation fades in by itself, and the view's alpha multiplies it, so both paths set it to 1.
     */
    fun appear(skipAnimations: Boolean) {
        visibility = View.VISIBLE
        if (skipAnimations) {
            alpha = ALPHA_VISIBLE
        } else {
            alpha = ALPHA_VISIBLE
            startAnimation(R.anim.logo_loading_appear)
        }
    }

    fun disappear(skipAnimations: Boolean) {
        if (skipAnimations) {
            // Alpha 0 is set along with GONE, so a later appear must restore alpha, which it does
            // on both paths.
            alpha = ALPHA_INVISIBLE
            visibility = View.GONE
        } else {
            startAnimation(R.anim.logo_loading_disappear) {
                it.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationStart(animation: Animation?) {
                        feedbackManager.send(FeedbackManager.Event.SPLASH_DISMISS)
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // GONE waits for the end so the view stays in the layout while the
                        // animation plays; alpha is left at 1.
                        visibility = View.GONE
                    }
                })
            }
        }
    }

    companion object {
        private const val ALPHA_INVISIBLE = 0f
        private const val ALPHA_VISIBLE = 1f
    }

}
