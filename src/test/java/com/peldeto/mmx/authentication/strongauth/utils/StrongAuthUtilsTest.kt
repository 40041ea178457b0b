/*
 * Checks the strong-authentication helpers on fixed inputs: PIN strength, data keys built from
 * user and package, masking of secrets before logging, and the printed form of errors.
 */
package com.peldeto.mmx.authentication.strongauth.utils

import com.peldeto.mmx.authentication.strongauth.enums.SAError
import com.peldeto.mmx.authentication.strongauth.utils.extensions.hide
import com.peldeto.mmx.authentication.strongauth.utils.extensions.hideSensitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StrongAuthUtilsTest {

    @Test
    fun pinMustBeFourDigits() {
        // A strong PIN is exactly four digits, so a letter or a fifth digit makes it fail.
        assertTrue(InWeboUtil.isPinStrong("1234"))
        assertFalse(InWeboUtil.isPinStrong("12a4"))
        assertFalse(InWeboUtil.isPinStrong("12345"))
    }

    @Test
    fun dataKeysAreBuiltFromUserAndPackage() {
        // Each part is joined after a '#'; the v2 key is '#' followed by 64 lowercase hex digits,
        // so 1 + 64 = 65 characters.
        assertEquals("#AP#login#pkg", InWeboUtil.getDataKey("AP", "login", "pkg"))
        val v2 = InWeboUtil.getV2DataKey("cust", "pkg")
        assertEquals(65, v2.length)
        assertTrue(v2.matches(Regex("#[0-9a-f]{64}")))
    }

    @Test
    fun secretsAreMaskedInLogs() {
        // Ten characters keep the first three and last three, with four asterisks between them;
        // three characters are masked entirely.
        assertEquals("abc****hij", "abcdefghij".hide())
        assertEquals("***", "abc".hide())
        // In a URL only the client_id value is masked, by the same rule, and the rest of the query
        // is left as is.
        assertEquals("https://h.example/p?client_id=abc****hij&x=1",
            "https://h.example/p?client_id=abcdefghij&x=1".hideSensitive())
    }

    @Test
    fun errorsPrintTheirDetails() {
        assertEquals("Timeout", SAError.Timeout.toString())
        assertEquals("ServerError(status: 500, body: oops)", SAError.ServerError(500, "oops").toString())
    }
}
