/*
 * Gson-read content item whose JSON key doc_url is mapped to docUrl. Every field defaults to ""
 * when absent.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class OnlyYou(
    val description: String? = "",
    @SerializedName("doc_url")
    val docUrl: String? = "",
    val image: String? = "",
    val title: String? = ""
)
