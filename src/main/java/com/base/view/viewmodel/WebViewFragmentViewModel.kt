package com.base.view.viewmodel

import com.base.domain.usecases.WebViewUseCase
import com.base.view.fragments.BaseFragmentViewModel
import java.security.PrivateKey
import java.security.cert.X509Certificate

open class WebViewFragmentViewModel(
    private val webViewUseCase: WebViewUseCase
) : BaseFragmentViewModel() {

    // Variables
    var privateKey: PrivateKey? = null
        /**
         * Only fetchKeyAndCertificates changes this, and it stays null until that call.
         */
        private set
    var certificates: Array<X509Certificate?> = arrayOf()
        private set
    var webPageUrl: String = ""
    /**
     * Nullable, but it starts as an empty string rather than null.
     */
    var webPageTitle: String? = ""
    var headers: HashMap<String, String> = hashMapOf()


    /**
     * This function is used to fetch our private key and certificates
     */
    fun fetchKeyAndCertificates() {
        // Get our private key + certificate
        val (retrievedPrivateKey, retrievedCertificate) = webViewUseCase.fetchKeyAndCertificates()
        privateKey = retrievedPrivateKey
        // Replaces any earlier array with one holding exactly the single retrieved certificate.
        certificates = arrayOf(retrievedCertificate)
    }


    /**
     * This function is used to know if a call to a number should be made
     * or not.
     */
    fun canStartCallNumber(url: String) : Boolean {
        return webViewUseCase.canStartCallNumber(url)
    }


}
