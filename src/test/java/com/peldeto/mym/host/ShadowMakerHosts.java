package com.peldeto.mym.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The maker's hosts that the code names (PIMS's identity and customer servers, the PIMS foundation's
 * API, AMI's labels CMS), as this host's network sees them: OkHttp's calls to any host but this
 * machine go to the maker's servers' replacement on 127.0.0.1:8080, same path and query.
 */
@Implements(value = OkHttpClient.class, isInAndroidSdk = false)
public class ShadowMakerHosts {

    @RealObject
    private OkHttpClient client;

    @Implementation
    protected Call newCall(Request request) {
        return reflector(ClientReflector.class, client).newCall(
                request.newBuilder().url(ShadowIdentityHost.local(request.url().toString())).build());
    }

    @ForType(OkHttpClient.class)
    interface ClientReflector {
        @Direct
        Call newCall(Request request);
    }
}
