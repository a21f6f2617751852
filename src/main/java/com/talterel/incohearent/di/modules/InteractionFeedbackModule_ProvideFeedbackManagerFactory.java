/*
 * Supplies a FeedbackManager that InteractionFeedbackModule assembles from a HapticFeedbackHandler
 * and an AudioFeedbackHandler. Because Factory extends Provider, the haptic and audio handler
 * factories can be passed in as the two providers, in which case one get here also runs both
 * handler module methods. Construction resolves nothing; all work happens in get.
 */
package com.talterel.incohearent.di.modules;

import com.talterel.domain.interaction_feedback.FeedbackManager;
import com.talterel.domain.interaction_feedback.audio.AudioFeedbackHandler;
import com.talterel.domain.interaction_feedback.haptic.HapticFeedbackHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InteractionFeedbackModule_ProvideFeedbackManagerFactory implements Factory<FeedbackManager> {
  private final InteractionFeedbackModule module;

  private final Provider<HapticFeedbackHandler> hapticFeedbackHandlerProvider;

  private final Provider<AudioFeedbackHandler> audioFeedbackHandlerProvider;

  public InteractionFeedbackModule_ProvideFeedbackManagerFactory(
      InteractionFeedbackModule module,
      Provider<HapticFeedbackHandler> hapticFeedbackHandlerProvider,
      Provider<AudioFeedbackHandler> audioFeedbackHandlerProvider) {
    this.module = module;
    this.hapticFeedbackHandlerProvider = hapticFeedbackHandlerProvider;
    this.audioFeedbackHandlerProvider = audioFeedbackHandlerProvider;
  }

  @Override
  public FeedbackManager get() {
    // The haptic handler is requested before the audio handler because arguments are evaluated
    // left to right; both are fetched fresh on every call, and nothing here caches the resulting
    // manager.
    return provideFeedbackManager(module, hapticFeedbackHandlerProvider.get(), audioFeedbackHandlerProvider.get());
  }

  public static InteractionFeedbackModule_ProvideFeedbackManagerFactory create(
      InteractionFeedbackModule module,
      Provider<HapticFeedbackHandler> hapticFeedbackHandlerProvider,
      Provider<AudioFeedbackHandler> audioFeedbackHandlerProvider) {
    // Same as calling the constructor; a null provider passed here only surfaces as a failure when
    // get runs.
    return new InteractionFeedbackModule_ProvideFeedbackManagerFactory(module, hapticFeedbackHandlerProvider, audioFeedbackHandlerProvider);
  }

  public static FeedbackManager provideFeedbackManager(InteractionFeedbackModule instance,
      HapticFeedbackHandler hapticFeedbackHandler, AudioFeedbackHandler audioFeedbackHandler) {
    // The module receives the haptic handler first and the audio handler second, matching its
    // parameter order; a null manager causes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFeedbackManager(hapticFeedbackHandler, audioFeedbackHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
