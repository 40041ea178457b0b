/*
 * Adds a TLS 1.2 client layer on top of SegmentationManager. Outbound plaintext is encrypted by an
 * SSLEngine and the produced records go to the segmentation layer's write; inbound records are
 * pulled from that layer, decrypted and held for available() and read(). The manager registers
 * itself as the segmentation layer's callback, so onDataReceived drives decryption while the other
 * events pass up to the caller's callback. openSession only sends the first handshake flight;
 * after that, each wrap or unwrap result goes through checkEngineResult, whose handshake status
 * decides the next step. State moves between STOP, OPENING_SESSION and SESSION_OPENED through
 * updateState, and the engine, buffers and pending arrays are shared by wrapData and unwrapData.
 */
package com.obreno.mmx.adsdcommunication.managers;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obreno.mmx.adsdcommunication.callbacks.ComponentCallback;
import com.obreno.mmx.adsdcommunication.model.ADSDComponent;
import com.obreno.mmx.adsdcommunication.model.ADSDError;
import com.obreno.mmx.adsdcommunication.model.ADSDState;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
 * Acts both as the contract that upper layers call and as the ComponentCallback given to its own
 * SegmentationManager, so lower-layer events arrive here before they are forwarded.
 */
@SuppressWarnings("unused")
public class TlsManager implements ComponentCallback, ComponentContract {

    private static final String TAG = "TlsManager";
    private static final String LIFECYCLE_TAG = TAG + " - Lifecycle";
    private static final String CALLBACK_TAG = TAG + " - Callback";
    /**
     * Decides whether getCurrentState answers from this layer, and tags every state change and
     * error this layer reports.
     */
    private static final ADSDComponent COMPONENT = ADSDComponent.TLS;

    private Context mContext;
    private ComponentCallback mComponentCallback;
    private SegmentationManager mSegmentationManager;
    /**
     * State of the TLS layer only; it starts as STOP in init, and updateState is the method that
     * changes it and notifies the callback.
     */
    private ADSDState mCurrentState;

    /**
     * The context is built once and kept across sessions, while a new engine is created on each
     * openSession and after each closeSession.
     */
    private SSLEngine mSslEngine;
    private SSLContext mSslContext;

    /**
     * Out buffers carry application-to-network data and In buffers network-to-application data;
     * wrapData and unwrapData replace mOutDecryptedBuffer and mInEncryptedBuffer with wrappers
     * around the current arrays.
     */
    private ByteBuffer mOutEncryptedBuffer;
    private ByteBuffer mOutDecryptedBuffer;
    private ByteBuffer mInEncryptedBuffer;
    private ByteBuffer mInDecryptedBuffer;

    /**
     * mDataToWrite is the plaintext waiting to be wrapped, and an empty array drives handshake and
     * close messages; mDataToRead is decrypted data waiting for read().
     */
    private byte[] mDataToWrite;
    private byte[] mDataToRead;

    /**
     * Last flag given to write; sendAndCleanBuffer applies it only to records produced once the
     * engine is not handshaking.
     */
    private boolean mUseOTA = false;

    /**
     * The last encrypted chunk pulled from the segmentation layer, fed whole into the next unwrap.
     */
    private byte[] mReceivedData;
    /**
     * When set, a finished handshake is accepted only if the peer certificate's CN equals this
     * value.
     */
    private String mConnectedUin;

    /**
     * Instantiates a new TLS manager.
     *
     * @param context  the context
     * @param callback the components callback object.
     */
    public TlsManager(final Context context, final ComponentCallback callback) {
        // init must run before any delegating method, because it creates the SegmentationManager
        // that nearly every call uses.
        mReceivedData = null;
        mDataToWrite = null;
        mDataToRead = null;

        init(context, callback);
    }

    /**
     * Passing null turns off the CN check in handleFinished.
     */
    public void setConnectedUIN(final String uin) {
        this.mConnectedUin = uin;
    }

    @Override
    public void setUINsWithBLECode(final Map<String, String> uinsWithBleCodes) {
        mSegmentationManager.setUINsWithBLECode(uinsWithBleCodes);
    }

    @Override
    public void addUINAndBLECode(String uin, String bleCode) {
        mSegmentationManager.addUINAndBLECode(uin, bleCode);
    }

    @Override
    public void removeUIN(String uin) {
        mSegmentationManager.removeUIN(uin);
    }

    /**
     * Gets current state for the specified component.
     *
     * @param componentIdentifier the component identifier
     * @return the current component state
     */
    @Override
    @NonNull
    public ADSDState getCurrentState(final ADSDComponent componentIdentifier) {

        // Lower components such as segmentation report their own state, so any identifier other
        // than TLS is answered by the segmentation layer.
        if (COMPONENT == componentIdentifier) {
            return mCurrentState;
        } else {
            return mSegmentationManager.getCurrentState(componentIdentifier);
        }
    }

