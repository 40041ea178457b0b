/*
 * Holds a subscription URL with isSuccess and isInWevView flags, both defaulting false.
 */
package com.base.domain.entities

data class ServiceSubscriptionInfo (
    var subscriptionUrl: String? = "",
    var isSuccess: Boolean = false,
    var isInWevView: Boolean = false
)
