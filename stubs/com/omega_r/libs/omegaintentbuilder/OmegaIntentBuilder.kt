// Stand-in for the Omega-R intent builder library (not served by any registry here): a web page launcher and a share intent with content URIs from the app's FileProvider.
package com.omega_r.libs.omegaintentbuilder

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.omegar.libs.omegalaunchers.ActivityLauncher
import java.io.File

object OmegaIntentBuilder {

    fun web(url: String) = ActivityLauncher { Intent(Intent.ACTION_VIEW, Uri.parse(url)) }

    fun share() = ShareIntentBuilder()
}

class ShareIntentBuilder internal constructor() {

    private var mimeType: String? = null
    private val files = ArrayList<File>()

    fun mimeType(mimeType: String) = apply { this.mimeType = mimeType }

    fun file(file: File) = apply { files += file }

    /**
     * Content URIs of the files, served by the provider with authority "<package>.fileprovider".
     */
    fun getUriSet(context: Context): Set<Uri> =
        files.mapTo(LinkedHashSet()) { FileProvider.getUriForFile(context, context.packageName + ".fileprovider", it) }

    fun createIntent(context: Context): Intent {
        val uris = ArrayList(getUriSet(context))
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        return intent.setType(mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
