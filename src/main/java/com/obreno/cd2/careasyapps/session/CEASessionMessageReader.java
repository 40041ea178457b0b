/*
 * Reassembles framed session messages from byte chunks that may split a frame anywhere.
 * processData drives a state machine through private step methods, each reading one part of a
 * frame (start byte, two or four length bytes, payload, checksum byte) into a shared 20 KB buffer
 * and then advancing the state. When the input runs out, the step throws an IOException that
 * processData catches, leaving state, buffer and counters in place so the next call resumes
 * mid-frame. A finished frame is parsed, by its start byte, into a CEASessionMessageEnv or
 * CEASessionMessageEnvOTA and queued; callers poll hasCompleteMessages and take messages with
 * getFirstMessage.
 */
package com.obreno.cd2.careasyapps.session;

import android.util.Log;

import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnv;
import com.obreno.cd2.careasyapps.messages.CEASessionMessageEnvOTA;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * One instance holds the partial frame between calls, so the same reader must receive every chunk
 * of a stream, in order.
 */
public class CEASessionMessageReader {
    //start of frame 0xA5 for messages with a length on 2 bytes and 0xB6 for messages with a length on 4 bytes
    private static final int NO_MESSAGE = 0;
    /**
     * States run in this order; frames starting with 0xA5 go from LENGTH_2 straight to
     * INCOMPLETE_MSG and never use LENGTH_3 or LENGTH_4.
     */
    private static final int MESSAGE_INCOMPLETE_LENGTH_1 = 1;
    private static final int MESSAGE_INCOMPLETE_LENGTH_2 = 2;
    private static final int MESSAGE_INCOMPLETE_LENGTH_3 = 3;
    private static final int MESSAGE_INCOMPLETE_LENGTH_4 = 4;
    private static final int MESSAGE_INCOMPLETE_MSG = 5;
    private static final int MESSAGE_INCOMPLETE_CHKSUM = 6;
    private static final int MESSAGE_COMPLETE = 7;

    /**
     * Sizes msgLength for a four-byte length and also serves as the framing overhead of a 0xA5
     * frame: one start byte, two length bytes and one checksum byte.
     */
    public static final int HEADER_ENV_LENGTH = 4;

    /**
     * Holds one whole frame; isLengthAcceptable rejects any length that would not fit in what is
     * left of it.
     */
    private static final int BUFFER_SIZE = 20 * 1024;

    /**
     * Survives across processData calls so that a frame split over chunks resumes at the step
     * where the input ran out.
     */
    private int state = NO_MESSAGE;

    /**
     * Payload length of the current frame, set once the length bytes are decoded and widened by
     * the framing overhead in the complete step.
     */
    private int totalLength;

    /**
     * Payload bytes still to read; processMsg decrements it as bytes arrive, so a later call reads
     * only the rest.
     */
    private int lengthMsgReading;

    private static final String TAG = "CEASessionMessageReader";

    /**
     * Accumulates the raw frame, start byte included; it is flipped and drained when a frame
     * completes, and cleared afterwards or on discard.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE); //maximum buffer
    /**
     * Collects only the length bytes so they can be decoded big-endian (the ByteBuffer default) as
     * a short or an int; cleared when payload reading starts or a frame is discarded.
     */
    private final ByteBuffer msgLength = ByteBuffer.allocate(HEADER_ENV_LENGTH);

    /**
     * Parsed messages waiting to be taken, oldest first; a frame whose parse returns null is
     * dropped.
     */
    private final ArrayList<CEASessionMessageEnv> processedMessageList = new ArrayList<>();

    /**
     * Start byte of the current frame; it chooses two or four length bytes and which parser
     * completes the frame.
     */
    private int lastSOFread;

