/*
 * Error pair whose fields are nullable but default to 0 and an empty string rather than null.
 */
package com.peldeto.mym.dealer.domain.entities

data class DealerAgendaBOError(var errorCode: Int? = 0, var errorLabel: String? = "") {
}
