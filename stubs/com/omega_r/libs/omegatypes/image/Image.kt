// Stand-in for the Omega-R types library's images (not served by any registry here): an image applied to an ImageView by the current images processor.
package com.omega_r.libs.omegatypes.image

import android.widget.ImageView

abstract class Image

data class UrlImage(val url: String) : Image()

/**
 * Hands the image to ImageProcessors.current; a null image clears the view (or shows the
 * placeholder). onImageApplied runs once the image is shown or has failed to load.
 */
fun ImageView.setImage(image: Image?, placeholderResId: Int = 0, onImageApplied: (() -> Unit)? = null) {
    if (image == null) {
        if (placeholderResId != 0) setImageResource(placeholderResId) else setImageDrawable(null)
        onImageApplied?.invoke()
    } else {
        with(ImageProcessors.current) { image.applyImage(this@setImage, placeholderResId, onImageApplied) }
    }
}
