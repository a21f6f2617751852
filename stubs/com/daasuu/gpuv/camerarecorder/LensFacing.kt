// Stand-in for the camera recorder library (a camera device, not rebuilt): which camera records.
package com.daasuu.gpuv.camerarecorder

enum class LensFacing {
    FRONT,
    BACK
}
