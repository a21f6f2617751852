/*
 * Supplies a LocalDataSource created by DataModule from a Context that is obtained through the
 * injected provider only when a data source is requested.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.data.local.LocalDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideLocalDataStoreFactory implements Factory<LocalDataSource> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideLocalDataStoreFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call asks DataModule for a new LocalDataSource. In the component only the first call
   * happens, because DoubleCheck keeps that result.
   */
  @Override
  public LocalDataSource get() {
    return provideLocalDataStore(module, contextProvider.get());
  }

  public static DataModule_ProvideLocalDataStoreFactory create(DataModule module, Provider<Context> contextProvider) {
    return new DataModule_ProvideLocalDataStoreFactory(module, contextProvider);
  }

  /**
   * Takes a resolved Context rather than a provider; a null result from the module raises a
   * NullPointerException.
   */
  public static LocalDataSource provideLocalDataStore(DataModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideLocalDataStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
