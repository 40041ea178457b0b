/*
 * Displays a reservation page whose URL arrives as an intent extra set by launchActivity. getUrl
 * reads that extra into urlWebView, which onCreate checks after super.onCreate. When the URL is
 * not empty and isDS() returns true, a WebViewClient intercepts the request for exactly that URL
 * and loads it with an Apache HTTP GET carrying two access headers from Parameters and the web
 * view's user agent, returning the body as HTML; every other request is left to the web view.
 */
package com.peldeto.mym.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebviewReservationtActivity extends AbstractWebViewActivity {

	private static final String URL_KEY = "url";

	private String urlWebView;

	public static void launchActivity(final Context context, final String url) {
		Intent intent = new Intent(context, WebviewReservationtActivity.class);
		intent.putExtra(URL_KEY, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Services_Title);

		// An empty URL leaves the default web view client in place.
		if(!urlWebView.equals("")) {
            // Captured once so the manual fetch identifies itself with the same user agent as the
            // web view.
            final String userAgent = webView.getSettings().getUserAgentString();

            if (isDS()) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                        if (url.equals(urlWebView)) {
                            try {
                                return getWebResourceResponseDefault(url, userAgent);
                            } catch (IOException e) {
                                MyMLogger.INSTANCE.e(e, "Error generating WebResourceResponse => " + e.getMessage());
                                // On an I/O failure the request falls back to normal web view
                                // loading.
                                return super.shouldInterceptRequest(view, url);
                            }
                        }

                        return super.shouldInterceptRequest(view, url);
                    }
                });
            }
        }
	}

	@Override
	protected String getUrl() {
		// Reset first so a missing extra yields the empty string.
		urlWebView = "";
		if(getIntent().hasExtra(URL_KEY)) {
			urlWebView = getIntent().getStringExtra(URL_KEY);
		}
		return urlWebView;
	}

	private WebResourceResponse getWebResourceResponseDefault(String url, String userAgent) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("X-Access-Key-ID", Parameters.getInstance(this).getAccessKeyIDParkingValet());
		httpGet.setHeader("X-Secret-Access-Key", Parameters.getInstance(this).getSecretAccessParkingValet());
		httpGet.setHeader("User-Agent", userAgent);

		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// The whole body is read into memory before the connection manager is shut down in
			// finally, since a stream tied to the connection would not outlive that shutdown; the
			// response is labelled text/html in UTF-8 regardless of the headers the server sent.
			byte[] content = EntityUtils.toByteArray(httpResponse.getEntity());
			InputStream inputStream = new ByteArrayInputStream(content);

			return new WebResourceResponse("text/html", "UTF-8", inputStream);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
