// Stand-in for Firebase Storage (a server, not rebuilt): one file in the storage folder.
package com.google.firebase.storage

import java.io.File

class StorageReference internal constructor(private val file: File) {

    /**
     * Each read starts a new download of the file.
     */
    val stream: StreamDownloadTask
        get() = StreamDownloadTask(file).also { it.start() }
}
