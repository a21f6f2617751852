/*
 * Declares the Dagger graph that joins the seven modules and exposes the objects the rest of the
 * app pulls from it. IncohearentApp builds one instance at startup, and the top-level functions in
 * Injection.kt read from that instance.
 */
package com.talterel.incohearent.di

import com.talterel.data.quick_storage.QuickStorage
import com.talterel.domain.analytics.manager.AnalyticsManager
import com.talterel.domain.data_access.Repository
import com.talterel.domain.di.GameUseCaseInjector
import com.talterel.domain.di.PurchaseUseCaseInjector
import com.talterel.domain.interaction_feedback.FeedbackManager
import com.talterel.domain.share.ShareUseCase
import com.talterel.incohearent.di.modules.AnalyticsModule
import com.talterel.incohearent.di.modules.ContextModule
import com.talterel.incohearent.di.modules.DataModule
import com.talterel.incohearent.di.modules.DeviceSettingsModule
import com.talterel.incohearent.di.modules.GameModule
import com.talterel.incohearent.di.modules.InteractionFeedbackModule
import com.talterel.incohearent.di.modules.PurchasesModule
import dagger.Component

@AppScope
@Component(
        modules = [
            ContextModule::class,
            DataModule::class,
            GameModule::class,
            PurchasesModule::class,
            InteractionFeedbackModule::class,
            AnalyticsModule::class,
            DeviceSettingsModule::class
        ]
)
interface AppComponent {

    fun getRepository(): Repository

    fun getGameUseCaseInjector(): GameUseCaseInjector

    fun getPurchaseUseCaseInjector(): PurchaseUseCaseInjector

    fun getShareUseCase(): ShareUseCase

    fun getFeedbackManager(): FeedbackManager

    fun getAnalyticsManager(): AnalyticsManager

    fun getQuickStorage() : QuickStorage

}
