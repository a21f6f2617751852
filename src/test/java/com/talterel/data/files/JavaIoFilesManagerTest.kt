/*
 * Runs JavaIoFilesManager under Robolectric. createFile must create missing folders and, for a
 * name that already exists, give back the same path emptied. A copy to the Movies media collection
 * whose output stream cannot be opened must throw an IOException and delete the media store entry
 * it inserted.
 */
package com.talterel.data.files

import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class JavaIoFilesManagerTest {

    @Test
    fun createFileMakesFoldersAndReplacesOldFile_failedMoviesCopyDropsItsEntry() {
        val app = RuntimeEnvironment.getApplication()
        val manager = JavaIoFilesManager(app)
        val folder = File(app.cacheDir, "a/b")
        val first = manager.createFile("record.mp4", folder)
        first.writeText("old round")
        val second = manager.createFile("record.mp4", folder)
        // Same path and length 0: the old content is gone.
        assertEquals(first.path to 0L, second.path to second.length())

        // The media store entry is inserted, its stream cannot be opened: the entry is deleted.
        val entry = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1")
        val resolver = shadowOf(app.contentResolver)
        // Opening that entry for writing throws, so the copy fails after the insert and must
        // remove the entry again.
        resolver.registerOutputStreamSupplier(entry) { throw FileNotFoundException("no space") }
        second.writeText("new round")
        val failure = runCatching { with(manager) { second.copyFileToExternalMoviesFolder("x.mp4", "video/mp4") } }
        assertTrue(failure.exceptionOrNull() is IOException)
        assertEquals(listOf(entry), resolver.deletedUris)
    }
}
