/*
 * Supplies an AnalyticsManager by handing the Context and DeviceSettings from their providers to
 * AnalyticsModule.provideAnalyticsManager.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.domain.analytics.manager.AnalyticsManager;
import com.talterel.domain.device_settings.DeviceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DeviceSettings> deviceSettingsProvider;

  public AnalyticsModule_ProvideAnalyticsManagerFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<DeviceSettings> deviceSettingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deviceSettingsProvider = deviceSettingsProvider;
  }

  /**
   * Does not cache: every call fetches both dependencies and invokes the module again. Reuse comes
   * from the DoubleCheck wrapper the component puts around this factory.
   */
  @Override
  public AnalyticsManager get() {
    return provideAnalyticsManager(module, contextProvider.get(), deviceSettingsProvider.get());
  }

  public static AnalyticsModule_ProvideAnalyticsManagerFactory create(AnalyticsModule module, Provider<Context> contextProvider, Provider<DeviceSettings> deviceSettingsProvider) {
    return new AnalyticsModule_ProvideAnalyticsManagerFactory(module, contextProvider, deviceSettingsProvider);
  }

  /**
   * Usable without a factory instance; if the module returns null, this throws a
   * NullPointerException with the message below instead of passing the null on.
   */
  public static AnalyticsManager provideAnalyticsManager(AnalyticsModule instance, Context context, DeviceSettings deviceSettings) {
    return Preconditions.checkNotNull(instance.provideAnalyticsManager(context, deviceSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
