package com.base.data.datasources;

/**
 * Both tokens are non-null Strings, so an absent token cannot be stored as null.
 */
public interface SecureSharedPreferenceDataSource {

    /**
     * String representing the MyM token
     **/
    String getMyMToken();
    void setMyMToken(String mymToken);
    /**
     * String representing the CAT token
     */
    String getCatToken();
    void setCatToken(String catToken);
}

