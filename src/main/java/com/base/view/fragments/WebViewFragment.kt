/*
 * Shows a web page inside a fragment, taking the URL and an optional title from its arguments and
 * loading the page either by GET with extra headers or as a POST. initViews stores the arguments
 * in the fragment view model, publishes the title, asks the view model to fetch the key and
 * certificates, then configures and loads the WebView. Subclasses can change the URL, title and
 * POST body through the open hooks. Back presses arrive through the shared view model and walk the
 * WebView history before the activity is closed.
 */
package com.base.view.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.base.utils.PhoneUtils
import com.base.view.viewmodel.WebViewFragmentViewModel
import com.base.view.viewmodel.WebViewSharedViewModel
import com.peldeto.mym.R

import kotlinx.android.synthetic.main.fragment_base_webview.*

import org.apache.http.util.EncodingUtils
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import kotlin.text.Charsets

open class WebViewFragment : BaseFragment<WebViewFragmentViewModel>(WebViewFragmentViewModel::class) {

	private val webViewSharedViewModel by sharedViewModel<WebViewSharedViewModel>()
	private val phoneUtils: PhoneUtils by inject()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_base_webview, container, false)
	}

	override fun initViews(view: View) {
		arguments?.run {
			// The double bang throws if the arguments carry no URL; newInstance always puts one.
			baseFragmentViewModel.webPageUrl = getString(ARG_WEB_URL)!!
			baseFragmentViewModel.webPageTitle = getString(ARG_WEB_TITLE)
		}

		// getWebPageTitle turns a null title into "", so only a real title reaches the shared view
		// model.
		if (!TextUtils.isEmpty(getWebPageTitle())) webViewSharedViewModel._setPageTitle(getWebPageTitle())

		// onReceivedClientCertRequest later hands the view model's privateKey and certificates to
		// the certificate request.
		baseFragmentViewModel.fetchKeyAndCertificates()
		initWebView()
	}

	override fun initObservers() {
		// Only a true event acts, and closing the activity happens only when the WebView has no
		// earlier page.
		webViewSharedViewModel.onBackPress.observe(viewLifecycleOwner, {
			if (it) {
				if (base_webview.canGoBack()) base_webview.goBack()
				else webViewSharedViewModel.closeWebActivity()
			}
		})
	}

	protected fun initWebView() {
		// Remote debugging of page content is turned on only when the log_enabled resource is
		// true.
		if (resources.getBoolean(R.bool.log_enabled)) WebView.setWebContentsDebuggingEnabled(true)

		base_webview.run {
			settings.run {
				javaScriptEnabled = true
				mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
				setSupportMultipleWindows(true)
			}

			webChromeClient = object : WebChromeClient() {}

			webViewClient = object : WebViewClient() {
				// Every branch returns true, so the WebView never follows a link on its own. A URL
				// ending in .pdf is checked before the call-number test.
				override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
					return if (request.url.toString().endsWith(".pdf")) {
						startActivity(Intent(Intent.ACTION_VIEW, request.url))
						true
					} else if (baseFragmentViewModel.canStartCallNumber(request.url.toString())) {
						phoneUtils.callNumber(request.url.toString())
						true
					} else {
						view.loadUrl(request.url.toString())
						true
					}
				}

				override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
					// Headers are added only when no POST body is set, and a header already on the
					// request keeps its value.
					getPostData() ?: baseFragmentViewModel.headers.forEach {
						if (!request.requestHeaders.containsKey(it.key)) request.requestHeaders[it.key] = it.value
					}
					return super.shouldInterceptRequest(view, request)
				}

				override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest?) {
					request?.proceed(
						baseFragmentViewModel.privateKey,
						baseFragmentViewModel.certificates
					)
				}
			}

			// With a POST body the page is posted as that string's UTF-8 bytes; otherwise it is
			// loaded with the view model headers.
			getPostData()?.apply { base_webview.postUrl(getWebPageUrlToLoad(), EncodingUtils.getBytes(this, Charsets.UTF_8.toString())) } ?: base_webview.loadUrl(
				getWebPageUrlToLoad(),
				baseFragmentViewModel.headers
			)
		}
	}

	protected open fun getWebPageUrlToLoad() = baseFragmentViewModel.webPageUrl

	protected open fun getWebPageTitle() = baseFragmentViewModel.webPageTitle ?: ""

	/**
	 * Only headers added before initWebView reaches its load call go with the first request; a
	 * repeated key replaces the earlier value.
	 */
	protected fun addHeaderInMap(key: String, value: String) {
		baseFragmentViewModel.headers[key] = value
	}

	protected open fun getPostData(): String? = null

	protected open fun initialOperations() {}

	companion object {
		const val ARG_WEB_URL = "arg_web_url"
		const val ARG_WEB_TITLE = "arg_web_title"

		@JvmStatic
		fun newInstance(webPageUrl: String, title: String? = "") = WebViewFragment().apply {
			arguments = Bundle().apply {
				putString(ARG_WEB_URL, webPageUrl)
				putString(ARG_WEB_TITLE, title)
			}
		}
	}
}
