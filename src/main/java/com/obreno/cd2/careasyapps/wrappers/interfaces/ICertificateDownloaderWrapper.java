package com.obreno.cd2.careasyapps.wrappers.interfaces;

import com.obreno.cd2.careasyapps.IBasicCallbackListener;

/** Access to the certificate downloader, replaceable (for example in tests). */
public interface ICertificateDownloaderWrapper {
    void performDownload(String url, IBasicCallbackListener listener);
}
