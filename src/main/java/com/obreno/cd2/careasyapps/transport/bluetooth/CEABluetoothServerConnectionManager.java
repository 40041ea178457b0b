/*
 * Runs a Bluetooth RFCOMM server that registers a service record under a configurable UUID, keeps
 * one accepted socket at a time, and exposes it through ICEATransportAccess. discover registers an
 * adapter-state receiver and calls init, which starts an AcceptThread; each accepted socket moves
 * the shared ProcessState to 2 and is reported to listeners as an endpoint. selectEndpoint then
 * starts a ConnectedThread on that socket and moves the state to 3. The ConnectedThread passes
 * each read to listeners and, when the link fails without being marked expected, reports the
 * disconnect and starts listening again. Listener callbacks iterate over a clone of the list, so a
 * listener may add or remove listeners during a callback.
 */
package com.obreno.cd2.careasyapps.transport.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.obreno.cd2.careasyapps.endpoints.CEAEndpoint;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;
import com.obreno.cd2.careasyapps.transport.ICEATransportAccess;
import com.obreno.cd2.careasyapps.transport.ICommunicationManagerListener;
import com.obreno.cd2.careasyapps.transport.ProcessState;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

public class CEABluetoothServerConnectionManager implements ICEATransportAccess {

    private static final String TAG = "CEABTServerConnManager";

    private static final String APP_NAME = "CEA";
    /**
     * Guards the check-and-clear of managerStarted in the receiver's stop path.
     */
    private final Object iLock = new Object();
    // Member fields
    private BluetoothAdapter mBluetoothAdapter;
    private AcceptThread acceptThread;
    private ConnectedThread mConnectedThread;
    /**
     * Most recently accepted socket; AcceptThread writes it and startConnectedThread hands it to a
     * new ConnectedThread.
     */
    private BluetoothSocket socketConn;

    /**
     * Largest chunk passed to the output stream in one call; a 10000-byte buffer goes out as 4096
     * + 4096 + 1808.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Size of the new buffer allocated for each read, so one read delivers at most 20480 bytes.
     */
    private static final int READ_BUFFER_SIZE = 20480;
    /**
     * True once a listener has been added and false again when removeListener empties the list;
     * the connected thread skips connect and data callbacks while it is false.
     */
    private boolean isListenerSet;
    /**
     * Set by init and by each accept; the receiver closes the connection only while this is true
     * and clears it, so a second off event does nothing.
     */
    private boolean managerStarted;
    /**
     * Result of the last listenNewEntry; when it is false, a STATE_ON broadcast calls init to
     * retry opening the server socket.
     */
    private boolean listeningToNewEntry;

    /**
     * Shared numeric state: 0 after a stop or failure, 1 once the accept thread runs, 2 after a
     * socket is accepted, 3 once the connected thread is started; isConnected and write accept
     * only 3.
     */
    private ProcessState processState;
    private ArrayList<ICommunicationManagerListener> listenersList;

    private final UUID defaultCEAUUID = UUID.fromString("2dbc0db6-023e-43b8-add3-df8e82aa5795");

    /**
     * UUID the server socket registers with; read again each time an AcceptThread is initialised.
     */
    private UUID currentCEAUUID;
    /**
     * Lets the receiver ignore events after stopDiscover or discard, even when unregistering
     * threw.
     */
    private boolean receiverEnabled = false;
    private BroadcastReceiver btBroadcastReceiver;
    private Context context;

    IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

