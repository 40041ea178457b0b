package com.base.authentication.domain.repository

/**
 * Both properties are nullable and settable, so writing null is allowed.
 */
interface TokenStorageRepository {

    var myMToken: String?

    var catToken: String?


}
