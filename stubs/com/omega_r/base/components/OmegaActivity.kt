// Stand-in for the Omega-R base components library (not served by any registry here): an AppCompat activity that is an MVP view with its presenters, view bindings and launch results.
package com.omega_r.base.components

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.omega_r.base.annotations.OmegaContentView
import com.omega_r.base.mvp.model.Action
import com.omega_r.base.mvp.presenters.OmegaPresenter
import com.omega_r.base.mvp.views.OmegaView
import com.omega_r.libs.omegatypes.Text
import com.omegar.libs.omegalaunchers.ActivityLauncher
import com.omegar.libs.omegalaunchers.Launcher
import com.omegar.mvp.MvpDelegate
import java.io.Serializable

abstract class OmegaActivity : AppCompatActivity(), OmegaView {

    companion object {
        internal const val EXTRA_RESULT = "com.omega_r.base.EXTRA_RESULT"
    }

    abstract val presenter: OmegaPresenter<*>

    private val mvpDelegate = MvpDelegate(this)

    // Views bound with bind() are looked up, and their init blocks run, once the content view is set.
    private val bindings = mutableListOf<Lazy<*>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Presenters come first: the dialogs that super.onCreate restores ask for this presenter.
        mvpDelegate.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        javaClass.getAnnotation(OmegaContentView::class.java)?.let { setContentView(it.layoutRes) }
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
        if (isFinishing) {
            mvpDelegate.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requests started by a fragment carry its index above the lower 16 bits; super hands them
        // to that fragment.
        if (requestCode shr 16 == 0) {
            presenter.onLaunchResult(requestCode, resultCode == RESULT_OK, data?.getSerializableExtra(EXTRA_RESULT))
        }
    }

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

    protected fun bindDimen(@DimenRes res: Int): Lazy<Float> = lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(res) }

    protected fun setOnClickListener(@IdRes id: Int, action: () -> Unit) {
        findViewById<View>(id)!!.setOnClickListener { action() }
    }

    protected fun setOnClickListeners(vararg actions: Pair<Int, () -> Unit>) {
        actions.forEach { (id, action) -> setOnClickListener(id, action) }
    }

    fun showQuery(message: Text, title: Text, positiveAction: Action, negativeAction: Action) {
        AlertDialog.Builder(this)
            .setTitle(title.getString(this))
            .setMessage(message.getString(this))
            .setPositiveButton(positiveAction.textRes) { _, _ -> positiveAction.action() }
            .setNegativeButton(negativeAction.textRes) { _, _ -> negativeAction.action() }
            .setOnCancelListener { negativeAction.action() }
            .show()
    }

    override fun showMessage(message: Text) = showMessageDialog(message)

    override fun showToast(message: Text) = showToastText(message)

    override fun launch(launcher: Launcher) = launcher.launch(this)

    override fun launchForResult(launcher: ActivityLauncher, requestCode: Int) = launcher.launchForResult(this, requestCode)

    override fun exit() = finish()

    override fun exit(success: Boolean, data: Serializable?) {
        setResult(if (success) RESULT_OK else RESULT_CANCELED, Intent().putExtra(EXTRA_RESULT, data))
        finish()
    }
}

internal fun Context.showMessageDialog(message: Text) {
    AlertDialog.Builder(this)
        .setMessage(message.getString(this))
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

internal fun Context.showToastText(message: Text) {
    Toast.makeText(this, message.getString(this), Toast.LENGTH_SHORT).show()
}

/**
 * A list without a layout manager from its layout gets a vertical one.
 */
internal fun RecyclerView.setListAdapter(adapter: RecyclerView.Adapter<*>) {
    if (layoutManager == null) {
        layoutManager = LinearLayoutManager(context)
    }
    this.adapter = adapter
}
