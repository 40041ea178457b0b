@file:JvmName("LabelManagerKt")

package com.lantera.amimobilemodule.tool_languagemanagement.common

import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle

import java.util.Locale

// Falls back to the English label, then to an empty string
fun LabelBundle.getLabel(key: String): String =
    this.data?.language2KeyValueMap?.get(Locale.getDefault().language)?.get(key)
        ?: this.data?.language2KeyValueMap?.get(Locale.UK.language)?.get(key)
        ?: ""
