/*
 * Stores and reads two token strings in the injected SharedPreferences, each under its own fixed
 * key, and every access holds a lock on this instance.
 */
package com.base.framework.datasources.impl

import android.content.SharedPreferences
import com.base.data.datasources.SecureSharedPreferenceDataSource

class SecureSharedPreferenceDataSourceImpl(
    private val secureSharedPreference: SharedPreferences
) : SecureSharedPreferenceDataSource {
    private val PREF_MYM_TOKEN = "PREF_MYM_TOKEN"
    private val PREF_CAT_TOKEN = "PREF_CAT_TOKEN"

    /**
     * A null token removes the key instead of storing null, so the getter then returns its null
     * default. commit() writes before returning, and its Boolean result is ignored.
     */
    override fun setMyMToken(mymToken: String?) {
        // Locking on this instance orders the writes and reads made through this object; code that
        // uses the same SharedPreferences directly is not covered by the lock.
        synchronized(this) {
            if (mymToken != null) {
                secureSharedPreference.edit().putString(PREF_MYM_TOKEN, mymToken).commit()
            } else {
                secureSharedPreference.edit().remove(PREF_MYM_TOKEN).commit()
            }
        }
    }

    override fun getMyMToken(): String? {
        synchronized(this) {
            return secureSharedPreference.getString(PREF_MYM_TOKEN, null)
        }
    }

    override fun getCatToken(): String? {
        synchronized(this) {
            return secureSharedPreference.getString(PREF_CAT_TOKEN, null)
        }
    }

    override fun setCatToken(catToken: String?) {
        synchronized(this) {
            if (catToken != null) {
                secureSharedPreference.edit().putString(PREF_CAT_TOKEN, catToken).commit()
            } else {
                secureSharedPreference.edit().remove(PREF_CAT_TOKEN).commit()
            }
        }
    }
}