    @NonNull
    @Override
    public Map<String, String> getUINsWithBLECode() {
        return mSegmentationManager.getUINsWithBLECode();
    }

    @Override
    public void didShowVehicle(Map<String, Object> vehicleInfoMap) {
        // Events this layer does not act on are passed straight up; with a null callback they are
        // dropped.
        if (mComponentCallback != null)
            mComponentCallback.didShowVehicle(vehicleInfoMap);
    }

    @Override
    public void looseUINSignal(List<String> elements) {
        if (mComponentCallback != null)
            mComponentCallback.looseUINSignal(elements);
    }

    @Override
    public void looseBLESignal() {
        if (mComponentCallback != null)
            mComponentCallback.looseBLESignal();
    }

    @Override
    public void connectUIN(String element) {
        if (mComponentCallback != null)
            mComponentCallback.connectUIN(element);
    }

    @Override
    public void disconnectUIN(String element) {
        if (mComponentCallback != null)
            mComponentCallback.disconnectUIN(element);
    }

    @Override
    public void onSessionOpened() {
        if (mComponentCallback != null)
            mComponentCallback.onSessionOpened();
    }

    @Override
    public void onSessionClosed() {
        if (mComponentCallback != null)
            mComponentCallback.onSessionClosed();
    }

    @Override
    public void onDataReceived(long length) {
        // The length is ignored because startGetDataTask polls available() itself; in STOP,
        // received bytes are left in the segmentation layer.
        if (mCurrentState == ADSDState.OPENING_SESSION
                || mCurrentState == ADSDState.SESSION_OPENED) {
            startGetDataTask();
        }
    }

    @Override
    public void onDataReceivedError(ADSDError error) {
        // While a session is opening or open, the error is reported first and the connection is
        // then cleaned up; in STOP it is ignored.
        if (mCurrentState == ADSDState.OPENING_SESSION
                || mCurrentState == ADSDState.SESSION_OPENED) {
            if (error != null && mComponentCallback != null)
                mComponentCallback.onDataReceivedError(error);
            disconnectOrInitObjects();
        }
    }

    @Override
    public void onFinishSendingData() {
        if (mComponentCallback != null)
            mComponentCallback.onFinishSendingData();
    }

    @Override
    public void onError(ADSDComponent component, ADSDState state, ADSDError error) {
        if (mComponentCallback != null)
            mComponentCallback.onError(component, state, error);
    }

    @Override
    public void onWarn(ADSDComponent component, ADSDState state, ADSDError error) {
        if (mComponentCallback != null)
            mComponentCallback.onWarn(component, state, error);
    }

    @Override
    public void stateUpdated(ADSDComponent component, ADSDState state) {
        if (mComponentCallback != null)
            mComponentCallback.stateUpdated(component, state);
    }

    /**
     * Init the TLS Manager.
     *
     * @param context  the context object
     * @param callback the components callback object.
     */
    private void init(final Context context, final ComponentCallback callback) {
        // Set directly rather than through updateState, so no state callback fires during
        // construction.
        mCurrentState = ADSDState.STOP;

        this.mContext = context;

        this.mComponentCallback = callback;
        // The segmentation layer gets this manager as its callback, which routes its data and
        // error events through the TLS logic above.
        this.mSegmentationManager = new SegmentationManager(context, this);
    }

    /**
     * Prepare the component for use.
     *
     * @return null if prepare is OK or TLS error.
     */
    @Override
    @Nullable
    public ADSDError prepare() {
        // prepare, scan and connect belong to the lower layers and leave the TLS state unchanged.
        return mSegmentationManager.prepare();
    }

    /**
     * Start the scan
     *
     * @return null if scan is ok or TLS error.
     */
    @Override
    @Nullable
    public ADSDError scan() {
        return mSegmentationManager.scan();
    }

    /**
     * Start to connect
     *
     * @return null if connection start is ok or TLS error.
     */
    @Override
    @Nullable
    public ADSDError connect(@NonNull final String uin) {
        return mSegmentationManager.connect(uin);
    }

    /**
     * Start to open the session.
     *
     * @return null if open session is ok or TLS error.
     */
    @Override
    @Nullable
    public ADSDError openSession() {
        // A session can only be opened from STOP; in any other state the error's sequence number
        // comes from the current state.
        switch (mCurrentState) {
            case STOP:
                return innerOpenSession();

            default:
                return generateStateError();
        }
    }

