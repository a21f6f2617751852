/*
 * Snapshots the activity's decor view into a bitmap, shrinks it, blurs it off the main thread and
 * lays it over the window as a fading-in image view. On dismiss it fades that view out and removes
 * it. Callers drive it in order: onAttach sets a fresh job, a weak activity reference and the
 * duration, then onResume starts drawing, and onDismiss or onDetach cancel the job. The activity
 * is held weakly, so each step does nothing once the activity is gone. blurredBackgroundImageView
 * tracks the newest shown view, which is read by onResume and dismiss.
 */
package com.talterel.incohearent.ui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.talterel.incohearent.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlurEngine : CoroutineScope {

    companion object {
        /**
         * The height is divided by this, so 1920 px becomes 120 px; blurring the small bitmap is
         * cheaper and stretching it back softens it further.
         */
        private const val BLUR_DOWN_SCALE_FACTOR = 16.0
        private const val BLUR_RADIUS = 4

        private val blurredBackgroundLayoutParameters = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(0, 0, 0, 0)
            gravity = Gravity.TOP
        }
    }

    // region CoroutineScope

    private var job = SupervisorJob()

    /**
     * SupervisorJob keeps one failed blur from cancelling the others. Once job is cancelled, later
     * launch calls in this scope never run, until onAttach gives it a new job.
     */
    override val coroutineContext get() = Dispatchers.Default + job

    // endregion

    private lateinit var holderActivity: WeakReference<Activity>

    //animation duration, default to 300
    private var animationDuration: Long = 300

    /**
     * Null until the first blur is shown and again after its removal; onResume treats null as
     * "nothing drawn yet".
     */
    private var blurredBackgroundImageView: ImageView? = null

    fun onAttach(activity: Activity) {
        // A retained instance comes here again after onDismiss and onDetach cancelled the job.
        job = SupervisorJob()
        holderActivity = WeakReference(activity)
        // Replaces the default of 300 ms before any animation runs, so fade-in and fade-out share
        // this value.
        animationDuration = activity.resources.getInteger(R.integer.blur_dialog_animation_duration).toLong()
    }

    fun onResume(retainedInstance: Boolean) {
        // Null if the activity was collected or has no window; then nothing is drawn.
        val decorView = holderActivity.get()?.window?.decorView
        decorView?.let { view ->
            if (blurredBackgroundImageView == null || retainedInstance) {
                // A retained instance redraws even when a view exists, and the field then moves to
                // the newly added view.
                onNeedToRedrawBackground(view)
            }
        }
    }

    private fun onNeedToRedrawBackground(view: View) {
        // A view not yet shown may lack a layout, so capture waits for the next pre-draw. The
        // listener removes itself first so it runs once, and returning true lets that frame draw.
        if (view.isShown) {
            createBlurredBackground(view)
        } else {
            val listener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    createBlurredBackground(view)
                    return true
                }
            }
            view.viewTreeObserver.addOnPreDrawListener(listener)
        }
    }

    fun onDismiss() {
        // Cancelling first means pending blur work stops at its next suspension point instead of
        // adding a view after dismiss.
        job.cancel()
        animateDismiss()
    }

    private fun animateDismiss() {
        // The faded view is the one removed, even if a retained instance has blurred anew since.
        val imageView = blurredBackgroundImageView
        // With no blur shown this chain is skipped; cancel and end both remove the view so an
        // interrupted fade never leaves it in place.
        imageView?.animate()?.alpha(0f)
                ?.setDuration(animationDuration)
                ?.setInterpolator(AccelerateInterpolator())?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        removeBlurredView(imageView)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        removeBlurredView(imageView)
                    }

                })?.start()
    }

    fun onDetach() {
        job.cancel()
    }

    private fun removeBlurredView(imageView: ImageView) {
        (imageView.parent as? ViewGroup)?.removeView(imageView)
        // Cleared only if it still points here, so a newer view from a retained redraw stays
        // tracked.
        if (blurredBackgroundImageView === imageView) blurredBackgroundImageView = null
    }

    private fun createBlurredBackground(decorView: View) {
        // The snapshot is drawn on the calling thread; only the resize and blur move to
        // Dispatchers.Default.
        val decorOriginalBitmap = createDecorViewBitmap(decorView)

        launch {
            // May return the unblurred snapshot itself, hence the identity check before recycling.
            val blurredBitmap = createBlurredDecorView(decorOriginalBitmap, decorView)
            showBlurredBackgroundAnimated(blurredBitmap)
            // The snapshot shown as the fallback stays in use.
            if (blurredBitmap !== decorOriginalBitmap) decorOriginalBitmap.recycle()
        }
    }

    private fun createDecorViewBitmap(decorView: View): Bitmap {
        val visibleFrame = Rect()
        decorView.getWindowVisibleDisplayFrame(visibleFrame)

        // An unmeasured decor view is measured exactly to the visible display frame, e.g. 1080 by
        // 1920, so the bitmap gets a non-zero size.
        if (decorView.measuredHeight <= 0) {
            val measuredWidth = View.MeasureSpec.makeMeasureSpec(
                visibleFrame.width(), View.MeasureSpec.EXACTLY
            )
            val measuredHeight = View.MeasureSpec.makeMeasureSpec(
                visibleFrame.height(), View.MeasureSpec.EXACTLY
            )

            decorView.measure(measuredWidth, measuredHeight)
        }

        val newBitmap = Bitmap.createBitmap(
            decorView.measuredWidth,
            decorView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(newBitmap)

        decorView.layout(0, 0, decorView.measuredWidth, decorView.measuredHeight)
        decorView.draw(canvas)

        return newBitmap
    }

    @Suppress("DEPRECATION")
    private fun createBlurredDecorView(
        originalDecorViewBitmap: Bitmap, decorView: View
    ): Bitmap {
        val resizedBitmap = createResizedBitmap(decorView, originalDecorViewBitmap)
        // doBlur works on resizedBitmap in place; if the activity is gone or doBlur returns null,
        // the full-size unblurred snapshot is shown instead.
        return holderActivity.get()?.let { doBlur(it, resizedBitmap, BLUR_RADIUS) } ?: originalDecorViewBitmap
    }

    private fun createResizedBitmap(decorView: View, originalDecorViewBitmap: Bitmap): Bitmap {
        // For a 1080 by 1920 view: smallHeight = ceil(1920 / 16.0) = 120 and smallWidth =
        // ceil(1080 * 120 / 1920) = ceil(67.5) = 68, keeping the aspect ratio.
        val smallHeight = Math.ceil(decorView.height / BLUR_DOWN_SCALE_FACTOR)
        val smallWidth = Math.ceil(decorView.width * smallHeight / decorView.height)
        val resizedBitmap = Bitmap.createBitmap(
            smallWidth.toInt(), smallHeight.toInt(), Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(resizedBitmap)
        val paint = Paint().apply { flags = Paint.FILTER_BITMAP_FLAG }
        val destRect = RectF(0f, 0f, resizedBitmap.width.toFloat(), resizedBitmap.height.toFloat())
        val navBarOffset = getNavigationBarOffset()
        // The bottom navBarOffset pixels are cut from the source and the rest is stretched into
        // the small bitmap, with bitmap filtering smoothing the scale.
        canvas.drawBitmap(
            originalDecorViewBitmap, Rect(0, 0, decorView.width, (decorView.height - navBarOffset)),
            destRect, paint
        )
        return resizedBitmap
    }

    private suspend fun showBlurredBackgroundAnimated(blurredBitmap: Bitmap) =
        withContext(Dispatchers.Main) {
            holderActivity.get()?.let { activity ->
                val imageView = ImageView(activity)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageDrawable(BitmapDrawable(activity.resources, blurredBitmap))
                // Added on top of the existing content, full-size and top-aligned, with layout
                // parameters shared by every instance.
                activity.window?.addContentView(imageView, blurredBackgroundLayoutParameters)

                imageView.alpha = 0f
                imageView.animate().alpha(1f).setDuration(animationDuration)
                    .setInterpolator(DecelerateInterpolator()).start()

                // Set after the view is added, so dismiss always fades the view actually on
                // screen.
                blurredBackgroundImageView = imageView
            }
        }

    private fun getNavigationBarOffset(): Int =
        holderActivity.get()?.windowManager?.defaultDisplay?.let { it.getNavigationBarHeight() } ?: 0
}
