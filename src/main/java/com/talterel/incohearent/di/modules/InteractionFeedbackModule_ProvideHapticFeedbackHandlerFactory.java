/*
 * Supplies a HapticFeedbackHandler by handing the application Context to
 * InteractionFeedbackModule.provideHapticFeedbackHandler. Its output type matches the haptic
 * provider that the feedback manager factory expects, so it can feed that factory.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.domain.interaction_feedback.haptic.HapticFeedbackHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractionFeedbackModule_ProvideHapticFeedbackHandlerFactory implements Factory<HapticFeedbackHandler> {
  private final InteractionFeedbackModule module;

  private final Provider<Context> appContextProvider;

  public InteractionFeedbackModule_ProvideHapticFeedbackHandlerFactory(
      InteractionFeedbackModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public HapticFeedbackHandler get() {
    // Each get looks up the Context again and calls the module again; this class stores no handler
    // between calls.
    return provideHapticFeedbackHandler(module, appContextProvider.get());
  }

  public static InteractionFeedbackModule_ProvideHapticFeedbackHandlerFactory create(
      InteractionFeedbackModule module, Provider<Context> appContextProvider) {
    return new InteractionFeedbackModule_ProvideHapticFeedbackHandlerFactory(module, appContextProvider);
  }

  public static HapticFeedbackHandler provideHapticFeedbackHandler(
      InteractionFeedbackModule instance, Context appContext) {
    // A null from the module is rejected with a NullPointerException rather than handed to
    // callers.
    return Preconditions.checkNotNull(instance.provideHapticFeedbackHandler(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