    /**
     * Builds the receiver without registering it; registration happens in discover, so no adapter
     * events arrive before discovery starts.
     */
    public CEABluetoothServerConnectionManager(Context context) {
        this.context = context;
        this.processState = new ProcessState();
        this.listenersList = new ArrayList<ICommunicationManagerListener>();
        this.currentCEAUUID = defaultCEAUUID;
        receiverEnabled = true;
        btBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(receiverEnabled) {
                    Log.d(TAG, "onReceive: receiver enabled");
                    if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        // A broadcast without EXTRA_STATE yields ERROR, which falls to the default
                        // case and is ignored.
                        switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                            case BluetoothAdapter.STATE_OFF:
                                Log.d(TAG, "Bluetooth Host Stopped");
                                // Bluetooth Host has been stopped. Stop the Host
                                stopManagerIfNeeded();
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                Log.d(TAG, "Bluetooth Host Stopping");
                                // Bluetooth Host being Stopped. Cleanly close all sessions
                                stopManagerIfNeeded();
                                break;
                            case BluetoothAdapter.STATE_ON:
                                // Listening restarts only if the last listenNewEntry returned
                                // false; a successful earlier listen is left as it is.
                                if(!listeningToNewEntry){
                                    init();
                                }
                                Log.d(TAG, "Bluetooth Host Started");
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                // Bluetooth Host Starting. Do nothing and wait for the next call
                                Log.d(TAG, "Bluetooth Host Starting");
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    Log.d(TAG, "onReceive: receiver disabled");
                }
            }

