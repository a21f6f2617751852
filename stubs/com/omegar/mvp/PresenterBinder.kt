// Stand-in for the Omega-R MVP library (not served by any registry here): binding a view's presenters through its generated `<ViewClass>$$PresentersBinder`.
package com.omegar.mvp

import android.os.Bundle
import com.omegar.mvp.presenter.PresenterField
import java.util.UUID

abstract class PresenterBinder<PresentersContainer> {
    abstract fun getPresenterFields(): List<PresenterField<in PresentersContainer>>
}

/**
 * Keeps a view's presenters while the view is recreated (the key travels in the saved state) and
 * attaches the view to their view states.
 */
class MvpDelegate<D : MvpView>(private val delegated: D) {

    private var key: String? = null
    private val presenters = LinkedHashMap<String, MvpPresenter<*>>()

    fun onCreate(savedInstanceState: Bundle?) {
        val key = savedInstanceState?.getString(KEY_DELEGATE) ?: "${delegated.javaClass.name}@${UUID.randomUUID()}"
        this.key = key
        @Suppress("UNCHECKED_CAST")
        val binder = Class.forName(delegated.javaClass.name + "\$\$PresentersBinder")
            .getDeclaredConstructor().newInstance() as PresenterBinder<D>
        for (field in binder.getPresenterFields()) {
            val presenterKey = "$key/${field.tag}"
            val presenter = store.getOrPut(presenterKey) { field.providePresenter(delegated) }
            field.bind(delegated, presenter)
            presenters[presenterKey] = presenter
        }
    }

    fun onAttach() = presenters.values.forEach { it.cast().attachView(delegated) }

    fun onDetach() = presenters.values.forEach { it.cast().detachView(delegated) }

    fun onSaveInstanceState(outState: Bundle) = outState.putString(KEY_DELEGATE, key)

    fun onDestroy() {
        for ((presenterKey, presenter) in presenters) {
            store.remove(presenterKey)
            presenter.onDestroy()
        }
        presenters.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun MvpPresenter<*>.cast() = this as MvpPresenter<MvpView>

    private companion object {
        const val KEY_DELEGATE = "com.omegar.mvp.MvpDelegate.KEY"

        val store = HashMap<String, MvpPresenter<*>>()
    }
}
