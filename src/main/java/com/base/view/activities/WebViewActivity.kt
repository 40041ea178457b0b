/*
 * Shows a web page in a fragment whose kind is picked from intent extras, and keeps the toolbar
 * title and the activity's lifetime in step with a shared view model. initViews reads the URL,
 * title and fragment type before choosing the fragment; initObservers then mirrors pageTitle into
 * the toolbar and finishes when closeWebActivity emits true. Back presses go to the view model
 * instead of closing the activity directly.
 */
package com.base.view.activities

import android.text.TextUtils
import android.view.MenuItem
import com.base.framework.di.domainWebViewModules
import com.base.framework.di.vmWebViewModules
import com.base.view.fragments.KuanticWebViewFragment
import com.base.view.fragments.WebViewFragment
import com.base.view.viewmodel.WebViewSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.module.Module

/**
 * Display the different [Web Views][WebView]
 */
class WebViewActivity :
    FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {
    private lateinit var webUrl: String
    private var title: String? = null
    private var fragmentType: String? = null

    private val webViewSharedViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getViewModel<WebViewSharedViewModel>()
    }

    override fun getModulesList(): List<Module> = listOf(vmWebViewModules, domainWebViewModules)

    override fun initViews() {
        // The URL extra is required: if it or the extras are missing, the !! throws.
        webUrl = intent?.extras?.getString("key_web_url_to_load")!!
        title = intent?.extras?.getString("key_web_title")
        fragmentType = intent?.extras?.getString("key_fragment_type")
        initToolbar("")
        setFragment(getWebFragment())
    }

    override fun initObservers() {
        with(webViewSharedViewModel) {
            val titleLiveData = pageTitle
            titleLiveData.observe(this@WebViewActivity) { setToolbarTitle(it) }
            closeWebActivity.observe(this@WebViewActivity) {
                if (it) finish()
            }
        }
    }

    override fun onBackPressed() {
        webViewSharedViewModel.onBackPress()
    }

    /**
     * A null, empty or unrecognised type yields a plain WebViewFragment with the title; only
     * "key_fragment_kuantic" yields KuanticWebViewFragment, which receives the URL alone.
     */
    private fun getWebFragment(): WebViewFragment {
        return if (TextUtils.isEmpty(fragmentType)) {
            WebViewFragment.newInstance(webUrl, title)
        } else if (fragmentType == "key_fragment_kuantic") {
            KuanticWebViewFragment.newInstance(webUrl)
        } else {
            WebViewFragment.newInstance(webUrl, title)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
