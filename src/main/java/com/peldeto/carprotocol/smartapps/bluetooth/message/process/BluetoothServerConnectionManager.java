package com.peldeto.carprotocol.smartapps.bluetooth.message.process;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.peldeto.carprotocol.smartapps.bluetooth.message.information.SmartAppMessageInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;
import com.peldeto.mmx.car.protocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.carprotocol.smartapps.util.LibLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * ServerConnectionManager launch an accept thread, and create the socket configuration with the SmartBox.
 */
public final class BluetoothServerConnectionManager implements
        MessageReceptionObservableInterface {

    /** Extra is printed if BT enabled */
    private static final String KEY_DYNATRACE_BT_ENABLED = "Bluetooth enabled";
    /** Extra is printed which contains UID */
    private static final String KEY_DYNATRACE_UID = "UID";
    /** Extra is printed which contains state */
    private static final String KEY_DYNATRACE_STATE = "State";
    /** Extra is printed which contains App Name */
    private static final String KEY_DYNATRACE_APP_NAME = "App name";
    /** Extra is printed which gives bluetooth socket state */
    private static final String KEY_DYNATRACE_SOCKET_EXIST = "Socket exists";
    /** Extra is printed which gives bluetooth state */
    private static final String KEY_DYNATRACE_BT_STATE = "state";

    private AcceptThread acceptThread;
    private ConnectedThread connectedThread;

    /** Instance of the bluetooth adapter */
    private BluetoothAdapter bluetoothAdapter = null;

    private final ProcessState processState = ProcessState.getInstance();
    private final ArrayList<MessageReceptionObserverInterface> messageReceptionListener = new ArrayList<MessageReceptionObserverInterface>();

	/**
	 * Name for the SDP record when creating server socket
	 */
    private static final String APP_NAME = "SmartApp";

    /**
     * Unique UUID for this application
     */
    private static final UUID SMARTAPP_UUID = UUID.fromString("f7cc5d80-61eb-11e1-b86c-0800200c9a66");
    
    /**
     * Unique UUID for SPP this application
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    	
    /**
     * Use SPP (not used by default)
     */
    private static boolean useSPP = false;
    
    /** Unique instance of the ServerConnectionManager */
    private static BluetoothServerConnectionManager instance;

    /**
     * Get the unique instance of ServerConnectionManager
     *
     * @return the instance
     */
    public static BluetoothServerConnectionManager getInstance(boolean isSPP) {
        if (instance == null) {
            instance = new BluetoothServerConnectionManager();
            useSPP(isSPP);
            if (!instance.init()) {
                instance = null;
            }
        } else {
            LibLogger.getOnServer().d(BluetoothServerConnectionManager.class, "getInstance",
                    "instance already exists");
            if (instance.acceptThread == null) {
                LibLogger.getOnServer()
                        .w(
                                BluetoothServerConnectionManager.class,
                                "getInstance",
                                "instance already exists but acceptThread not running => init()...");
                if (!instance.init()) {
                    instance = null;
                }
            }
        }
        
        return instance;
    }

	/**
	 * Get the unique instance of ServerConnectionManager
	 * 
	 * @return the instance
	 */
    public static BluetoothServerConnectionManager getInstance() {
        return getInstance(false);
    }

    /**
     * Set "useSPP" mode ON/OFF
     * 
     * @param use true -> on, others off
     */
    public static void useSPP(boolean use) {
    	useSPP = use;    	
    }
    
    public static void reInitializeConnection() {
        LibLogger.getOnServer().d(BluetoothServerConnectionManager.class,
                "reInitializeConnection", "reInitializeConnection");
        if (instance == null) {
            getInstance(useSPP);
        } else {
            instance.init();
        }
    }

    /**
	 * Make a compulsory stop of the thread running if needed : ConnectedThread or AcceptThread
	 */
    public static void stopConnection() {
        if (instance == null) {
            LibLogger.getOnServer().w(BluetoothServerConnectionManager.class,
                    "stopConnection", "instance is null ?!");
        } else {
            if (instance.connectedThread != null) {
                LibLogger.getOnServer().d(BluetoothServerConnectionManager.class,
                        "stopConnection", "connectedThread closeConnection");
                try {
                    instance.connectedThread.closeConnection();
                } catch (Exception e) {
                    LibLogger.getOnServer().e(BluetoothServerConnectionManager.class,
                            "stopConnection", "Error trying to close Connection on ConnectedThread", e);
                }
                instance.connectedThread = null;
            }

            if (instance.acceptThread != null) {
                LibLogger.getOnServer().d(BluetoothServerConnectionManager.class,
                        "stopConnection", "acceptThread closeConnection");
                try {
                    instance.acceptThread.closeConnection();
                } catch (Exception e) {
                    LibLogger.getOnServer().e(BluetoothServerConnectionManager.class,
                            "stopConnection", "Error trying to close Connection on AcceptThread", e);
                }
                instance.acceptThread = null;
            }
        }
    }
    
	/**
	 * Private Constructor
	 */
    private BluetoothServerConnectionManager() {
    }

	/**
	 * Get the default bluetooth adapter and start listening for a connection
	 *
	 * @return true if all is OK, false else
	 */
    private boolean init() {

        boolean result = false;

        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            result = this.listenNewEntry();
        } else {
        	SmartAppsLogger.insertEvent(new Date(), null, "false", "false",
                    null, null,
                    "No Bluetooth Adapter on this device");

        }

        return result;
    }

	/**
	 * Stop the running threads and start a new accept thread
	 *
	 * @return true if all is OK, false else
	 */
    private synchronized boolean listenNewEntry() {
        // Cancel any thread currently running a connection
        BluetoothServerConnectionManager.stopConnection();
        instance.acceptThread = new AcceptThread();
        boolean result = instance.acceptThread.init();
        if (result) {
            instance.acceptThread.start();
            // listening
            this.processState.setProcessState(1);
        }
        return result;
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection.
     *
     * @param socket
     *            The BluetoothSocket on which the connection was made.
     */
    public synchronized void connected(BluetoothSocket socket) {
        // Cancel any previous connected thread
        if (instance.connectedThread != null) {
            instance.connectedThread.cancel();
            instance.connectedThread = null;
        }

        // connecting
        this.processState.setProcessState(2);
        // Start the thread to manage the connection and perform transmissions
        instance.connectedThread = new ConnectedThread(socket);
        instance.connectedThread.start();

        // transmitting
        this.processState.setProcessState(3);
    }


    /**
     * Write in the socket
     *
     * @param out The bytes to write
     * @see ConnectedThread#write(byte[])
     */
    public boolean write(byte[] out) {
        boolean answeredSuccessfully = false;
        ConnectedThread thread = null;
        // Synchronize a copy of the ConnectedThread

        synchronized (this) {
            // Writing is only allowed in the connected states (3 to 6)
            if (!(this.processState.getProcessState() == 3
                    || this.processState.getProcessState() == 4
                    || this.processState.getProcessState() == 5 || this.processState
                    .getProcessState() == 6)) {
                return false;
            }

            thread = instance.connectedThread;
        }

        // Perform the write unsynchronized
        if (thread != null) {
            answeredSuccessfully = thread.write(out);
        }

        return answeredSuccessfully;
    }

    /**
     * Inner Thread for creating the connection with the SmartBox
     */
    private class AcceptThread extends Thread {
        private BluetoothServerSocket mmServerSocket = null;
        private boolean isExpected = false;

        /**
         * Initialize the server socket on the accept thread
         *
         * @return true if all is ok, false else
         */
        public boolean init() {
            String methodName = "init";
            boolean result = true;

            switch (bluetoothAdapter.getState()) {
                default: {
                    try {
                    	UUID uid;
                    	if(useSPP) {
                    		uid = SPP_UUID; // SPP
                    	} else {
                    		uid = SMARTAPP_UUID; // SmartApps protocol
                    	}

                        LibLogger.getOnServer().d(getClass(), methodName,
                                "AcceptThread : listen with UID=" + uid + " and APP_NAME =" + APP_NAME);

                        mmServerSocket = bluetoothAdapter
                                .listenUsingRfcommWithServiceRecord(APP_NAME, uid);
                    } catch (IOException e) {
                    	result = false;
                        if (bluetoothAdapter != null
                                && !bluetoothAdapter.isEnabled()) {
                            SmartAppsLogger.insertEvent(new Date(), null, "false", "false",
                            null, null, "Bluetooth is OFF");
                            LibLogger.getOnServer().d(getClass(), methodName,
                                    "listen() failed because Bluetooth is OFF");
                        } else {
                        	SmartAppsLogger.insertEvent(new Date(), null, "false", "false",
                                    null, null, "Bluetooth error : " + e.toString());
                            LibLogger.getOnServer().d(getClass(), methodName, "listen() failed", e);
                        }                        
                    }
                    break;
                }
            }
            return result;
        }

        @Override
        public void run() {
            String methodName = "run";
            // Listen to the server socket while not transmitting
            while (processState.getProcessState() != 3) {
                BluetoothSocket socket = null;

                try {
                    LibLogger.getOnServer().d(getClass(), methodName,
                            "AcceptThread : socket.accept(); waiting for connection");

                    // This is a blocking call and will only return on a
                    // successful connection or an exception
                    socket = mmServerSocket.accept();
                } catch (IOException e) {
                    LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, methodName,
                            "IOException, Connection closed.", e);
                    if(!isExpected) {
						processState.setProcessState(0);
						listenNewEntry();
                    }
                    // Terminate this thread on error
                    return;
                }

                // If a connection was accepted
                if (!isExpected) {
                    connected(socket);
                }
            }

        }

        public void closeConnection() {
            this.isExpected = true;
            this.interrupt();

            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                    mmServerSocket = null;
                }
            } catch (IOException e) {
                LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, "closeConnection",
                        "Error when closing connection.", e);
            }
        }
    }

    /**
	 * This thread deals with exchanges with the SmartBox
     */
    private class ConnectedThread extends Thread {
        /** Socket on which the connection is done */
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;
        private boolean isExpected;

        /**
         * Constructor
         *
         * @param socket
         *            The socket to deal with
         */
        public ConnectedThread(BluetoothSocket socket) {
            this.mmSocket = socket;

            try {
                // Display if socket is connected
                LibLogger.getOnServer().d(
                        getClass(),
                        "Connected thread",
                        "Connection status:"
                                + this.mmSocket.isConnected());

                // Display the address of the remote device
                LibLogger.getOnServer().d(getClass(), "Connected thread",
                        "Connected to remote : " + this.mmSocket.getRemoteDevice().getAddress());
            } catch (Exception e) {
                // Just display logs, it's not vital
            }

            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            this.isExpected = false;

            // We get the streams of the socket
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                LibLogger.getOnServer().e(BluetoothServerConnectionManager.class, "ConnectedThread",
                        "unable to get input or output " + this.mmSocket
                        + " socket during connection failure", e);
            }

            this.mmInStream = tmpIn;
            this.mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            String methodName = "run";
            // Header: 2 bytes skipped, then the message body length on 2 bytes
            byte[] bufferHeader = new byte[4];

            // Keep listening to the InputStream while connected
            try {
                while (mmInStream != null) {
                    /*
                     * The header and the body are read separately: the header gives
                     * the body length, then the body (plus one extra byte) is read.
                     */

                    // Read message header: 4 Bytes
                    if (mmInStream.read(bufferHeader) == 4) {

                        LibLogger.getOnServer().d(getClass(), methodName, "Header received is correct");

                        ByteBuffer byteBuffer = ByteBuffer.wrap(bufferHeader);
                        byteBuffer
                                .order(MessageConstants.DEFAULT_BYTE_ORDER);

                        // Skip the first two header bytes
                        byteBuffer.getShort();
                        // extract message size
                        final short lengthMessage = byteBuffer.getShort();

                        // Check if the data is valid
                        if (lengthMessage < 0) {
                            LibLogger.getOnServer().e(ConnectedThread.class, "run",
                                    "INVALID length size read from the InputStream : " + lengthMessage
                                    + ". Skip this input stream.");
                        } else {
                            // + 1 for the extra trailing byte
                            final byte[] bufferBody = new byte[lengthMessage + 1];

                            int bytes = 0;
                            while (bytes < bufferBody.length) {
                                final int read = mmInStream.read(bufferBody, bytes,
                                        bufferBody.length - bytes);
                                if (read < 0) {
                                    break;
                                }
                                bytes += read;
                            }
                            if (bytes == lengthMessage + 1) {
                                LibLogger.getOnServer().d(getClass(), methodName,
                                        "Body received is correct");

                                // + 1 for the extra trailing byte
                                final byte[] message = new byte[4
                                        + lengthMessage + 1];

                                // Concatenate header and body
                                System.arraycopy(bufferHeader, 0, message, 0,
                                        4);
                                System.arraycopy(bufferBody, 0, message,
                                        4, lengthMessage + 1);

                                // Notify the message to all observers
                                for (final MessageReceptionObserverInterface listener : messageReceptionListener) {
                                    listener.messageReceived(
                                            message,
                                            SmartAppMessageInformation.getBlockSize()
                                            + lengthMessage);
                                }
                            } else {
                                // Invalid body size
                                LibLogger.getOnServer().e(getClass(), methodName,
                                        "Body received is incorrect. Length is : %d",
                                        lengthMessage);
                            }
                        }
                    } else {
                        // Invalid header size
                        LibLogger.getOnServer().e(getClass(), methodName,
                                "Header received is incorrect.");
                    }

                }

                // Input stream is NULL : remove this connected thread and listen again
                LibLogger.getOnServer().e(ConnectedThread.class, "run",
                        "Input stream for this socket is NULL. Close the connexion.");
                this.cancel();
                processState.setProcessState(0);
                listenNewEntry();

            } catch (IOException e) {
                if (!this.isExpected) {
                    LibLogger.getOnServer().e(ConnectedThread.class, "run",
                            "UNEXPECTED error while reading the socket InputStream", e);
                    this.cancel();
                    processState.setProcessState(0);
                    listenNewEntry();                    
                } else {
                    LibLogger.getOnServer().w(ConnectedThread.class, "run",
                            "Error while reading the socket InputStream", e);
                    processState.setProcessState(0);
                }
            }
        }

        /**
         * Write into the socket
         *
         * @param buffer
         *            The bytes to write
         */
        public boolean write(byte[] buffer) {
            boolean answeredSuccessfully = true;
            try {
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (IOException e) {
                // Cannot write on the socket, connection problems!
                LibLogger.getOnServer().e(ConnectedThread.class, "write",
                        "Cannot write on the bluetooth socket", e);

                answeredSuccessfully = false;
            }

            return answeredSuccessfully;
        }

        /**
         * Disconnect the streams and the socket.
         */
        public void cancel() {
            synchronized (instance) {
                String methodName = "cancel";
                // Disconnect the input stream.
                try {
                    if (mmInStream != null) {
                        mmInStream.close();
                        mmInStream = null;
                    }
                } catch (IOException e) {
                    LibLogger.getOnServer().e(BluetoothServerConnectionManager.class,
                            methodName,
                            "close() of mmInStream failed", e);
                }

                // Disconnect the output stream.
                try {
                    if (mmOutStream != null) {
                        mmOutStream.flush();
                        mmOutStream.close();
                        mmOutStream = null;
                    }
                } catch (IOException e) {
                    LibLogger.getOnServer().e(BluetoothServerConnectionManager.class,
                            methodName,
                            "close() of mmOutStream failed", e);
                }

                // Disconnect the socket
                try {
                    if (mmSocket != null) {
                        mmSocket.close();
                        mmSocket = null;
                    }
                } catch (IOException e) {
                    LibLogger.getOnServer().e(BluetoothServerConnectionManager.class,
                            methodName,
                            "close()of mmSocket failed", e);
                }
            }
        }

        public void closeConnection() {
            LibLogger.getOnServer().d(BluetoothServerConnectionManager.class, "closeConnection",
                    "interrupt ConnectedThread");
            this.isExpected = true;
            this.cancel();
        }

    }

    @Override
    public void addObserver(MessageReceptionObserverInterface listener) {
        messageReceptionListener.add(listener);
    }

}
