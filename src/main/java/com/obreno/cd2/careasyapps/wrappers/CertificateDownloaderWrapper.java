/*
 * Passes each download request unchanged to the static DownloaderCertificates.performDownload, so
 * callers holding ICertificateDownloaderWrapper can be given another implementation.
 */
package com.obreno.cd2.careasyapps.wrappers;

import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.certificates.DownloaderCertificates;
import com.obreno.cd2.careasyapps.wrappers.interfaces.ICertificateDownloaderWrapper;

/** Downloads certificates with the SDK's certificate downloader. */
public class CertificateDownloaderWrapper implements ICertificateDownloaderWrapper {
    @Override
    public void performDownload(String url, IBasicCallbackListener listener) {
        DownloaderCertificates.performDownload(url, listener);
    }
}
