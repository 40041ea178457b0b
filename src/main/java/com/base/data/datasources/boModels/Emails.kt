/*
 * Gson model for a set of optional email addresses, each read from its own JSON key. Every field
 * defaults to null, so a key missing from the payload leaves that address null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * The defaults on every parameter also give a no-argument constructor, so an instance with all
 * addresses null can be built.
 */
data class Emails (
    @SerializedName("EmailGER")
    val emailGER: String? = null,

    @SerializedName("Email")
    val email: String? = null,

    @SerializedName("EmailAPV")
    val emailAPV: String? = null,

    @SerializedName("EmailVO")
    val emailVO: String? = null,

    @SerializedName("EmailGRC")
    val emailGRC: String? = null,

    @SerializedName("EmailAgent")
    val emailAgent: String? = null,

    @SerializedName("EmailPR")
    val emailPR: String? = null,

    @SerializedName("EmailSales")
    val emailSales: String? = null
)
