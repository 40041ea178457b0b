package com.peldeto.mym.host;

import android.net.Uri;

import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The identity server's host, as this host's network sees it: AppAuth's connections to the token
 * endpoint go to the maker's servers' replacement on 127.0.0.1:8080, same path and query.
 */
@Implements(value = DefaultConnectionBuilder.class, isInAndroidSdk = false)
public class ShadowIdentityHost {

    /** Where a connection to that address goes: this machine's own as it is, any other host's to 127.0.0.1:8080, same path and query. */
    static String local(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getHost().equals("localhost") || uri.getHost().equals("127.0.0.1")) return url;
        String query = uri.getEncodedQuery();
        return "http://127.0.0.1:8080" + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }

    @Implementation
    protected HttpURLConnection openConnection(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(local(uri.toString())).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
