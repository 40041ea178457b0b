/*
 * Keeps a process-wide cache of certificate files, keyed by file path, and fetches missing or
 * pending ones over the network. initialize must run first: it registers the alarm receiver,
 * creates the file manager, loads cached entries for PRODUCTION and PREPRODUCTION with RSA and
 * ECC, and starts a background cache pass. getCertificate answers from disk when an entry is
 * usable. Otherwise it waits for connectivity, downloads from a URL chosen by type, environment
 * and cypher, stores the bytes and reports through the caller's listener. A cache pass downloads
 * each pending entry in turn under a partial wake lock, then schedules the next pass one hour
 * ahead through AlarmManager.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.IBasicCallbackListener;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;
import com.obreno.cd2.careasyapps.wrappers.CertificateDownloaderWrapper;
import com.obreno.cd2.careasyapps.wrappers.InternetHandlerWrapper;
import com.obreno.cd2.careasyapps.wrappers.interfaces.ICertificateDownloaderWrapper;
import com.obreno.cd2.careasyapps.wrappers.interfaces.IInternetHandlerWrapper;
import com.obreno.mmx.internethandler.IInternetConnectivityListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Manage certificates download, saving and caching
 */
public final class CeaCertificateManager {

    /**
     * Log tag, also used as the tag of the wake lock created in startVerifyCertificatesCacheLoop.
     */
    private final static String TAG = "Careasyapps:CeaCertificateManager";

    /**
     * Broadcast action shared by the receiver filter in registerAlarmReceiver and the pending
     * intent in adjustNextAlarmForCacheVerification; both must use the same string for the alarm
     * to reach the receiver.
     */
    private final static String ALARM_RECEIVER_ACTION = "ALARM_FOR_CACHE_VERIFICATION";
    /**
     * Delay between cache passes: 60 * 60 * 1000 = 3,600,000 ms, one hour, added to the wall-clock
     * time when the alarm is set.
     */
    private final static long VERIFY_CACHE_TIMEOUT_IN_MILLISECOND = 60 * 60 * 1000;
    /**
     * Key under which the downloader's result map carries the raw certificate bytes;
     * getCertificate puts the bytes it reads from disk under the same literal.
     */
    private static final String CERTIFICATE_KEY = "certificate";
    private final static String CONNECTIVITY_ACTION =  "android.net.conn.CONNECTIVITY_CHANGE";

    private static final boolean USE_NATIVE_NETWORK_ALARM = false;

    /**
     * Monitor used for writes of verifyCertificatesCacheIsStarted.
     */
    private final Object lock = new Object();
    /**
     * Last scheduled alarm, kept so the next scheduling can cancel it before setting a new one.
     */
    private PendingIntent alarmIntent;

    // Key: Filepath, Value: CertificateFile
    private ConcurrentHashMap<String,CeaCertificateFile> certificateCache;
    // Key: Type.Env.Cypher, Value: Url
    private ConcurrentHashMap<String,String> urls;
    /**
     * Partial wake lock held for the length of one cache pass; its isHeld state also makes a
     * second concurrent pass return early.
     */
    private PowerManager.WakeLock wakeLock;
    private Context appContext;
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static CeaCertificateManager instance;
    /**
     * Null until initialize runs; a non-null value makes later initialize calls return early, and
     * getCertificate and invalidateCertificate read files through it.
     */
    private CeaFileManager fileManager;
    /**
     * True while a cache pass is running; verifyCertificatesCache checks it to skip overlapping
     * passes.
     */
    private Boolean verifyCertificatesCacheIsStarted;
    /**
     * Used to wait for connectivity before each download; replaceable through
     * setInternetHandlerWrapper.
     */
    private IInternetHandlerWrapper internetWrapper;
    /**
     * Performs the network fetch for each certificate; replaceable through
     * setICertificateDownloaderWrapper.
     */
    private ICertificateDownloaderWrapper downloaderWrapper;



