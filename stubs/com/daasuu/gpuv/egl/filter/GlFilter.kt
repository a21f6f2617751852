// Stand-in for the camera recorder library's filter type (a GL renderer, not rebuilt): a filter draws onto every recorded frame.
package com.daasuu.gpuv.egl.filter

import android.graphics.Canvas

/**
 * The plain filter leaves the camera image as it is; subclasses draw over the frame.
 */
open class GlFilter {

    /**
     * Called before the first frame with the size of the video's frames.
     */
    open fun setFrameSize(width: Int, height: Int) {
    }

    /**
     * Called for every frame with a canvas over that frame.
     */
    open fun draw(frame: Canvas) {
    }

    /**
     * Called when the recorder that draws with this filter is released.
     */
    open fun release() {
    }
}
