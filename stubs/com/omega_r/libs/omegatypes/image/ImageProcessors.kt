// Stand-in for the Omega-R types library's images processors (not served by any registry here): the processor that applies images, replaceable through `current`.
package com.omega_r.libs.omegatypes.image

import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.omega_r.libs.omegatypes.decoders.BitmapDecoders
import java.io.IOException

abstract class ImageProcessors {

    abstract fun Image.applyImage(imageView: ImageView, placeholderResId: Int = 0, onImageApplied: (() -> Unit)? = null)

    companion object {

        var current: ImageProcessors = UriImagesProcessor()
    }
}

/**
 * The processor in place before any other is set: shows the local images (file, content and
 * resource URIs) that the view's content resolver opens, decoded by BitmapDecoders.current.
 */
private class UriImagesProcessor : ImageProcessors() {

    override fun Image.applyImage(imageView: ImageView, placeholderResId: Int, onImageApplied: (() -> Unit)?) {
        val bitmap = (this as? UrlImage)?.let { image ->
            try {
                imageView.context.contentResolver.openInputStream(Uri.parse(image.url))
                    ?.use { BitmapDecoders.current.decodeStream(it) }
            } catch (e: IOException) {
                Log.w(TAG, "Image load failed: ${image.url}", e)
                null
            }
        }
        when {
            bitmap != null -> imageView.setImageBitmap(bitmap)
            placeholderResId != 0 -> imageView.setImageResource(placeholderResId)
            else -> imageView.setImageDrawable(null)
        }
        onImageApplied?.invoke()
    }

    companion object {
        private const val TAG = "UriImagesProcessor"
    }
}
