/*
 * Base activity that shows a web page in a WebView, with the URL supplied by the subclass. The
 * constructor takes an optional client certificate and key, plus a log repository and view model,
 * from Koin. onCreate configures the WebView and, depending on hasExternalLinks and hasPostData,
 * installs one of two client setups; if neither applies, the WebView keeps its default clients. It
 * then registers the "appInterface" JavaScript bridge and loads the URL: as a GET with headers, or
 * as a POST once the token observer receives a customer token. Every load is recorded as an
 * ApiCall through the repository.
 */
package com.peldeto.mym.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.base.domain.repository.ApiLogCallRepository;
import com.base.utils.UtilsKt;
import com.base.view.viewmodel.MainTabSharedViewModel;
import com.base.view.viewmodel.WebViewViewModel;
import com.peldeto.bouser.mym.bo.ApiCall;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.InappBrowser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

public abstract class AbstractWebViewActivity extends BaseActivity {
    /**
     * Created in onCreate; the JavaScript bridge uses it to refresh steps before returning home.
     */
    private MainTabSharedViewModel mainTabSharedViewModel;
    /**
     * Either value may be null; both are passed unchanged to proceed whenever a server requests a
     * client certificate.
     */
    private final X509Certificate mCertificate;
    private final PrivateKey mPrivateKey;
    protected final WebViewViewModel webViewViewModel;
    protected Toolbar toolbar;
    protected WebView webView;
    /**
     * Sent with the GET load and, in the branch without external links, added to sub-requests that
     * lack them. The map is empty unless a subclass fills it before the load in onCreate.
     */
    protected Map<String, String> headers = new HashMap<>();
    /**
     * Ensures the overlay is shown once per load instead of on every progress tick.
     */
    private boolean isLoading = false;
    private final ApiLogCallRepository apiLogCallRepository;

    /**
     * Array-style query keys, repeated once per car by getVinsParam and getLCDVsParam.
     */
    protected static String VINS_KEY = "vin[]";
    protected static String LCDV_KEY = "lcdv[]";

