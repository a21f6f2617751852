/*
 * Builds the feedback manager from the haptic and audio handlers provided here, each created once
 * from the app context.
 */
package com.talterel.incohearent.di.modules

import android.content.Context
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.interaction_feedback.FeedbackManagerImpl
import com.talterel.domain.interaction_feedback.audio.AssetsAudioFeedbackHandler
import com.talterel.domain.interaction_feedback.audio.AudioFeedbackHandler
import com.talterel.domain.interaction_feedback.haptic.HapticFeedbackHandler
import com.talterel.domain.interaction_feedback.haptic.VibrationHapticFeedbackHandler
import com.talterel.incohearent.di.AppScope
import dagger.Module
import dagger.Provides

@Module
class InteractionFeedbackModule {

    /**
     * Both handlers are bound to their interfaces, so swapping an implementation only means
     * changing the return expression in its provider.
     */
    @AppScope
    @Provides
    fun provideHapticFeedbackHandler(appContext: Context): HapticFeedbackHandler =
            VibrationHapticFeedbackHandler(appContext)

    @AppScope
    @Provides
    fun provideAudioFeedbackHandler(appContext: Context): AudioFeedbackHandler =
            AssetsAudioFeedbackHandler(appContext)

    /**
     * Dagger fills both parameters from the two providers above. Because those are scoped,
     * FeedbackManagerImpl gets the same handler instances that any other injection of those
     * interfaces would receive.
     */
    @AppScope
    @Provides
    fun provideFeedbackManager(hapticFeedbackHandler: HapticFeedbackHandler, audioFeedbackHandler: AudioFeedbackHandler): FeedbackManager =
            FeedbackManagerImpl(hapticFeedbackHandler, audioFeedbackHandler)

}
