package com.base.authentication.domain.repository;

/**
 * Where the MyM and CAT tokens are kept (the secure store, or the legacy shared preferences).
 * Written in Java: the shared-preference repositories implement it with get/set methods while
 * callers use the Kotlin property form (myMToken, catToken).
 */
public interface TokenStorageRepository {

    String getMyMToken();

    void setMyMToken(String myMToken);

    String getCatToken();

    void setCatToken(String catToken);
}
