/*
 * Provides the single DeviceSettings instance, created from the app context, which AnalyticsModule
 * needs for the analytics manager.
 */
package com.talterel.incohearent.di.modules

import android.content.Context
import com.talterel.domain.device_settings.DeviceSettings
import com.talterel.domain.device_settings.DeviceSettingsImpl
import com.talterel.incohearent.di.AppScope
import dagger.Module
import dagger.Provides

@Module
class DeviceSettingsModule {


    @AppScope
    @Provides
    fun provideDeviceSettings(context: Context): DeviceSettings =
            DeviceSettingsImpl(context)

}
