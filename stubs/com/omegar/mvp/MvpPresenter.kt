// Stand-in for the Omega-R MVP library (not served by any registry here): presenter, view and the lookup of a presenter's generated view state.
package com.omegar.mvp

import com.omegar.mvp.viewstate.MvpViewState

interface MvpView

@Target(AnnotationTarget.CLASS)
annotation class InjectViewState

/**
 * Generated as `<PresenterClass>$$ViewStateProvider` for each presenter.
 */
abstract class ViewStateProvider {
    abstract fun getViewState(): MvpViewState<out MvpView>
}

abstract class MvpPresenter<V : MvpView> {

    // Built with the presenter, so presenters may send commands from their init blocks.
    @Suppress("UNCHECKED_CAST")
    private val mvpViewState = (Class.forName(javaClass.name + "\$\$ViewStateProvider")
        .getDeclaredConstructor().newInstance() as ViewStateProvider).getViewState() as MvpViewState<V>

    @Suppress("UNCHECKED_CAST")
    val viewState: V = mvpViewState as V

    fun attachView(view: V) = mvpViewState.attachView(view)

    fun detachView(view: V) = mvpViewState.detachView(view)

    /**
     * Called once, when the view of this presenter goes for good.
     */
    open fun onDestroy() {}
}
