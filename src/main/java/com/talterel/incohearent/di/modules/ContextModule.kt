/*
 * Brings the application instance into the graph as its Context and builds the activity lifecycle
 * listener from it.
 */
package com.talterel.incohearent.di.modules

import android.content.Context
import com.talterel.domain.lifecycle.ActivitiesLifecycleListener
import com.talterel.domain.lifecycle.LifecycleListener
import com.talterel.incohearent.di.AppScope
import dagger.Module
import dagger.Provides

@Module
class ContextModule(private val context: Context) {

    @AppScope
    @Provides
    fun provideContext(): Context = context

    /**
     * Scoped, so share and purchase code receive one shared listener.
     */
    @AppScope
    @Provides
    fun provideLifecycleListener(): LifecycleListener = ActivitiesLifecycleListener(context)

}
