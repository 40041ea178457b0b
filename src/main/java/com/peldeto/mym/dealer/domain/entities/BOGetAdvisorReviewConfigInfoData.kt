/*
 * Wraps the config data with an error code and label; by default the payload is null, the code 0
 * and the label empty.
 */
package com.peldeto.mym.dealer.domain.entities

data class BOGetAdvisorReviewConfigInfoData(var boGetAdvisorReviewConfigData: BOGetAdvisorReviewConfigData? = null,
                                       var errorCode : Int = 0,
                                       var errorLabel: String = "")
