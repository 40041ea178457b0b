/*
 * Web view screen for one URL passed as an argument, with cookies kept across visits. onCreate
 * reads the URL and registers its Koin module before the view model is first used in
 * initialOperations, which restores cookies and gives the view model the URL to load. On stop, the
 * cookies held for that URL are written to the default shared preferences.
 */
package com.base.view.fragments

import android.os.Bundle
import android.preference.PreferenceManager
import android.webkit.CookieManager
import com.base.framework.di.vmKuanticFragmentViewModules
import com.base.view.viewmodel.KuanticWebViewFragmentViewModel
import com.peldeto.mym.R
import kotlin.jvm.JvmStatic
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules

class KuanticWebViewFragment : WebViewFragment() {

    private val kuanticWebViewFragmentViewModel: KuanticWebViewFragmentViewModel by viewModel()
    private val PREF_KUANTIC_COOKIES: String = "PREF_KUANTIC_COOKIES_"
    private var webpage: String = ""

    /**
     * Lazy, so loadKoinModules runs at most once per fragment instance, on first access from
     * injectFeatures.
     */
    private val loadModules by lazy {
        loadKoinModules(listOf(vmKuanticFragmentViewModules))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webpage = arguments?.getString("arg_web_url") ?: webpage
        injectFeatures()
    }

    private fun injectFeatures() {
        loadModules
    }


    override fun initialOperations() {
        super.initialOperations()
        kuanticWebViewFragmentViewModel.setCookiesFromPreferences()
        kuanticWebViewFragmentViewModel.mWebPageUrl = getWebPageUrlToLoad()
    }

    override fun getWebPageTitle(): String = getString(R.string.Electric_Kuantic_Access_Button)

    companion object {
        @JvmStatic
        fun newInstance(webPageUrl: String) =
            KuanticWebViewFragment().apply {
                // onCreate reads webpage back from these arguments, also when the fragment is
                // recreated.
                arguments = Bundle().apply {
                    putString("arg_web_url", webPageUrl)
                }
            }
    }

    override fun onStop() {
        // Skipped when no URL argument was given, since webpage then keeps its empty default.
        if ("" != webpage)
            saveCookie()
        super.onStop()
    }

    private fun saveCookie(){
        val cm = CookieManager.getInstance()
        // getCookie returns null when no cookie exists, and putString with null removes the stored
        // entry.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_KUANTIC_COOKIES, cm.getCookie(webpage)).apply()
    }
}
