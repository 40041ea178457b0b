/*
 * Helpers for strong authentication: validity checks for codes and PINs, device identity strings,
 * small JSON payloads as bytes, and storage keys built from user and package values. The v2 keys
 * hash those values with SHA-256. No state is kept between calls.
 */
package com.peldeto.mmx.authentication.strongauth.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.gson.Gson
import com.peldeto.mmx.authentication.strongauth.utils.extensions.verbose
import java.security.MessageDigest

object InWeboUtil {

    fun isValidValue(code: String?): Boolean = !code.isNullOrBlank()

    /**
     * Requires exactly four characters, all digits: "0427" passes, while "427" and "12a4" fail.
     */
    fun isPinStrong(pin: String): Boolean = pin.isDigitOnly() && pin.length == 4

    val phoneName
        get() : String {
            val model = Build.MODEL ?: ""
            val brand = Build.MANUFACTURER?.uppercase() ?: ""
            // A model "M" and manufacturer "acme" give "M / ACME"; a missing field leaves its side
            // empty.
            return "$model / $brand"
        }

    /**
     * Walks by code point, so any digit that Character.isDigit accepts counts, not only 0-9. An
     * empty string returns true.
     */
    private fun CharSequence.isDigitOnly(): Boolean {
        var i = 0;
        while (i < this.length) {
            val code = Character.codePointAt(this, i)
            if (!Character.isDigit(code)) {
                return false
            }
            i += Character.charCount(code);
        }
        return true
    }

    fun getAndroidIDAsString(context: Context): String {
        val deviceId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "Android ID"
        verbose("getAndroidIDAsString", "Android ID:$deviceId")
        return deviceId
    }

    fun toJson(key: String, value: String): ByteArray {
        val data = hashMapOf(Pair(key, value))
        val gson = Gson().toJson(data)
        return gson.toByteArray()
    }

    fun toJson(data: HashMap<String, String>): ByteArray {
        val gson = Gson().toJson(data)
        return gson.toByteArray()
    }

    fun getDataKey(userBrand: String, userLogin: String, packageName: String): String {
        return "#$userBrand#$userLogin#$packageName"
    }

    fun getV2DataKey(customerID: String, packageName: String): String {
        val key = customerID + packageName
        // The key is always "#" followed by 64 hex characters, however long the customer and
        // package values are.
        return "#" + asSha256(key)
    }

    // Lowercase hex SHA-256 digest of the UTF-8 bytes
    private fun asSha256(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(input.toByteArray())
        var hexString = ""
        for (byte in hash) {
            // For a Byte, %02x prints two unsigned hex digits, so -1 becomes "ff" and 10 becomes
            // "0a".
            val hex = String.format("%02x", byte)
            hexString += hex
        }
        return hexString
    }
}
