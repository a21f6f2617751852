// Stand-in for the Omega-R MVP library (not served by any registry here): presenter fields that the generated binders describe, and their annotations.
package com.omegar.mvp.presenter

import com.omegar.mvp.MvpPresenter

enum class PresenterType {
    LOCAL
}

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class InjectPresenter

@Target(AnnotationTarget.FUNCTION)
annotation class ProvidePresenter

abstract class PresenterField<PresentersContainer>(
    val tag: String,
    val presenterType: PresenterType,
    val presenterId: String?,
    val presenterClass: Class<out MvpPresenter<*>>
) {
    abstract fun bind(container: PresentersContainer, presenter: MvpPresenter<*>)

    abstract fun providePresenter(delegated: PresentersContainer): MvpPresenter<*>
}
