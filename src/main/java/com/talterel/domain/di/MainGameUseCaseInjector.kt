package com.talterel.domain.di

import com.talterel.domain.data_access.Repository
import com.talterel.domain.game.gameplay.GameplayManager
import com.talterel.domain.game.use_case.GameUseCase
import com.talterel.domain.game.use_case.GameplayGameUseCase

class MainGameUseCaseInjector(
    private val repository: Repository,
    private val provideGameplayManager: () -> GameplayManager
) : GameUseCaseInjector {

    @Volatile
    private var currentUseCase: GameUseCase? = null

    override fun provideUseCase(): GameUseCase {
        // Double-checked locking skips the lock once the use case exists. The inner check stops
        // two threads from both creating one, and a clear cannot null the field before the return.
        currentUseCase?.let { return it }
        synchronized(this) {
            if (currentUseCase == null) {
                currentUseCase = GameplayGameUseCase(provideGameplayManager(), repository)
            }
            return currentUseCase!!
        }
    }

    @Synchronized
    override fun clearUseCase() {
        // Notifies the game of closing before dropping it. A fresh GameplayManager is requested
        // next time.
        currentUseCase?.onUserDidCloseGame()
        currentUseCase = null
    }
}
