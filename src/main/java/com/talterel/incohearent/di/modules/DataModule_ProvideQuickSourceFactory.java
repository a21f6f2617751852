/*
 * Supplies QuickStorage created by DataModule from a Context that is fetched through the injected
 * provider on each request.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.data.quick_storage.QuickStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideQuickSourceFactory implements Factory<QuickStorage> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideQuickSourceFactory(DataModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Creates a new instance on each call. The component shares one instance between getQuickStorage
   * and the Repository only because it caches this factory.
   */
  @Override
  public QuickStorage get() {
    return provideQuickSource(module, contextProvider.get());
  }

  public static DataModule_ProvideQuickSourceFactory create(DataModule module, Provider<Context> contextProvider) {
    return new DataModule_ProvideQuickSourceFactory(module, contextProvider);
  }

  /**
   * Rejects a null result with a NullPointerException, so dependants never receive a missing
   * QuickStorage.
   */
  public static QuickStorage provideQuickSource(DataModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideQuickSource(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
