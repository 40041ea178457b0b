package com.base.domain.repository

import com.base.domain.entities.AttachmentMYM

interface StringHelperRepository {
    /**
     * The attachment's content Base64-encoded, or null when it cannot be read or is too big.
     */
    fun getBase64(attachmentMYM: AttachmentMYM): String?
}
