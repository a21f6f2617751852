package com.talterel.domain.di

import com.talterel.domain.game.use_case.GameUseCase

/**
 * A use case specific injector
 *
 */
interface GameUseCaseInjector {

    fun provideUseCase(): GameUseCase

    /**
     * Drops the current use case, so the next provideUseCase builds a new one.
     */
    fun clearUseCase()
}
