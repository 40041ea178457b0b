package com.peldeto.mym.activity.onboarding;

import android.net.Uri;

import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The identity server's host, as the test's network sees it: AppAuth's connections to the token
 * endpoint go to the test's server on 127.0.0.1:8080, same path and query.
 */
@Implements(value = DefaultConnectionBuilder.class, isInAndroidSdk = false)
public class ShadowIdentityHost {

    @Implementation
    protected HttpURLConnection openConnection(Uri uri) throws IOException {
        String query = uri.getEncodedQuery();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + uri.getEncodedPath()
                + (query == null ? "" : "?" + query)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
