/*
 * Supplies the Repository by gathering its four collaborators from providers and handing them to
 * DataModule.provideRepository. Those collaborators are the local and remote data sources, the
 * quick storage and the in-app purchases manager. The providers are stored at construction and
 * read only when get runs, so the dependencies are created on demand.
 */
package com.talterel.incohearent.di.modules;

import com.talterel.data.local.LocalDataSource;
import com.talterel.data.quick_storage.QuickStorage;
import com.talterel.data.remote.RemoteDataSource;
import com.talterel.domain.data_access.Repository;
import com.talterel.domain.purchases.manager.InAppPurchasesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideRepositoryFactory implements Factory<Repository> {
  private final DataModule module;

  private final Provider<LocalDataSource> localDataSourceProvider;

  private final Provider<RemoteDataSource> remoteDataSourceProvider;

  private final Provider<QuickStorage> quickStorageProvider;

  private final Provider<InAppPurchasesManager> inAppPurchasesManagerProvider;

  /**
   * Stores providers rather than instances, so the factory can be built before any dependency
   * exists; the component's initialize step relies on this.
   */
  public DataModule_ProvideRepositoryFactory(DataModule module,
      Provider<LocalDataSource> localDataSourceProvider,
      Provider<RemoteDataSource> remoteDataSourceProvider,
      Provider<QuickStorage> quickStorageProvider,
      Provider<InAppPurchasesManager> inAppPurchasesManagerProvider) {
    this.module = module;
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.quickStorageProvider = quickStorageProvider;
    this.inAppPurchasesManagerProvider = inAppPurchasesManagerProvider;
  }

  /**
   * Arguments are evaluated left to right, so on a first request the local data source is created
   * first and the purchases manager last. The factory keeps nothing itself and calls the module
   * again on each get.
   */
  @Override
  public Repository get() {
    return provideRepository(module, localDataSourceProvider.get(), remoteDataSourceProvider.get(), quickStorageProvider.get(), inAppPurchasesManagerProvider.get());
  }

  public static DataModule_ProvideRepositoryFactory create(DataModule module,
      Provider<LocalDataSource> localDataSourceProvider,
      Provider<RemoteDataSource> remoteDataSourceProvider,
      Provider<QuickStorage> quickStorageProvider,
      Provider<InAppPurchasesManager> inAppPurchasesManagerProvider) {
    return new DataModule_ProvideRepositoryFactory(module, localDataSourceProvider, remoteDataSourceProvider, quickStorageProvider, inAppPurchasesManagerProvider);
  }

  /**
   * Takes already resolved instances. The module's result must be non-null, or a
   * NullPointerException with the message below is thrown.
   */
  public static Repository provideRepository(DataModule instance, LocalDataSource localDataSource,
      RemoteDataSource remoteDataSource, QuickStorage quickStorage,
      InAppPurchasesManager inAppPurchasesManager) {
    return Preconditions.checkNotNull(instance.provideRepository(localDataSource, remoteDataSource, quickStorage, inAppPurchasesManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
