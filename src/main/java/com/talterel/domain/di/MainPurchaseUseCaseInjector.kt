/*
 * Lazily builds one StorePurchaseUseCase and hands out that same instance until clearUseCase drops
 * it; the next request then builds a new one.
 */
package com.talterel.domain.di

import com.talterel.domain.data_access.Repository
import com.talterel.domain.purchases.manager.InAppPurchasesManager
import com.talterel.domain.purchases.use_case.PurchaseUseCase
import com.talterel.domain.purchases.use_case.StorePurchaseUseCase

/**
 * Main injector; lazily builds and caches a single purchase use case.
 *
 */
class MainPurchaseUseCaseInjector(
    private val repository: Repository,
    private val inAppPurchasesManager: InAppPurchasesManager,
) : PurchaseUseCaseInjector {

    @Volatile
    private var currentUseCase: PurchaseUseCase? = null

    override fun provideUseCase(): PurchaseUseCase {
        // This fast path reads the volatile field without locking, and the null check under the
        // lock keeps two threads from each creating a use case.
        currentUseCase?.let { return it }
        synchronized(this) {
            if (currentUseCase == null) {
                currentUseCase = StorePurchaseUseCase(repository, inAppPurchasesManager)
            }
            return currentUseCase!!
        }
    }

    @Synchronized
    override fun clearUseCase() {
        currentUseCase = null
    }
}