            // Both STATE_TURNING_OFF and STATE_OFF route here; clearing managerStarted under iLock
            // makes the second event a no-op, so the connection is closed once.
            private void stopManagerIfNeeded() {
                synchronized(iLock) {
                    if(managerStarted) {
                        managerStarted = false;
                        Log.d(TAG, "Stoping Manager for BT disabled ");
                        processState.setCurrentState(0);
                        // Only the connected socket is closed on this path; the accept thread is
                        // not stopped here.
                        shutdownBTConnection();
                    }
                }
            }
        };
    }

    /**
     * Replaces the default UUID after the base constructor; the new value applies from the next
     * AcceptThread.init.
     */
    public CEABluetoothServerConnectionManager(Context context, UUID CEAUUID) {
        this(context);
        this.currentCEAUUID = CEAUUID;
    }

    @Override
    public boolean sendData(byte[] byteBuffer) {
        return write(byteBuffer);
    }

    @Override
    public String getNetworkId() {
        // Uses the default adapter directly rather than the field; the address has its colons
        // removed, so 00:11:22:33:44:55 becomes 001122334455.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.getAddress().replace(":", "");
    }

    @Override
    public void discover(String[] protocols) {
        // The protocols argument is ignored. Registering before init lets a later STATE_ON retry a
        // listen that failed.
        receiverEnabled = true;
        context.registerReceiver(btBroadcastReceiver, filter1);
        init();
    }

    @Override
    public void stopDiscover() {
        Log.d(TAG, "stopDiscover: ");
        // Unregistering a receiver that is not registered throws; the exception is logged and the
        // accept thread is still stopped. An open connected socket keeps running.
        receiverEnabled = false;
        if(context != null) {
            try {
                Log.d(TAG, "stopDiscover: unregistering receiver");
                context.unregisterReceiver(btBroadcastReceiver);
            } catch (Exception e) {
                Log.e(TAG, "stopDiscover: Error while unregistering", e);
            }
        }
        stopAcceptThread();
    }

    /**
     * closeConnection marks the stop as expected before closing the server socket, so the
     * IOException from accept ends that thread without listening again.
     */
    private void stopAcceptThread() {
        if (acceptThread != null) {
            // Cancel any thread attempting to make a connection
            Log.d(TAG, "Cancelling accept thread");
            acceptThread.closeConnection();
        }
    }

    @Override
    public void selectEndpoint(CEAEndpoint endpoint) {
        // We have this single connector and so there is no need to handle
        // endpoints specifically
        startConnectedThread();
    }

    @Override
    public void disconnect() {
        // State 0 is set before cancelling so the connected thread, seeing isExpected and state 0,
        // does not report a second disconnect; this method reports it once itself.
        processState.setCurrentState(0);
        if (mConnectedThread != null) {
            mConnectedThread.setExpected(true);
        }
        shutdownBTConnection();
        callOnDisconnectListeners();
    }

    @Override
    public boolean isConnected() {
        return processState.getCurrentState() == 3;
    }

    @Override
    public synchronized void addListener(ICommunicationManagerListener listener) {
        Log.d(TAG, "addListener: "+ listenersList.size());
        // A listener added twice is stored twice and called twice for each event.
        listenersList.add(listener);
        isListenerSet = true;
    }

    @Override
    public synchronized void removeListener(ICommunicationManagerListener listener) {

        // remove drops only the first matching entry.
        listenersList.remove(listener);
        if (listenersList.isEmpty()) {
            isListenerSet = false;
        }
    }

    /**
     * Always returns true, even without an adapter; the real outcome of opening the server socket
     * is kept in listeningToNewEntry. With no default adapter nothing starts, yet managerStarted
     * is still set.
     */
    private boolean init() {
        boolean result = true;
        managerStarted = true;
        // Get the local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {

            Log.d(TAG, "Listening new entry");
            listeningToNewEntry = listenNewEntry();
        }
        return result;
    }

    /**
     * Replaces any previous accept thread with a new one. The error reaches listeners only while
     * the adapter reports enabled, so a failure with Bluetooth off stays silent and a later
     * STATE_ON retries.
     */
    private synchronized boolean listenNewEntry() {
        // cancelling previous thread if it still exists for any reason
        stopAcceptThread();

        Log.d(TAG, "Creating accept thead");
        acceptThread = new AcceptThread();
        boolean result = acceptThread.init();

        if (result) {
            acceptThread.start();
            // State 1 is set only after the thread has been started.
            processState.setCurrentState(1);
        } else {
            // Only report the error while Bluetooth is enabled
            if(mBluetoothAdapter.isEnabled()) {
                callOnErrorListeners(new CEAStatus(CEASDKErrors.COMMMANAGER_INIT_ERROR));
            }
        }
        return result;
    }

    private synchronized void startConnectedThread() {
        // Any earlier connected thread is cancelled first, so only the newest one reads from
        // socketConn.
        if (processState.getCurrentState() == 2) {
            // Cancel any thread currently running a connection
            if (mConnectedThread != null) {
                mConnectedThread.cancel();
                mConnectedThread = null;
            }

            // Start the thread to manage the connection and perform transmissions
            mConnectedThread = new ConnectedThread(socketConn);
            mConnectedThread.start();

            // State 3 also ends the accept loop at its next condition check, so no further
            // connections are accepted while this one is up.
            processState.setCurrentState(3);
        }
    }

    private void shutdownBTConnection() {
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
        }
    }

    private boolean write(byte[] b) {
        ConnectedThread rConnectedThread;
        // Take a synchronized copy of the connected thread
        synchronized (this) {
            if (processState.getCurrentState() != 3) {
                return false;
            }
            rConnectedThread = mConnectedThread;
        }
        if(rConnectedThread != null  && rConnectedThread.write(b)) {
            return true;
        }
        return false;
    }

    private void callOnDisconnectListeners() {
        ArrayList<ICommunicationManagerListener> listenerList = (ArrayList<ICommunicationManagerListener>) listenersList
                .clone();
        Iterator<ICommunicationManagerListener> it = listenerList.iterator();
        while (it.hasNext()) {
            ICommunicationManagerListener l = it.next();
            l.onDisconnect();
        }
    }

    private void callOnErrorListeners(CEAStatus status) {
        ArrayList<ICommunicationManagerListener> listenerList = (ArrayList<ICommunicationManagerListener>) listenersList
                .clone();
        Iterator<ICommunicationManagerListener> it = listenerList.iterator();
        while (it.hasNext()) {
            ICommunicationManagerListener l = it.next();
            l.onError(status);
        }
    }

    private void callOnDataListeners(byte[] data, int length) {
        ArrayList<ICommunicationManagerListener> listenerList = (ArrayList<ICommunicationManagerListener>) listenersList
                .clone();
        Iterator<ICommunicationManagerListener> it = listenerList.iterator();
        while (it.hasNext()) {
            ICommunicationManagerListener l = it.next();
            // Each listener gets its own copy trimmed to length, so a 100-byte read yields
            // separate 100-byte arrays and one listener changing its array does not affect
            // another.
            l.onData(Arrays.copyOfRange(data, 0, length));
        }
    }

    private void callOnEndpointFoundListeners(CEAEndpoint endpoint, CEAStatus status) {
        Log.d(TAG, "callOnEndpointFoundListeners: "+ listenersList.size());
        ArrayList<ICommunicationManagerListener> listenerList = (ArrayList<ICommunicationManagerListener>) listenersList
                .clone();
        Iterator<ICommunicationManagerListener> it = listenerList.iterator();
        while (it.hasNext()) {
            ICommunicationManagerListener l = it.next();
            l.onEndpointFound(endpoint, status);
        }
    }

    /**
     * Owns one server socket; init must succeed before start, since run calls accept on it.
     */
    private class AcceptThread extends Thread {
        // The local server socket
        private BluetoothServerSocket mmServerSocket;
        /**
         * Set by closeConnection so the IOException caused by closing the server socket ends run
         * quietly.
         */
        private boolean isExpected;

        AcceptThread() {
            Log.d(TAG, "AcceptThread: Create");
            isExpected = false;
        }

        boolean init() {
            boolean result = true;
            // Create a new listening server socket
            try {
                UUID remoteUID = currentCEAUUID;
                Log.d(TAG, "Init - AcceptThread : listen with UID=" + remoteUID + " and APP_NAME ="+APP_NAME);
                // Registers the service record under APP_NAME and the current UUID; an IOException
                // leaves mmServerSocket unset and init returns false.
                mmServerSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(APP_NAME,
                        remoteUID);
            } catch (IOException e) {
                Log.d(TAG, "Init - listen() failed", e);
                result = false;
            }
            return result;
        }

        @Override
        public void run() {
            // Keep accepting incoming connections until connected
            while (processState.getCurrentState() != 3) {
                try {
                    // This is a blocking call and will only return on a
                    // successful connection or an exception
                    Log.d(TAG, "Accept BT");
                    // After an accept, the loop calls accept() again unless a listener reached
                    // state 3 through selectEndpoint during remoteConnected. A later accept
                    // closes and replaces socketConn.
                    BluetoothSocket accepted = mmServerSocket.accept();
                    // An earlier socket that was accepted but not yet selected, at state 2, is
                    // closed before it is replaced.
                    if (socketConn != null && processState.getCurrentState() == 2) {
                        try {
                            socketConn.close();
                        } catch (IOException e2) {
                            Log.e(TAG, "Error closing the socket");
                        }
                    }
                    socketConn = accepted;
                    managerStarted = true;
                    // If a connection was accepted
                    processState.setCurrentState(2);
                } catch (IOException e) {
                    // An expected failure comes from closeConnection and ends the thread with
                    // nothing else done.
                    if (isExpected) {
                        return;
                    }
                    // An unexpected failure resets state to 0, closes the last accepted socket and
                    // opens a new AcceptThread from inside this one before this thread returns.
                    processState.setCurrentState(0);
                    if (socketConn != null) {
                        try {
                            socketConn.close();
                        } catch (IOException e2) {
                            Log.e(TAG, "Error closing the socket");
                        }
                    } else {
                        Log.e(TAG, "Null socket while closing");
                    }
                    Log.d(TAG, "Listen for new connection");
                    // listenNewEntry first calls closeConnection on this same thread, which sets
                    // isExpected; since this thread returns right after, that has no further
                    // effect.
                    listeningToNewEntry = listenNewEntry();
                    return;
                }
                // process the accepted connection
                if (!isExpected) {
                    remoteConnected(socketConn);
                }
            }
        }

        private synchronized void remoteConnected(BluetoothSocket mmSocket) {

            String deviceName = mmSocket.getRemoteDevice().getName();
            String deviceURLString = "cea://" + ((deviceName != null ? deviceName : "").replaceAll("[?/\\[\\]@\\s+]", "") + "@" + mmSocket.getRemoteDevice()
                    .getAddress()).replace(":", "");
            CEAEndpoint endpoint = null;
            try {
                URI deviceURI = new URI(deviceURLString);
                Log.d(TAG, "Device info: " + deviceURLString);
                endpoint = new CEAEndpoint(deviceURI);
                callOnEndpointFoundListeners(endpoint, new CEAStatus(CEACommunicationsStatus.ACCEPTED));
            } catch (URISyntaxException e) {
                Log.d(TAG, "Error creating URI from discovered device");
                CEAStatus status = new CEAStatus(CEACommunicationsStatus.NOT_FOUND);
                status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_REMOTE_URI, e));
                callOnEndpointFoundListeners(null, status);
            }
        }

        /**
         * isExpected is set before the socket closes, so run sees it when accept fails. Nulling
         * the field makes a second call skip the close.
         */
        void closeConnection() {
            Log.w(TAG, "interrupt AcceptThread");
            isExpected = true;
            this.interrupt();
            try {
                if (mmServerSocket != null) {
                    Log.d(TAG, "Closing BT ServerSocket now");
                    mmServerSocket.close();
                    mmServerSocket = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "Couldn't close accept socket");
            }
        }
    }

    /**
     * This thread runs during a connection with a remote device. It handles all
     * incoming and outgoing transmissions.
     */
    private class ConnectedThread extends Thread {
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private DataInputStream dInStream;
        private boolean isExpected;

        /**
         * A failure to get the streams is reported as an init error but the thread is still built;
         * with no input stream the first read throws and run takes its failure path.
         */
        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            isExpected = false;
            try {
                mmInStream = mmSocket.getInputStream();
                mmOutStream = mmSocket.getOutputStream();
                if (mmInStream != null) {
                    dInStream = new DataInputStream(mmInStream);
                }
            } catch (IOException e) {
                Log.e(TAG, "unable to get input or output " + mmSocket
                        + " socket during connection failure", e);
                callOnErrorListeners(new CEAStatus(CEASDKErrors.COMMMANAGER_INIT_ERROR));
            }
        }

        /**
         * Each call blocks for one read into a new 20480-byte buffer and passes on only the bytes
         * read; sender message boundaries are not kept, so one write may arrive over several
         * calls. Data read while no listener is set is dropped.
         */
        private void readSessionMessage() throws IOException {
            int read_result = 0;
            if (dInStream == null) {
                throw new IOException("Input stream not available");
            }
            byte[] byteBuff = new byte[READ_BUFFER_SIZE];
            read_result = dInStream.read(byteBuff, 0, READ_BUFFER_SIZE);

            if (isListenerSet) {
                callOnDataListeners(byteBuff, read_result);
            }
        }

        /**
         * Buffers under 4096 bytes go out in one call; larger ones are sent in 4096-byte chunks
         * with the rest in the last. A buffer of exactly 4096 bytes enters the loop and goes out
         * whole through the else branch. Synchronizing on the thread keeps chunks of two writes
         * from interleaving.
         */
        private synchronized boolean write(byte[] buffer) {
            if (mmOutStream == null) {
                return false;
            }
            try {
                if (buffer.length < BUFFER_SIZE) {
                    Log.d(TAG, "Writing less than 4KB");
                    mmOutStream.write(buffer);
                } else {
                    Log.d(TAG, "Writing more than 4KB: " + buffer.length);
                    int offset = 0;
                    while (offset < buffer.length) {
                        if ((buffer.length - offset) > BUFFER_SIZE) {
                            mmOutStream.write(Arrays.copyOfRange(buffer, offset, offset
                                    + BUFFER_SIZE));
                            offset += BUFFER_SIZE;
                        } else {
                            mmOutStream.write(Arrays.copyOfRange(buffer, offset, buffer.length));
                            offset += buffer.length - offset;
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                Log.e(TAG, "I/O Exception writing to the remote end", e);
                return false;
            }
        }

        /**
         * Closing the socket makes the blocked read in run throw, which is how the read loop
         * learns to stop.
         */
        void cancel() {
            try {
                if(mmSocket!=null) {
                    Log.d(TAG, "Closing BT socket now");
                    mmSocket.close();
                }
                mmSocket = null;
            } catch (IOException e) {
                Log.d(TAG, "I/O Exception closing BT socket");
            }
            this.interrupt();
        }

        private void callOnConnectListeners() {
            ArrayList<ICommunicationManagerListener> listenerList = (ArrayList<ICommunicationManagerListener>) listenersList
                    .clone();
            Iterator<ICommunicationManagerListener> it = listenerList.iterator();
            while (it.hasNext()) {
                ICommunicationManagerListener l = it.next();
                l.onConnect();
            }
        }

        public void setExpected(boolean isExpected) {
            this.isExpected = isExpected;
        }

        @Override
        public void run() {
            // onConnect is reported before the first read; every exit from the loop below goes
            // through the catch.
            if (isListenerSet) {
                callOnConnectListeners();
            }
            // Keep listening to the InputStream while connected
            while (true) {
                try {
                    readSessionMessage();
                } catch (IOException e) {
                    Log.d(TAG, "I/O Exception");
                    // prepareManagerForDiscard and disconnect mark the close as expected, so the
                    // thread stops without listening again. It reports the disconnect unless
                    // disconnect already set state 0 and reports it itself.
                    if (isExpected){
                        if (processState.getCurrentState() != 0) {
                            // Set state is Unknown
                            processState.setCurrentState(0);
                            callOnDisconnectListeners();
                        }
                        break;
                    }
                    Log.d(TAG, "Closing BT socket");
                    // An adapter that is no longer enabled is reported as a broken connection in
                    // addition to the disconnect.
                    if(!mBluetoothAdapter.isEnabled()) {
                        Log.d(TAG, "BT turned off");
                        callOnErrorListeners(new CEAStatus(CEASDKErrors.COMMMANAGER_CONN_BROKEN));
                    }
                    cancel();
                    // Set state is Unknown
                    processState.setCurrentState(0);
                    callOnDisconnectListeners();
                    // A new accept thread lets the next device connect; the state moves from 0 to
                    // 1 if the server socket opens.
                    listeningToNewEntry = listenNewEntry();
                    break;
                }
            }
        }
    }

    /**
     * Marks the close as expected and cancels, so the connected thread sets state 0 and reports
     * the disconnect unless the state is already 0. The accept thread and receiver are not
     * touched.
     */
    @Override
    public void prepareManagerForDiscard() {
        Log.d(TAG, "prepareManagerForDiscard: ");
        // Close the current connection as an expected disconnection
        if(mConnectedThread != null) {
            mConnectedThread.setExpected(true);
            mConnectedThread.cancel();
        }
    }

    @Override
    public void clearListeners() {
        Log.d(TAG, "clearListeners: ");
        // isListenerSet is not changed here.
        listenersList.clear();
    }

    /**
     * Nulls the context after unregistering, so later stopDiscover or discard calls skip
     * unregistering. Sockets and threads are left as they are; prepareManagerForDiscard and
     * stopDiscover close those.
     */
    @Override
    public void discard() {
        Log.d(TAG, "discard: ");
        receiverEnabled = false;
        if(context != null) {
            try {
                Log.d(TAG, "discard: unregistering receiver");
                context.unregisterReceiver(btBroadcastReceiver);
            } catch (Exception e) {
                Log.e(TAG, "discard: Error while unregistering", e);
            }
            context = null;
        }
    }
}
