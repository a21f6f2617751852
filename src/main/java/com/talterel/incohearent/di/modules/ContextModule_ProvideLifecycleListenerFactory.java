/*
 * Supplies the LifecycleListener taken straight from ContextModule, which needs no other
 * dependencies.
 */
package com.talterel.incohearent.di.modules;

import com.talterel.domain.lifecycle.LifecycleListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ProvideLifecycleListenerFactory implements Factory<LifecycleListener> {
  private final ContextModule module;

  public ContextModule_ProvideLifecycleListenerFactory(ContextModule module) {
    this.module = module;
  }

  /**
   * Asks the module on every call; the single-instance behaviour comes from the component's
   * caching wrapper.
   */
  @Override
  public LifecycleListener get() {
    return provideLifecycleListener(module);
  }

  public static ContextModule_ProvideLifecycleListenerFactory create(ContextModule module) {
    return new ContextModule_ProvideLifecycleListenerFactory(module);
  }

  /**
   * A null listener from the module is rejected with a NullPointerException.
   */
  public static LifecycleListener provideLifecycleListener(ContextModule instance) {
    return Preconditions.checkNotNull(instance.provideLifecycleListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
