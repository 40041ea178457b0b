/*
 * Mutable holder pairing a dealer type with an advisor review configuration; both fields default
 * to null, so readers must null-check each.
 */
package com.peldeto.mym.dealer.domain.entities

import com.base.domain.entities.EnumTypeDealerMYM
import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO

class BOGetAdvisorReviewConfigData (var typeDealer : EnumTypeDealerMYM? = null,
                                    var configurationBO: AdvisorReviewConfigurationBO? = null
)
