/*
 * Builds the app-wide Dagger component when the process starts, then sets up Glide image loading
 * before any screen runs.
 */
package com.talterel.incohearent

import android.app.Application
import com.bumptech.glide.Glide
import com.talterel.incohearent.di.AppComponent
import com.talterel.incohearent.di.DaggerAppComponent
import com.talterel.incohearent.di.modules.ContextModule
import com.talterel.incohearent.ui.utils.glide_config.FadeGlideImagesProcessor
import com.talterel.incohearent.ui.utils.glide_config.FirebaseImageLoader
import java.io.InputStream

class IncohearentApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // This must run before any code reads appComponent, because reading a lateinit property
        // before it is set throws UninitializedPropertyAccessException.
        appComponent = DaggerAppComponent.builder()
                .contextModule(ContextModule(this))
                .build()

        FadeGlideImagesProcessor.setAsCurrentImagesProcessor()
        // storage:// image paths load through FirebaseImageLoader.
        Glide.get(this).registry.prepend(String::class.java, InputStream::class.java, FirebaseImageLoader.Factory())
    }

    companion object {
        lateinit var appComponent: AppComponent
    }
}
