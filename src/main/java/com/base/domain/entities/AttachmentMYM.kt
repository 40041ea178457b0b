/*
 * Tracks a file to attach by path and Uri, derives a display name from the path, and carries an
 * upload status limited to the StatusMode constants.
 */
package com.base.domain.entities

import android.net.Uri
import androidx.annotation.IntDef
import com.peldeto.bouser.mym.rest.mapping.Attachment
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class AttachmentMYM(path: String?, val uri: Uri?) {

    val path: String?
    var name: String? = null
        private set
    @StatusMode
    var status: Int = 0

    init {
        // path is assigned before setName runs because setName reads it.
        this.path = path
        setName()
        status = STATUS_NONE
    }

    // The name is the last segment of the path
    private fun setName() {
        if (path != null) {
            // Kotlin's split keeps trailing empty pieces, so "photos/a.jpg" gives "a.jpg" while
            // "photos/" gives an empty name; a null path leaves name null.
            val split = path.split("/".toRegex()).toTypedArray()
            name = split[split.size - 1]
        }
    }

    @IntDef(value = [STATUS_NONE, STATUS_DONE, STATUS_ERROR, STATUS_UPLOADING])
    @Retention(AnnotationRetention.SOURCE)
    annotation class StatusMode


    // Static interface for StatusMode
    companion object {
        const val STATUS_NONE = 0
        const val STATUS_DONE = 1
        const val STATUS_ERROR = 2
        const val STATUS_UPLOADING = 3
    }
}

fun Attachment.toMYM(): AttachmentMYM {
    val path = null
    val uri = null
    val result = AttachmentMYM(path, uri)
    return result
}
