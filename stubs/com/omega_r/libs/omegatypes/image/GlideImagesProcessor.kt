// Stand-in for the Omega-R types library's Glide images processor (not served by any registry here): loads images through Glide, the processor it wraps takes the rest.
package com.omega_r.libs.omegatypes.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlin.reflect.KClass

open class GlideImagesProcessor(
    protected val oldImagesProcessor: ImageProcessors,
    vararg excludeImageClasses: KClass<out Image>
) : ImageProcessors() {

    private val excludeImageClasses: Set<KClass<out Image>> = excludeImageClasses.toSet()

    override fun Image.applyImage(imageView: ImageView, placeholderResId: Int, onImageApplied: (() -> Unit)?) {
        createRequestBuilder(Glide.with(imageView).asDrawable(), this)
            ?.applyPlaceholder(placeholderResId)
            ?.listener(AppliedRequestListener(onImageApplied))
            ?.into(imageView)
            ?: with(oldImagesProcessor) { this@applyImage.applyImage(imageView, placeholderResId, onImageApplied) }
    }

    /**
     * The request that loads the image, or null when Glide does not take this image (an excluded
     * class, or a type that has no url).
     */
    protected open fun <T> createRequestBuilder(requestBuilder: RequestBuilder<T>, image: Image): RequestBuilder<T>? {
        if (image::class in excludeImageClasses) return null
        return when (image) {
            is UrlImage -> requestBuilder.load(image.url)
            else -> null
        }
    }

    protected fun <T> RequestBuilder<T>.applyPlaceholder(placeholderResId: Int): RequestBuilder<T> =
        if (placeholderResId != 0) placeholder(placeholderResId) else this

    private class AppliedRequestListener(private val onImageApplied: (() -> Unit)?) : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            if (isFirstResource) onImageApplied?.invoke()
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            if (isFirstResource) onImageApplied?.invoke()
            return false
        }
    }
}
