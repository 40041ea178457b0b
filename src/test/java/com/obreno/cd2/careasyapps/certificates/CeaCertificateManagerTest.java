/*
 * Drives the CeaCertificateManager from getInstance through two wrappers the test installs. The
 * connectivity wrapper reports the current online flag as soon as a listener is added. The
 * download wrapper records each URL and answers with the served bytes under the certificate key.
 * Every getCertificate outcome is appended to answers, certificate bytes on success or the error
 * code on failure, so the assertions read answers by call order. The first test serves a freshly
 * generated EC public key in PEM form and asks for a head unit certificate twice; the second asks
 * while offline, then while online with a body that is not a certificate.
 */
package com.obreno.cd2.careasyapps.certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;
import com.obreno.cd2.careasyapps.wrappers.interfaces.ICertificateDownloaderWrapper;
import com.obreno.cd2.careasyapps.wrappers.interfaces.IInternetHandlerWrapper;
import com.obreno.mmx.internethandler.IInternetConnectivityListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Certificates are downloaded when online, stored, and refused when offline or not a certificate. */
@RunWith(RobolectricTestRunner.class)
public class CeaCertificateManagerTest {

    /**
     * online and served are read when the wrappers are called, not when they are installed, so a
     * test can change them between requests.
     */
    private boolean online;
    private byte[] served;
    private final List<String> downloadedUrls = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();

    private CeaCertificateManager manager() {
        // Both wrappers are set on the manager before initialize receives the application context.
        CeaCertificateManager manager = CeaCertificateManager.getInstance();
        manager.setInternetHandlerWrapper(new IInternetHandlerWrapper() {
            @Override public void addInternetConnectivityListener(IInternetConnectivityListener listener) {
                // The listener is told the flag synchronously, inside the add call itself.
                listener.onInternetConnectivityChanged(online);
            }
            @Override public void removeInternetConnectivityChangeListener(IInternetConnectivityListener listener) { }
        });
        manager.setICertificateDownloaderWrapper(new ICertificateDownloaderWrapper() {
            @Override public void performDownload(String url, IBasicCallbackListener listener) {
                downloadedUrls.add(url);
                Map<String, Object> map = new HashMap<>();
                map.put("certificate", served);
                // The download answers synchronously, putting the current served bytes under the
                // certificate key.
                listener.result(map);
            }
        });
        manager.initialize(RuntimeEnvironment.getApplication());
        return manager;
    }

    private void get(CeaCertificateManager manager, CeaCertificate certificate, String uin) {
        manager.getCertificate(new CeaCertificateGetParameters(certificate, uin, CeaEnvironment.PREPRODUCTION,
                CeaCertificateCypher.ECC, new IBasicCallbackListener() {
            // Success stores the certificate value and error stores the code, so answers holds
            // byte arrays and integers side by side.
            @Override public void result(Map<String, Object> result) { answers.add(result.get("certificate")); }
            @Override public void error(CeaError error) { answers.add(error.getCode()); }
        }));
    }

    @Test
    public void headUnitCertificateIsDownloadedForItsUinThenServed() throws Exception {
        // A real EC public key, Base64 with MIME line breaks between the PEM armour lines; the
        // expected answer is this exact string in ASCII.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(KeyPairGenerator.getInstance("EC").generateKeyPair().getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        served = pem.getBytes(StandardCharsets.US_ASCII);
        online = true;
        CeaCertificateManager manager = manager();

        get(manager, CeaCertificate.HUCRT, "ab12");
        get(manager, CeaCertificate.HUCRT, "ab12");

        // The URL carries the UIN in upper case, ab12 becoming AB12, on the preprod ECC path that
        // matches the PREPRODUCTION and ECC parameters.
        assertTrue(downloadedUrls.contains("https://pki.preprod.ecc.vendor.example/cert/AB12"));
        // contains is used rather than a count of downloads, and only the second answer is
        // checked, the one for the repeated request.
        assertNotNull(answers.get(1));
        assertEquals(pem, new String((byte[]) answers.get(1), StandardCharsets.US_ASCII));
    }

    @Test
    public void offlineOrBadDownloadAnswers450() {
        CeaCertificateManager manager = manager();

        // Both failure paths below end in code 450: the first request while offline, and the
        // second with a downloaded body that is not a certificate.
        online = false;
        get(manager, CeaCertificate.ICCRT, null);
        online = true;
        served = "not a certificate".getBytes(StandardCharsets.US_ASCII);
        get(manager, CeaCertificate.ECCRT, null);

        // assertEquals compares the boxed Integer 450 with the stored code, so each stored code
        // must be an Integer equal to 450.
        assertEquals(450, answers.get(0));
        assertEquals(450, answers.get(1));
    }
}
