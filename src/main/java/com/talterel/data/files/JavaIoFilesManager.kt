/*
 * Creates empty files and copies a local file into the device's public Movies folder. The copy
 * opens the source as an input stream and asks for an output stream chosen by Android version. On
 * Android 10 and later that stream writes to a new MediaStore video entry; before that it writes
 * to a file in the legacy public Movies directory. The legacy path reuses createFile, so a
 * same-named file already there is replaced. Bytes are streamed in 2048-byte chunks, and both
 * streams are closed by use blocks when copying ends.
 */
package com.talterel.data.files

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.talterel.domain.data_access.FilesManager

import java.io.File
import java.io.IOException
import java.io.OutputStream

class JavaIoFilesManager(private val appContext: Context) : FilesManager {

    companion object {
        private val TAG: String = JavaIoFilesManager::class.java.name
        private val DIRECTORY_MOVIES: String = Environment.DIRECTORY_MOVIES
        /**
         * Chunk size passed to copyTo for each read and write during the copy.
         */
        private const val SIZE_COPY_BUFFER: Int = 2048
    }

    /**
     * Creates missing parent directories first, then deletes any file already at directory/name
     * before creating it. Copying "a.mp4" into a folder that holds an old a.mp4 therefore starts
     * from a new empty file.
     */
    override fun createFile(name: String, directory: File): File {
        if (!directory.exists()) directory.mkdirs()
        val file = File("${directory.path}${File.separator}$name")
        if (file.exists()) file.delete()
        file.createNewFile()
        return file
    }

    /**
     * The input is opened first and closed last. If no output stream is obtained (null), the copy
     * is skipped silently and no exception is thrown.
     */
    override fun File.copyFileToExternalMoviesFolder(newName: String, mimeType: String) {
        this.inputStream().use { input ->
            openExternalOutputStream(newName, mimeType)?.use { output ->
                input.copyTo(output, SIZE_COPY_BUFFER)
            }
        }
    }

    // From Android 10 on, public media is written through MediaStore instead of direct file access
    @Throws(IOException::class)
    private fun openExternalOutputStream(newName: String, mimeType: String): OutputStream? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            openExternalOutputStreamWithContentResolver(newName, mimeType)
        } else {
            @Suppress("DEPRECATION")
            openExternalOutputStreamWithLegacyAccess(newName)
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    @Throws(IOException::class)
    private fun openExternalOutputStreamWithContentResolver(newName: String, mimeType: String): OutputStream? {
        // The entry is filed under Movies through RELATIVE_PATH, and the caller supplies its
        // display name and MIME type.
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, newName)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            put(MediaStore.Video.Media.RELATIVE_PATH, DIRECTORY_MOVIES)
        }

        val contentResolver = appContext.contentResolver
        var uri: Uri? = null

        try {
            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            return contentResolver.openOutputStream(uri!!)
        } catch (e: IOException) {
            // A row inserted before opening failed is removed, so no empty media entry remains,
            // and the original exception is then rethrown.
            if (uri != null) {
                contentResolver.delete(uri, null, null)
            }
            throw e
        }
    }

    @Suppress("DEPRECATION")
    @Throws(IOException::class)
    private fun openExternalOutputStreamWithLegacyAccess(newName: String): OutputStream {
        // Below Android 10 the file is written directly into the shared Movies directory,
        // replacing any file with the same name.
        val externalStorage = Environment.getExternalStoragePublicDirectory(DIRECTORY_MOVIES)
        val file = createFile(newName, externalStorage)
        return file.outputStream()
    }

}
