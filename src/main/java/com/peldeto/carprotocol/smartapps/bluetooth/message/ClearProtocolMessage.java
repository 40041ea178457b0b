/*
 * Turns the clear body of a SmartApps message into bytes and back: a 6-byte header of identifier,
 * sequence and unsigned payload length, then the payload. encode asks the payload for its bytes
 * and prepends the header. decode reads the header, cuts out exactly the announced payload bytes,
 * and picks by identifier the message class whose read parses them, wrapping the result in the
 * matching payload type. Both directions use MessageConstants.DEFAULT_BYTE_ORDER, and any syntax
 * problem leaves decode as an ErrorMessageException carrying MSG_SYNTAX_INCORRECT.
 */
package com.peldeto.carprotocol.smartapps.bluetooth.message;

import com.peldeto.carprotocol.smartapps.bluetooth.ActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.ErrorResult;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationAcknowledgementMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadActivationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationRequestMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadAuthenticationResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadErrorResponseMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataAcknowledgmentMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.payload.PayloadTripDataMessage;
import com.peldeto.carprotocol.smartapps.bluetooth.message.utils.MessageConstants;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Decrypted body of a SmartApps message: message identifier, sequence, payload length and
 * payload. Identifiers: 0 error, 1 activation request, 2 activation acknowledgment,
 * 3 authentication request, 4 authentication response, 5 trip data, 6 trip data acknowledgment.
 */
public class ClearProtocolMessage {

    /** identifier, sequence and payload length */
    private static final int HEADER_SIZE = 6;

    /**
     * decode's switch picks the payload type by this value; encode writes it as set, so it must
     * match the payload type for decode to parse the message back.
     */
    private short messageID;
    private short sequence;
    private PayloadMessage payload;

    public short getMessageID() {
        return messageID;
    }

    public void setMessageID(short messageID) {
        this.messageID = messageID;
    }

    public short getSequence() {
        return sequence;
    }

    public void setSequence(short sequence) {
        this.sequence = sequence;
    }

    public PayloadMessage getPayload() {
        return payload;
    }

    public void setPayload(PayloadMessage payload) {
        this.payload = payload;
    }

    /**
     * @return the clear bytes of the message
     */
    public byte[] encode() {
        final byte[] payloadBytes = payload.encode();
        // Exact size: a 19-byte payload gives a 25-byte array with 19 in the length field.
        final ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + payloadBytes.length).order(MessageConstants.DEFAULT_BYTE_ORDER);
        buffer.putShort(messageID);
        buffer.putShort(sequence);
        // The cast keeps the low 16 bits, which decode reads back as unsigned, so lengths 0..65535
        // round-trip.
        buffer.putShort((short) payloadBytes.length);
        buffer.put(payloadBytes);
        return buffer.array();
    }

    /**
     * Read a clear message; bytes after the payload (cipher padding) are ignored.
     *
     * @param clearBytes decrypted body
     * @return the message
     * @throws ErrorMessageException MSG_SYNTAX_INCORRECT if the bytes do not hold a known message
     */
    public static ClearProtocolMessage decode(byte[] clearBytes) throws ErrorMessageException {
        try {
            final ByteBuffer buffer = ByteBuffer.wrap(clearBytes).order(MessageConstants.DEFAULT_BYTE_ORDER);
            final ClearProtocolMessage message = new ClearProtocolMessage();
            message.messageID = buffer.getShort();
            message.sequence = buffer.getShort();
            // Masked so a length above 32767 stays positive; 0x8000 gives 32768 rather than
            // -32768.
            final int payloadLength = buffer.getShort() & 0xFFFF;
            final byte[] payloadBytes = new byte[payloadLength];
            // Throws BufferUnderflowException, caught below, when fewer bytes remain than the
            // header announced.
            buffer.get(payloadBytes);
            // A separate buffer bounded to the payload means a message read that runs past its
            // payload underflows instead of consuming padding; payload bytes the read leaves
            // unread are ignored.
            final ByteBuffer payloadBuffer = ByteBuffer.wrap(payloadBytes).order(MessageConstants.DEFAULT_BYTE_ORDER);
            // The short identifier widens to int for the switch; for identifier 3 with a 19-byte
            // payload, AuthenticationRequestMessage.read consumes all 19 bytes.
            switch (message.messageID) {
                case 0:
                    message.payload = new PayloadErrorResponseMessage(ErrorMessage.read(payloadBuffer));
                    break;
                case 1:
                    message.payload = new PayloadActivationRequestMessage(ActivationRequestMessage.read(payloadBuffer));
                    break;
                case 2:
                    message.payload = new PayloadActivationAcknowledgementMessage(ActivationAcknowledgmentMessage.read(payloadBuffer));
                    break;
                case 3:
                    message.payload = new PayloadAuthenticationRequestMessage(AuthenticationRequestMessage.read(payloadBuffer));
                    break;
                case 4:
                    message.payload = new PayloadAuthenticationResponseMessage(AuthenticationResponseMessage.read(payloadBuffer));
                    break;
                case 5:
                    message.payload = new PayloadTripDataMessage(TripMessage.read(payloadBuffer));
                    break;
                case 6:
                    message.payload = new PayloadTripDataAcknowledgmentMessage(TripDataAcknowledgmentMessage.read(payloadBuffer));
                    break;
                default:
                    // Not one of the caught exception types, so it leaves decode unchanged.
                    throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
            }
            return message;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            throw new ErrorMessageException(ErrorResult.MSG_SYNTAX_INCORRECT.getValue());
        }
    }
}
