/*
 * Builds the app's object graph and hands out shared service instances through the AppComponent
 * getters. The Builder collects module objects, requiring a ContextModule and creating default
 * instances for the rest, and passes them to the private constructor, which calls initialize.
 * initialize wires one provider per service. Each provider takes its module plus the providers of
 * its dependencies and is wrapped in DoubleCheck, so an instance is built on first request and
 * reused afterwards. Nothing is constructed until a getter is called, and a getter then builds
 * only the chain of dependencies it needs.
 */
package com.talterel.incohearent.di;

import android.content.Context;

import com.talterel.data.local.LocalDataSource;
import com.talterel.data.quick_storage.QuickStorage;
import com.talterel.data.remote.RemoteDataSource;
import com.talterel.domain.analytics.manager.AnalyticsManager;
import com.talterel.domain.data_access.FilesManager;
import com.talterel.domain.data_access.Repository;
import com.talterel.domain.device_settings.DeviceSettings;
import com.talterel.domain.di.GameUseCaseInjector;
import com.talterel.domain.di.PurchaseUseCaseInjector;
import com.talterel.domain.interaction_feedback.FeedbackManager;
import com.talterel.domain.interaction_feedback.audio.AudioFeedbackHandler;
import com.talterel.domain.interaction_feedback.haptic.HapticFeedbackHandler;
import com.talterel.domain.lifecycle.LifecycleListener;
import com.talterel.domain.purchases.manager.InAppPurchasesManager;
import com.talterel.domain.share.ShareUseCase;
import com.talterel.incohearent.di.modules.AnalyticsModule;
import com.talterel.incohearent.di.modules.AnalyticsModule_ProvideAnalyticsManagerFactory;
import com.talterel.incohearent.di.modules.ContextModule;
import com.talterel.incohearent.di.modules.ContextModule_ProvideContextFactory;
import com.talterel.incohearent.di.modules.ContextModule_ProvideLifecycleListenerFactory;
import com.talterel.incohearent.di.modules.DataModule;
import com.talterel.incohearent.di.modules.DataModule_ProvideFilesManagerFactory;
import com.talterel.incohearent.di.modules.DataModule_ProvideLocalDataStoreFactory;
import com.talterel.incohearent.di.modules.DataModule_ProvideQuickSourceFactory;
import com.talterel.incohearent.di.modules.DataModule_ProvideRemoteDataSourceFactory;
import com.talterel.incohearent.di.modules.DataModule_ProvideRepositoryFactory;
import com.talterel.incohearent.di.modules.DeviceSettingsModule;
import com.talterel.incohearent.di.modules.DeviceSettingsModule_ProvideDeviceSettingsFactory;
import com.talterel.incohearent.di.modules.GameModule;
import com.talterel.incohearent.di.modules.GameModule_ProvideGameUseCaseInjectorFactory;
import com.talterel.incohearent.di.modules.GameModule_ProvideShareUseCaseFactory;
import com.talterel.incohearent.di.modules.InteractionFeedbackModule;
import com.talterel.incohearent.di.modules.InteractionFeedbackModule_ProvideAudioFeedbackHandlerFactory;
import com.talterel.incohearent.di.modules.InteractionFeedbackModule_ProvideFeedbackManagerFactory;
import com.talterel.incohearent.di.modules.InteractionFeedbackModule_ProvideHapticFeedbackHandlerFactory;
import com.talterel.incohearent.di.modules.PurchasesModule;
import com.talterel.incohearent.di.modules.PurchasesModule_ProvideInAppPurchasesManagerFactory;
import com.talterel.incohearent.di.modules.PurchasesModule_ProvidePurchasesUseCaseInjectorFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Every Context-taking binding here is handed this one cached provider, so they all receive the
   * same Context: local data store, quick storage, purchases manager, files manager, share use
   * case, both feedback handlers, device settings and analytics.
   */
  private Provider<Context> provideContextProvider;

  private Provider<LocalDataSource> provideLocalDataStoreProvider;

  private Provider<RemoteDataSource> provideRemoteDataSourceProvider;

  /**
   * Also returned by getQuickStorage; because it is cached, callers get the same QuickStorage
   * instance that was passed to the Repository.
   */
  private Provider<QuickStorage> provideQuickSourceProvider;

  /**
   * Feeds both the in-app purchases manager and the share use case, so they see the same
   * LifecycleListener.
   */
  private Provider<LifecycleListener> provideLifecycleListenerProvider;

  /**
   * One cached manager is shared by the Repository and the purchase use case injector.
   */
  private Provider<InAppPurchasesManager> provideInAppPurchasesManagerProvider;

  /**
   * The game and purchase use case injectors both receive this single cached Repository.
   */
  private Provider<Repository> provideRepositoryProvider;

  private Provider<GameUseCaseInjector> provideGameUseCaseInjectorProvider;

  private Provider<PurchaseUseCaseInjector> providePurchasesUseCaseInjectorProvider;

  private Provider<FilesManager> provideFilesManagerProvider;

  private Provider<ShareUseCase> provideShareUseCaseProvider;

  private Provider<HapticFeedbackHandler> provideHapticFeedbackHandlerProvider;

  private Provider<AudioFeedbackHandler> provideAudioFeedbackHandlerProvider;

  private Provider<FeedbackManager> provideFeedbackManagerProvider;

  private Provider<DeviceSettings> provideDeviceSettingsProvider;

  private Provider<AnalyticsManager> provideAnalyticsManagerProvider;

  /**
   * Private, so instances come only from Builder.build, which guarantees that every module
   * argument is non-null.
   */
  private DaggerAppComponent(
      ContextModule contextModuleParam,
      DataModule dataModuleParam,
      GameModule gameModuleParam,
      PurchasesModule purchasesModuleParam,
      InteractionFeedbackModule interactionFeedbackModuleParam,
      AnalyticsModule analyticsModuleParam,
      DeviceSettingsModule deviceSettingsModuleParam) {

    initialize(
        contextModuleParam,
        dataModuleParam,
        gameModuleParam,
        purchasesModuleParam,
        interactionFeedbackModuleParam,
        analyticsModuleParam,
        deviceSettingsModuleParam);
  }

  /**
   * Entry point for creating the component; the returned Builder must be given a ContextModule
   * before build is called.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters because each create call captures the current value of the provider
   * fields it is given. A provider must be assigned before any line that passes it on. For
   * example, moving the repository line above the local data store line would hand the repository
   * factory a null provider and fail with a NullPointerException on the first get.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final ContextModule contextModuleParam,
      final DataModule dataModuleParam,
      final GameModule gameModuleParam,
      final PurchasesModule purchasesModuleParam,
      final InteractionFeedbackModule interactionFeedbackModuleParam,
      final AnalyticsModule analyticsModuleParam,
      final DeviceSettingsModule deviceSettingsModuleParam) {
    // Root of the graph: the Context comes only from the caller's ContextModule, which is why
    // build refuses to run without one.
    this.provideContextProvider =
        DoubleCheck.provider(ContextModule_ProvideContextFactory.create(contextModuleParam));
    this.provideLocalDataStoreProvider =
        DoubleCheck.provider(
            DataModule_ProvideLocalDataStoreFactory.create(
                dataModuleParam, provideContextProvider));
    this.provideRemoteDataSourceProvider =
        DoubleCheck.provider(DataModule_ProvideRemoteDataSourceFactory.create(dataModuleParam));
    this.provideQuickSourceProvider =
        DoubleCheck.provider(
            DataModule_ProvideQuickSourceFactory.create(dataModuleParam, provideContextProvider));
    this.provideLifecycleListenerProvider =
        DoubleCheck.provider(
            ContextModule_ProvideLifecycleListenerFactory.create(contextModuleParam));
    this.provideInAppPurchasesManagerProvider =
        DoubleCheck.provider(
            PurchasesModule_ProvideInAppPurchasesManagerFactory.create(
                purchasesModuleParam, provideContextProvider, provideLifecycleListenerProvider));
    // The first getRepository call builds, left to right, the local store (and with it the
    // Context), the remote source, the quick storage and then the purchases manager with its own
    // dependencies. Later calls reuse all of them.
    this.provideRepositoryProvider =
        DoubleCheck.provider(
            DataModule_ProvideRepositoryFactory.create(
                dataModuleParam,
                provideLocalDataStoreProvider,
                provideRemoteDataSourceProvider,
                provideQuickSourceProvider,
                provideInAppPurchasesManagerProvider));
    this.provideGameUseCaseInjectorProvider =
        DoubleCheck.provider(
            GameModule_ProvideGameUseCaseInjectorFactory.create(
                gameModuleParam, provideRepositoryProvider));
    this.providePurchasesUseCaseInjectorProvider =
        DoubleCheck.provider(
            PurchasesModule_ProvidePurchasesUseCaseInjectorFactory.create(
                purchasesModuleParam, provideRepositoryProvider, provideInAppPurchasesManagerProvider));
    this.provideFilesManagerProvider =
        DoubleCheck.provider(
            DataModule_ProvideFilesManagerFactory.create(dataModuleParam, provideContextProvider));
    // The first request for the share use case also creates the FilesManager, which no getter
    // exposes directly.
    this.provideShareUseCaseProvider =
        DoubleCheck.provider(
            GameModule_ProvideShareUseCaseFactory.create(
                gameModuleParam,
                provideContextProvider,
                provideLifecycleListenerProvider,
                provideFilesManagerProvider));
    this.provideHapticFeedbackHandlerProvider =
        DoubleCheck.provider(
            InteractionFeedbackModule_ProvideHapticFeedbackHandlerFactory.create(
                interactionFeedbackModuleParam, provideContextProvider));
    this.provideAudioFeedbackHandlerProvider =
        DoubleCheck.provider(
            InteractionFeedbackModule_ProvideAudioFeedbackHandlerFactory.create(
                interactionFeedbackModuleParam, provideContextProvider));
    // The haptic and audio handlers are reachable only through this feedback manager, so the first
    // getFeedbackManager call is what creates them.
    this.provideFeedbackManagerProvider =
        DoubleCheck.provider(
            InteractionFeedbackModule_ProvideFeedbackManagerFactory.create(
                interactionFeedbackModuleParam,
                provideHapticFeedbackHandlerProvider,
                provideAudioFeedbackHandlerProvider));
    this.provideDeviceSettingsProvider =
        DoubleCheck.provider(
            DeviceSettingsModule_ProvideDeviceSettingsFactory.create(
                deviceSettingsModuleParam, provideContextProvider));
    // Analytics depends on device settings, which no getter returns on its own.
    this.provideAnalyticsManagerProvider =
        DoubleCheck.provider(
            AnalyticsModule_ProvideAnalyticsManagerFactory.create(
                analyticsModuleParam,
                provideContextProvider,
                provideDeviceSettingsProvider));
  }

  /**
   * Each getter asks its cached provider, so repeated calls on one component return the same
   * object, while a second component instance would build a separate set.
   */
  @Override
  public Repository getRepository() {
    return provideRepositoryProvider.get();
  }

  @Override
  public GameUseCaseInjector getGameUseCaseInjector() {
    return provideGameUseCaseInjectorProvider.get();
  }

  @Override
  public PurchaseUseCaseInjector getPurchaseUseCaseInjector() {
    return providePurchasesUseCaseInjectorProvider.get();
  }

  @Override
  public ShareUseCase getShareUseCase() {
    return provideShareUseCaseProvider.get();
  }

  @Override
  public FeedbackManager getFeedbackManager() {
    return provideFeedbackManagerProvider.get();
  }

  @Override
  public AnalyticsManager getAnalyticsManager() {
    return provideAnalyticsManagerProvider.get();
  }

  /**
   * The getter name differs from its provider field, but both refer to the same cached
   * QuickStorage.
   */
  @Override
  public QuickStorage getQuickStorage() {
    return provideQuickSourceProvider.get();
  }

  /**
   * Collects module instances. Each setter rejects null with a NullPointerException, and calling a
   * setter again replaces the earlier module.
   */
  public static final class Builder {
    private ContextModule contextModule;

    private DataModule dataModule;

    private GameModule gameModule;

    private AnalyticsModule analyticsModule;

    private DeviceSettingsModule deviceSettingsModule;

    private PurchasesModule purchasesModule;

    private InteractionFeedbackModule interactionFeedbackModule;

    private Builder() {}

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder gameModule(GameModule gameModule) {
      this.gameModule = Preconditions.checkNotNull(gameModule);
      return this;
    }

    public Builder purchasesModule(PurchasesModule purchasesModule) {
      this.purchasesModule = Preconditions.checkNotNull(purchasesModule);
      return this;
    }

    public Builder interactionFeedbackModule(InteractionFeedbackModule interactionFeedbackModule) {
      this.interactionFeedbackModule = Preconditions.checkNotNull(interactionFeedbackModule);
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder deviceSettingsModule(DeviceSettingsModule deviceSettingsModule) {
      this.deviceSettingsModule = Preconditions.checkNotNull(deviceSettingsModule);
      return this;
    }

    /**
     * Only ContextModule is mandatory, since no default can supply a Context;
     * checkBuilderRequirement throws an IllegalStateException if it was never set. Every other
     * module falls back to a freshly constructed default, so a caller passes one only to change
     * what it provides.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      // Defaults are stored back into the builder fields, so a second build on the same Builder
      // reuses these module objects. It still yields a new component with its own cached
      // instances.
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (gameModule == null) {
        this.gameModule = new GameModule();
      }
      if (purchasesModule == null) {
        this.purchasesModule = new PurchasesModule();
      }
      if (interactionFeedbackModule == null) {
        this.interactionFeedbackModule = new InteractionFeedbackModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (deviceSettingsModule == null) {
        this.deviceSettingsModule = new DeviceSettingsModule();
      }
      return new DaggerAppComponent(
          contextModule,
          dataModule,
          gameModule,
          purchasesModule,
          interactionFeedbackModule,
          analyticsModule,
          deviceSettingsModule);
    }
  }
}
