package com.lantera.amimobilemodule.arch_sub_module_structure.abstracts

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle

/** Abstraction for a common action that can be executed in the application. */
abstract class ACommonAction(
    val tag: String,
    val labelKey: String,
) {
    abstract suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean,
    )

    /** No icon by default. */
    open suspend fun getIconImageBundle(context: Context): ImageBundle? {
        // Callers must treat null as no icon.
        return null
    }
}
