// Stand-in for Firebase Storage (a server, not rebuilt): serves the files of a folder on this machine, named by the system property storage.dir.
package com.google.firebase.storage

import java.io.File

/**
 * A path in storage is a path under the folder that the system property storage.dir names
 * (stubs/storage under the working folder when unset), read anew for every instance.
 */
class FirebaseStorage private constructor(private val rootDir: File) {

    fun getReference(location: String): StorageReference =
        StorageReference(File(rootDir, location.trimStart('/')))

    companion object {

        const val STORAGE_DIR_PROPERTY = "storage.dir"
        private const val DEFAULT_STORAGE_DIR = "stubs/storage"

        fun getInstance(): FirebaseStorage =
            FirebaseStorage(File(System.getProperty(STORAGE_DIR_PROPERTY, DEFAULT_STORAGE_DIR)))
    }
}
