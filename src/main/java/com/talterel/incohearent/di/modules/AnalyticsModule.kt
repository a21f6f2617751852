/*
 * Supplies the analytics manager, built from the app context and device settings.
 */
package com.talterel.incohearent.di.modules

import android.content.Context
import com.talterel.domain.analytics.manager.AnalyticsManager
import com.talterel.domain.analytics.manager.FirebaseAnalyticsManager
import com.talterel.domain.device_settings.DeviceSettings
import com.talterel.incohearent.di.AppScope
import dagger.Module
import dagger.Provides

@Module
class AnalyticsModule {

    /**
     * DeviceSettings comes from DeviceSettingsModule, so that module must stay in AppComponent for
     * this provider to resolve.
     */
    @AppScope
    @Provides
    fun provideAnalyticsManager(context: Context, settings: DeviceSettings): AnalyticsManager =
            FirebaseAnalyticsManager(context, settings)

}
