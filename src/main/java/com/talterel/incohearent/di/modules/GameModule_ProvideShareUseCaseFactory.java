/*
 * Supplies a ShareUseCase that GameModule builds from an application Context, a LifecycleListener
 * and a FilesManager, each drawn from its own provider. Construction only stores the module and
 * the three providers, so every dependency lookup and the module call happen inside get.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.domain.data_access.FilesManager;
import com.talterel.domain.lifecycle.LifecycleListener;
import com.talterel.domain.share.ShareUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GameModule_ProvideShareUseCaseFactory implements Factory<ShareUseCase> {
  private final GameModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<LifecycleListener> lifecycleListenerProvider;

  private final Provider<FilesManager> filesManagerProvider;

  public GameModule_ProvideShareUseCaseFactory(GameModule module,
      Provider<Context> appContextProvider, Provider<LifecycleListener> lifecycleListenerProvider,
      Provider<FilesManager> filesManagerProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
    this.lifecycleListenerProvider = lifecycleListenerProvider;
    this.filesManagerProvider = filesManagerProvider;
  }

  @Override
  public ShareUseCase get() {
    // Java evaluates arguments left to right, so the Context is requested first, then the
    // LifecycleListener, then the FilesManager; if one provider throws, the later ones are never
    // asked and the module is not called.
    return provideShareUseCase(module, appContextProvider.get(), lifecycleListenerProvider.get(), filesManagerProvider.get());
  }

  public static GameModule_ProvideShareUseCaseFactory create(GameModule module,
      Provider<Context> appContextProvider, Provider<LifecycleListener> lifecycleListenerProvider,
      Provider<FilesManager> filesManagerProvider) {
    // The arguments are not checked here, so a null provider only fails when get is called.
    return new GameModule_ProvideShareUseCaseFactory(module, appContextProvider, lifecycleListenerProvider, filesManagerProvider);
  }

  public static ShareUseCase provideShareUseCase(GameModule instance, Context appContext,
      LifecycleListener lifecycleListener, FilesManager filesManager) {
    // A null ShareUseCase from the module is turned into a NullPointerException instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideShareUseCase(appContext, lifecycleListener, filesManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