    public AbstractWebViewActivity() {
        // None without a client certificate in the assets.
        mCertificate = (X509Certificate) KoinJavaComponent.getOrNull(X509Certificate.class);
        mPrivateKey = (PrivateKey) KoinJavaComponent.getOrNull(PrivateKey.class);
        // Unlike getOrNull, Koin's get fails when no definition exists, so these two are required.
        apiLogCallRepository = (ApiLogCallRepository) KoinJavaComponent.get(ApiLogCallRepository.class);
        webViewViewModel = (WebViewViewModel) KoinJavaComponent.get(WebViewViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainTabSharedViewModel = ViewModelCompat.getViewModel(this,MainTabSharedViewModel.class);
        setContentView(getLayoutResourceID());

        toolbar = findViewById(R.id.toolbarWebview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered before the load below, so the token result requested by getToken is observed.
        initObservers();

        webView = findViewById(R.id.webview_container);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Remote WebView debugging is enabled only when the log_enabled resource flag is true.
        if(this.getResources().getBoolean(R.bool.log_enabled)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // External-links mode opens new windows in the in-app browser and shows a progress
        // overlay.
        if (hasExternalLinks()) {
            webView.getSettings().setSupportMultipleWindows(true);
            // New windows are opened in the in-app browser
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // The hit-test extra is the URL of the link last touched; without one, no
                    // window is opened.
                    String url = view.getHitTestResult().getExtra();
                    if (url == null) {
                        return false;
                    }
                    InappBrowser inappBrowser = new InappBrowser(AbstractWebViewActivity.this, R.color.toolbar_background, R.drawable.ic_back);
                    inappBrowser.launchUrl(AbstractWebViewActivity.this, Uri.parse(url));
                    // Returning false tells the WebView that no new window was created, since the
                    // page already opened in InappBrowser.
                    return false;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Progress 10, 40, 100 shows the overlay once at 10 and hides it at 100.
                    if (newProgress < 100 && !isLoading) {
                        isLoading = true;
                        showOverlayProgress(true);
                    } else if (newProgress == 100) {
                        isLoading = false;
                        showOverlayProgress(false);
                    }
                }
            });
            // Stay inside this webView when links are clicked
            webView.setWebViewClient(new WebViewClient() {
                // This method is called when the user presses a link.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs ending in .pdf are handed to another app with ACTION_VIEW instead of
                    // loading here.
                    if (url.endsWith(".pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    if (startCallNumber(url)) {
                        return true;
                    }
                    // Loading the URL here and returning true keeps navigation inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // In RTL mode, after 200 ms the page scrolls by a large x offset to start at
                    // its right end.
                    if (UtilsKt.isRTL()) {
                        Handler h = new Handler();
                        h.postDelayed(() -> view.scrollTo(100000, 0), 200);
                    }
                }

                @Override
                public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                    request.proceed(mPrivateKey, new X509Certificate[]{mCertificate});
                }
            });
        } else if (!hasPostData()){
            webView.setWebChromeClient(new WebChromeClient());
            // Stay inside this webView when links are clicked
            webView.setWebViewClient(new WebViewClient() {
                // This method is called when the user presses a link.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (startCallNumber(url)) {
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Adds each stored header only when the request does not already carry that
                    // key.
                    for (HashMap.Entry<String, String> entry : headers.entrySet()) {
                        if(!request.getRequestHeaders().containsKey(entry.getKey())) {
                            request.getRequestHeaders().put(entry.getKey(), entry.getValue());
                        }
                    }
                    return super.shouldInterceptRequest(view,request);
                }

                @Override
                public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                    request.proceed(mPrivateKey, new X509Certificate[]{mCertificate});
                }
            });
        }

        // Pages call window.appInterface.postMessage(...) to reach JSSamsInterface.
        webView.addJavascriptInterface(new JSSamsInterface(),"appInterface");
        webViewViewModel.setWebUrl(getUrl());
        MyMLogger.INSTANCE.i("sams redirect URL | " + webViewViewModel.getWebUrl());
        // In POST mode nothing loads here; the observer in initObservers posts the page once the
        // token arrives.
        if(hasPostData()) {
            webViewViewModel.getToken();
        } else {
            sendApiCallData(webViewViewModel.getWebUrl(), getHeaderString(headers));
            webView.loadUrl(webViewViewModel.getWebUrl(), headers);
        }

    }
    protected void initObservers() {
        webViewViewModel.getCustomerAtToken().observe(this, customerAt -> {
            // A null or empty token shows a generic error and loads nothing.
            if (TextUtils.isEmpty(customerAt)) {
                showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
            } else {
                sendApiCallData(webViewViewModel.getWebUrl(), getPostData(customerAt));
                // The subclass-built body is sent as UTF-8 bytes.
                webView.postUrl(webViewViewModel.getWebUrl(), EncodingUtils.getBytes(getPostData(customerAt), "UTF-8"));
            }
        });
    }

    private void sendApiCallData(String uri, String postData) {
        // Local time formatted as day/month/year, the literal "à", then hour:minute.
        String date = new SimpleDateFormat("dd/MM/yyyy à HH:mm").format(new Date());
        // The log entry holds the URL plus either the header string or the POST body.
        ApiCall apiCall = new ApiCall(date,uri,"WEB","",0L,postData,"");
        apiLogCallRepository.saveApiLogCall(apiCall);
    }

    private String getHeaderString(Map<String, String> headers) {
        // For example, {A=1, B=2} gives "A:1 B:2 " with a trailing space, in HashMap iteration
        // order; an empty map gives "".
        if (!headers.isEmpty()){
            StringBuilder result = new StringBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                result.append(entry.getKey()).append(":").append(entry.getValue()).append(" ");
            }
            return result.toString();
        } else return "";
    }

    class JSSamsInterface {
        @JavascriptInterface
        public void postMessage(String data) {
            // Either marker ends the web flow by refreshing steps and going home; any other
            // message is shown as a toast.
            if((data.contains("end_process_return_services")) || (data.contains("end_process_start_activation"))) {
                mainTabSharedViewModel.refreshSteps(true);
                goToHome(true);
            } else
                UIUtils.showToast(AbstractWebViewActivity.this,"received : " + data, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected abstract String getUrl();

    /**
     * Returning true selects the external-links client setup in onCreate.
     */
    protected boolean hasExternalLinks() {
        return true;
    }

    protected boolean hasPostData() {return false;}

    /**
     * Used only when hasPostData is true; the argument is the token from the observer.
     */
    protected String getPostData(String customerAt) {
        return null;
    }

    protected String getVinsParam() {
        UserProfileService.getInstance();
        String res = "";
        // Two cars with VINs X and Y give "&vin[]=X&vin[]=Y", and no cars give ""; values are
        // appended without encoding.
        for (UserCarBO carBO : carRepository.listUserCarsMMX()) {
            res += "&" + VINS_KEY + "=" + carBO.getVin();
        }
        return res;
    }

    protected String getLCDVsParam() {
        String res = "";
        for (UserCarBO carBO : carRepository.listUserCarsMMX()) {
            res += "&" + LCDV_KEY + "=" + carBO.getLcdv();
        }

        return res;
    }
    /**
     * Newlines become spaces before URL-encoding; if encoding fails, the raw string is returned.
     */
    protected String encodeParam(String str) {

        try {
            return  URLEncoder.encode(str.replace("\n", " "), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            MyMLogger.INSTANCE.w("Could not encore to to UTF-8, param = " + str);
        }
        return  str;
    }

    private boolean startCallNumber(String url) {

        MyMLogger.INSTANCE.d("url = " + url);
        // Strips the "tel:" prefix, so "tel:0123" dials "0123", and tells the caller the URL was
        // handled.
        if (url.startsWith("tel:")) {
            PhoneUtils.callNumber(AbstractWebViewActivity.this, url.substring(4));
            return true;
        }
        return false;
    }

    /**
     * Subclasses may override this, but the layout must contain the toolbarWebview and
     * webview_container ids used in onCreate.
     */
    protected int getLayoutResourceID() {
        return R.layout.activity_webview_appointment;
    }

}
