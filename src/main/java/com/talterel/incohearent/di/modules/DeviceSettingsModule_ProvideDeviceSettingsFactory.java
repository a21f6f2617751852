/*
 * Supplies DeviceSettings built by DeviceSettingsModule from a Context that is fetched through the
 * injected provider at request time.
 */
package com.talterel.incohearent.di.modules;

import android.content.Context;

import com.talterel.domain.device_settings.DeviceSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceSettingsModule_ProvideDeviceSettingsFactory implements Factory<DeviceSettings> {
  private final DeviceSettingsModule module;

  private final Provider<Context> contextProvider;

  public DeviceSettingsModule_ProvideDeviceSettingsFactory(DeviceSettingsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves the Context and calls the module on every invocation; in the component, DoubleCheck
   * keeps the first result, which the analytics manager also receives.
   */
  @Override
  public DeviceSettings get() {
    return provideDeviceSettings(module, contextProvider.get());
  }

  public static DeviceSettingsModule_ProvideDeviceSettingsFactory create(DeviceSettingsModule module,
      Provider<Context> contextProvider) {
    return new DeviceSettingsModule_ProvideDeviceSettingsFactory(module, contextProvider);
  }

  /**
   * Static form taking a resolved Context; a null result from the module is turned into a
   * NullPointerException instead of being returned.
   */
  public static DeviceSettings provideDeviceSettings(DeviceSettingsModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideDeviceSettings(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
