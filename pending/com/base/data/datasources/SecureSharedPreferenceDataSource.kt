package com.base.data.datasources

/**
 * Both tokens are non-null Strings, so an absent token cannot be stored as null.
 */
interface SecureSharedPreferenceDataSource {

    /**
     * String representing the MyM token
     **/
    var myMToken: String

    /**
     * String representing the CAT token
     */
    var catToken: String
}
