/*
 * Gets an attachment's content as a base64 String through StringHelper, passing both the
 * attachment's path and its URI. A null result is handed back as null.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.AttachmentMYM
import com.base.domain.repository.StringHelperRepository
import com.base.utils.StringHelper

class StringHelperRepositoryImpl(private val stringHelper: StringHelper) : StringHelperRepository {

    override fun getBase64(attachmentMYM: AttachmentMYM): String? =
        stringHelper.getBase64(attachmentMYM.path, attachmentMYM.uri)
}
