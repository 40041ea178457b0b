// Shims for material-dialogs (served, 3.3.0): older callers import `message` and `positiveButton` as
// top-level functions of this package; in 3.3.0 they are members of MaterialDialog. These
// extensions make those imports resolve and hand the call to the member.
package com.afollestad.materialdialogs

import androidx.annotation.StringRes

fun MaterialDialog.message(@StringRes res: Int? = null, text: CharSequence? = null): MaterialDialog =
    message(res, text, null)

fun MaterialDialog.positiveButton(
    @StringRes res: Int? = null,
    text: CharSequence? = null,
    click: DialogCallback? = null
): MaterialDialog = positiveButton(res, text, click)
