package com.base.domain.entities

/**
 * The answer of the BTA contract call as UpdateNavCoUseCase hands it on: the contract data on
 * success, or the error code and label (errorCode 0 means no error).
 */
class UserContractBTAInfoSuccessData {
    var userContractBTASuccessData: UserContractBTASuccessData? = null
    var errorCode: Int = 0
    var errorLabel: String = ""
}
