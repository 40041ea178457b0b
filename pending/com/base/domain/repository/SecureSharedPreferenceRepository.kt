package com.base.domain.repository

interface SecureSharedPreferenceRepository {
    fun setMyMToken(mymToken: String?)
    fun setCatToken(catToken: String?)
    fun getMyMToken(): String
    fun getCatToken(): String
}
