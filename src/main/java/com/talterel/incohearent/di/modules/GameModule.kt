/*
 * Provides the game use-case injector and the video share use case. The gameplay manager is not a
 * node in the graph; it is created on demand through a lambda handed to the injector.
 */
package com.talterel.incohearent.di.modules

import android.content.Context
import com.talterel.domain.data_access.FilesManager
import com.talterel.domain.data_access.Repository
import com.talterel.domain.di.GameUseCaseInjector
import com.talterel.domain.di.MainGameUseCaseInjector
import com.talterel.domain.game.gameplay.GameplayManager
import com.talterel.domain.game.gameplay.GameplayManagerImpl
import com.talterel.domain.lifecycle.LifecycleListener
import com.talterel.domain.share.ShareUseCase
import com.talterel.domain.share.VideoShareUseCase
import com.talterel.incohearent.di.AppScope
import dagger.Module
import dagger.Provides

@Module
class GameModule {

    private fun provideGameplayManager(repository: Repository): GameplayManager =
            GameplayManagerImpl(repository)


    @AppScope
    @Provides
    fun provideGameUseCaseInjector(repository: Repository): GameUseCaseInjector =
            MainGameUseCaseInjector(repository) { provideGameplayManager(repository) }


    @AppScope
    @Provides
    fun provideShareUseCase(appContext: Context, lifecycleListener: LifecycleListener, filesManager: FilesManager): ShareUseCase =
            VideoShareUseCase(appContext, lifecycleListener, filesManager)
}
