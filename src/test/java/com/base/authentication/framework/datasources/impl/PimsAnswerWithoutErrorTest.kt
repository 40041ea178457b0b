/*
 * Checks that five PIMS answer paths each report a failure with error code -1 when the answer map
 * holds only a FAILED status.
 */
package com.base.authentication.framework.datasources.impl

import com.base.framework.datasources.impl.pims.PIMSSendToNavDataSourceImpl
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.obreno.pims.pims.PIMSInterface
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A one-shot PIMS answer that failed without an error object still ends the caller's wait, with
 * a failure (OTP code, strong authentication activation, trusted phone number, send to nav's service
 * and device).
 */
class PimsAnswerWithoutErrorTest {

    private val failed = mapOf<String, Any?>("status" to "FAILED")

    /**
     * Collects each failure passed to onError into errors and ignores results, so the list counts
     * the onError calls.
     */
    private fun <T> listener(errors: MutableList<Failure>) = object : CallBackListener<T> {
        override fun invoke(result: T) {}
        override fun onError(error: Failure) {
            errors.add(error)
        }
    }

    /**
     * Proxy PIMSInterface whose set call at once invokes the callback passed as its third argument
     * with the failed map; every call returns null.
     */
    @Suppress("UNCHECKED_CAST")
    private val pims = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PIMSInterface::class.java)) { _, method, args ->
        if (method.name == "set") (args[2] as (Map<String, Any?>) -> Unit)(failed)
        null
    } as PIMSInterface

    @Test
    fun aFailureWithoutErrorObjectReachesOnError() {
        val errors = mutableListOf<Failure>()
        OtpCodeResponseHandler(listener(errors)).invoke(failed)
        StrongAuthActivationCallback(listener(errors)).invoke(mapOf("status" to "FAILED"))
        TrustedPhoneNumberResponseHandler(listener(errors)).invoke(failed)
        val sendToNav = PIMSSendToNavDataSourceImpl(pims)
        sendToNav.startStopSendToNavService(true, listener(errors))
        sendToNav.connectDisconnectSendToNavService(true, listener(errors))
        // Five calls and five -1 codes: a path that calls onError twice, never, or with another
        // code fails the assertion.
        assertEquals(List(5) { -1 }, errors.map { it.errorCode })
    }
}
