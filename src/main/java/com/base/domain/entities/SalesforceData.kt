/*
 * Mutable holder for configuration strings and four feature flags; strings default to empty, flags
 * to false.
 */
package com.base.domain.entities

data class SalesforceData(
    var name : String?="",
    var appid : String?="",
    var accesstoken: String?="",
    var mid: String?="",
    var marketing_cloud_server_url: String?="",
    var etanalytics : Boolean =false,
    var pianalytics : Boolean= false,
    var location : Boolean =false,
    var inbox : Boolean= false,
)
