/*
 * Replaces the library's current image processor with a Glide-based one that cross-fades loaded
 * drawables into image views. applyImage builds a Glide drawable request for the image. If no
 * request builder can be created for that image, it hands the call to the processor it wraps. A
 * listener on each request shows the drawable with a fade and passes the first result, success or
 * failure, to the caller's callback.
 */
package com.talterel.incohearent.ui.utils.glide_config

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.omega_r.libs.omegatypes.decoders.BitmapDecoders
import com.omega_r.libs.omegatypes.decoders.SimpleBitmapDecoders
import com.omega_r.libs.omegatypes.image.GlideBitmapPool
import com.omega_r.libs.omegatypes.image.GlideImagesProcessor
import com.omega_r.libs.omegatypes.image.Image
import com.omega_r.libs.omegatypes.image.ImageProcessors
import kotlin.reflect.KClass

private const val DURATION_FADE_IN_MS = 1000

class FadeGlideImagesProcessor(
    oldImagesProcessor: ImageProcessors,
    vararg excludeImageClasses: KClass<out Image>
) : GlideImagesProcessor(oldImagesProcessor, *excludeImageClasses) {

    companion object {

        fun setAsCurrentImagesProcessor() {
            // Wraps whatever processor is current at call time and falls back to it, so calling
            // this twice nests one wrapper inside another.
            current = FadeGlideImagesProcessor(current)
        }

        fun setGlideBitmapPool(context: Context) {
            // Makes bitmap decoding reuse the bitmap pool of the Glide instance for this context.
            BitmapDecoders.current = SimpleBitmapDecoders(GlideBitmapPool(Glide.get(context).bitmapPool))
        }
    }

    override fun Image.applyImage(imageView: ImageView, placeholderResId: Int, onImageApplied: (() -> Unit)?) {
        val typedRequestBuilder = Glide.with(imageView)
            .asDrawable()

        createRequestBuilder(typedRequestBuilder, this)
            ?.applyPlaceholder(placeholderResId)
            ?.listener(FadeImageRequestListener(onImageApplied))
            ?.into(imageView)
            ?: with(oldImagesProcessor) { this@applyImage.applyImage(imageView, placeholderResId, onImageApplied) }
    }

    class FadeImageRequestListener(private val onImageLoaded: (() -> Unit)?) : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            target.onResourceReady(resource, DrawableCrossFadeTransition(DURATION_FADE_IN_MS, isFirstResource))
            if (isFirstResource) onImageLoaded?.invoke()
            // Returning true tells Glide the listener has already set the resource on the target,
            // so Glide does not set it again without the fade.
            return true
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            Log.e(TAG, "Image load failed: ", e)
            if (isFirstResource) onImageLoaded?.invoke()
            // Returning false lets Glide go on with its normal failure handling on the target,
            // such as showing an error drawable.
            return false
        }

        companion object {

            private val TAG = FadeImageRequestListener::class.java.name
        }
    }
}
