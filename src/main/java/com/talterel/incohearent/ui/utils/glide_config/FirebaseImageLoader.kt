package com.talterel.incohearent.ui.utils.glide_config

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StreamDownloadTask
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

class FirebaseImageLoader : ModelLoader<String, InputStream> {

    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData(FirebaseStorageKey(model), FirebaseStorageFetcher(getStoragePath(model)))
    }

    private fun getStoragePath(model: String) = model.replace(STORAGE_SCHEMA, "")

    override fun handles(model: String) = model.startsWith(STORAGE_SCHEMA)

    private data class FirebaseStorageKey(private val url: String) : Key {
        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // Hashes the full model string, so the same storage URL always maps to the same disk
            // cache entry.
            messageDigest.update(url.toByteArray())
        }
    }

    internal class FirebaseStorageFetcher(private val storagePath: String) : DataFetcher<InputStream> {
        private val storage = FirebaseStorage.getInstance()
        private var inputStream: InputStream? = null
        private var streamTask: StreamDownloadTask? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream?>) {
            // The task is kept so that cancel can stop a download that is still running, and the
            // stream is kept so that cleanup can close it.
            streamTask = storage.getReference(storagePath).stream
            streamTask!!
                .addOnSuccessListener { taskSnapshot ->
                    inputStream = taskSnapshot.stream
                    callback.onDataReady(inputStream)
                }
                .addOnFailureListener { e -> callback.onLoadFailed(e) }
        }

        override fun cleanup() {
            val inputStream: InputStream? = inputStream
            if (inputStream != null) {
                try {
                    inputStream.close()
                    // The field is cleared only after a successful close. If close throws, the
                    // warning is logged and the field keeps the stream.
                    this.inputStream = null
                } catch (e: IOException) {
                    Log.w(TAG, "Could not close stream", e)
                }
            }
        }

        override fun cancel() {
            // Does nothing when loadData has not run yet or the download has already finished.
            if (streamTask != null && streamTask!!.isInProgress) {
                streamTask!!.cancel()
            }
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.REMOTE
    }

    class Factory : ModelLoaderFactory<String, InputStream> {

        override fun build(factory: MultiModelLoaderFactory): ModelLoader<String, InputStream> =
            FirebaseImageLoader()

        override fun teardown() {

        }
    }

    companion object {
        private const val STORAGE_SCHEMA = "storage://"
        private const val TAG = "FirebaseImageLoader"
    }
}
