/*
 * Contract for file operations: creating a file in a directory and copying one to the external
 * movies folder.
 */
package com.talterel.domain.data_access

import java.io.File
import java.io.IOException

/**
 * Interface for file management
 */
interface FilesManager {

    @Throws(IOException::class)
    fun File.copyFileToExternalMoviesFolder(newName: String, mimeType: String)

    fun createFile(name: String, directory: File): File
}
