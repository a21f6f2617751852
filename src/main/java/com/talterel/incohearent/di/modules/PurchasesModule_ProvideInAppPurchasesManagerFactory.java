/*
 * Supplies an InAppPurchasesManager that PurchasesModule builds from an application Context and a
 * LifecycleListener. The purchases use-case injector factory takes an InAppPurchasesManager
 * provider, so this factory can feed it. The module and both providers are stored at construction
 * and only used inside get.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.domain.lifecycle.LifecycleListener;
import com.talterel.domain.purchases.manager.InAppPurchasesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurchasesModule_ProvideInAppPurchasesManagerFactory implements Factory<InAppPurchasesManager> {
  private final PurchasesModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<LifecycleListener> lifecycleListenerProvider;

  public PurchasesModule_ProvideInAppPurchasesManagerFactory(PurchasesModule module,
      Provider<Context> appContextProvider,
      Provider<LifecycleListener> lifecycleListenerProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.lifecycleListenerProvider = lifecycleListenerProvider;
  }

  @Override
  public InAppPurchasesManager get() {
    // The Context is requested before the LifecycleListener, by left-to-right argument evaluation;
    // each call builds through the module again, with no caching here.
    return provideInAppPurchasesManager(module, appContextProvider.get(), lifecycleListenerProvider.get());
  }

  public static PurchasesModule_ProvideInAppPurchasesManagerFactory create(PurchasesModule module,
      Provider<Context> appContextProvider,
      Provider<LifecycleListener> lifecycleListenerProvider) {
    // No argument is checked, so a null provider is only noticed when get dereferences it.
    return new PurchasesModule_ProvideInAppPurchasesManagerFactory(module, appContextProvider, lifecycleListenerProvider);
  }

  public static InAppPurchasesManager provideInAppPurchasesManager(PurchasesModule instance,
      Context appContext, LifecycleListener lifecycleListener) {
    // A null manager from the module produces a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideInAppPurchasesManager(appContext, lifecycleListener), "Cannot return null from a non-@Nullable @Provides method");
  }
}