    /**
     * Only the URL table is filled here; the file manager, context and receivers wait for
     * initialize, so getURL works before initialization while cache access does not.
     */
    private CeaCertificateManager(){
        certificateCache = new ConcurrentHashMap<>();
        urls = new ConcurrentHashMap<>();
        verifyCertificatesCacheIsStarted = false;
        internetWrapper = new InternetHandlerWrapper();
        downloaderWrapper = new CertificateDownloaderWrapper();
        preloadCertificateUrlsMaps();
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized CeaCertificateManager getInstance(){
        if(instance == null){
            instance = new CeaCertificateManager();
        }
        return instance;
    }

    /*
    Replaces the internet handler wrapper
     */
    public void setInternetHandlerWrapper(IInternetHandlerWrapper wrapper){
        // The field is read when a download starts, so a replacement applies to downloads started
        // after this call.
        internetWrapper = wrapper;
    }

    /*
    Replaces the certificate downloader wrapper
    */
    public void setICertificateDownloaderWrapper(ICertificateDownloaderWrapper wrapper){
        // The field is read in downloadCertificateWhenOnline, so a replacement applies to fetches
        // started after this call.
        downloaderWrapper = wrapper;
    }

    /*
    Sets the application context
     */
    public void setAppContext(Context context){
        // Unlike initialize, this only stores the context; verifyCertificatesCache and alarm
        // scheduling read it, but no receiver or file manager is set up here.
        appContext = context;
    }


    /**
     * Initializes the CertInstance, reading the existing Cache and starting Threads
     * @param context Application context
     */
    public void initialize(Context context){
        // A null context is ignored, and once fileManager exists later calls return here, so
        // repeated calls do not register the receivers again.
        if(context == null || fileManager != null){ return; }

        appContext = context;

        registerNetworkReceiver();
        registerAlarmReceiver();
        // The file manager has to exist before initCertificateCache, which reads the stored files
        // through it.
        fileManager = new CeaFileManager(appContext);
        initCertificateCache();
        // Started last, after the cache map is filled, so the first pass sees the entries read
        // from disk.
        verifyCertificatesCacheInBackground();
    }

    /**
     * Starts a cache pass on its own thread, so the caller is not blocked while it runs.
     */
    private void verifyCertificatesCacheInBackground() {
        // Each call creates a new thread; overlapping passes are filtered inside
        // verifyCertificatesCache.
        new Thread() {
            public void run() {
                verifyCertificatesCache();
            }
        }.start();
    }

    /*
        Read certificate cache
     */
    private void initCertificateCache() {
        // Cleared first so earlier entries are not mixed with the ones read now; each
        // readCacheFiles call adds the files for one environment and cypher pair into the map.
        certificateCache.clear();
        fileManager.readCacheFiles(CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA, certificateCache);
        fileManager.readCacheFiles(CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC, certificateCache);
        fileManager.readCacheFiles(CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA, certificateCache);
        fileManager.readCacheFiles(CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC, certificateCache);
    }

    /*
    Download a single certificate
     */
    private void downloadCertificate(String url, String filepath, CeaCertificateFile certFile, IBasicCallbackListener _listener){
        // Delegates with a null uin, so the table URL is used unchanged.
        downloadCertificate(url, null, filepath, certFile, _listener);
    }

    /**
     * Get a Cerificate file asynchronously
     * @param params Mandatory callback, Certificate type, Environment and Cypher
     */
    public void getCertificate(final CeaCertificateGetParameters params){

        // HUCRT paths depend on the uin, other types on type, environment and cypher; the
        // resulting path is also the cache key.
        final String fileName = resolveFileNameFromCertificateGetParameters(params);

        // A path not in the cache counts as pending, so an unknown certificate always ends in the
        // download branch below.
        final boolean isDownloadPending = resolveFileIsDownloadPendingFromFilename(fileName);


        boolean fileIsAvailable = false;

        // Example: an entry that is not pending is read from disk; a pending entry whose stored
        // file passes isFileAvailableAndCryptoOk is served as well; a pending entry without a
        // usable file, or no entry at all, goes to download.
        if(!isDownloadPending){
           fileIsAvailable = true;
        } else if(certificateCache.containsKey(fileName)){
            fileIsAvailable = certificateCache.get(fileName).isFileAvailableAndCryptoOk();
        }

        if(fileIsAvailable){
            CeaLogger.v("getCertificate: file is availabe.");
            try {
                // When reached, the entry exists: it was either found not pending or found pending
                // with a usable file.
                byte[] file = fileManager.readFile(certificateCache.get(fileName));
                HashMap<String,Object> map = new HashMap<>();
                // The map mirrors a download result: resultCode 200 plus the bytes under the
                // certificate key.
                map.put("resultCode", 200);
                map.put("certificate", file);
                params.getCallbackListener().result(map);
                // A usable but pending file is returned at once, and a cache pass is then started
                // to refresh it. The pass runs on its own thread, so the caller is not blocked.
                if(isDownloadPending) {
                    verifyCertificatesCacheInBackground();
                }
            } catch (IOException e) {
                CeaLogger.v(e, "getCertificate: Error while reading certificate file");
                // Read failures are reported with the same error code used for download failures.
                params.getCallbackListener().error(new CeaError(450));
            }
        } else {
            CeaLogger.v("getCertificate: file is not available.");
            File file = new File(fileName);

            // A new entry is added only when none exists, so an existing pending entry is reused;
            // it carries the requested type, environment and cypher, from which
            // prepareAndDownloadCertificate derives the URL.
            if(!certificateCache.containsKey(file.getPath())){
                certificateCache.put(file.getPath(), new CeaCertificateFile(file, params.getCertificate(), params.getNewEnvironment(), params.getNewCypher()));
            }

            // The wrapping listener forwards the outcome unchanged, so on this path the caller
            // receives the downloader's result map rather than one built from disk.
            prepareAndDownloadCertificate(file.getPath(), certificateCache.get(file.getPath()), new IBasicCallbackListener() {
                @Override
                public void error(CeaError error) {
                    params.getCallbackListener().error(error);
                }
                @Override
                public void result(Map resultData) {
                    CeaLogger.v("result:");
                    params.getCallbackListener().result(resultData);
                }
            });
        }
    }

    private boolean resolveFileIsDownloadPendingFromFilename( String fileName) {
        // Returns true for paths missing from the cache, so getCertificate and
        // invalidateCertificate treat unknown certificates like pending ones.
        return certificateCache.containsKey(fileName)?certificateCache.get(fileName).isDownloadPending():true;
    }

    private String resolveFileNameFromCertificateGetParameters(CeaCertificateGetParameters params) {
        String fileName;
        // Only HUCRT paths use the uin; for other types the uin in params is ignored.
        if(params.getCertificate().equals(CeaCertificate.HUCRT)){
            fileName = fileManager.getFilePathForHUcrt(params.getUin(), params.getNewEnvironment(), params.getNewCypher());
        } else {
            fileName = fileManager.getFilePath(params.getCertificate(), params.getNewEnvironment(), params.getNewCypher());
        }
        return fileName;
    }

    /*
    Downloads a certificate, handling the potential no-connection situation
     */
    private void downloadCertificate(final String url, final String uin, final String filepath, final CeaCertificateFile certFile, final IBasicCallbackListener _listener){
        Log.d(TAG, "Downloading Certificate");

        // The listener removes itself on its first callback, so each download reacts to one
        // connectivity report: available starts the fetch, unavailable fails the request with
        // error 450 and no retry is queued here.
        IInternetConnectivityListener listener = new IInternetConnectivityListener() {
            @Override
            public void onInternetConnectivityChanged(boolean isInternetAvailable) {
                if(isInternetAvailable){
                    Log.d(TAG, "onInternetSuccess: in download certificate");
                    internetWrapper.removeInternetConnectivityChangeListener(this);
                    downloadCertificateWhenOnline(url,uin,filepath,certFile,_listener);
                } else {
                    Log.d(TAG, "onInternetFailure: in download certificate");
                    internetWrapper.removeInternetConnectivityChangeListener(this);
                    _listener.error(new CeaError(450));
                }
            }
        };
        Log.d(TAG, "download certificate: isInternetAvailable request");
        // Whether the listener is called at once with the current state or only on a later change
        // is decided by the wrapper.
        internetWrapper.addInternetConnectivityListener(listener);
    }

    /*
    Downloads a certificate already handling the network availability or not
     */
    private void downloadCertificateWhenOnline(String url, String uin, String filepath, CeaCertificateFile certFile, IBasicCallbackListener _listener){
        CeaLogger.v("downloadCertificateWhenOnline: Downloading");
        if(url == null){return;}
        // The uin is uppercased and appended to the base URL; for a base ending in a slash and uin
        // ab12 the fetched URL is the base followed by AB12.
        final String finalUrl = uin != null?url.concat(uin.toUpperCase()):url;
        // The store callback writes the file first and reports to _listener afterwards.
        IBasicCallbackListener listener = getCallbackForDownloadAndStore(filepath, certFile, _listener);
        downloaderWrapper.performDownload(finalUrl, listener);
    }

    /*
    Callback when certificate is downloaded, including storing certificates and callback to the caller
     */
    private IBasicCallbackListener getCallbackForDownloadAndStore(final String filepath, final CeaCertificateFile certFile, final IBasicCallbackListener callbackListener){
        return new IBasicCallbackListener() {
            @Override
            public void error(CeaError error) {
                // The caller's listener may be null; downloader errors are then not forwarded.
                if(callbackListener != null){
                    callbackListener.error(error);
                }
            }

            @Override
            public void result(Map resultData) {
                CeaLogger.v("result: resultData: ");
                if(resultData.containsKey(CERTIFICATE_KEY)) {
                    byte[] certData = (byte[])resultData.get(CERTIFICATE_KEY);
                    // The bytes are written before certFile.isCryptoOk() is consulted; success is
                    // reported only when the data was non-null and that check passes, otherwise
                    // error 450.
                    fileManager.createFileFromCertificateData(certData, filepath);
                    if(callbackListener != null){
                        if(certData != null && certFile.isCryptoOk()){
                            callbackListener.result(resultData);
                        } else {
                            CeaLogger.v("result: Bad certificate downloaded");
                            callbackListener.error(new CeaError(450));
                        }
                    }
                    // verifyEntry is called in both branches, after the caller has been notified.
                    certFile.verifyEntry();
                } else {
                    CeaLogger.v("result: No certificate downloaded");
                    if(callbackListener != null){callbackListener.error(new CeaError(450));}
                    certFile.verifyEntry();
                }
            }
        };
    }

    /**
     * Starts verifying certificate cache, if not started already
     */
    public void verifyCertificatesCache(){
        if (!verifyCertificatesCacheIsStarted) {
            synchronized(lock) {
                verifyCertificatesCacheIsStarted = true;
            }
            CeaLogger.v("verifyCertificatesCache: locked");
            // Without a context neither the power service nor the alarm service can be reached, so
            // the flag is reset and the call ends.
            if(appContext == null){
                CeaLogger.v("verifyCertificatesCache: CertManager not initializated");
                synchronized(lock) {
                    verifyCertificatesCacheIsStarted = false;
                }
                return;
            }
            // Runs on the calling thread and blocks until each pending download has reported,
            // which is why the background helper starts it on its own thread.
            startVerifyCertificatesCacheLoop();
        } else {
            CeaLogger.v("verifyCertificatesCache: already started");
        }
    }

    /*
    Holds a wake lock while downloading pending certificates and scheduling the next verification
     */
    private synchronized void startVerifyCertificatesCacheLoop(){
        // A lock still held means a pass is in progress, so this call returns without downloading.
        if(wakeLock != null && wakeLock.isHeld()){
            CeaLogger.v("verifyCertificatesCache: WakeLock is already held");
            return;
        }
        CeaLogger.v("verifyCertificatesCache: Acquire Wakelock");
        // getSystemService can return null; the flag is then reset so a later call can try again.
        PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            CeaLogger.v("verifyCertificatesCache: Unable to get PowerManager");
            synchronized(lock) {
                verifyCertificatesCacheIsStarted = false;
            }
            return;
        }
        // A new wake lock is created for each pass; a partial lock keeps the CPU running while the
        // screen may be off, covering the blocking downloads.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire();

        // Blocks until each pending entry has reported through its latch.
        getAllCertificates();

        // The next alarm is set only after the downloads finish, so the one-hour gap is measured
        // from the end of a pass.
        adjustNextAlarmForCacheVerification();

        // The lock is released before the flag is cleared, so isHeld is already false when a new
        // pass can get past the flag check.
        wakeLock.release();
        CeaLogger.v("verifyCertificatesCache: Released Wakelock");

        if(verifyCertificatesCacheIsStarted) {
            synchronized(lock) {
                verifyCertificatesCacheIsStarted = false;
            }
            CeaLogger.v("verifyCertificatesCache: unlocked");
        } else {
            CeaLogger.v("verifyCertificatesCache: already unlocked");
        }
    }

