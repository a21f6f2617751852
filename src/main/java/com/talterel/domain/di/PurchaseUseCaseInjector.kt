package com.talterel.domain.di

import com.talterel.domain.purchases.use_case.PurchaseUseCase

/**
 * A use case specific injector.
 *
 */
interface PurchaseUseCaseInjector {

    /**
     * Returns the same instance until clearUseCase discards it.
     */
    fun provideUseCase(): PurchaseUseCase

    fun clearUseCase()
}
