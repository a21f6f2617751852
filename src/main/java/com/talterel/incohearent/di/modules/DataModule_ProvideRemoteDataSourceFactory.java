/*
 * Supplies the RemoteDataSource from DataModule; this is the only data binding shown that needs no
 * Context.
 */
package com.talterel.incohearent.di.modules;

import com.talterel.data.remote.RemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvideRemoteDataSourceFactory implements Factory<RemoteDataSource> {
  private final DataModule module;

  public DataModule_ProvideRemoteDataSourceFactory(DataModule module) {
    this.module = module;
  }

  /**
   * No providers to resolve, so each call goes straight to the module and builds a fresh instance
   * unless a caching wrapper sits in front.
   */
  @Override
  public RemoteDataSource get() {
    return provideRemoteDataSource(module);
  }

  public static DataModule_ProvideRemoteDataSourceFactory create(DataModule module) {
    return new DataModule_ProvideRemoteDataSourceFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException here.
   */
  public static RemoteDataSource provideRemoteDataSource(DataModule instance) {
    return Preconditions.checkNotNull(instance.provideRemoteDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
