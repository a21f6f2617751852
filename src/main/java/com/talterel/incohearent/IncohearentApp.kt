package com.talterel.incohearent

import android.app.Application
import com.talterel.incohearent.di.AppComponent
import com.talterel.incohearent.di.DaggerAppComponent
import com.talterel.incohearent.di.modules.ContextModule
import com.talterel.incohearent.ui.utils.glide_config.FadeGlideImagesProcessor

class IncohearentApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // appComponent is lateinit, so calling any Injection.kt accessor before this assignment
        // throws UninitializedPropertyAccessException.
        appComponent = DaggerAppComponent.builder()
                .contextModule(ContextModule(this))
                .build()

        FadeGlideImagesProcessor.setAsCurrentImagesProcessor()
    }

    companion object {
        lateinit var appComponent: AppComponent
    }
}
