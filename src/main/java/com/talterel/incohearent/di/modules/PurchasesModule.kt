/*
 * Creates the in-app purchases manager and the purchase use-case injector that pairs it with the
 * repository.
 */
package com.talterel.incohearent.di.modules

import android.content.Context
import com.talterel.domain.data_access.Repository
import com.talterel.domain.di.MainPurchaseUseCaseInjector
import com.talterel.domain.di.PurchaseUseCaseInjector
import com.talterel.domain.lifecycle.LifecycleListener
import com.talterel.domain.purchases.manager.BillingInAppPurchasesManager
import com.talterel.domain.purchases.manager.InAppPurchasesManager
import com.talterel.incohearent.di.AppScope
import dagger.Module
import dagger.Provides

@Module
class PurchasesModule {

    /**
     * This one scoped instance reaches both RepositoryImpl, via DataModule, and the injector
     * below.
     */
    @AppScope
    @Provides
    fun provideInAppPurchasesManager(appContext: Context, lifecycleListener: LifecycleListener): InAppPurchasesManager =
        BillingInAppPurchasesManager(appContext, lifecycleListener)

    /**
     * Repository itself depends on InAppPurchasesManager, so Dagger builds the manager first, then
     * the repository, and then this injector.
     */
    @AppScope
    @Provides
    fun providePurchasesUseCaseInjector(
        repository: Repository,
        inAppPurchasesManager: InAppPurchasesManager
    ): PurchaseUseCaseInjector =
        MainPurchaseUseCaseInjector(repository, inAppPurchasesManager)
}