    @Nullable
    private ADSDError innerOpenSession() {
        // Logs true when the context still has to be built.
        Log.d(TAG, "mSslContext:" + (mSslContext == null));
        // The certificate asset is read only while the context is null, so later sessions reuse
        // the trust setup from the first successful open.
        if (mSslContext == null) {
            InputStream caInput = null;
            try {
                caInput =
                        new BufferedInputStream(mContext.getAssets().open("PSA-SC-EC-G1.cer"));

                //Create SSLContext
                createClientSSLContext(caInput);
            } catch (final CertificateException
                    | KeyStoreException
                    | KeyManagementException
                    | NoSuchAlgorithmException
                    | IOException e) {
                // The exception type selects the error code and sequence number in
                // generateOpenError, and the state stays STOP.
                return generateOpenError(e);
            } finally {
                if (caInput != null) {
                    try {
                        caInput.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "caInput close - IOException", e);
                    }
                }
            }
        }

        //Init the Engine
        createClientEngine();

        //Allocate all buffers needed
        createBuffers();

        //Start the handshake
        if (startHandshake()) {

            // startHandshake ran while the state was still STOP, so checkEngineResult only sent
            // the first flight; moving to OPENING_SESSION now lets later unwraps driven by
            // onDataReceived continue the handshake.
            updateState(ADSDState.OPENING_SESSION);

            //Check if session is OK
            if (checkSSLSession()) {
                //Handshake is done
                final ADSDError error = completeHandshake();
                // checkSSLSession is normally false after the first flight, and the method then
                // returns null; handleFinished completes the session later.
                if (error != null) {
                    return error;
                }
            }
        } else {
            // The first wrap or its send failed, and the state is still STOP.
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_527.getValue(), 1);
        }

        return null;
    }

    @Override
    public ADSDError write(@NonNull byte[] data, boolean useOTA) {
        // The flag is stored before the input check, so even a rejected call changes it.
        mUseOTA = useOTA;
        //Check input data
        if (data == null || data.length == 0) {
            // Callers must pass non-empty data; the empty array is used internally for handshake
            // and close traffic.
            throw new NullPointerException("Null data to send");
        }

        // Writes are accepted while the session is opening too; the engine then decides from its
        // handshake status what the wrap produces.
        switch (mCurrentState) {
            case OPENING_SESSION:
            case SESSION_OPENED:
                //Data to send
                mDataToWrite = data;

                //Wrap the data and send them
                return wrapData();

            default:
                return generateStateError();
        }
    }

    /**
     * Wrap data to send.
     *
     * @return ADSDError null if wrap is ok or TLS error.
     */
    @SuppressWarnings("squid:S1126")
    @Nullable
    private synchronized ADSDError wrapData() {
        // Clean up before throwing, so a failed call does not leave the session half open.
        if (mDataToWrite == null) {
            disconnectOrInitObjects();
            throw new NullPointerException("wrapData exception : mDataToWrite is Null");
        }

        //Wrap data and get number of encrypted data
        mOutDecryptedBuffer = ByteBuffer.wrap(mDataToWrite);

        // During the handshake the wrap produces handshake records; after it, the wrap encrypts
        // mOutDecryptedBuffer into mOutEncryptedBuffer.
        final SSLEngineResult engineResult;
        try {
            engineResult = mSslEngine.wrap(mOutDecryptedBuffer, mOutEncryptedBuffer);
        } catch (final SSLException e) {
            Log.e(TAG, "wrapData - SSLException", e);

            disconnectOrInitObjects();
            // Any SSLException becomes a bad-request error with sequence 1, after the connection
            // has been cleaned up.
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 1);
        }

        // Example: a wrap that produced 120 bytes leaves position 120; flip then compact leave
        // position 120 and limit at capacity, and sendAndCleanBuffer then clears and reads bytes 0
        // to 119.
        mOutEncryptedBuffer.flip();
        mOutEncryptedBuffer.compact();

        // With isEncrypt true this sends the produced bytes and may recurse into wrapData or
        // unwrapData, depending on the handshake status.
        final ADSDError error = checkEngineResult(engineResult, true);
        if (null != error) {
            disconnectOrInitObjects();
        }
        return error;
    }

    @Override
    public long available() {
        // Counts decrypted bytes not yet taken by read(); 0 when nothing is buffered.
        final long lessData = mDataToRead == null ? 0 : mDataToRead.length;

        return lessData;
    }

    /**
     * Read data (decrypt data received)
     *
     * @param length Data's size
     * @return decrypted data or an empty array if there is none.
     */
    @Override
    @NonNull
    public byte[] read(long length) {
        // Example: with 10 bytes buffered, read(4) returns the first 4 and keeps 6, then read(6)
        // or any larger length returns that array itself and clears the buffer; read(0) returns an
        // empty array and keeps everything.
        if (mDataToRead == null) {
            return new byte[0];
        }

        if (length >= mDataToRead.length) {
            byte[] result = mDataToRead;
            mDataToRead = null;
            return result;
        }

        byte[] result = new byte[(int) length];
        final byte[] remainData = new byte[(int) (mDataToRead.length - length)];

        System.arraycopy(mDataToRead, 0, result, 0, (int) length);

        System.arraycopy(mDataToRead, (int) length, remainData, 0, (int) (mDataToRead.length - length));

        mDataToRead = remainData;

        return result;
    }


    /**
     * Unwrap data (decrypt data received)
     *
     * @return ADSDError null if Unwrap is ok or TLS error.
     */
    @Nullable
    private synchronized ADSDError unwrapData() {
        //Wrap the received data to unwrap it
        mInEncryptedBuffer = ByteBuffer.wrap(mReceivedData);

        final SSLEngineResult engineResult;
        try {
            // The decrypted output goes into mInDecryptedBuffer, which handleNotHandshaking reads
            // back from its start.
            engineResult = mSslEngine.unwrap(mInEncryptedBuffer, mInDecryptedBuffer);
        } catch (final SSLException e) {
            Log.e(TAG, "unwrapData - SSLException", e);
            disconnectOrInitObjects();
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 1);
        }

        // With isEncrypt false nothing is sent; the status decides whether to deliver plaintext,
        // keep handshaking or finish.
        final ADSDError error = checkEngineResult(engineResult, false);
        if (null != error) {
            disconnectOrInitObjects();
        }
        return error;
    }

    /**
     * Start to close the session with server.
     *
     * @return null if close session is ok or TLS error.
     */
    @Override
    @Nullable
    public ADSDError closeSession() {
        // Closing in STOP is a successful no-op, which is why disconnect, stopScan and stop can
        // check the state first.
        if (mCurrentState == ADSDState.STOP) {
            return null;
        }

        // closeOutbound queues the close message; the loop wraps empty data, and each wrap sends
        // what it produced, until the engine reports outbound done or a wrap fails.
        mSslEngine.closeOutbound();
        ADSDError tLSError = null;

        boolean isOutboundDone = mSslEngine.isOutboundDone();

        while (!isOutboundDone) {
            isOutboundDone = false;

            mDataToWrite = new byte[0];

            tLSError = wrapData();

            if (tLSError == null && !mSslEngine.isOutboundDone()) {
                continue;
            }

            isOutboundDone = true;
        }

        // A failed close message ends the call before the segmentation session is closed; wrapData
        // has already run its cleanup.
        if (tLSError != null) {
            return tLSError;
        }

        // A segmentation error is returned before any reset, so the TLS state is left as it was.
        final ADSDError error = mSegmentationManager.closeSession();

        if (error != null) {
            return error;
        }

        // Pending data is dropped, the closed engine is replaced, and only then is STOP reported.
        initAllObject();

        createClientEngine();

        updateState(ADSDState.STOP);

        return null;
    }

    /**
     * Disconnect
     *
     * @return null if disconnect is ok or TLS error.
     */
    @Override
    @Nullable
    public ADSDError disconnect(boolean needReverseObjectReset) {
        // The TLS session is closed first, and the segmentation layer is disconnected only if that
        // close succeeded.
        if (mCurrentState != ADSDState.STOP) {
            final ADSDError error = closeSession();

            if (error != null) {
                return error;
            }
        }

        return mSegmentationManager.disconnect(needReverseObjectReset);
    }

    /**
     * Stop the scan
     *
     * @return null if stopScan is ok or TLS error.
     */
    @Override
    @Nullable
    public ADSDError stopScan() {
        // Same order as disconnect: close the TLS session first, then delegate to the segmentation
        // layer only on success.
        if (mCurrentState != ADSDState.STOP) {
            final ADSDError error = closeSession();
            if (error != null) {
                return error;
            }
        }

        return mSegmentationManager.stopScan();
    }

    /**
     * Stop the all process.
     *
     * @return null if stop is ok or TLS error.
     */
    @Override
    @Nullable
    public ADSDError stop() {
        // Same order as disconnect: an open TLS session must close without error before the
        // segmentation layer stops.
        if (mCurrentState != ADSDState.STOP) {
            final ADSDError error = closeSession();
            if (error != null) {
                return error;
            }
        }

        return mSegmentationManager.stop();
    }

    /**
     * Try to change the current state to session opened if the TLS's session is OPEN
     *
     * @return true if the state was changed else false
     */
    public boolean tryToChangeStateToConnected() {
        // Succeeds only once the handshake has completed and the session is valid; pending data
        // and buffers are reset before both layers move to the connected state.
        if (checkSSLSession()) {
            //Reset all objects and buffers
            initAllObject();
            updateState(ADSDState.SESSION_OPENED);
            mSegmentationManager.tryToChangeStateToConnected();
            return true;
        }
        return false;
    }

    /**
     * init TLS state, if tls session is invalid, disconnect. otherwise, initial manager states,
     * previous tls state equal to segment manager state.
     */
    public void initState() {
        // From OPENING_SESSION or STOP an invalid session disconnects at once; otherwise the move
        // to SESSION_OPENED is attempted, and a failure also disconnects.
        if (mCurrentState == ADSDState.OPENING_SESSION || mCurrentState == ADSDState.STOP) {
            if (!checkSSLSession()) {
                disconnect(false);
                return;
            }
        }
        if (!tryToChangeStateToConnected()) {
            disconnect(false);
        }
    }

    /**
     * Update state.
     *
     * @param newState the new state
     */
    @Override
    public void updateState(ADSDState newState) {
        // Only a real change notifies the callback, so repeated calls with the same state stay
        // silent.
        if (mCurrentState != newState) {
            mCurrentState = newState;
            if (mComponentCallback != null)
                mComponentCallback.stateUpdated(COMPONENT, newState);
        }
    }

    /**
     * Create client SSLContext
     *
     * @param inStream the input stream
     */
    @SuppressWarnings({"squid:S4423", "squid:S5527"})
    private void createClientSSLContext(final InputStream inStream)
            throws CertificateException, KeyStoreException, NoSuchAlgorithmException,
            KeyManagementException, IOException {

        // Builds a context that trusts only the single CA read from the stream and, with no key
        // managers, presents no client certificate.
        Log.d(TAG, "createClientSSLContext");

        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The caller owns and closes the underlying stream.
        Certificate ca = cf.generateCertificate(new BufferedInputStream(inStream));

        // Create a KeyStore containing our trusted CAs
        final String keyStoreType = KeyStore.getDefaultType();
        // load(null, null) initialises an empty keystore, which must happen before an entry can be
        // set.
        final KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in our KeyStore
        final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager with the "TLSv1.2" protocol
        mSslContext = SSLContext.getInstance("TLSv1.2");
        mSslContext.init(null, tmf.getTrustManagers(), null);
    }

    /**
     * Create client Engine
     */
    private void createClientEngine() {

        Log.d(TAG, "createClientEngine");

        // Only TLSv1.2 and one ECDHE-ECDSA AES-128-CBC suite are enabled; on API 22 (LOLLIPOP_MR1)
        // an ECDH-ECDSA suite is added and listed first.
        final String[] sslVersions = new String[]{"TLSv1.2"};

        String[] cipherSuites = new String[]{"TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA"};
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Lollipop MR1 also gets TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA
            cipherSuites = new String[]{"TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA", "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA"};
        }

        mSslContext.getDefaultSSLParameters().setProtocols(sslVersions);

        // Obtain TLS engine through created sslContext.
        mSslEngine = mSslContext.createSSLEngine("Sdcm", 10);

        //Set the protocols supported
        mSslEngine.setEnabledProtocols(sslVersions);

        //Set the cipher suite available
        mSslEngine.setEnabledCipherSuites(cipherSuites);

        // Client mode must be set before the first wrap, which startHandshake performs.
        mSslEngine.setUseClientMode(true);
    }

    /**
     * Create Buffers
     */
    private void createBuffers() {

        // Without an engine the existing buffers are kept as they are.
        if (mSslEngine == null || mSslEngine.getSession() == null) {
            return;
        }
        // Get the current session.
        final SSLSession session = mSslEngine.getSession();

        // Sizes come from the engine's session: the decrypted buffers get 50 bytes of slack over
        // the application size, and the encrypted buffers are direct buffers of packet size.
        final int appBufferMax = session.getApplicationBufferSize();
        final int netBufferMax = session.getPacketBufferSize();

        // The decrypted buffers are a bit bigger than the application buffer size.
        mOutDecryptedBuffer = ByteBuffer.allocate(appBufferMax + 50);
        mInDecryptedBuffer = ByteBuffer.allocate(appBufferMax + 50);
        mOutEncryptedBuffer = ByteBuffer.allocateDirect(netBufferMax);
        mInEncryptedBuffer = ByteBuffer.allocateDirect(netBufferMax);

    }


    @Nullable
    private ADSDError checkEngineResult(SSLEngineResult engineResult, boolean isEncrypt) {
        // Runs the direction's side effect first (send the produced bytes, or reset the input
        // buffer), then follows the handshake status; the calls it makes can come back here, so
        // one wrap or unwrap may cascade through several steps.
        if (isEncrypt) {
            //Send encrypted data
            final ADSDError error = sendAndCleanBuffer(engineResult);
            if (error != null) {
                return error;
            }
        } else {
            //Free buffer and preparing it for next unwrap
            mInEncryptedBuffer.compact();
            mInEncryptedBuffer.position(0);
        }

        // In STOP the handshake status is not followed; this is how startHandshake's first flight
        // is sent without driving further steps.
        if (mCurrentState == ADSDState.STOP) {
            return null;
        }

        ADSDError result = null;
        final SSLEngineResult.HandshakeStatus handShakeResult = engineResult.getHandshakeStatus();
        switch (handShakeResult) {
            case FINISHED:
                result = handleFinished();
                break;
            case NEED_WRAP:
                result = wrapData();
                break;
            case NEED_UNWRAP:
                // Pulls whatever is already available; if nothing is, the handshake waits for the
                // next onDataReceived.
                startGetDataTask();
                break;
            case NEED_TASK:
                result = handleNeedTask(isEncrypt);
                break;
            case NOT_HANDSHAKING:
                // Only inbound results deliver plaintext; the case then reaches default, which
                // just breaks.
                handleNotHandshaking(engineResult, isEncrypt);
            default:
                break;
        }
        return result;
    }

    @Nullable
    private ADSDError handleFinished() {
        // FINISHED while the session is already open wraps the pending outbound data again;
        // otherwise the peer identity is checked before the session opens.
        if (mCurrentState == ADSDState.SESSION_OPENED) {
            return wrapData();
        }
        // If the CN cannot be read, getUINFromSessionCertificate returns null, and equals then
        // fails, so a set UIN with no readable CN is rejected with ADSD_CEA_ERROR_526.
        if (mConnectedUin != null && !mConnectedUin.equals(getUINFromSessionCertificate())) {
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_526.getValue(), 1);
        }
        return completeHandshake();
    }

    /**
     * Tells the segmentation manager the handshake is done, then opens the session. If it
     * reports an error, the state goes to STOP and the error is returned.
     */
    @Nullable
    private ADSDError completeHandshake() {
        // The segmentation layer must accept the handshake first; on failure the state goes to
        // STOP and onSessionOpened is never fired.
        final ADSDError error = mSegmentationManager.handshakeDone();
        if (error != null) {
            updateState(ADSDState.STOP);
            return error;
        }
        updateState(ADSDState.SESSION_OPENED);
        // onSessionOpened fires only after the state is SESSION_OPENED, so listeners can already
        // write.
        if (mComponentCallback != null) {
            mComponentCallback.onSessionOpened();
        }
        return null;
    }

    @Nullable
    private String getUINFromSessionCertificate() {
        // Reads the subject of the first peer certificate and extracts the CN value up to the next
        // comma or the end; example: "CN=ABC123,OU=Unit" gives "ABC123". With no CN or an
        // unverified peer, it returns null.
        try {
            if (mSslEngine.getSession() != null &&
                    mSslEngine.getSession().getPeerCertificates() != null) {
                X509Certificate x509Cert =
                        (X509Certificate) mSslEngine.getSession().getPeerCertificates()[0];
                String subjectDN = x509Cert.getSubjectDN().getName();
                final Pattern pattern = Pattern.compile("CN=([^,]*)($|,)");
                final Matcher matcher = pattern.matcher(subjectDN);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (final SSLPeerUnverifiedException e) {
            Log.e(TAG, "mSslEngine SSLPeerUnverifiedException=" + e.getMessage());
        }
        return null;
    }

    private void handleNotHandshaking(SSLEngineResult engineResult, boolean isEncrypt) {
        //Get the decrypted data
        if (!isEncrypt) {
            // Outbound results carry no plaintext, so only unwraps copy data out here.
            byte[] resultBuffer = new byte[engineResult.bytesProduced()];

            // Example: an unwrap that produced 200 bytes leaves position 200; clear moves it to 0
            // so get copies bytes 0 to 199, and the second clear readies the buffer for the next
            // unwrap.
            mInDecryptedBuffer.clear();
            mInDecryptedBuffer.get(resultBuffer, 0, resultBuffer.length);
            mInDecryptedBuffer.clear();

            mDataToRead = resultBuffer;

            // A record with no application data produces 0 bytes, and no event is raised for it.
            if (mComponentCallback != null && mDataToRead.length > 0) {
                mComponentCallback.onDataReceived(mDataToRead.length);
            }
        }
    }

    /**
     * The tasks run on the calling thread; if the engine still needs a task, this fails with
     * ADSD_CEA_ERROR_527, otherwise the same direction is retried.
     */
    private ADSDError handleNeedTask(boolean isEncrypt) {
        if (runDelegatedTasks()) {
            if (isEncrypt) {
                return wrapData();
            } else {
                return unwrapData();
            }
        } else {
            return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_527.getValue(), 1);
        }
    }

    /**
     * Runs synchronously on the calling thread, draining every chunk the segmentation layer has
     * available and stopping at the first failed unwrap; it may also be entered again from
     * checkEngineResult on NEED_UNWRAP.
     */
    private void startGetDataTask() {

        long readableData = mSegmentationManager.available();

        if (readableData > 0) {
            while (readableData > 0) {
                mReceivedData = mSegmentationManager.read(readableData);
                if (!checkAndUnwrapData()) {
                    return;
                }

                readableData = mSegmentationManager.available();
            }
        }
    }

    private boolean checkAndUnwrapData() {
        // An empty chunk counts as a bad request: it is reported before cleanup, and false stops
        // the drain loop.
        if (mReceivedData == null || mReceivedData.length == 0) {

            if (mComponentCallback != null) {
                mComponentCallback.onDataReceivedError(
                        generateInternalError(ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_BAD_REQUEST.getValue(), 1));
            }

            disconnectOrInitObjects();
            return false;
        }

        final ADSDError error = unwrapData();

        if (error != null) {
            // Cleanup runs before the error is reported here, the opposite order from the
            // empty-chunk case above.
            disconnectOrInitObjects();
            if (mComponentCallback != null) {
                mComponentCallback.onDataReceivedError(error);
            }
            return false;
        }
        return true;
    }

    @SuppressWarnings("squid:S2662")
    private ADSDError sendAndCleanBuffer(final SSLEngineResult engineResult) {
        // Copies the produced bytes from the start of the encrypted buffer; when 0 bytes were
        // produced, nothing is sent.
        final byte[] resultBuffer = new byte[engineResult.bytesProduced()];
        mOutEncryptedBuffer.clear();
        mOutEncryptedBuffer.get(resultBuffer, 0, resultBuffer.length);

        ADSDError error = null;
        if (mSegmentationManager != null && resultBuffer.length > 0) {
            //Send update
            if (mSslEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                // The OTA flag applies only once the engine is not handshaking; handshake records
                // are always sent with false.
                error = mSegmentationManager.write(resultBuffer, mUseOTA);
            } else {
                error = mSegmentationManager.write(resultBuffer, false);
            }

            if (error != null) {

                // A failed send during the handshake drops the state to STOP; in other states only
                // the error is returned.
                if (mCurrentState == ADSDState.OPENING_SESSION) {
                    // Sending failed while opening the session
                    updateState(ADSDState.STOP);
                }
                return error;
            }
        }

        // After get, the position equals the bytes read; compact followed by position(0) leaves
        // position 0 and limit at capacity, so the next wrap writes from the start.
        mOutEncryptedBuffer.compact();
        mOutEncryptedBuffer.position(0);

        return error;
    }

    @SuppressWarnings("squid:S2662")
    private void cleanBuffer(final SSLEngineResult engineResult) {
        final byte[] resultBuffer = new byte[engineResult.bytesProduced()];
        mOutEncryptedBuffer.clear();
        mOutEncryptedBuffer.get(resultBuffer, 0, resultBuffer.length);

        mOutEncryptedBuffer.compact();
        mOutEncryptedBuffer.position(0);
    }

    /**
     * Runs every pending task, then reports whether the engine still needs one.
     */
    private boolean runDelegatedTasks() {
        Runnable delegatedTask;
        while ((delegatedTask = mSslEngine.getDelegatedTask()) != null) {
            delegatedTask.run();
        }
        final SSLEngineResult.HandshakeStatus hsStatus = mSslEngine.getHandshakeStatus();
        return hsStatus != SSLEngineResult.HandshakeStatus.NEED_TASK;
    }

    /**
     * Start the handshake between client and server
     *
     * @return true if handshake is done correctly otherwise false.
     */
    private boolean startHandshake() {

        // Wrapping empty data with the new client engine makes it produce the opening handshake
        // message; since the state is still STOP, checkEngineResult only sends it.
        mDataToWrite = new byte[0];

        ADSDError error = wrapData();

        if (error != null) {
            Log.e(TAG, "startHandshake - " + error.toString());
        }

        return error == null;
    }

    /**
     * Check the session.
     *
     * @return true if the session is OK otherwise false.
     */
    private boolean checkSSLSession() {

        // Without an engine there is no session to check.
        if (mSslEngine == null) {
            return false;
        }

        Log.d(TAG, "SessionID: " + mSslEngine.getSession().getId());
        Log.d(TAG, "Session Valid: " + mSslEngine.getSession().isValid());

        // True only once the handshake has completed (NOT_HANDSHAKING or FINISHED) and the
        // engine's session is valid.
        return (mSslEngine.getHandshakeStatus() ==
                SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING
                || mSslEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.FINISHED) &&
                mSslEngine.getSession() != null &&
                mSslEngine.getSession().isValid();
    }


    /**
     * disconnect or init all the objects.
     */
    private void disconnectOrInitObjects() {
        // An invalid session leads to a full disconnect, with onSessionClosed on success or only a
        // local reset on failure; a valid session keeps the connection and just resets data and
        // buffers.
        if (!checkSSLSession()) {
            ADSDError error = disconnect(false);
            if (error != null) {
                Log.e(TAG, "disconnect error:" + error.getErrorCode());
                initAllObject();
            } else {
                if (null != mComponentCallback) {
                    mComponentCallback.onSessionClosed();
                }
            }
        } else {
            initAllObject();
        }
        // Whatever happened above, a failure while opening leaves the layer in STOP.
        if (mCurrentState == ADSDState.OPENING_SESSION) {
            updateState(ADSDState.STOP);
        }

    }

    /**
     * Drops every pending byte array and reallocates the buffers from the current engine's
     * session.
     */
    private void initAllObject() {
        mDataToWrite = null;
        mDataToRead = null;
        mReceivedData = null;
        createBuffers();
    }

    /**
     * Generate error when the current state doesn't allow the requested operation.
     *
     * @return ADSDError the ADSD error
     */
    @NonNull
    private ADSDError generateStateError() {
        int sequenceNumber;

        // Example: openSession while SESSION_OPENED gives ADSD_INTERNAL_ERROR with sequence 208,
        // and write in STOP gives 207.
        switch (mCurrentState) {
            case STOP:
                sequenceNumber = 207;
                break;

            case OPENING_SESSION:
                sequenceNumber = 209;
                break;

            case SESSION_OPENED:
                sequenceNumber = 208;
                break;

            default:
                sequenceNumber = 210;
                break;
        }
        return generateInternalError(ADSDError.CEAErrorsCodes.ADSD_INTERNAL_ERROR.getValue(), sequenceNumber);
    }

    /**
     * Generate error when open session is on error.
     *
     * @return the adsd error.
     */
    @NonNull
    private ADSDError generateOpenError(Exception e) {
        Log.e(TAG, "openSession: " + e.getMessage());
        final int errorCode;
        final int sequenceNumber;

        // CertificateException maps to 526/1, KeyStore or KeyManagement exceptions to 499/1,
        // NoSuchAlgorithmException to 527/2, and anything else, such as an IOException when
        // opening the asset, to 412/3.
        if (e instanceof CertificateException) {
            errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_526.getValue();
            sequenceNumber = 1;
        } else if (e instanceof KeyStoreException || e instanceof KeyManagementException) {
            errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_499.getValue();
            sequenceNumber = 1;
        } else if (e instanceof NoSuchAlgorithmException) {
            errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_527.getValue();
            sequenceNumber = 2;
        } else {
            errorCode = ADSDError.CEAErrorsCodes.ADSD_CEA_ERROR_412.getValue();
            sequenceNumber = 3;
        }

        return generateInternalError(errorCode, sequenceNumber);
    }

    /**
     * Handle internal error.
     *
     * @param errorCode      the error code
     * @param sequenceNumber the sequence number
     */
    @Override
    public void handleInternalError(final int errorCode, final int sequenceNumber) {
        // Builds the error and reports it through the overload below.
        handleInternalError(generateInternalError(errorCode, sequenceNumber));
    }

    /**
     * Handle internal error.
     *
     * @param error the ADSD error.
     */
    @Override
    public void handleInternalError(final ADSDError error) {

        // Reports the error with the current state but leaves that state unchanged.
        if (mComponentCallback != null) {
            mComponentCallback.onError(COMPONENT, mCurrentState, error);
        }

    }

    /**
     * Generate an ADSDError.
     *
     * @param errorCode      the error code
     * @param sequenceNumber the sequence number
     * @return the adsd error generated.
     */
    @Override
    @NonNull
    public ADSDError generateInternalError(final int errorCode, final int sequenceNumber) {
        // Every error built here is tagged with the TLS component.
        return ADSDError.generateADSDError(errorCode, sequenceNumber, COMPONENT);
    }

    @Override
    public ADSDError write(@NonNull List<byte[]> datas, boolean useOTA) {
        return null;
    }
}
