package com.peldeto.mym.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import fr.cynenex.scanmycar.workers.HttpFileDownloader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.IOException;

/**
 * ScanMyCar's data server (the default https://api.example/prod), as this host's network sees it: its
 * downloads go to the maker's servers' replacement on 127.0.0.1:8080, same path and query.
 */
@Implements(value = HttpFileDownloader.class, isInAndroidSdk = false)
public class ShadowScanMyCarHost {

    @Implementation
    protected static boolean download(String url, File target, HttpFileDownloader.ProgressListener listener) throws IOException {
        return reflector(DownloaderReflector.class).download(ShadowIdentityHost.local(url), target, listener);
    }

    @ForType(HttpFileDownloader.class)
    interface DownloaderReflector {
        @Static
        @Direct
        boolean download(String url, File target, HttpFileDownloader.ProgressListener listener) throws IOException;
    }
}
