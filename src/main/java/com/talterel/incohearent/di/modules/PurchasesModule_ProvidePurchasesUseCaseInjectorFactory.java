/*
 * Supplies a PurchaseUseCaseInjector that PurchasesModule builds from a Repository and an
 * InAppPurchasesManager. When the manager provider is the InAppPurchasesManager factory, resolving
 * this object also triggers that factory's Context and LifecycleListener lookups. Nothing is
 * resolved at construction; get performs all lookups and the module call.
 */
package com.talterel.incohearent.di.modules;

import com.talterel.domain.data_access.Repository;
import com.talterel.domain.di.PurchaseUseCaseInjector;
import com.talterel.domain.purchases.manager.InAppPurchasesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurchasesModule_ProvidePurchasesUseCaseInjectorFactory implements Factory<PurchaseUseCaseInjector> {
  private final PurchasesModule module;

  private final Provider<Repository> repositoryProvider;

  private final Provider<InAppPurchasesManager> inAppPurchasesManagerProvider;

  public PurchasesModule_ProvidePurchasesUseCaseInjectorFactory(PurchasesModule module,
      Provider<Repository> repositoryProvider,
      Provider<InAppPurchasesManager> inAppPurchasesManagerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.inAppPurchasesManagerProvider = inAppPurchasesManagerProvider;
  }

  @Override
  public PurchaseUseCaseInjector get() {
    // The Repository is obtained before the InAppPurchasesManager because arguments evaluate left
    // to right; both are requested anew on every get.
    return providePurchasesUseCaseInjector(module, repositoryProvider.get(), inAppPurchasesManagerProvider.get());
  }

  public static PurchasesModule_ProvidePurchasesUseCaseInjectorFactory create(
      PurchasesModule module, Provider<Repository> repositoryProvider,
      Provider<InAppPurchasesManager> inAppPurchasesManagerProvider) {
    // Equivalent to the constructor; a null provider is accepted here and fails only once get
    // runs.
    return new PurchasesModule_ProvidePurchasesUseCaseInjectorFactory(module, repositoryProvider, inAppPurchasesManagerProvider);
  }

  public static PurchaseUseCaseInjector providePurchasesUseCaseInjector(PurchasesModule instance,
      Repository repository, InAppPurchasesManager inAppPurchasesManager) {
    // A null injector from the module raises a NullPointerException instead of being returned.
    return Preconditions.checkNotNull(instance.providePurchasesUseCaseInjector(repository, inAppPurchasesManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
