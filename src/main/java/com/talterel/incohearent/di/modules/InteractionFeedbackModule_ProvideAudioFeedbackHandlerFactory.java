/*
 * Supplies an AudioFeedbackHandler by passing the application Context from appContextProvider to
 * InteractionFeedbackModule.provideAudioFeedbackHandler. The haptic handler factory follows the
 * same shape, with only the module method differing.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.domain.interaction_feedback.audio.AudioFeedbackHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractionFeedbackModule_ProvideAudioFeedbackHandlerFactory implements Factory<AudioFeedbackHandler> {
  private final InteractionFeedbackModule module;

  private final Provider<Context> appContextProvider;

  public InteractionFeedbackModule_ProvideAudioFeedbackHandlerFactory(
      InteractionFeedbackModule module, Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AudioFeedbackHandler get() {
    // The Context is looked up on each call, so every get runs the module method anew; reuse of
    // one handler is not decided by this class.
    return provideAudioFeedbackHandler(module, appContextProvider.get());
  }

  public static InteractionFeedbackModule_ProvideAudioFeedbackHandlerFactory create(
      InteractionFeedbackModule module, Provider<Context> appContextProvider) {
    return new InteractionFeedbackModule_ProvideAudioFeedbackHandlerFactory(module, appContextProvider);
  }

  public static AudioFeedbackHandler provideAudioFeedbackHandler(InteractionFeedbackModule instance,
      Context appContext) {
    // Being static, this path can be used without a factory instance; a null handler from the
    // module raises a NullPointerException.
    return Preconditions.checkNotNull(instance.provideAudioFeedbackHandler(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
