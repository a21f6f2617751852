/*
 * Builds the data layer. A single Moshi instance is shared by the remote and local sources, and
 * the repository combines those sources with quick storage and the purchases manager. Every
 * provider here is scoped.
 */
package com.talterel.incohearent.di.modules

import android.content.Context
import com.omega_r.libs.omegatypes.Color
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talterel.data.RepositoryImpl
import com.talterel.data.files.JavaIoFilesManager
import com.talterel.data.local.LocalDataSource
import com.talterel.data.local.RoomLocalDataSource
import com.talterel.data.quick_storage.QuickStorage
import com.talterel.data.quick_storage.SharedPreferencesQuickStorage
import com.talterel.data.remote.BackendRemoteDataSource
import com.talterel.data.remote.RemoteDataSource
import com.talterel.data.serializable.HexColorAdapter
import com.talterel.data.serializable.ImageAdapter
import com.talterel.domain.data_access.FilesManager
import com.talterel.domain.data_access.Repository
import com.talterel.domain.purchases.manager.InAppPurchasesManager
import com.talterel.incohearent.di.AppScope
import dagger.Module
import dagger.Provides

@Module
class DataModule {

    /**
     * Moshi tries adapters in the order they were added. Color and image types therefore hit their
     * own adapters before the reflective Kotlin factory. nullSafe turns a JSON null into a null
     * Color without calling HexColorAdapter.
     */
    private val moshi: Moshi = Moshi.Builder()
            .add(Color::class.java, HexColorAdapter().nullSafe())
            .add(ImageAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()


    @AppScope
    @Provides
    fun provideQuickSource(context: Context): QuickStorage = SharedPreferencesQuickStorage(context)


    @AppScope
    @Provides
    fun provideRemoteDataSource(): RemoteDataSource = BackendRemoteDataSource(moshi)


    @AppScope
    @Provides
    fun provideLocalDataStore(context: Context): LocalDataSource = RoomLocalDataSource(context, moshi)


    /**
     * The repository does not use this. GameModule's share use case is its consumer.
     */
    @AppScope
    @Provides
    fun provideFilesManager(context: Context): FilesManager = JavaIoFilesManager(context)


    /**
     * InAppPurchasesManager comes from PurchasesModule, which itself needs Repository. There is no
     * cycle, because the manager's own provider does not take the repository.
     */
    @AppScope
    @Provides
    fun provideRepository(
            localDataSource: LocalDataSource,
            remoteDataSource: RemoteDataSource,
            quickStorage: QuickStorage,
            inAppPurchasesManager: InAppPurchasesManager
    ): Repository =
            RepositoryImpl(localDataSource, remoteDataSource, quickStorage, inAppPurchasesManager)

}