    /**
     * This method is synchronized so it is not re-entrant if the buffer is shared between different threads, like in
     * recv transport thread and transport thread
     *
     * @param data
     */
    public synchronized void processData(byte[] data, CEAStatus statusBuilder) { //data from transport buffer

        // Each call wraps its own chunk; the loop reads until the chunk is empty, possibly
        // finishing several frames and starting another.
        ByteArrayInputStream bis = new ByteArrayInputStream(data);

        try {
            while (bis.available() > 0) {
                // Cases fall through on purpose, so one pass runs the remaining steps of a frame
                // from the saved state onward.
                switch (this.state) {
                    case NO_MESSAGE:
                        processSOF(bis);
                    case MESSAGE_INCOMPLETE_LENGTH_1:
                        processLength1(bis, msgLength);
                    case MESSAGE_INCOMPLETE_LENGTH_2:
                        lengthMsgReading = processLength2(bis, msgLength);
                        // After processLength2 the state is INCOMPLETE_MSG only for a 0xA5 frame
                        // with an acceptable length. For 0xB6 it is LENGTH_3, and after a rejected
                        // length it is NO_MESSAGE; the next loop pass picks up whichever state was
                        // set.
                        if (state == MESSAGE_INCOMPLETE_MSG) {
                            totalLength = lengthMsgReading;
                        }
                        // continue with the state set by processLength2
                        break;
                    case MESSAGE_INCOMPLETE_LENGTH_3:
                        processLength3(bis, msgLength);
                    case MESSAGE_INCOMPLETE_LENGTH_4:
                        // All four length bytes are in here; a rejected length leaves the state at
                        // NO_MESSAGE, so the break below skips payload reading.
                        lengthMsgReading = processLength4(bis, msgLength);
                        totalLength = lengthMsgReading;
                        if (state != MESSAGE_INCOMPLETE_MSG) {
                            break;
                        }
                    case MESSAGE_INCOMPLETE_MSG:
                        processMsg(bis);
                    case MESSAGE_INCOMPLETE_CHKSUM:
                        processChecksum(bis);
                    case MESSAGE_COMPLETE:
                        // lastSOFread can only be 0xA5 or 0xB6, because processSOF accepts no
                        // other byte.
                        if (lastSOFread == 0xA5) {
                            completeMessage(statusBuilder);
                        } else if (lastSOFread == 0xB6) {
                            completeOTAMessage(statusBuilder);
                        }
                    break;
                    default:
                        Log.d(TAG, "Unexpected message reading state");
                }
            }
        } catch (IOException e) {
            // Reached whenever the chunk runs out, whether or not a frame was finished; state and
            // buffers are kept for the next call.
            Log.d(TAG, "All data has been read");
        }
    }

    /**
     * Hands the finished 0xA5 frame to the session message parser, queues a non-null result and
     * resets the buffer and state for the next frame.
     */
    private void completeMessage(CEAStatus statusBuilder) {
        // Adds the framing overhead so the whole frame is copied out: a 10-byte payload gives 10 +
        // 4 = 14 = 1 + 2 + 10 + 1 bytes.
        totalLength += HEADER_ENV_LENGTH;
        byte[] messageArray = new byte[totalLength];
        ((Buffer) buffer).flip();
        buffer.get(messageArray, 0, totalLength);

        CEASessionMessageEnv msgEnv = new CEASessionMessageEnv();

        CEASessionMessageEnv msg = msgEnv.parseSessionMessageEnv(messageArray, statusBuilder);
        if (msg != null) {
            processedMessageList.add(msg);
        }

        ((Buffer) buffer).clear();
        state = NO_MESSAGE;
    }

    /**
     * Same as completeMessage for 0xB6 frames, whose two extra length bytes make the overhead 6: a
     * 10-byte payload yields 1 + 4 + 10 + 1 = 16 bytes.
     */
    private void completeOTAMessage(CEAStatus statusBuilder) {
        totalLength +=HEADER_ENV_LENGTH + 2;
        byte[] messageArray = new byte[totalLength];
        ((Buffer) buffer).flip();
        buffer.get(messageArray, 0, totalLength);

        CEASessionMessageEnvOTA msgEnv = new CEASessionMessageEnvOTA();

        CEASessionMessageEnvOTA msg = msgEnv.parseOTAMessageEnv(messageArray, statusBuilder);
        if (msg != null) {
            processedMessageList.add(msg);
        }

        ((Buffer) buffer).clear();
        state = NO_MESSAGE;
    }

    /**
     * Returns how many parsed messages are queued, not a boolean; zero means none.
     */
    public int hasCompleteMessages() {
        return processedMessageList.size();
    }

    /**
     * Removes and returns the oldest queued message; on an empty queue ArrayList.remove throws
     * IndexOutOfBoundsException, so check hasCompleteMessages first.
     */
    CEASessionMessageEnv getFirstMessage() {
        return processedMessageList.remove(0);
    }

    /**
     * Skips bytes until a 0xA5 or 0xB6 start byte. Bytes before it are lost, and if the chunk ends
     * first the skipped bytes stay consumed and the state stays NO_MESSAGE.
     */
    private void processSOF(ByteArrayInputStream bis) throws IOException {
        int value;
        while (true) {
            value = bis.read();
            if (value != -1) {
                if (value == 0xA5 || value == 0xB6) {
                    break;
                }
                //continue reading to find a start of frame
            } else {
                throw new IOException();
            }
        }

        lastSOFread = value;

        buffer.put((byte) value);

        state = MESSAGE_INCOMPLETE_LENGTH_1;
    }

