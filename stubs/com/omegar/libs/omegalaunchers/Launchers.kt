// Stand-in for the Omega-R launchers library (not served by any registry here): launchers that start an activity or show a dialog fragment.
package com.omegar.libs.omegalaunchers

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface Launcher {

    fun launch(activity: FragmentActivity)

    fun launch(fragment: Fragment)
}

class ActivityLauncher internal constructor(private val createIntent: (Context) -> Intent) : Launcher {

    constructor(activityClass: Class<out Activity>, vararg extras: Pair<String, Any?>) :
        this({ context -> Intent(context, activityClass).putExtras(bundleOf(*extras)) })

    override fun launch(activity: FragmentActivity) = activity.startActivity(createIntent(activity))

    override fun launch(fragment: Fragment) = fragment.startActivity(createIntent(fragment.requireContext()))

    fun launchForResult(activity: FragmentActivity, requestCode: Int) =
        activity.startActivityForResult(createIntent(activity), requestCode)

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    fun launchForResult(fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(createIntent(fragment.requireContext()), requestCode)
}

class DialogFragmentLauncher(
    private val fragmentClass: Class<out DialogFragment>,
    private vararg val extras: Pair<String, Any?>
) : Launcher {

    override fun launch(activity: FragmentActivity) {
        val fragment = fragmentClass.getDeclaredConstructor().newInstance()
        fragment.arguments = bundleOf(*extras)
        fragment.show(activity.supportFragmentManager, fragmentClass.name)
    }

    /**
     * Shown on the fragment's host activity, so the dialog outlives the fragment that launched it.
     */
    override fun launch(fragment: Fragment) = launch(fragment.requireActivity())
}
