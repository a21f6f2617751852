// Stand-in for the Omega-R base components library (not served by any registry here): a DialogFragment that is an MVP view with its presenters, view bindings and launch results.
package com.omega_r.base.components

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.omega_r.base.annotations.OmegaContentView
import com.omega_r.base.mvp.presenters.OmegaPresenter
import com.omega_r.base.mvp.views.OmegaView
import com.omega_r.libs.omegatypes.Text
import com.omegar.libs.omegalaunchers.ActivityLauncher
import com.omegar.libs.omegalaunchers.Launcher
import com.omegar.mvp.MvpDelegate
import java.io.Serializable

abstract class OmegaDialogFragment : DialogFragment(), OmegaView {

    abstract val presenter: OmegaPresenter<*>

    private val mvpDelegate = MvpDelegate(this)

    // Views bound with bind() are looked up, and their init blocks run, once the view is created.
    private val bindings = mutableListOf<Lazy<*>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
        (activity as? OmegaActivity)?.let { presenter.onAttachParentPresenter(it.presenter) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        javaClass.getAnnotation(OmegaContentView::class.java)?.let { inflater.inflate(it.layoutRes, container, false) }
            ?: super.onCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindings.forEach { it.value }
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onAttach()
    }

    override fun onStop() {
        mvpDelegate.onDetach()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Kept while the host activity is only being recreated.
        val activity = activity
        if (isRemoving || activity == null || activity.isFinishing) {
            mvpDelegate.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onLaunchResult(
            requestCode,
            resultCode == Activity.RESULT_OK,
            data?.getSerializableExtra(OmegaActivity.EXTRA_RESULT)
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewById(@IdRes id: Int): T? = view?.findViewById<View>(id) as T?

    protected fun <T : View> bind(@IdRes res: Int, initBlock: T.() -> Unit = {}): Lazy<T> =
        lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(res)!!.apply(initBlock) }.also { bindings += it }

    protected fun bind(
        @IdRes res: Int,
        adapter: RecyclerView.Adapter<*>,
        initBlock: RecyclerView.() -> Unit = {}
    ): Lazy<RecyclerView> = bind<RecyclerView>(res) {
        setListAdapter(adapter)
        initBlock()
    }

    protected fun setOnClickListener(@IdRes id: Int, action: () -> Unit) {
        findViewById<View>(id)!!.setOnClickListener { action() }
    }

    protected fun setOnClickListeners(vararg actions: Pair<Int, () -> Unit>) {
        actions.forEach { (id, action) -> setOnClickListener(id, action) }
    }

    override fun showMessage(message: Text) = requireContext().showMessageDialog(message)

    override fun showToast(message: Text) = requireContext().showToastText(message)

    override fun launch(launcher: Launcher) = launcher.launch(this)

    override fun launchForResult(launcher: ActivityLauncher, requestCode: Int) = launcher.launchForResult(this, requestCode)

    override fun exit() = dismiss()

    /**
     * A dialog is not launched for a result, so it only closes.
     */
    override fun exit(success: Boolean, data: Serializable?) = dismiss()
}
