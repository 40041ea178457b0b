package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.sdk.form.FormClient

/**
 * Answer of Lorrovia.loadFeedbackForm: the loaded form, or its failure; and the text of the form's
 * main button when it changes.
 */
interface LorroviaFormCallback {
    fun formLoadSuccess(form: FormClient)
    fun formLoadFail()
    fun mainButtonTextUpdated(str: String)
}
