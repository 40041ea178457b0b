/*
 * Shows a document, whose URL comes from the launching intent, inside a WebView, and lets the user
 * download it. initViews reads the optional title and the URL from the extras, sets up and loads
 * the WebView, then wires the download button. That button logs an analytics click and hands the
 * same webUrl to the injected DownloadPdfUtils.
 */
package com.peldeto.mym.onlyyou.view.activities

import android.webkit.WebView
import android.webkit.WebViewClient
import com.base.utils.DownloadPdfUtils
import com.base.view.activities.BaseActivity
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.onlyyou.R
import com.peldeto.mym.view.CustomButton
import org.koin.android.ext.android.inject

class OnlyYouDocumentWebViewActivity : BaseActivity<BaseActivityViewModel>(BaseActivityViewModel::class) {

    private val downloadPdf : DownloadPdfUtils by inject()

    /**
     * Assigned in initViews before the download listener is attached, so the click handler always
     * reads an initialized value.
     */
    private lateinit var webUrl: String
    private var title: String? = null

    override fun getLayoutId(): Int = R.layout.activity_onlyyou_webview

    override fun initObservers() {
    }

    override fun initViews() {
        title = intent?.extras?.getString("key_web_title")
        title?.let {
            initToolbar(it)
        }

        webUrl = intent?.extras?.getString("key_web_url_to_load").toString()

        findViewById<WebView>(R.OnlyYouResourceIds.onlyYouWebView).settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser app.
        findViewById<WebView>(R.OnlyYouResourceIds.onlyYouWebView).webViewClient = WebViewClient()
        // The document is shown through the Google Docs viewer
        findViewById<WebView>(R.OnlyYouResourceIds.onlyYouWebView).loadUrl("https://docs.google.com/gview?embedded=true&url=${webUrl}")

        findViewById<CustomButton>(R.OnlyYouResourceIds.ctaDownload).setOnClickListener {
            // Any exception from the analytics push or the download is caught and logged here, so
            // it does not propagate out of the click handler.
            try {
                baseViewModel.pushClickEvent(
                    "ONLY_YOU_PROMOTION",
                    "CLICK_OLY_DOWNLOAD",
                    "LABEL_DOWNLOAD_PDF", "CLUB_OLY_NO_MEMBER"
                )
                downloadPdf.downloadPdf(webUrl)
            } catch (e: Exception) {
                MyMLogger.e("Error reading file with URI : ${e.message}")
            }
        }
    }
}
