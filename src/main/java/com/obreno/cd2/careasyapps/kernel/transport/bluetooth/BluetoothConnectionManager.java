/*
 * Keeps Bluetooth socket links for the transport layer with two pools: listening server threads
 * keyed by UUID string plus service name, and client threads keyed by remote device. The first
 * thread to report an OK result wins, and every other pooled thread is closed and dropped.
 * discover registers an adapter-state receiver and calls init, whose listenNewEntry restarts both
 * pools and starts a timed rotation of which service names stay announced; a separate 1 s poll
 * adds clients for connected headset or bonded devices. After a win the state moves from 1 to 2,
 * connect wraps the socket in a ConnectedThread (state 3) that forwards incoming data until a read
 * fails, and then listening begins again. transportState, both maps and the flags managerStarted
 * and listeningToNewEntry are shared by the receiver, the handler threads and the connection
 * threads.
 */
package com.obreno.cd2.careasyapps.kernel.transport.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;

import com.obreno.cd2.careasyapps.CeaBrand;
import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportCompletionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportConnectionCallback;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportDataCallback;
import com.obreno.cd2.careasyapps.kernel.transport.TransportState;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Concrete class that establishes a BT connection with the endpoint specified.
 */
public class BluetoothConnectionManager implements IBluetoothTransport {

