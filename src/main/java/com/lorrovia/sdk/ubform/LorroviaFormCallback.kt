package com.lorrovia.sdk.ubform

import com.lorrovia.sdk.ubform.sdk.form.FormClient

/**
 * Told how a form request ended, and when the form's main button changes its text.
 */
interface LorroviaFormCallback {
    fun formLoadSuccess(form: FormClient)
    fun formLoadFail()
    fun mainButtonTextUpdated(str: String)
}
