package com.peldeto.carprotocol.smartapps.bluetooth.message;

import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionException;
import com.peldeto.carprotocol.smartapps.bluetooth.message.encryption.EncryptionManager;
import com.peldeto.carprotocol.smartapps.bluetooth.message.information.SmartAppMessageInformation;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.ByteBuffer;

/**
 * A message as written on the Bluetooth socket: protocol version and body length (two bytes each),
 * the body (the clear message encrypted by the EncryptionManager), then a checksum byte (XOR of
 * the body bytes).
 */
public class SmartAppProtocolMessage {

    private ClearProtocolMessage clearMessage;

    public ClearProtocolMessage getClearMessage() {
        return clearMessage;
    }

    public void setClearMessage(ClearProtocolMessage clearMessage) {
        this.clearMessage = clearMessage;
    }

    private static byte checksum(byte[] bytes, int offset, int length) {
        byte result = 0;
        for (int i = offset; i < offset + length; i++) {
            result ^= bytes[i];
        }
        return result;
    }

    /**
     * @return the bytes to write on the socket, null if the body cannot be encrypted
     */
    public byte[] encode() {
        final byte[] body = EncryptionManager.getInstance().encrypt(clearMessage.encode());
        if (body == null) {
            return null;
        }
        final ByteBuffer buffer = ByteBuffer.allocate(SmartAppMessageInformation.getBlockSize() + body.length)
                .order(MessageConstants.DEFAULT_BYTE_ORDER);
        buffer.putShort(MessageConstants.PROTOCOL_VERSION);
        buffer.putShort((short) body.length);
        buffer.put(body);
        buffer.put(checksum(body, 0, body.length));
        return buffer.array();
    }

    /**
     * Read a message received on the socket.
     *
     * @param message      bytes received
     * @param byteReceived number of bytes of the message
     * @return the message
     * @throws ErrorMessageException wrong version, length or checksum, or an unknown message
     * @throws EncryptionException   the body cannot be decrypted
     */
    public static SmartAppProtocolMessage decode(byte[] message, int byteReceived) throws ErrorMessageException, EncryptionException {
        if (message == null || byteReceived < SmartAppMessageInformation.getBlockSize() || byteReceived > message.length) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        final ByteBuffer buffer = ByteBuffer.wrap(message, 0, byteReceived).order(MessageConstants.DEFAULT_BYTE_ORDER);
        if (buffer.getShort() != MessageConstants.PROTOCOL_VERSION) {
            throw new ErrorMessageException(ErrorResult.PROTOCOL_VERSION_NOT_SUPPORTED.getValue());
        }
        final int bodyLength = buffer.getShort();
        if (bodyLength < 0 || bodyLength != byteReceived - SmartAppMessageInformation.getBlockSize()) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        final byte[] body = new byte[bodyLength];
        buffer.get(body);
        if (buffer.get() != checksum(body, 0, bodyLength)) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
        final SmartAppProtocolMessage result = new SmartAppProtocolMessage();
        result.clearMessage = ClearProtocolMessage.decode(EncryptionManager.getInstance().decrypt(body));
        return result;
    }
}