    /*
    Downloads every pending certificate in the cache, one at a time
     */
    private void getAllCertificates() {
        // ConcurrentHashMap iteration is weakly consistent: entries added by getCertificate during
        // the pass may or may not be visited, and no ConcurrentModificationException is thrown.
        for (Map.Entry<String,CeaCertificateFile> cert : certificateCache.entrySet()) {
            // Once the thread is interrupted, the remaining entries are skipped without
            // downloading.
            if(!Thread.currentThread().isInterrupted()) {
                if(cert.getValue().isDownloadPending()) {
                    // A fresh latch per entry makes downloads run one after another: the loop
                    // waits until the listener reports success or error before moving on.
                    final CountDownLatch doneSignal = new CountDownLatch(1);
                    prepareAndDownloadCertificate(cert.getKey(), cert.getValue(), new IBasicCallbackListener() {
                        @Override
                        public void error(CeaError error) {
                            CeaLogger.v("verifyCertificatesCache error: While downloading Certificate ");
                            doneSignal.countDown();
                        }

                        @Override
                        public void result(Map resultData) {
                            CeaLogger.v("verifyCertificatesCache result: Certificate Downloaded");
                            doneSignal.countDown();
                        }
                    });
                    try {
                        doneSignal.await();
                    } catch (InterruptedException e) {
                        CeaLogger.v(e, "verifyCertificatesCache: Interrupted");
                        // Catching InterruptedException clears the interrupt flag, so it is set
                        // again; the isInterrupted check above then skips the remaining entries.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /*
    Start downloading one certificate
     */
    private void prepareAndDownloadCertificate(String filepath, CeaCertificateFile certFile,IBasicCallbackListener _listener){

        CeaCertificate type = certFile.getType();
        // The URL comes from the entry's own type, environment and cypher, not from the caller's
        // parameters.
        String url = getURL(type, certFile.getEnvironment(), certFile.getCypher());

        // getURL returns an empty string for combinations missing from the table, which becomes
        // error 450 here.
        if(url.isEmpty()){
            CeaLogger.v("prepareAndDownloadCertificate: The Certificate URL is empty");
            _listener.error(new CeaError(450));
            return;
        }

        if(type.equals(CeaCertificate.HUCRT)){
            CeaLogger.v("prepareAndDownloadCertificate: Downloading HUCRT");
            // The uin is the filename text before the first dot: "ab12.crt" splits into "ab12" and
            // "crt", giving uin ab12.
            String[] fileparts = certFile.getFilename().split("\\.");
            if(fileparts.length > 1){
                String uin = fileparts[0];
                CeaLogger.v(String.format("prepareAndDownloadCertificate: Downloading HUCRT UIN: %s", uin));
                downloadCertificate(url, uin, filepath, certFile, _listener);
            }
        } else {
            CeaLogger.v(String.format("prepareAndDownloadCertificate: Downloading %s", type.getName()));
            // Non-HUCRT types are fetched from the table URL as it stands.
            downloadCertificate(url,filepath, certFile, _listener);
        }
    }

    /*
    Gets the url for a certificate
     */
    private String getURL(CeaCertificate type, CeaEnvironment environment, CeaCertificateCypher cypher) {
        // Keys are built the same way as in preloadCertificateUrlsMaps, so a lookup matches only
        // when type name, environment and cypher all agree.
        String keyForHashMapAccess  = getKeyForMap(type.getName(), environment, cypher);
        if(urls.containsKey(keyForHashMapAccess)){
            return urls.get(keyForHashMapAccess);
        } else {
            return "";
        }
    }

    /*
    Generate the URLs map depending on the 'matrix'
     */
    private void preloadCertificateUrlsMaps(){
        /*
            Production certificates, RSA
         */
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA),       "https://pki.vendor.example/RSA-EC-G1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA),       "https://pki.vendor.example/RSA-EC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA),      "https://pki.vendor.example/RSA-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA),       "https://pki.vendor.example/RSA-IC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA),       "https://pki.vendor.example/RSA-IC-G1.crt");
        // HUCRT entries are base URLs only; downloadCertificateWhenOnline appends the uppercased
        // uin to them.
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.RSA),       "https://pki.vendor.example/cert/");

        /*
            Pre-production certificates, RSA
         */
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA),    "https://pki.preprod.vendor.example/RSA-EC-G1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA),    "https://pki.preprod.vendor.example/RSA-EC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA),   "https://pki.preprod.vendor.example/RSA-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA),    "https://pki.preprod.vendor.example/RSA-IC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA),    "https://pki.preprod.vendor.example/RSA-IC-G1.crt");
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.RSA),    "https://pki.preprod.vendor.example/cert/");