    /**
     * Delays in milliseconds for the server rotation in getConnectionServerCheckRunable: CEA_TIMER
     * follows the first both-names phase and the APP_NAME-only phase, ALTRAN_TIMER follows the
     * ALTRAN_NAME-only phase, and ALL_TIMER follows each later both-names phase.
     */
    private static final long CEA_TIMER = 30000L;
    private static final long ALTRAN_TIMER = 120000L;
    private static final long ALL_TIMER = 30000L;
    /**
     * Service UUIDs for the server map and the client poll; prepareUUIDHashMap picks which of them
     * are listened on for the chosen brand.
     */
    private final UUID defaultCEAUUID = UUID.fromString("2dbc0db6-023e-43b8-add3-df8e82aa5795");
    private final UUID CEAUUIDPEUGEOT = UUID.fromString("9c551414-03eb-11e7-93ae-92361f002671");
    private final UUID CEAUUIDCITROEN = UUID.fromString("9c550132-03eb-11e7-93ae-92361f002671");
    private final UUID CEAUUIDDS = UUID.fromString("9c551698-03eb-11e7-93ae-92361f002671");
    private static final UUID CEAUUIDOPEL = UUID.fromString("9c552b31-03eb-11e7-93ae-92361f002671");
    private static final UUID CEAUUIDVAUXHALL = UUID.fromString("9c552e2a-03eb-11e7-93ae-92361f002671");
    // CEA RCC
    private final UUID RCC_CEA_UUIDPEUGEOT1 = UUID.fromString("9c551472-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDPEUGEOT2 = UUID.fromString("9c55154e-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDPEUGEOT3 = UUID.fromString("9c551620-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDCITROEN1 = UUID.fromString("9c550bf8-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDCITROEN2 = UUID.fromString("9c550ec8-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDCITROEN3 = UUID.fromString("9c55136e-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDDS1 = UUID.fromString("9c551710-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDDS2 = UUID.fromString("9c5517d8-03eb-11e7-93ae-92361f002671");
    private final UUID RCC_CEA_UUIDDS3 = UUID.fromString("9c5518a0-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDOPEL1 = UUID.fromString("9c552a41-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDOPEL2 = UUID.fromString("9c552b8d-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDOPEL3 = UUID.fromString("9c55214c-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDVAUXHALL1 = UUID.fromString("9c552e7d-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDVAUXHALL2 = UUID.fromString("9c552c3b-03eb-11e7-93ae-92361f002671");
    private static final UUID RCC_CEA_UUIDVAUXHALL3 = UUID.fromString("9c5523c6-03eb-11e7-93ae-92361f002671");
    // CEA V2
    private final UUID CEA_V2_UUIDCITROEN = UUID.fromString("9c550132-03eb-22e0-93ae-92361f002671");

    private final UUID CEA_V2_UUIDCITROEN1 = UUID.fromString("9c550132-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDCITROEN2 = UUID.fromString("9c550132-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDCITROEN3 = UUID.fromString("9c550132-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDCITROEN4 = UUID.fromString("9c550132-03eb-22e4-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT = UUID.fromString("9c551414-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT1 = UUID.fromString("9c551414-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT2 = UUID.fromString("9c551414-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT3 = UUID.fromString("9c551414-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDPEUGEOT4 = UUID.fromString("9c551414-03eb-22e4-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS = UUID.fromString("9c551698-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS1 = UUID.fromString("9c551698-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS2 = UUID.fromString("9c551698-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS3 = UUID.fromString("9c551698-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDDS4 = UUID.fromString("9c551698-03eb-22e4-93ae-92361f002671");

    private final UUID CEA_V2_UUIDOPEL = UUID.fromString("9c552b31-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL1 = UUID.fromString("9c552b31-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL2 = UUID.fromString("9c552b31-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL3 = UUID.fromString("9c552b31-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDOPEL4 = UUID.fromString("9c552b31-03eb-22e4-93ae-92361f002671");

    private final UUID CEA_V2_UUIDVAUXHALL = UUID.fromString("9c552e2a-03eb-22e0-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL1 = UUID.fromString("9c552e2a-03eb-22e1-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL2 = UUID.fromString("9c552e2a-03eb-22e2-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL3 = UUID.fromString("9c552e2a-03eb-22e3-93ae-92361f002671");
    private final UUID CEA_V2_UUIDVAUXHALL4 = UUID.fromString("9c552e2a-03eb-22e4-93ae-92361f002671");

    /**
     * Each ConnectionServerThread carries one of these names; initServerThreads and the rotation
     * select threads by comparing against them, and they also form the suffix of the server map
     * keys.
     */
    public static final String ALTRAN_NAME = "SmartApp";
    public static final String APP_NAME = "CEA";

    /**
     * Paired with ALTRAN_NAME in several branches of prepareUUIDHashMap, giving a server entry
     * whose key ends in the ALTRAN_NAME string.
     */
    public static final UUID ALTRANUUID = UUID.fromString("f7cc5d80-61eb-11e1-b86c-0800200c9a66");

    /* Member fields */
    private final Object iLock = new Object();
    /**
     * Checked by the broadcast receiver before it acts; the constructor and discover set it,
     * stopDiscover and discard clear it, so a broadcast arriving after a stop only logs.
     */
    private boolean receiverEnabled = false;
    /**
     * Numeric state, changed only inside synchronized (transportState) blocks: 0 after a stop,
     * failure or disconnect, 1 once any pool thread starts, 2 when a thread reports OK while in 1,
     * and 3 once connect starts the ConnectedThread; isConnected and write both test for 3.
     */
    private final TransportState transportState;
    /**
     * One UUID can hold one entry per service name here. Entries are replaced by fresh threads
     * rather than restarted, because a Java Thread can be started only once.
     */
    private ConcurrentHashMap<String, ConnectionServerThread> uuidConnectionServerThreadHashMap = new ConcurrentHashMap<>();
    /**
     * One client thread per device; the map is filled by the bonded-device scan and the headset
     * query, and trimmed by removeOtherConnectionThreads.
     */
    private ConcurrentHashMap<BluetoothDevice, ConnectionClientThread> uuidConnectionClientThreadHashMap = new ConcurrentHashMap<>();
    /**
     * Each HandlerThread is created lazily and drives one Handler: the server rotation, the client
     * poll and the relisten after a failed connection. The matching Runnable field keeps the last
     * posted task so removeCallbacks can cancel it.
     */
    private HandlerThread handlerServerThread;
    private HandlerThread handlerClientThread;
    private HandlerThread handlerRestartListenThread;
    private Handler connectionServerCheckHandler;
    private Handler connectionClientCheckHandler;
    private Runnable connectionServerCheckRunable;
    private Runnable connectionClientCheckRunable;
    private Handler restartqListenHandler;
    private Runnable restartListenRunable;
    private CeaBrand ceaBrand = CeaBrand.PEUGEOT;

    /**
     * Default adapter; init skips listening when it is null.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Copy-on-write lists, so the notify loops can iterate while callbacks are added or removed
     * from other threads.
     */
    private final CopyOnWriteArrayList<ITransportConnectionCallback> connectionCallbackList;
    private final CopyOnWriteArrayList<ITransportDataCallback> dataCallbackList;
    /**
     * Shared by both callback lists: adding to either sets it, emptying either clears it.
     * ConnectedThread checks it before delivering onConnect and data.
     */
    private boolean isListenerSet;

    /**
     * socketConn is stored by the OK callback and handed to the ConnectedThread that connect
     * creates.
     */
    private ConnectedThread connectedThread;
    private BluetoothSocket socketConn;

    /**
     * BUFFER_SIZE is the write chunk size, READ_BUFFER_SIZE the most bytes taken per read,
     * MAXLOGSIZE the hex characters per log line, and CLIENT_TIMER the delay in milliseconds
     * between client polls.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final int READ_BUFFER_SIZE = 20480;
    private static final int MAXLOGSIZE = 3800;
    private static final long CLIENT_TIMER = 1000L;
    /**
     * Used to register the receiver and to request the headset profile proxy; discard sets it to
     * null.
     */
    private Context context;
    /**
     * The receiver has a branch for ACTION_STATE_CHANGED only; broadcasts for the other action
     * reach onReceive and are ignored.
     */
    IntentFilter filter1;
    /**
     * Set by init and by an OK result; stopManagerIfNeeded clears it so its teardown runs once per
     * start.
     */
    private boolean managerStarted;
    /**
     * Result of the last listenNewEntry; while true, STATE_ON broadcasts and IOException results
     * do not start another listen.
     */
    private boolean listeningToNewEntry;
    private BroadcastReceiver btBroadcastReceiver;

    /**
     * Constructor that leaves the initialization of the method for another invocation
     */
    public BluetoothConnectionManager(Context context, CeaBrand ceaBrand) {
        // Only builds state: the server map is filled now and the client map fills asynchronously
        // from the headset query, but no thread starts until discover calls init.
        this.context = context;
        transportState = new TransportState();
        connectionCallbackList = new CopyOnWriteArrayList<>();
        dataCallbackList = new CopyOnWriteArrayList<>();
        receiverEnabled = true;

        filter1 = new IntentFilter();
        filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter1.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Must follow the adapter assignment, since prepareUUIDHashMap calls
        // checkConnectedDevices, which asks bluetoothAdapter for a profile proxy.
        prepareUUIDHashMap(ceaBrand);
        btBroadcastReceiver = getBtBroadcastReceiver();
    }

    /**
     * Single-UUID variant: one APP_NAME server for that UUID and client threads for bonded devices
     * already advertising it, with no headset query. UUID.fromString throws
     * IllegalArgumentException if the string is not a UUID.
     */
    private BluetoothConnectionManager(Context context, String ceaBrand) {
        this.context = context;
        transportState = new TransportState();
        connectionCallbackList = new CopyOnWriteArrayList<>();
        dataCallbackList = new CopyOnWriteArrayList<>();
        receiverEnabled = true;

        filter1 = new IntentFilter();
        filter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter1.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        uuidConnectionServerThreadHashMap.put(ceaBrand + APP_NAME, new ConnectionServerThread(APP_NAME, UUID.fromString(ceaBrand), getCallback()));
        prepareClientUUIDHashMap(UUID.fromString(ceaBrand));
        btBroadcastReceiver = getBtBroadcastReceiver();
    }

    /**
     * Built once per manager, so the instance registered in discover is the same one stopDiscover
     * and discard unregister.
     */
    private BroadcastReceiver getBtBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (receiverEnabled) {
                    CeaLogger.v("onReceive: receiver enabled");
                    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.ERROR);
                        switch (state) {
                            // STATE_TURNING_OFF and STATE_OFF both arrive during one shutdown; the
                            // managerStarted guard in stopManagerIfNeeded makes the second call do
                            // nothing.
                            case BluetoothAdapter.STATE_OFF:
                                CeaLogger.v("Bluetooth Host Stopped");
                                stopManagerIfNeeded();
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                CeaLogger.v("Bluetooth Host Stopping");
                                stopManagerIfNeeded();
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                CeaLogger.v("Bluetooth Host Starting");
                                break;
                            case BluetoothAdapter.STATE_ON:
                                // STATE_ON restarts servers and clients unless a listen is still
                                // running; listeningToNewEntry holds the result of listenNewEntry
                                // and is cleared when the adapter goes down.
                                if (!listeningToNewEntry)
                                    init();
                                CeaLogger.v("Bluetooth Host Started");

                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    CeaLogger.v("onReceive: receiver disabled");
                }
            }

            // Under iLock and the managerStarted check, one teardown runs per start: state 0, both
            // pools replaced by unstarted threads, and the open ConnectedThread cancelled, whose
            // failing read then reports the disconnect. Clearing listeningToNewEntry lets the next
            // STATE_ON call init again.
            private void stopManagerIfNeeded() {
                synchronized (iLock) {
                    if (managerStarted) {
                        managerStarted = false;
                        listeningToNewEntry = false;
                        CeaLogger.v("Stopping Manager for BT disabled ");
                        synchronized (transportState) {
                            transportState.setCurrentState(0);
                        }
                        resetAllRfCommServerThreads();
                        resetAllConnectionClientThreads();
                        shutdownBTConnection();
                    }
                }
            }
        };
    }

    /**
     * Most brand cases add an APP_NAME server and an ALTRAN_NAME server for the brand UUID, and
     * some also add defaultCEAUUID under APP_NAME and ALTRANUUID under ALTRAN_NAME. Every non-null
     * case also starts the headset query for one CEA_V2 UUID. Keys are the UUID string followed by
     * the service name, the form resetConnectionServerThread writes, so a reset replaces an entry;
     * for a UUID u, u followed by "CEA" and u followed by "SmartApp" are separate entries.
     */
    private void prepareUUIDHashMap(CeaBrand ceaBrand) {
        if (ceaBrand != null) {
            switch (ceaBrand) {
                case PEUGEOT: {
                    CeaLogger.v("prepareUUIDHashMap: PEUGEOT");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, defaultCEAUUID, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDPEUGEOT, getCallback()));
                    uuidConnectionServerThreadHashMap.put(BluetoothConnectionManager.ALTRANUUID + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, BluetoothConnectionManager.ALTRANUUID, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDPEUGEOT, getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDPEUGEOT);
                    break;
                }
                case CITROEN: {
                    CeaLogger.v("prepareUUIDHashMap: CITROEN");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, defaultCEAUUID, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDCITROEN + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDCITROEN, getCallback()));
                    uuidConnectionServerThreadHashMap.put(BluetoothConnectionManager.ALTRANUUID + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, BluetoothConnectionManager.ALTRANUUID, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDCITROEN + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDCITROEN, getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDCITROEN);
                    break;
                }
                case DS: {
                    CeaLogger.v("prepareUUIDHashMap: DS");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, defaultCEAUUID, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDDS + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDDS, getCallback()));
                    uuidConnectionServerThreadHashMap.put(BluetoothConnectionManager.ALTRANUUID + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, BluetoothConnectionManager.ALTRANUUID, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDDS + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDDS, getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDDS);
                    break;
                }
                case VAUXHALL: {
                    CeaLogger.v("prepareUUIDHashMap: VAUXHALL");
                    uuidConnectionServerThreadHashMap.put(CEAUUIDVAUXHALL + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDVAUXHALL, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDVAUXHALL + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDVAUXHALL, getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDVAUXHALL);
                    break;
                }
                case OPEL: {
                    CeaLogger.v("prepareUUIDHashMap: OPEL");
                    uuidConnectionServerThreadHashMap.put(CEAUUIDOPEL + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDOPEL, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDOPEL + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDOPEL, getCallback()));
                    checkConnectedDevices(CEA_V2_UUIDOPEL);
                    break;
                }
                case ALL:
                    // This case adds six APP_NAME servers and no ALTRAN_NAME server, so
                    // initServerThreads(ALTRAN_NAME) finds nothing and returns true.
                    CeaLogger.v("prepareUUIDHashMap: ALL");
                    uuidConnectionServerThreadHashMap.put(defaultCEAUUID + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, defaultCEAUUID, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDPEUGEOT, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDCITROEN + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDCITROEN, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDDS + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDDS, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDOPEL + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDOPEL, getCallback()));
                    uuidConnectionServerThreadHashMap.put(CEAUUIDVAUXHALL + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDVAUXHALL, getCallback()));

                    // CEA V2
                    checkConnectedDevices(CEA_V2_UUIDDS);
                default:
                    break;
            }
        } else {
            // With no brand there is one APP_NAME server, plus ALTRAN_NAME servers for ALTRANUUID
            // and each of the five brand UUIDs; no headset query is started.
            CeaLogger.v("prepareUUIDHashMap: NO BRAND");
            uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + BluetoothConnectionManager.APP_NAME, new ConnectionServerThread(BluetoothConnectionManager.APP_NAME, CEAUUIDPEUGEOT, getCallback()));
            uuidConnectionServerThreadHashMap.put(BluetoothConnectionManager.ALTRANUUID + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, BluetoothConnectionManager.ALTRANUUID, getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDPEUGEOT + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDPEUGEOT, getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDCITROEN + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDCITROEN, getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDDS + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDDS, getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDOPEL + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDOPEL, getCallback()));
            uuidConnectionServerThreadHashMap.put(CEAUUIDVAUXHALL + BluetoothConnectionManager.ALTRAN_NAME, new ConnectionServerThread(BluetoothConnectionManager.ALTRAN_NAME, CEAUUIDVAUXHALL, getCallback()));
        }
    }

    /**
     * A device that already has an entry keeps its thread, so a running client is not replaced by
     * a rescan. A SecurityException from the bonded-device query is routed to
     * checkPermissionError.
     */
    private void prepareClientUUIDHashMap(UUID uuid) {
        try {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            // If there are paired devices
            if (pairedDevices != null && pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (hasUUID(device, uuid) && !uuidConnectionClientThreadHashMap.containsKey(device)) {
                        uuidConnectionClientThreadHashMap.put(device, new ConnectionClientThread(uuid, getCallback(), device));
                    }
                }
            } else {
                CeaLogger.v("No paired devices");
            }
        } catch (SecurityException e) {
            checkPermissionError(e);
        }
    }

    /**
     * Objects.requireNonNull throws NullPointerException when the exception has no message. Error
     * 490 is sent only when the message names the BLUETOOTH_CONNECT permission; other security
     * failures are just logged.
     */
    private void checkPermissionError(SecurityException exception) {
        CeaLogger.d("Security Exception " + exception.getMessage());
        String message = exception.getMessage();
        Objects.requireNonNull(message);
        if (message.contains("android.permission.BLUETOOTH_CONNECT")) {
            callOnErrorListeners(new CeaError(490, "android.permission.BLUETOOTH_CONNECT needed"));
        }
    }

    /**
     * Compares string forms of the device's cached UUIDs and returns true at the first match.
     * Without a match it calls fetchUuidsWithSdp to ask the device for a fresh service list, so a
     * later poll can find a UUID the cache lacked; this call still returns false, as it does on a
     * SecurityException.
     */
    private boolean hasUUID(BluetoothDevice device, UUID mUUID) {
        boolean hasUUID = false;
        try {
            if (device.getUuids() != null) {
                ParcelUuid[] uuids = device.getUuids();
                if (uuids != null) {
                    for (int i = 0; i < uuids.length; i++) {
                        if (uuids[i].toString().equals(mUUID.toString())) {
                            CeaLogger.v(String.format("Device %s, mUUID: %s", device.getName(), uuids[i]));
                            return true;
                        }
                    }
                }
            }
            device.fetchUuidsWithSdp();
        } catch (SecurityException e) {
            checkPermissionError(e);
        }
        return hasUUID;
    }

    /**
     * getProfileProxy returns at once and the listener runs later, so the client map changes after
     * this method returns. The proxy is closed after one read, and each call binds a new listener.
     */
    private void checkConnectedDevices(UUID uuid) {
        BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) proxy;
                    try {
                        // The list overload may schedule the next poll through
                        // checkClientConnection, which comes back here after CLIENT_TIMER.
                        prepareClientUUIDHashMap(bluetoothHeadset.getConnectedDevices(), uuid);
                    } catch (SecurityException e) {
                        checkPermissionError(e);
                    }
                    bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    CeaLogger.v("onServiceDisconnected: ");
                }
            }
        };
        bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
    }

    /**
     * Connected headset devices each get a client thread, overwriting any existing entry, and the
     * 1 s poll stops. With none connected, bonded devices that advertise the UUID are added
     * instead. checkConnectedDevices then runs again after CLIENT_TIMER (1000 ms), repeating until
     * a device is connected or the handler is cleared. In state 1 the client threads are restarted
     * so new entries begin connecting; a poll that added no device leaves them running.
     */
    private void prepareClientUUIDHashMap(List<BluetoothDevice> connectedDevices, UUID uuid) {
        if (connectedDevices != null && connectedDevices.size() > 0) {
            removeConnectionClientCheckHandler();
            for (BluetoothDevice device : connectedDevices) {
                uuidConnectionClientThreadHashMap.put(device, new ConnectionClientThread(uuid, getCallback(), device));
            }
        } else {
            int clientCount = uuidConnectionClientThreadHashMap.size();
            prepareClientUUIDHashMap(uuid);
            checkClientConnection(uuid);
            if (uuidConnectionClientThreadHashMap.size() == clientCount) {
                return;
            }
        }
        if (transportState.getCurrentState() == 1) {
            resetAllConnectionClientThreads();
            initClientThreads();
        }
    }

    /**
     * Sends data over BT
     *
     * @param data data to be sent
     * @return true if success false if error
     */
    @Override
    public boolean sendData(byte[] data) {
        // Returns false unless the state is 3 and a ConnectedThread exists, or when the write
        // itself fails.
        return write(data);
    }

    @Override
    public String getNetworkId() {
        try {
            // The adapter address without colons, for example 00:11:22:33:44:55 becomes
            // 001122334455; an empty string is returned after a SecurityException.
            return BluetoothAdapter.getDefaultAdapter().getAddress().replace(":", "");
        } catch (SecurityException e) {
            checkPermissionError(e);
        }
        return "";
    }

    @Override
    public void discover(ITransportCompletionCallback completionCallback) {
        // Registers the receiver, then runs init on the caller's thread; the completion callback
        // fires after init returns, not when a connection arrives.
        receiverEnabled = true;
        context.registerReceiver(btBroadcastReceiver, filter1);
        init();
        if (completionCallback != null)
            completionCallback.result();
    }

    /**
     * Stops discovering devices and resets the server and client threads
     */
    @Override
    public void stopDiscover(ITransportCompletionCallback completionCallback) {
        // Leaves transportState and any running ConnectedThread as they are, so an established
        // link survives; only pending checks stop and both pools are replaced by unstarted
        // threads. An unregister failure, for example when the receiver was never registered, is
        // logged and ignored.
        CeaLogger.v("stopDiscover: ");
        receiverEnabled = false;
        if (context != null) {
            try {
                CeaLogger.v("stopDiscover: unregistering receiver");
                context.unregisterReceiver(btBroadcastReceiver);
            } catch (Exception e) {
                CeaLogger.v("stopDiscover: Error while unregistering btBroadcastReceiver");
            }
        }
        removeConnectionServerCheckHandler();
        removeConnectionClientCheckHandler();
        resetAllRfCommServerThreads();
        resetAllConnectionClientThreads();
        if (completionCallback != null)
            completionCallback.result();
    }

    /**
     * Connects to a specific Bluetooth Dev
     *
     * @param endpoint endpoint describing the Bluetooth dev to connect to
     */
    @Override
    public void connect(CeaEndpoint endpoint) {
        // Has no effect unless a thread has reported OK and the state is 2; the endpoint is handed
        // to the ConnectedThread for its onConnect notifications.
        CeaLogger.v("connect: ");
        startConnectedThread(endpoint);
    }

    /**
     * Disconnect
     */
    @Override
    public void disconnect() {
        // The state drops to 0 before the socket closes, so sendData refuses writes from this
        // point on.
        synchronized (transportState) {
            transportState.setCurrentState(0);
        }
        shutdownBTConnection();
        callOnDisconnectListeners(new CeaError(200));
    }

    @Override
    public boolean isConnected() {
        return transportState.getCurrentState() == 3;
    }

    @Override
    public synchronized void addConnectionCallback(ITransportConnectionCallback transportConnectionCallback) {
        // Adding to either list sets isListenerSet, which gates both connect and data delivery in
        // ConnectedThread.
        CeaLogger.v("add transport Callback: " + connectionCallbackList.size());
        connectionCallbackList.add(transportConnectionCallback);
        isListenerSet = true;
    }

    @Override
    public synchronized void removeConnectionCallback(ITransportConnectionCallback transportConnectionCallback) {
        connectionCallbackList.remove(transportConnectionCallback);
        if (connectionCallbackList.isEmpty()) {
            isListenerSet = false;
        }
    }

    @Override
    public synchronized void addDataCallback(ITransportDataCallback dataCallback) {
        CeaLogger.v("add transport Callback: " + dataCallbackList.size());
        dataCallbackList.add(dataCallback);
        isListenerSet = true;
    }

    @Override
    public synchronized void removeDataCallback(ITransportDataCallback dataCallback) {
        dataCallbackList.remove(dataCallback);
        if (dataCallbackList.isEmpty()) {
            isListenerSet = false;
        }
    }

    /**
     * Returns true in every case. managerStarted is set before listening so an adapter-off
     * broadcast tears down what starts here; with a null adapter nothing listens and
     * listeningToNewEntry keeps its previous value.
     */
    private boolean init() {
        managerStarted = true;
        if (bluetoothAdapter != null) {
            CeaLogger.v("Listening new entry");
            listeningToNewEntry = listenNewEntry();
        }
        return true;
    }

    /**
     * Order matters: the server pool is reset, APP_NAME servers start, then ALTRAN_NAME servers,
     * then the rotation is scheduled to its first step after CEA_TIMER, and finally the client
     * pool is reset and started. The result is true only when both server groups and all clients
     * started.
     */
    private synchronized boolean listenNewEntry() {
        resetAllRfCommServerThreads();
        boolean startServers = false;
        CeaLogger.v("Creating Connection server threads");
        // The && skips the ALTRAN_NAME group when an APP_NAME server fails to initialize.
        if (initServerThreads(APP_NAME) && initServerThreads(ALTRAN_NAME)) {
            startServers = true;
        }
        checkServerConnection(ServiceName.CEA, CEA_TIMER);
        resetAllConnectionClientThreads();
        CeaLogger.v("Creating connection client threads");
        return startServers && initClientThreads();
    }

    /**
     * After the first failure, further matching entries are skipped but iteration continues. A
     * null name or a name with no entries returns true. A failed entry is replaced by put during
     * the iteration, which a ConcurrentHashMap allows.
     */
    private boolean initServerThreads(String serviceName) {
        CeaLogger.v("initServerThreads: ");
        boolean allHostInitialized = true;
        Iterator connectionServerThreadIterator = uuidConnectionServerThreadHashMap.entrySet().iterator();
        while (connectionServerThreadIterator.hasNext()) {
            Map.Entry<String, ConnectionServerThread> mapElement = (Map.Entry) connectionServerThreadIterator.next();
            if (serviceName != null && serviceName.equals(mapElement.getValue().getServiceName())) {
                if (allHostInitialized) {
                    allHostInitialized = initConnectionServerThread(mapElement.getValue());
                }
            }
        }
        return allHostInitialized;
    }

    /**
     * Cancels any pending rotation step before posting the new one, so at most one step from this
     * method waits at a time; the Runnable field then refers to the newly posted step.
     */
    private void checkServerConnection(ServiceName serviceName, long delay) {
        CeaLogger.v("checkServerConnection: ");
        if (handlerServerThread == null && connectionServerCheckHandler == null) {
            handlerServerThread = new HandlerThread("Check server connection thread");
            handlerServerThread.start();
            connectionServerCheckHandler = new Handler(handlerServerThread.getLooper());
        }
        removeConnectionServerCheckHandler();
        connectionServerCheckRunable = getConnectionServerCheckRunable(serviceName);
        connectionServerCheckHandler.postDelayed(connectionServerCheckRunable, delay);
    }

    /**
     * Same pattern as the server check: the pending poll is cancelled and a new one is posted
     * after CLIENT_TIMER.
     */
    private void checkClientConnection(UUID uuid) {
        if (handlerClientThread == null && connectionClientCheckHandler == null) {
            handlerClientThread = new HandlerThread("Check client connection thread");
            handlerClientThread.start();
            connectionClientCheckHandler = new Handler(handlerClientThread.getLooper());
        }
        removeConnectionClientCheckHandler();
        connectionClientCheckRunable = getConnectionClientCheckRunable(uuid);
        connectionClientCheckHandler.postDelayed(connectionClientCheckRunable, CLIENT_TIMER);
    }

    /**
     * Traced from listenNewEntry at 0 s with both names announced: at 30 s only APP_NAME servers
     * run, at 60 s only ALTRAN_NAME, at 180 s both, at 210 s only APP_NAME again, and so on until
     * removeConnectionServerCheckHandler cancels the pending step.
     */
    private Runnable getConnectionServerCheckRunable(ServiceName serviceName) {
        Runnable runnable = () -> {
            CeaLogger.v("run: checkConnectionThread no connection detected, remove announces with service name: " + serviceName);
            // Resetting first turns started threads into unstarted ones that initServerThreads can
            // start, and closes the threads for the name being dropped.
            resetAllRfCommServerThreads();
            switch (serviceName) {
                case CEA:
                    initServerThreads(APP_NAME);
                    checkServerConnection(ServiceName.ALTRAN, CEA_TIMER);
                    break;
                case ALTRAN:
                    initServerThreads(ALTRAN_NAME);
                    checkServerConnection(ServiceName.ALL, ALTRAN_TIMER);
                    break;
                case ALL:
                    initServerThreads(APP_NAME);
                    initServerThreads(ALTRAN_NAME);
                    checkServerConnection(ServiceName.CEA, ALL_TIMER);
                    break;
                default:
                    break;
            }
        };
        return runnable;
    }

    private Runnable getConnectionClientCheckRunable(UUID uuid) {
        // Each poll repeats the headset query, which decides whether to schedule the next one.
        Runnable runnable = () -> checkConnectedDevices(uuid);
        return runnable;
    }

    /**
     * Removes only the last posted runnable; a step already running still posts its successor.
     */
    private void removeConnectionServerCheckHandler() {
        CeaLogger.v("removeConnectionCheckHandler: ");
        if (connectionServerCheckHandler != null) {
            connectionServerCheckHandler.removeCallbacks(connectionServerCheckRunable);
        }
    }

    private void removeConnectionClientCheckHandler() {
        if (connectionClientCheckHandler != null) {
            connectionClientCheckHandler.removeCallbacks(connectionClientCheckRunable);
        }
    }

    /**
     * Same rule as initServerThreads: after the first failure the remaining clients are not
     * started, and an empty map returns true.
     */
    private boolean initClientThreads() {
        CeaLogger.v("initClientThreads: ");
        boolean allHostInitialized = true;
        Iterator clientThreadIterator = uuidConnectionClientThreadHashMap.entrySet().iterator();
        while (clientThreadIterator.hasNext()) {
            Map.Entry<BluetoothDevice, ConnectionClientThread> mapElement = (Map.Entry) clientThreadIterator.next();
            if (allHostInitialized)
                allHostInitialized = initConnectionClientThread(mapElement.getValue(), mapElement.getKey());
        }
        return allHostInitialized;
    }

    /**
     * An IllegalThreadStateException means this instance was already started; it is logged and the
     * result stays true. On init failure the entry is replaced by a fresh thread, and the error
     * goes to listeners only while the adapter is enabled, so failures caused by the adapter being
     * off stay silent.
     */
    private boolean initConnectionServerThread(ConnectionServerThread connectionServerThread) {
        boolean initialized = connectionServerThread.init(bluetoothAdapter);
        if (initialized) {
            try {
                connectionServerThread.start();
                synchronized (transportState) {
                    transportState.setCurrentState(1);
                }
            } catch (java.lang.IllegalThreadStateException ise) {
                CeaLogger.v("initConnectionServerThread: Thread already started");
            }
        } else {
            resetConnectionServerThread(connectionServerThread);
            if (bluetoothAdapter.isEnabled()) {
                callOnErrorListeners(new CeaError(CEASDKErrors.COMMMANAGER_INIT_ERROR.getCode()));
            }
        }
        return initialized;
    }

    /**
     * Mirrors initConnectionServerThread for one device's client thread, including state 1 on
     * start and the silent failure while the adapter is off.
     */
    private boolean initConnectionClientThread(ConnectionClientThread connectionClientThread, BluetoothDevice bluetoothDevice) {
        boolean initialized = connectionClientThread.init(bluetoothAdapter);
        if (initialized) {
            try {
                connectionClientThread.start();
                synchronized (transportState) {
                    transportState.setCurrentState(1);
                }
            } catch (java.lang.IllegalThreadStateException ise) {
                CeaLogger.v("initConnectionClientThread: Thread already started");
            }
        } else {
            resetConnectionClientThread(connectionClientThread, bluetoothDevice);
            if (bluetoothAdapter.isEnabled()) {
                callOnErrorListeners(new CeaError(CEASDKErrors.COMMMANAGER_INIT_ERROR.getCode()));
            }
        }
        return initialized;
    }

    /**
     * Replaces every server entry with an unstarted copy, closing those still alive.
     */
    private void resetAllRfCommServerThreads() {
        CeaLogger.v("tryToCloseAllAcceptThreads: ");
        Iterator serverThreadIterator = uuidConnectionServerThreadHashMap.entrySet().iterator();
        while (serverThreadIterator.hasNext()) {
            Map.Entry<String, ConnectionServerThread> mapElement = (Map.Entry) serverThreadIterator.next();
            resetConnectionServerThread(mapElement.getValue());
        }
    }

    /**
     * Like resetAllRfCommServerThreads, but limited to entries whose service name equals the
     * argument.
     */
    private void resetAllRfCommServerThreadsWithServiceName(String serviceName) {
        CeaLogger.v("resetAllRfCommServerThreadsWithServiceName: ");
        Iterator serverThreadIterator = uuidConnectionServerThreadHashMap.entrySet().iterator();
        while (serverThreadIterator.hasNext()) {
            Map.Entry<String, ConnectionServerThread> mapElement = (Map.Entry) serverThreadIterator.next();
            if (mapElement.getValue().getServiceName().equals(serviceName))
                resetConnectionServerThread(mapElement.getValue());
        }
    }

    /**
     * The new thread keeps the service name and UUID and gets its own callback, and it is stored
     * under the same key form prepareUUIDHashMap uses.
     */
    private void resetConnectionServerThread(ConnectionServerThread connectionServerThread) {
        if (connectionServerThread.isAlive()) {
            connectionServerThread.closeConnection();
        }
        String serviceName = connectionServerThread.getServiceName();
        UUID mUuid = connectionServerThread.getUUID();
        uuidConnectionServerThreadHashMap.put(mUuid + connectionServerThread.getServiceName(), new ConnectionServerThread(serviceName, mUuid, getCallback()));
    }

    private void resetAllConnectionClientThreads() {
        CeaLogger.v("tryToCloseAllConnectionClientThreads: ");
        Iterator clientThreadIterator = uuidConnectionClientThreadHashMap.entrySet().iterator();
        while (clientThreadIterator.hasNext()) {
            Map.Entry<BluetoothDevice, ConnectionClientThread> mapElement = (Map.Entry) clientThreadIterator.next();
            resetConnectionClientThread(mapElement.getValue(), mapElement.getKey());
        }
    }

    /**
     * Like the server variant, the entry is replaced by a fresh, unstarted thread with the same
     * UUID. Only a thread that is still alive is closed first.
     */
    private void resetConnectionClientThread(ConnectionClientThread connectionClientThread, BluetoothDevice device) {
        if (connectionClientThread.isAlive()) {
            connectionClientThread.closeConnection();
        }
        UUID uuid = connectionClientThread.getUUID();
        uuidConnectionClientThreadHashMap.put(device, new ConnectionClientThread(uuid, getCallback(), device));
    }

    /**
     * Stops both pending checks, then closes and removes from both maps every thread not equal to
     * the winner; a null winner leaves the maps untouched. Afterwards the maps hold at most the
     * winning thread, so a later listenNewEntry listens again only on that thread's UUID and
     * service name.
     */
    private void removeOtherConnectionThreads(ConnectionThread connectionThread) {
        removeConnectionServerCheckHandler();
        removeConnectionClientCheckHandler();
        Iterator connectionServerThreadIterator = uuidConnectionServerThreadHashMap.entrySet().iterator();
        while (connectionServerThreadIterator.hasNext()) {
            Map.Entry<String, ConnectionServerThread> mapElement = (Map.Entry) connectionServerThreadIterator.next();
            if (connectionThread != null && !connectionThread.equals(mapElement.getValue())) {
                CeaLogger.v("removeOtherConnectionThreads: remove server thread");
                mapElement.getValue().closeConnection();
                connectionServerThreadIterator.remove();
            }
        }
        Iterator connectionClientThreadIterator = uuidConnectionClientThreadHashMap.entrySet().iterator();
        while (connectionClientThreadIterator.hasNext()) {
            Map.Entry<BluetoothDevice, ConnectionClientThread> mapElement = (Map.Entry) connectionClientThreadIterator.next();
            if (connectionThread != null && !connectionThread.equals(mapElement.getValue())) {
                CeaLogger.v("removeOtherConnectionThreads: remove client thread");
                mapElement.getValue().closeConnection();
                connectionClientThreadIterator.remove();
            }
        }
    }

    /**
     * Each pool thread gets its own callback object, but every callback acts on the same manager
     * fields.
     */
    private ConnectionThreadCallback getCallback() {
        return new ConnectionThreadCallback() {
            @Override
            public void onResult(ConnectionResult connectionResult, BluetoothSocket socket, ConnectionThread connectionThread) {
                switch (connectionResult) {
                    // Other threads are closed before the state changes so no second socket is
                    // accepted. The move to 2 happens only from 1; if a stop set 0 in between, the
                    // state stays 0 and connect will not use the socket.
                    case OK: {
                        managerStarted = true;
                        removeOtherConnectionThreads(connectionThread);
                        synchronized (transportState) {
                            if (transportState.getCurrentState() == 1) {
                                transportState.setCurrentState(2);
                            }
                            listeningToNewEntry = false;
                        }
                        socketConn = socket;
                        remoteConnected(socketConn, connectionThread.getUUID(), connectionThread.getServiceName());
                        break;
                    }
                    // A KO result leaves all state unchanged.
                    case KO:
                        // Intentional blank
                        break;
                    // Closes the socket stored by the last OK result, then starts a fresh listen
                    // on the relisten handler unless a listen already succeeded.
                    case IOException:
                        synchronized (transportState) {
                            transportState.setCurrentState(0);
                        }
                        if (socketConn != null) {
                            try {
                                socketConn.close();
                            } catch (IOException ioe) {
                                CeaLogger.v("Error closing the socket");
                            }
                        } else {
                            CeaLogger.v("Null socket while closing");
                        }
                        CeaLogger.v("Listen for new connection in getCallback");
                        if (!listeningToNewEntry)
                            restartListen();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(CeaError ceaError) {
                callOnErrorListeners(ceaError);
            }
        };
    }

    /**
     * Posts listenNewEntry with no delay to its own handler thread, so the reset and restart of
     * the pools run outside the failing thread's callback; the pending client poll is cancelled
     * first.
     */
    private synchronized void restartListen() {
        if (handlerRestartListenThread == null && restartqListenHandler == null) {
            handlerRestartListenThread = new HandlerThread("Restart listen thread");
            handlerRestartListenThread.start();
            restartqListenHandler = new Handler(handlerRestartListenThread.getLooper());
        }
        removeConnectionClientCheckHandler();
        restartListenRunable = getRestartListenRunable();
        restartqListenHandler.post(restartListenRunable);
    }

    private Runnable getRestartListenRunable() {
        // Stores the result so STATE_ON broadcasts and later failures can see whether a listen is
        // active.
        Runnable runnable = () -> listeningToNewEntry = listenNewEntry();
        return runnable;
    }

    private synchronized void remoteConnected(final BluetoothSocket socket, final UUID callbackUUID, final String serviceName) {
        URI mURI = null;
        try {
            // Colons are stripped from the name and address part only, not from the scheme
            String devUri = "cea://" + ((socket.getRemoteDevice().getName() != null ? socket.getRemoteDevice().getName().replaceAll("[?/\\[\\]@\\s+]", "") : "ceaDevice") + "@" + socket.getRemoteDevice().getAddress()).replace(":", "");
            mURI = new URI(devUri);
            CeaLogger.v("Device info: " + devUri);
            // The endpoint carries the UUID and service name of the winning thread, not only the
            // device.
            callOnEndpointFoundListeners(new CeaEndpoint(mURI, callbackUUID, serviceName));
        } catch (URISyntaxException e) {
            CeaLogger.v("Error creating URI from discovered device");
            CEAStatus status = new CEAStatus(CEACommunicationsStatus.NOT_FOUND);
            status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_REMOTE_URI, e));
            callOnErrorListeners(new CeaError(status.getCode()));
        } catch (SecurityException e) {
            checkPermissionError(e);
        }
    }

    /**
     * Runs only in state 2: a previous ConnectedThread is cancelled, a new one is built on
     * socketConn and started, and the state becomes 3.
     */
    private synchronized void startConnectedThread(CeaEndpoint endpoint) {
        CeaLogger.v("startConnectedThread: current state: " + transportState.getCurrentState());
        if (transportState.getCurrentState() == 2) {
            if (connectedThread != null) {
                connectedThread.cancel();
                connectedThread = null;
            }
            connectedThread = new ConnectedThread(socketConn, endpoint);
            connectedThread.start();
            synchronized (transportState) {
                transportState.setCurrentState(3);
            }
        }
    }

    /**
     * The field is not cleared; write still checks the state before using it.
     */
    private void shutdownBTConnection() {
        if (connectedThread != null) {
            connectedThread.cancel();
        }
    }

    /**
     * The thread reference is read under the manager lock, but the write runs outside it, so a
     * long write does not block other synchronized manager methods.
     */
    private boolean write(byte[] b) {
        ConnectedThread r;
        synchronized (this) {
            if (transportState.getCurrentState() != 3)
                return false;
            r = connectedThread;
        }
        if (r != null)
            return r.write(b);
        return false;
    }

    private void callOnDisconnectListeners(CeaError ceaError) {
        // Listeners are called on whichever thread detected the disconnect.
        for (ITransportConnectionCallback transportConnectionCallback : connectionCallbackList) {
            transportConnectionCallback.onDisconnect(ceaError);
        }
    }

    private void callOnErrorListeners(CeaError ceaError) {
        for (ITransportConnectionCallback transportConnectionCallback : connectionCallbackList) {
            transportConnectionCallback.onError(ceaError);
        }
    }

    private void callOnDataListeners(byte[] buffer, int size) {
        for (ITransportDataCallback callback : dataCallbackList) {
            // Every data callback gets its own copy of the first size bytes, so one callback
            // changing its array does not affect another.
            callback.onData(Arrays.copyOfRange(buffer, 0, size));
        }
    }

    private void callOnEndpointFoundListeners(CeaEndpoint endpoint) {
        CeaLogger.v("callOnEndpointFoundListeners: " + connectionCallbackList.size());
        for (ITransportConnectionCallback transportConnectionCallback : connectionCallbackList) {
            transportConnectionCallback.onEndpointFound(endpoint);
        }
    }

    @Override
    public void prepareManagerForDiscard() {
        CeaLogger.v("prepareManagerForDiscard: ");
        // setExpected must come before cancel: the read that cancel makes fail then takes the
        // expected branch of run, reporting error 200 without listening again.
        if (connectedThread != null) {
            connectedThread.setExpected(true);
            connectedThread.cancel();
        }
    }


    @Override
    public void clearListeners() {
        CeaLogger.v("clearListeners: ");
        // Only connection callbacks are removed; data callbacks and isListenerSet are unchanged.
        connectionCallbackList.clear();
    }

    @Override
    public void discard() {
        CeaLogger.v("discard: ");
        // Unlike stopDiscover, the server and client threads are not reset here; pending checks
        // are removed and the handler threads are quit. context is nulled, so later
        // unregister attempts in stopDiscover are skipped.
        receiverEnabled = false;
        if (context != null) {
            try {
                CeaLogger.v("discard: unregistering receiver");
                context.unregisterReceiver(btBroadcastReceiver);
            } catch (Exception e) {
                CeaLogger.v("discard: Error while unregistering btBroadcastReceiver");
            }
            context = null;
        }
        removeConnectionServerCheckHandler();
        removeConnectionClientCheckHandler();
        // quit ends each handler's looper and drops the messages still queued on it.
        if (handlerServerThread != null) {
            handlerServerThread.quit();
        }
        if (handlerClientThread != null) {
            handlerClientThread.quit();
        }
        if (handlerRestartListenThread != null) {
            handlerRestartListenThread.quit();
        }
    }


    /**
     * Outcome reported by a pool thread through its callback; OK comes with the accepted or
     * connected socket.
     */
    public enum ConnectionResult {OK, KO, IOException}

    /**
     * Thread running when the connection is established.
     */
    private class ConnectedThread extends Thread {
        /**
         * Streams come from the socket once, in the constructor; mmSocket is cleared by cancel.
         */
        private BluetoothSocket mmSocket;
        private OutputStream mmOutStream;
        private InputStream mmInStream;
        private DataInputStream dInStream;
        private boolean isExpected;

        private CeaEndpoint mEndpoint;


        /**
         * Stream setup runs on the thread calling connect. On failure the error is reported and
         * dInStream stays null, so the first read in run throws IOException and goes down the
         * disconnect path.
         */
        ConnectedThread(BluetoothSocket socket, CeaEndpoint endpoint) {
            mmSocket = socket;
            mEndpoint = endpoint;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            isExpected = false;

            // Get the output and input streams related to the socket.
            try {
                tmpIn = mmSocket.getInputStream();
                tmpOut = mmSocket.getOutputStream();
                mmInStream = tmpIn;
                mmOutStream = tmpOut;
                if (mmInStream != null) {
                    dInStream = new DataInputStream(mmInStream);
                }
            } catch (IOException e) {
                CeaLogger.v(e, "unable to get input or output " + mmSocket + " socket during connection failure");
                callOnErrorListeners(new CeaError(CEASDKErrors.COMMMANAGER_INIT_ERROR.getCode()));
            }
        }

        /**
         * One blocking read of at most 20480 bytes is forwarded as one chunk, with no framing: a
         * message can span several reads, or several can arrive in one. A NullPointerException
         * from the stream skips this read and lets run loop again.
         */
        private void readSessionMessage() throws IOException {
            if (dInStream == null) {
                throw new IOException("Input stream not available");
            }
            byte[] inBuffer = new byte[READ_BUFFER_SIZE];
            int readCount;
            try {
                readCount = dInStream.read(inBuffer, 0, READ_BUFFER_SIZE);
            } catch (NullPointerException npe) {
                CeaLogger.v("NullPointerException from BT input stream");
                return;
            }

            printMessage("Received Data bytes: ", Arrays.copyOfRange(inBuffer, 0, readCount));
            // Data is dropped while no callback is registered.
            if (isListenerSet) {
                callOnDataListeners(inBuffer, readCount);
            }
        }

        /**
         * Writes data to the output flux related to the sockets.
         *
         * @param dataToSend data to send
         * @return true if the data has been sent through the output flux.
         */
        private synchronized boolean write(final byte[] dataToSend) {
            if (mmOutStream != null) {
                try {
                    printMessage("Send data bytes: ", dataToSend);
                    if (dataToSend.length < BUFFER_SIZE) {
                        CeaLogger.v("Writing less than 4KB");
                        mmOutStream.write(dataToSend);
                        CeaLogger.v("Wrote less than 4KB");
                    } else {
                        CeaLogger.v("Writing more than 4KB: " + dataToSend.length);
                        int pointer = 0;
                        while (pointer < dataToSend.length) {
                            if (dataToSend.length - pointer > BUFFER_SIZE) {
                                mmOutStream.write(Arrays.copyOfRange(dataToSend, pointer, pointer + BUFFER_SIZE));
                                pointer = pointer + BUFFER_SIZE;
                            } else {
                                mmOutStream.write(Arrays.copyOfRange(dataToSend, pointer, dataToSend.length));
                                pointer += (dataToSend.length - pointer);
                            }
                        }
                    }
                    return true;
                } catch (IOException e) {
                    CeaLogger.v(e, "I/O Exception writing to the remote endpoint");
                } catch (NullPointerException npe) {
                    CeaLogger.v(npe, "NPE writing to the remote endpoint");
                }
            }
            return false;
        }

        /**
         * Closes the established BT connection.
         */
        synchronized void cancel() {
            try {
                if (mmSocket != null) {
                    CeaLogger.v("Closing BT socket now");
                    mmSocket.close();
                }
                mmSocket = null;
            } catch (IOException ioe) {
                CeaLogger.v("I/O Exception closing BT socket");
            }
            interrupt();
        }

        /**
         * Notifies the listeners that the connection is now established.
         */
        private void callOnConnectListeners() {
            // The endpoint passed to connect is what listeners receive.
            for (ITransportConnectionCallback callback : connectionCallbackList) {
                callback.onConnect(mEndpoint);
            }
        }

        public void setExpected(boolean expected) {
            isExpected = expected;
        }

        /**
         * Splits the hex dump into pieces of MAXLOGSIZE characters: 9000 characters log as 0 to
         * 3800, 3800 to 7600 and 7600 to 9000. A length that is an exact multiple ends with a line
         * holding only the prefix.
         */
        private void printMessage(String prefix, byte[] messageBytes) {
            String message = CeaUtils.bytesToHex(messageBytes);
            for (int i = 0; i <= message.length() / MAXLOGSIZE; i++) {
                int start = i * MAXLOGSIZE;
                int end = (i + 1) * MAXLOGSIZE;
                end = end > message.length() ? message.length() : end;
                CeaLogger.v(prefix + message.substring(start, end));
            }
        }

        /**
         * Communication loop launched after the establishment of the BT connection. <br/>
         * It reads incoming data and forwards it to the data listeners. <br/>
         * When reading fails, the connection is closed and the listeners are notified of the disconnection.
         */
        @Override
        public void run() {

            // onConnect is skipped when no callback has been registered yet.
            if (isListenerSet)
                callOnConnectListeners();

            while (true) {
                try {
                    readSessionMessage();
                } catch (IOException ioe) {
                    CeaLogger.v("I/O Exception");
                    // An unplanned drop: the socket closes, the state returns to 0, both pools are
                    // rebuilt and listening restarts on this thread before the disconnect is
                    // reported, as 541 when the adapter is disabled and 540 otherwise.
                    if (!isExpected) {
                        CeaLogger.v("Closing BT socket");
                        cancel();
                        synchronized (transportState) {
                            transportState.setCurrentState(0);
                        }
                        CeaLogger.v("Listen for reconnection readMessage exception");
                        resetAllRfCommServerThreads();
                        resetAllConnectionClientThreads();
                        listeningToNewEntry = listenNewEntry();
                        if (!bluetoothAdapter.isEnabled()) {
                            CeaLogger.v("BT turned off");
                            callOnDisconnectListeners(new CeaError(541));
                        } else {
                            callOnDisconnectListeners(new CeaError(540));
                        }
                    } else {
                        // A drop requested through prepareManagerForDiscard only resets the state
                        // and reports 200, without listening again.
                        synchronized (transportState) {
                            transportState.setCurrentState(0);
                        }
                        callOnDisconnectListeners(new CeaError(200));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Phase tags for the server rotation; each names the phase the next posted step will run.
     */
    private enum ServiceName {CEA, ALTRAN, ALL}


}
