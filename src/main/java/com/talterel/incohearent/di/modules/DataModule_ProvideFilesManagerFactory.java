/*
 * Supplies a FilesManager built by DataModule from a Context that is fetched through the injected
 * provider at each request.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.domain.data_access.FilesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideFilesManagerFactory implements Factory<FilesManager> {
  private final DataModule module;

  private final Provider<Context> contextProvider;

  public DataModule_ProvideFilesManagerFactory(DataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is fetched here rather than in the constructor, so creating the factory builds
   * nothing until something asks for a FilesManager.
   */
  @Override
  public FilesManager get() {
    return provideFilesManager(module, contextProvider.get());
  }

  public static DataModule_ProvideFilesManagerFactory create(DataModule module,
      Provider<Context> contextProvider) {
    return new DataModule_ProvideFilesManagerFactory(module, contextProvider);
  }

  /**
   * A null result from the module fails at once with a NullPointerException instead of reaching
   * the share use case that depends on it.
   */
  public static FilesManager provideFilesManager(DataModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideFilesManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