        /*
            Production certificates, ECC
         */
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC),       "https://pki.ecc.vendor.example/ECC-EC-G1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC),       "https://pki.ecc.vendor.example/ECC-EC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC),      "https://pki.ecc.vendor.example/ECC-CA.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC),       "https://pki.ecc.vendor.example/ECC-IC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC),       "https://pki.ecc.vendor.example/ECC-IC-G1.crt");
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PRODUCTION, CeaCertificateCypher.ECC),       "https://pki.ecc.vendor.example/cert/");

        /*
            Pre-production certificates, ECC
         */
        urls.put(getKeyForMap(CeaCertificate.ECCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC),    "https://pki.preprod.ecc.vendor.example/ECC-EC-G1.crt");
        urls.put(getKeyForMap(CeaCertificate.ECCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC),    "https://pki.preprod.ecc.vendor.example/ECC-EC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.VCACRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC),   "https://pki.preprod.ecc.vendor.example/ECC-CA.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRL.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC),    "https://pki.preprod.ecc.vendor.example/ECC-IC-G1.crl");
        urls.put(getKeyForMap(CeaCertificate.ICCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC),    "https://pki.preprod.ecc.vendor.example/ECC-IC-G1.crt");
        urls.put(getKeyForMap(CeaCertificate.HUCRT.getName(), CeaEnvironment.PREPRODUCTION, CeaCertificateCypher.ECC),    "https://pki.preprod.ecc.vendor.example/cert/");
    }

    /*
    Internal method, for getting urls, formatting String
     */
    private String getKeyForMap(String cert, CeaEnvironment env, CeaCertificateCypher cyp){
        // Joins the type's getName(), the environment's toString() and the cypher's string form
        // with dots; the table built from these keys holds 24 entries, six types for each of the
        // four environment and cypher pairs.
        return String.format("%s.%s.%s", cert, env.toString(), cyp);
    }

    /*
    Program the next alarm for cache verification.
     */
    private void adjustNextAlarmForCacheVerification() {
        CeaLogger.v(String.format("adjustNextAlarmForCacheVerification: Time Now :%d next: %d",SystemClock.elapsedRealtime(),  SystemClock.elapsedRealtime() + VERIFY_CACHE_TIMEOUT_IN_MILLISECOND));
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the previous pending intent keeps a single outstanding alarm even when a pass
        // runs before the last alarm fires.
        if(alarmIntent != null){
            alarmManager.cancel(alarmIntent);
        }
        Intent intent = new Intent(ALARM_RECEIVER_ACTION);
        // The same action and request code 0 give the same PendingIntent identity each time, and
        // FLAG_UPDATE_CURRENT reuses it; FLAG_IMMUTABLE states the mutability that newer Android
        // versions demand.
        alarmIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Below API 23 plain set is used; from API 23 on, setAndAllowWhileIdle lets the alarm fire
        // during Doze idle. RTC_WAKEUP wakes the device at the current wall-clock time plus
        // 3,600,000 ms.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + VERIFY_CACHE_TIMEOUT_IN_MILLISECOND, alarmIntent);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + VERIFY_CACHE_TIMEOUT_IN_MILLISECOND, alarmIntent);
        }
    }

    /*
    Network state monitoring hook; currently does nothing
     */
    private void registerNetworkReceiver() {
    }

    /*
    Register to receive alarms form the OS
     */
    private void registerAlarmReceiver() {
        // The filter accepts only ALARM_RECEIVER_ACTION, the action of the intent built in
        // adjustNextAlarmForCacheVerification.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALARM_RECEIVER_ACTION);
        CertificateAlarmReceiver receiver = new CertificateAlarmReceiver();
// Here the receiver is registered directly, without unregister upon detection
        appContext.registerReceiver(receiver, filter);
    }

    /**
     * Invalidate a cached certificate, in order to re-download it if necessary
     * @param params Certificate type, Environment and Cypher of the certificate to invalidate
     */
    public void invalidateCertificate(CeaCertificateGetParameters params) {
        // Uses the same path resolution as getCertificate, so the uin matters only for HUCRT.
        String fileName = resolveFileNameFromCertificateGetParameters(params);
        boolean isDownloadPending = resolveFileIsDownloadPendingFromFilename(fileName);

        // Only an entry that exists and is not pending is invalidated; unknown or already pending
        // entries are left as they are.
        if( !isDownloadPending ) {
            fileManager.invalidateCacheFile(fileName);
            // A pass is started at once so that the invalidated file is downloaded again without
            // waiting for the hourly alarm. It runs on its own thread, so the caller is not blocked.
            verifyCertificatesCacheInBackground();
        }

    }
}
