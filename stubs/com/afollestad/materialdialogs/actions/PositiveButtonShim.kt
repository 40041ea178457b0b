// Shim for material-dialogs (served, 3.3.0): older callers import `positiveButton` from this
// package; in 3.3.0 it is a member of MaterialDialog. This extension hands the call to the member.
package com.afollestad.materialdialogs.actions

import androidx.annotation.StringRes
import com.afollestad.materialdialogs.DialogCallback
import com.afollestad.materialdialogs.MaterialDialog

fun MaterialDialog.positiveButton(
    @StringRes res: Int? = null,
    text: CharSequence? = null,
    click: DialogCallback? = null
): MaterialDialog = positiveButton(res, text, click)