    /**
     * Each length step stores its byte in the frame buffer, for the parser, and in msgLength, for
     * decoding.
     */
    private void processLength1(ByteArrayInputStream bis, ByteBuffer msgLength) throws IOException {
        byte length1;

        int value = bis.read();
        if (value != -1) {
            length1 = (byte) value;
            buffer.put(length1);
            msgLength.put(length1);
        } else {
            throw new IOException();
        }
        state = MESSAGE_INCOMPLETE_LENGTH_2;
    }

    /**
     * Returns the decoded 16-bit length for a 0xA5 frame, or 0 when the frame is 0xB6 or was
     * discarded; processData tells these apart by the state left behind. Bytes 0x01 0x2C decode to
     * 300, while a first byte of 0x80 or more gives a negative short, which is rejected.
     */
    private short processLength2(ByteArrayInputStream bis, ByteBuffer msgLength) throws IOException {
        // the bytes of the length may arrive in different data chunks, so the length is only read once complete
        byte length2;

        int value = bis.read();
        if (value != -1) {
            length2 = (byte) value;
            buffer.put(length2);
            msgLength.put(length2);
        } else {
            throw new IOException();
        }

        if (lastSOFread == 0xA5) {
            state = MESSAGE_INCOMPLETE_MSG;
            ((Buffer) msgLength).flip();
            short length = msgLength.getShort();
            if (!isLengthAcceptable(length)) {
                discardFrame();
                return 0;
            }
            return length;
        } else if (lastSOFread == 0xB6) {
            state = MESSAGE_INCOMPLETE_LENGTH_3;
            return 0; //calculate later after the length is complete in msg length
        } else {
            return 0;
        }
    }

    private void processLength3(ByteArrayInputStream bis, ByteBuffer msgLength) throws IOException {
        byte length3;

        int value = bis.read();
        if (value != -1) {
            length3 = (byte) value;
            buffer.put(length3);
            msgLength.put(length3);

        } else {
            throw new IOException();
        }

        state = MESSAGE_INCOMPLETE_LENGTH_4;
    }

    /**
     * Decodes the four gathered bytes as a big-endian int, and sets INCOMPLETE_MSG only when that
     * length is acceptable.
     */
    private int processLength4(ByteArrayInputStream bis, ByteBuffer msgLength) throws IOException {
        byte length4;
        int value = bis.read();
        if (value != -1) {
            length4 = (byte) value;
            buffer.put(length4);
            msgLength.put(length4);
        } else {
            throw new IOException();
        }

        ((Buffer) msgLength).flip();
        int length = msgLength.getInt();
        if (!isLengthAcceptable(length)) {
            discardFrame();
            return 0;
        }
        state = MESSAGE_INCOMPLETE_MSG;
        return length;
    }

    /**
     * Example: after the start byte and two length bytes the position is 3 of 20480, leaving
     * 20477, so at most 20476 payload bytes plus the checksum are accepted.
     */
    private boolean isLengthAcceptable(int length) {
        // the payload and the checksum byte must fit in the remaining buffer space
        return length >= 0 && length < buffer.remaining();
    }

    /**
     * Drops the partial frame so scanning restarts at the next start byte; the bytes already
     * consumed from the chunk are not revisited.
     */
    private void discardFrame() {
        ((Buffer) buffer).clear();
        ((Buffer) msgLength).clear();
        state = NO_MESSAGE;
    }

    /**
     * Reads the payload in pieces as they are available; if the chunk ends first, the bytes read
     * so far are appended and lengthMsgReading keeps the remainder for the next call.
     */
    private void processMsg(ByteArrayInputStream bis) throws IOException {
        int nBytesRead = 0;

        byte[] data = new byte[lengthMsgReading];

        ((Buffer) msgLength).clear();
        do {
            int i = bis.read(data, nBytesRead, lengthMsgReading);
            if (i != -1) {
                nBytesRead += i;
                lengthMsgReading -= i;
            } else {
                buffer.put(data, 0, nBytesRead);
                throw new IOException();
            }
        } while (lengthMsgReading > 0);

        buffer.put(data, 0, nBytesRead);
        state = MESSAGE_INCOMPLETE_CHKSUM;
    }

    /**
     * Stores the checksum byte unverified so the parsers receive the whole frame.
     */
    private void processChecksum(ByteArrayInputStream bis) throws IOException {
        int value = bis.read(); //checksum is not checked here, the protocol takes care of checking it
        if (value != -1) {
            byte chcksum = (byte) value;
            buffer.put(chcksum);
        } else {
            throw new IOException();
        }

        state = MESSAGE_COMPLETE;
    }
}
