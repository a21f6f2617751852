// Stand-in for the Omega-R extensions library (not served by any registry here): inflating a layout into a view group.
package com.omega_r.libs.extensions.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, root: ViewGroup? = this, attachToRoot: Boolean = root != null): View =
    LayoutInflater.from(context).inflate(layoutRes, root, attachToRoot)
