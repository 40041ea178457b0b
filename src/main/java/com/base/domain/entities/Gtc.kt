/*
 * Holds a Gtc record read through Gson, each property bound by @SerializedName to a snake_case
 * JSON key such as account_id or version_cgu.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and read-only.
 */
data class Gtc(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("account_id")
    val accountId: String?,
    @SerializedName("language")
    val language: String?,
    @SerializedName("version_cgu")
    val versionCgu: String?,
    @SerializedName("brand")
    val brand: String?,
    @SerializedName("country")
    val country: String?,
    @SerializedName("updated")
    val updated: String?,
    @SerializedName("created")
    val created: String?,
)
