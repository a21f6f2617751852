// Stand-in for the Omega-R extensions library (not served by any registry here): dp to pixels.
package com.omega_r.libs.extensions.metrics

import android.content.res.Resources

fun Int.toPx(): Float = this * Resources.getSystem().displayMetrics.density
