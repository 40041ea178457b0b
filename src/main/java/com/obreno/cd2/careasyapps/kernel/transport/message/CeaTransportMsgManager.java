/*
 * Sits between the Bluetooth transport and the session layer. Outgoing session messages are framed
 * as V1 or V2 transport messages and sent through the transport. Incoming bytes from onData either
 * go straight to onAltranMsgReceived or are split at start-of-frame bytes and fed into pendingMsg,
 * which holds the one message being assembled. checkMsgState then turns a complete message into a
 * CeaSessionMsg for onMsgReceived, or reports an invalid one as CeaError 400.
 */
package com.obreno.cd2.careasyapps.kernel.transport.message;

import com.obreno.cd2.careasyapps.CeaError;
import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.CeaUtils;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsg;
import com.obreno.cd2.careasyapps.kernel.session.messages.CeaSessionMsgException;
import com.obreno.cd2.careasyapps.kernel.transport.IBluetoothTransport;
import com.obreno.cd2.careasyapps.kernel.transport.ITransportDataCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class CeaTransportMsgManager implements ITransportDataCallback {

    /**
     * Start byte of V1 frames; SOF_V2 starts V2 frames.
     */
    private static final byte SOF = (byte) 0xA5;
    private static final byte SOF_V2 = (byte) 0xB5;
    /**
     * The two leading bytes 'S' and 'A' mark an Altran message, which is passed on unparsed.
     */
    private static final byte SOF_ALTRAN1 = 'S';
    private static final byte SOF_ALTRAN2 = 'A';

    /**
     * Message being assembled from received fragments; null when none is in progress.
     */
    private CeaTransportMsg pendingMsg;
    private IBluetoothTransport ceaTransport;
    private ICeaTransportMsgManagerCallback callback;

    public CeaTransportMsgManager(IBluetoothTransport ceaTransport,
                                  ICeaTransportMsgManagerCallback callback) {
        super();
        this.ceaTransport = ceaTransport;
        // Registers this manager with the transport so that received bytes arrive in onData.
        this.ceaTransport.addDataCallback(this);
        this.callback = callback;
    }

    public boolean sendSessionMsg(CeaSessionMsg msg, boolean btc) {
        CeaLogger.v("sendSessionMsg: " + msg.toString());
        CeaTransportMsg transportMsg;
        // V2 framing is used for version "2" messages and for any message with binary data; the
        // btc flag is passed on to the V2 binary setter.
        if (msg.getVer().startsWith("2") || msg.hasBinaryData()) {
            transportMsg = new CeaTransportMsgV2(msg.getBytes(), true);
            if (msg.hasBinaryData()) {
                ((CeaTransportMsgV2) transportMsg).setBinaryData(msg.getBinaryData(), btc);
            }
        } else {
            transportMsg = new CeaTransportMsgV1(msg.getBytes(), true);
        }
        return ceaTransport.sendData(transportMsg.getBytes());

    }

    public boolean sendRawData(byte[] data) {
        CeaLogger.v(String.format("Send raw data bytes: %s", CeaUtils.bytesToHex(data)));
        return ceaTransport.sendData(data);
    }

    @Override
    public void onData(byte[] data) {
        CeaLogger.v("onData: ");
        // Altran detection needs more than two bytes, so a bare two-byte "SA" takes the framed
        // path.
        if ((data != null) && (data.length > 2) && (data[0] == SOF_ALTRAN1) && (data[1] == SOF_ALTRAN2)) {
            CeaLogger.v("onData: Altran message received");
            if (callback != null) {
                callback.onAltranMsgReceived(data);
            }
        } else {
            ArrayList<byte[]> list = splitMsg(data);
            for (int i = 0; i < list.size(); i++) {
                // A fragment whose first byte differs from the pending message's first byte
                // continues that message; this covers fragments with no start byte and fragments
                // that begin with the other version's start byte. A fragment with the same start
                // byte begins a new message.
                if ((pendingMsg != null) && (pendingMsg.getBytes() != null) && (list.get(i) != null) && (list.get(i).length != 0)
                        && (pendingMsg.getBytes()[0] != list.get(i)[0])) {
                    pendingMsg.addData(list.get(i));
                    checkMsgState();
                } else {
                    // Any unfinished pending message is dropped here; a fragment that starts with
                    // neither start byte is then discarded as well.
                    if (pendingMsg != null) {
                        pendingMsg = null;
                    }
                    if ((list.get(i) != null) && (list.get(i).length != 0) && (list.get(i)[0]) == SOF) {
                        CeaLogger.v("onData: V1");
                        pendingMsg = new CeaTransportMsgV1(list.get(i), false);
                    }
                    if ((list.get(i) != null) && (list.get(i).length != 0) && (list.get(i)[0]) == SOF_V2) {
                        CeaLogger.v("onData: V2");
                        pendingMsg = new CeaTransportMsgV2(list.get(i), false);
                    }
                    checkMsgState();
                }
            }
        }
    }

    @Override
    public void onError(CeaError ceaError) {
        CeaLogger.v("onError: ");
        if (callback != null) {
            callback.error(ceaError);
        }

    }

    private void checkMsgState() {
        if (pendingMsg != null) {
            // At most one branch below runs, because each one clears pendingMsg before calling
            // back and the next instanceof test then fails.
            if (pendingMsg.getCeaTransportMsgState() == CeaTransportMsgState.COMPLETE) {
                if (callback != null) {
                    if (pendingMsg instanceof CeaTransportMsgV1) {
                        try {
                            CeaSessionMsg msg = new CeaSessionMsg(pendingMsg.getMsgBody());
                            pendingMsg = null;
                            callback.onMsgReceived(msg);
                        } catch (CeaSessionMsgException ex) {
                            pendingMsg = null;
                            callback.error(new CeaError(400));
                        }
                    }

                    if (pendingMsg instanceof CeaTransportMsgV2) {
                        try {
                            CeaSessionMsg msg = new CeaSessionMsg(pendingMsg.getMsgBody());
                            // The binary part is attached only when it is non-empty.
                            if (((CeaTransportMsgV2) pendingMsg).getMsgBinary().length > 0) {
                                msg.setBinaryData(((CeaTransportMsgV2) pendingMsg).getMsgBinary());
                            }
                            pendingMsg = null;
                            callback.onMsgReceived(msg);
                        } catch (CeaSessionMsgException ex) {
                            pendingMsg = null;
                            callback.error(new CeaError(400));
                        }
                    }
                }
            } else if (pendingMsg.getCeaTransportMsgState() == CeaTransportMsgState.INVALID) {
                if (callback != null) {
                    pendingMsg = null;
                    callback.error(new CeaError(400));
                }
            }
        }
    }

    private int count(byte[] message, byte data) {
        int count = 0;
        for (int i = 0; i < message.length; i++) {
            if (message[i] == data) {
                count++;
            }
        }
        return count;
    }

    private int indexOf(byte[] message, int pos, byte data) {
        int index = -1;
        for (int i = pos; i < message.length; i++) {
            if (message[i] == data) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the positions of every V1 or V2 start byte, in order.
     */
    private int[] indexSOF(byte[] message) {
        int[] isa = new int[count(message, SOF) + count(message, SOF_V2)];
        int cont = 0;
        for (int i = 0; i < message.length; i++) {
            if ((message[i] == SOF) || (message[i] == SOF_V2)) {
                isa[cont] = i;
                cont++;
            }
        }
        return isa;
    }

    /**
     * Splits at each start byte, and bytes before the first start byte form their own piece: 01 A5
     * 00 B5 02 gives isa {1, 3} and the pieces [01], [A5 00], [B5 02]. With no start byte the
     * whole array is one piece.
     */
    private ArrayList<byte[]> splitMsg(byte[] message) {
        ArrayList<byte[]> list = new ArrayList<byte[]>();

        int[] isa = indexSOF(message);

        if (isa.length == 0) {
            list.add(message);
        } else {
            if (isa[0] > 0) {
                list.add(Arrays.copyOfRange(message, 0, isa[0]));

            }
            for (int i = 0; i < isa.length; i++) {
                if (i < isa.length - 1) {
                    list.add(Arrays.copyOfRange(message, isa[i], isa[i + 1]));
                } else {
                    list.add(Arrays.copyOfRange(message, isa[i], message.length));
                }
            }
        }
        return list;
    }
}
