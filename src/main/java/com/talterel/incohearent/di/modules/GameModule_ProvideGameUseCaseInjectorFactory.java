/*
 * Supplies a GameUseCaseInjector on demand by taking a Repository from repositoryProvider and
 * passing it to GameModule.provideGameUseCaseInjector. The constructor and create only store the
 * module and provider, so no dependency is resolved until get runs.
 */
package com.talterel.incohearent.di.modules;

import com.talterel.domain.data_access.Repository;
import com.talterel.domain.di.GameUseCaseInjector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GameModule_ProvideGameUseCaseInjectorFactory implements Factory<GameUseCaseInjector> {
  private final GameModule module;

  private final Provider<Repository> repositoryProvider;

  public GameModule_ProvideGameUseCaseInjectorFactory(GameModule module,
      Provider<Repository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GameUseCaseInjector get() {
    // The Repository is fetched again and the module called again on every get; this class keeps
    // no instance between calls.
    return provideGameUseCaseInjector(module, repositoryProvider.get());
  }

  public static GameModule_ProvideGameUseCaseInjectorFactory create(GameModule module,
      Provider<Repository> repositoryProvider) {
    return new GameModule_ProvideGameUseCaseInjectorFactory(module, repositoryProvider);
  }

  public static GameUseCaseInjector provideGameUseCaseInjector(GameModule instance,
      Repository repository) {
    // A null result from the module ends in a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideGameUseCaseInjector(repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
