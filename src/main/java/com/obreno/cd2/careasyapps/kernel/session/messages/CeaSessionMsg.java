package com.obreno.cd2.careasyapps.kernel.session.messages;

import android.os.Handler;
import android.os.HandlerThread;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionProperties;


import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CEA session message
 */
public class CeaSessionMsg {

    /**
     * Msg id
     */
    private String identifier;

    /**
     * Protocol version
     */
    private String ver;

    /**
     * Source ID
     */
    private String srcid;

    /**
     * Destination ID
     */
    private String dstid;

    /**
     * Message session commands
     */
    private String sessionCmd;

    /**
     * Session Key
     */
    private String sessionKey;

    /**
     * Message timestamp
     */
    private Long timestamp;

    /**
     * Message payload
     */
    private CeaPayload payload;

    /**
     * Msg category
     */
    private CeaSessionMsgCategory category;

    /**
     * Timer retry for Responses
     */
    private int maxRetries;
    /**
     * Counts retries already requested. It only grows for non-heartbeat messages and is compared
     * against maxRetries.
     */
    private int retries;
    /**
     * Delay in milliseconds between timer firings. It is taken from the timeout, or from the
     * heartbeat period for HEARTBEAT.
     */
    private long retryInterval;

    /**
     * Interface to callback Q manager when not received the response msg
     */
    private ICeaSessionRetryMsgCallback ceaSessionMsgCallback;

    /**
     * Interface to get the response msg binary data
     */
    private ICeaSessionMsgCallback msgCallback;

    /**
     * Owned by this message. Its looper runs postRunnable and is quit by stopTimer.
     */
    private HandlerThread handlerThread;
    private Handler timerHandler;
    private Runnable postRunnable;

    private boolean isToken;

    /**
     * Binary data
     */
    private byte[] bData;

    /**
     * Max length for printing
     */
    private static final int MAXLOGSIZE = 3800;

    /**
     * Pattern for session keys received in parsed messages. Lower-case letters do not match.
     */
    private static final String SESSIONKEY_PATTERN = "[0-9A-Z]{8}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{12}";
    /**
     * A received timestamp may come with or without milliseconds. Outgoing timestamps always use
     * the millisecond form.
     */
    private static final String TIMESTAMP_PATTERN_WITHOUT_MS = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String TIMESTAMP_PATTERN_WITH_MS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String UTC_TIMEZONE = "UTC";

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String id) {
        this.identifier = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timeStamp) {
        this.timestamp = timeStamp;
    }

    public String getSrcid() {
        return srcid;
    }

    public void setSrcid(String szSrcId) {
        this.srcid = szSrcId;
    }

    public String getDstid() {
        return dstid;
    }

    public void setDstid(String dstId) {
        this.dstid = dstId;
    }

    public CeaPayload getPayload() {
        return payload;
    }

    public void setPayload(CeaPayload payload) {
        this.payload = payload;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String version) {
        this.ver = version;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionCmd() {
        return sessionCmd;
    }

    public void setSessionCmd(String sessionCmd) {
        this.sessionCmd = sessionCmd;
    }

    public CeaSessionMsgCategory getCategory() {
        return category;
    }

    public void setCategory(CeaSessionMsgCategory category) {
        this.category = category;
    }

    public ICeaSessionMsgCallback getMsgCallback() {
        return msgCallback;
    }

    public void setMsgCallback(ICeaSessionMsgCallback msgCallback) {
        this.msgCallback = msgCallback;
    }

    public boolean isToken() {
        return isToken;
    }

    public void setToken(boolean token) {
        isToken = token;
    }

    public byte[] getBinaryData() {
        return bData;
    }

    public void setBinaryData(byte[] bData) {
        this.bData = bData;
    }

    public boolean hasBinaryData() {
        return this.bData != null;
    }

    public String getSrcChannel() {
        return srcid != null ? srcid.substring(srcid.length() - 1) : "";
    }

    public String getDstChannel() {
        return dstid != null ? dstid.substring(dstid.length() - 1) : "";
    }

    /**
     * Constructs a new message with all mandatory properties of CEAMessage message
     *
     * @param ceaSessionProperties
     * @param category
     * @param payload
     * @param ceaRetryMsgCallback
     * @param ceaMsgCallback
     */
    public CeaSessionMsg(CeaSessionProperties ceaSessionProperties,
                         CeaSessionMsgCategory category,
                         CeaPayload payload,
                         ICeaSessionRetryMsgCallback ceaRetryMsgCallback,
                         ICeaSessionMsgCallback ceaMsgCallback) {

        CeaLogger.v("CeaSessionMsg: ");

        // Generate id
        identifier = generateId();

        // Configuration params
        ver = ceaSessionProperties.getVersion();
        srcid = ceaSessionProperties.getSource();
        dstid = ceaSessionProperties.getDestination();
        sessionKey = ceaSessionProperties.getSessionKey();
        // Milliseconds since the epoch. toString renders it in UTC with milliseconds.
        timestamp = new Date().getTime();

        // Message payload
        this.payload = payload;

        // Ceamsgcategory
        this.category = category;

        // Set interface for timer callback
        this.ceaSessionMsgCallback = ceaRetryMsgCallback;

        // Set interface for message callback
        this.msgCallback = ceaMsgCallback;

        // Send thread for time handling
        handlerThread = new HandlerThread("Message thread");
        // One thread is started per outgoing message, even for SUBSCRIPTION_DONE, which never arms
        // a timer.
        handlerThread.start();

        // Handler for the retry timer
        timerHandler = new Handler(handlerThread.getLooper());

        // Prepare message number of retries and runnable
        this.retries = 0;
        this.retryInterval = ceaSessionProperties.getParams().getTimeout();
        this.maxRetries = ceaSessionProperties.getParams().getRetries();
        this.postRunnable = getPostRunnable();

        // Switch to configure MsgCategory.HEARTBEAT
        if (category == CeaSessionMsgCategory.HEARTBEAT) {
            // This must run before startTimer so that heartbeats use the heartbeat period instead
            // of the response timeout.
            this.retryInterval = ceaSessionProperties.getParams().getHeartbeat();
        }

        // Start timer.
        if (category != CeaSessionMsgCategory.SUBSCRIPTION_DONE)
            startTimer();

        // Log all messages, except heartbeat and subscription done
        if (category != CeaSessionMsgCategory.HEARTBEAT && category != CeaSessionMsgCategory.SUBSCRIPTION_DONE) {
            // Long messages are split in printMessage to stay under the per-line log limit.
            printMessage(String.format("CeaSessionMsg: %s", toString()));
        }
    }

    /**
     * Constructs new CEA message
     *
     * @param response
     */
    public CeaSessionMsg(byte[] response) throws CeaSessionMsgException {
        // Logs the raw input decoded with the default charset before any validation.
        CeaLogger.v(String.format("CeaSessionMsg: %s", new String(response)));

        // Parse msg
        parseData(response);
    }

    /**
     * Generate random identifier for CEA msg
     *
     * @return String with generated ID.
     */
    private String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the current date and time in text format
     *
     * @return current timestamp in string and formatted
     */
    private String getCurrentTime() {
        Date currentTime = new GregorianCalendar().getTime();
        // Locale.ENGLISH is fixed so the digits do not depend on the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
        // The UTC zone is needed so the literal 'Z' in the pattern matches the actual offset.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
        return simpleDateFormat.format(currentTime);
    }

    /**
     * Returns the formatted date and time especific timestamp
     *
     * @param timeStamp
     * @return formatted timestamp and string
     */
    private String formatTime(Long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /**
     * formats a string in UTF8
     *
     * @param szText
     * @return UTF8 String.
     * @throws UnsupportedEncodingException if a problem occurs in the encoding
     */
    private String encodeUTF8(String szText) throws UnsupportedEncodingException {
        return new String(szText.getBytes(Charset.defaultCharset()), "UTF-8");
    }

    /**
     * Returns the CEA message including message payload JSON
     *
     * @return character string in JSON format
     */
    @Override
    public String toString() {
        CeaLogger.v("toString: ");
        JSONObject dictionary = null;
        try {
            dictionary = new JSONObject();
            dictionary.put("id", identifier);
            dictionary.put("ver", ver);
            dictionary.put("srcid", srcid);
            dictionary.put("dstid", dstid);
            dictionary.put("sessionKey", sessionKey);
            dictionary.put("timestamp", formatTime(timestamp));

            // Optional values. (encode as string)
            if (sessionCmd != null) {
                dictionary.put("sessioncmd", sessionCmd);
            }

            if (payload != null) {
                dictionary.put("payload", payload.toJson());
            }

            String encoded = dictionary.toString().replace("\\/", "/");

            // Round-trips the text through the default charset. On Android the default is UTF-8,
            // so the text comes back unchanged.
            return encodeUTF8(encoded);

        } catch (Exception ex) {
            CeaLogger.v("toString: Exception parsing CeaPayload to string");
        }

        // Any failure, including a null timestamp in formatTime, yields an empty string. getBytes
        // and the log output then carry no message.
        return "";
    }

    /**
     * Return the CEA message in byte array
     *
     * @return byte array
     */
    public byte[] getBytes() {
        CeaLogger.v("getBytes: ");
        // Uses the platform default charset, which matches the encoding assumed by encodeUTF8.
        return this.toString().getBytes();
    }

    /**
     * Parse a ceamessage data into CeaMessage structure
     *
     * @param data
     * @throws CeaSessionMsgException
     */
    private void parseData(byte[] data) throws CeaSessionMsgException {
        // check all fields in CEA message to be correctly initialized
        try {
            String textInSting = null;

            // Transform jsonbytearray into string
            textInSting = new String(data, "UTF8");

            // Fields are assigned one by one as each check passes, and any failure is rethrown as
            // one generic CeaSessionMsgException. "sessioncmd" and "payload" may be absent. All
            // other keys are required.
            JSONObject dictionary = new JSONObject(textInSting);
            validateId(dictionary);
            validateVersion(dictionary);
            validateSrcId(dictionary);
            validateDstId(dictionary);
            validateSessionKey(dictionary);
            validateSessionCmd(dictionary);
            validateTimestamp(dictionary);
            validatePayload(dictionary);
        } catch (Exception ex) {
            CeaLogger.v("Exception parseData: ");
            throw new CeaSessionMsgException("Error parsing message from data");
        }
    }

    /**
     * Check Id field
     *
     * @throws CeaSessionMsgException
     */
    private void validateId(JSONObject dictionary) throws CeaSessionMsgException {
        if (!dictionary.has("id")) {
            CeaLogger.v("validateId: No id key");
            throw new CeaSessionMsgException("Error in the id of the msg");
        }

        // Try to get dictionary's field "id"
        try {
            // An invalid UUID throws IllegalArgumentException, which this catch does not handle.
            // parseData wraps it into CeaSessionMsgException. identifier is only set once the
            // format is accepted.
            UUID.fromString(dictionary.getString("id"));
            identifier = dictionary.getString("id");

        } catch (JSONException ex) {
            CeaLogger.v("validateId: Exception");
            throw new CeaSessionMsgException("Error in the id of the msg");
        }
    }

    /**
     * Check Version field
     *
     * @param dictionary
     * @throws CeaSessionMsgException
     */
    private void validateVersion(JSONObject dictionary) throws CeaSessionMsgException {
        if (!dictionary.has("ver")) {
            CeaLogger.v("validateVersion: No ver key");
            throw new CeaSessionMsgException("Error in the ver of the msg");
        }

        // Try to get dictionary's field "ver"
        try {
            ver = dictionary.getString("ver");
        } catch (JSONException ex) {
            CeaLogger.v("validateVersion: Exception");
            throw new CeaSessionMsgException("Error in the ver of the msg");
        }
    }

    /**
     * Check SrcId field
     *
     * @param dictionary
     * @throws CeaSessionMsgException
     */
    private void validateSrcId(JSONObject dictionary) throws CeaSessionMsgException {
        if (!dictionary.has("srcid")) {
            CeaLogger.v("validateSrcId: No srcid key");
            throw new CeaSessionMsgException("Error in the srcid of the msg");
        }

        // Try to get dictionary's field "srcid"
        try {
            String szUri = dictionary.getString("srcid");
            validateUri(szUri);
            srcid = dictionary.getString("srcid");
        } catch (Exception ex) {
            CeaLogger.v("validateSrcId: Exception");
            throw new CeaSessionMsgException("Error in the srcid of the msg");
        }
    }

    /**
     * Check DstId field
     *
     * @param dictionary
     * @throws CeaSessionMsgException
     */
    private void validateDstId(JSONObject dictionary) throws CeaSessionMsgException {
        if (!dictionary.has("dstid")) {
            CeaLogger.v("validateDstId: No dstid key");
            throw new CeaSessionMsgException("Error in the dstid of the msg");
        }

        // Try to get dictionary's field "dstid"
        try {
            String szUri = dictionary.getString("dstid");
            validateUri(szUri);
            dstid = dictionary.getString("dstid");
        } catch (Exception ex) {
            CeaLogger.v("validateDstId: Exception");
            throw new CeaSessionMsgException("Error in the dstid of the msg");
        }
    }

    /**
     * Validate URI
     *
     * @param szUri
     * @throws CeaSessionMsgException
     */
    private void validateUri(String szUri) throws CeaSessionMsgException {
        try {
            URI uri = URI.create(szUri);

            // Check URI scheme, authority, host and port.
            if (!uri.getScheme().equals("cea") || uri.getAuthority() == null || uri.getHost() == null || uri.getPort() < 0 || uri.getPort() > 5)
                throw new CeaSessionMsgException("Error validating uri");
        } catch (Exception ex) {
            CeaLogger.v("validateUri: Exception");
            throw new CeaSessionMsgException("Error validating uri");
        }
    }

    /**
     * Check Session Key field.
     *
     * @param dictionary
     * @throws CeaSessionMsgException
     */
    private void validateSessionKey(JSONObject dictionary) throws CeaSessionMsgException {
        if (!dictionary.has("sessionKey")) {
            CeaLogger.v("validateSessionKey: No sessonKey key");
            throw new CeaSessionMsgException("Error in the sessionKey of the msg");
        }

        // Try to get dictionary's field "sessionKey"
        try {
            sessionKey = dictionary.getString("sessionKey");
            // Requires upper-case groups of 8-4-4-4-12 characters. A lower-case UUID, as produced
            // by UUID.toString, is rejected. The field is assigned before the check.
            if (!sessionKey.matches(SESSIONKEY_PATTERN))
                throw new CeaSessionMsgException("Error in the sessionKey of the msg");
        } catch (Exception ex) {
            CeaLogger.v("validateSessionKey: Exception");
            throw new CeaSessionMsgException("Error in the sessionKey of the msg");
        }
    }

    /**
     * Check timeStamp field
     *
     * @throws CeaSessionMsgException
     */
    private void validateTimestamp(JSONObject dictionary) throws CeaSessionMsgException {
        if (!dictionary.has("timestamp")) {
            CeaLogger.v("validateTimestamp: No timestamp key");
            throw new CeaSessionMsgException("Error validating timestamp");
        }

        // Try to get dictionary's field "timeStamp"
        try {
            List<SimpleDateFormat> patternsList = new ArrayList<>();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN_WITHOUT_MS, Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
            patternsList.add(simpleDateFormat);
            simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
            patternsList.add(simpleDateFormat);

            String timeStampCandidate = dictionary.getString("timestamp");
            // Both formats are tried with no early exit, and only a successful parse assigns
            // timestamp. "2021-03-04T05:06:07Z" parses with the first format only and
            // "2021-03-04T05:06:07.123Z" with the second only, so the order does not change the
            // result.
            for (SimpleDateFormat pattern : patternsList) {
                try {
                    timestamp = pattern.parse(timeStampCandidate).getTime();
                } catch (ParseException ex1) {
                    CeaLogger.v("validateTimestamp: Exception parsing timestamp string");
                }
            }

            // This check relies on timestamp still being null here, which holds because the byte[]
            // constructor never assigns it before parsing. Null means neither format matched.
            if (timestamp == null)
                throw new CeaSessionMsgException("Error validating timestamp");

        } catch (JSONException ex) {
            CeaLogger.v("validateTimestamp: Excpetion");
            throw new CeaSessionMsgException("Error validating timestamp");
        }
    }

    /**
     * Check SessionCmd field
     *
     * @param dictionary
     * @throws CeaSessionMsgException
     */
    private void validateSessionCmd(JSONObject dictionary) throws CeaSessionMsgException {
        if (dictionary.has("sessioncmd")) {
            try {
                sessionCmd = dictionary.getString("sessioncmd");
            } catch (Exception ex) {
                CeaLogger.v("validateSessionCmd: ");
                throw new CeaSessionMsgException("Error in the sessionKey of the msg");
            }
        }
    }

    /**
     * Check Payload field
     *
     * @param dictionary
     * @throws CeaSessionMsgException
     */
    private void validatePayload(JSONObject dictionary) throws CeaSessionMsgException {

        // Get payload
        if (dictionary.has("payload")) {
            try {
                // The payload must be a JSON object. A string or array value fails here and
                // rejects the whole message.
                JSONObject payloadDictionary = dictionary.getJSONObject("payload");
                this.payload = new CeaPayload(payloadDictionary);
            } catch (Exception ex) {
                CeaLogger.v("validatePayload: Exception parsing payload");
                throw new CeaSessionMsgException("Error in the payload of the msg");
            }
        } else {
            CeaLogger.v("validatePayload: No payload key");
        }
    }

    /**
     * Start retry timer when the retry interval is positive.
     */
    private void startTimer() {
        CeaLogger.v("startTimer: retryInterval: " + this.retryInterval);

        // An interval of zero or less disables the timer, and no retry or time out is ever
        // reported.
        if (this.retryInterval > 0)
            timerHandler.postDelayed(this.postRunnable, this.retryInterval);
    }

    /**
     * Stop timer
     */
    public void stopTimer() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(postRunnable);
        }

        // The thread quits for every category, and later posts from startTimer are not run.
        // restartTimer does not stop, so a running HEARTBEAT keeps its looper until stopped.
        if (handlerThread != null)
            handlerThread.quit();
    }

    /**
     * Restart timer.
     */
    public void restartTimer() {
        // The retry count is not reset, so a restarted message keeps its previous number of
        // attempts.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(postRunnable);
        }

        startTimer();
    }

    /**
     * Builds the timer task that retries the message or notifies its time out.
     *
     * @return Runnable
     */
    private Runnable getPostRunnable() {
        return new Runnable() {
            @Override
            public void run() {

                /** IF timer needs to be cancelled after N retries notify
                 * equivalent session queue to perform needed actions. (Ex: Register query
                 * repeated must close session.)
                 */
                if (retries >= maxRetries) {
                    CeaLogger.v("Max retries for message.");
                    ceaSessionMsgCallback.onMessageTimedOut(CeaSessionMsg.this);
                }
                /**
                 * Otherwise retry the message.
                 */
                else {
                    if (category != CeaSessionMsgCategory.HEARTBEAT) {
                        CeaLogger.v("Timeout for message response retry: " + retries);
                        retries++;
                    }
                    // The timer is re-armed before the callback runs, so the callback can cancel
                    // the next firing with stopTimer. HEARTBEAT never increments retries, so it
                    // keeps firing until stopped unless maxRetries is zero or less.
                    startTimer();
                    ceaSessionMsgCallback.onMessageRetryRequest(CeaSessionMsg.this);
                }
            }
        };
    }

    /**
     * Print message in { @link MAXLOGSIZE } segments
     *
     * @param message
     */
    private void printMessage(String message) {
        // With 8000 characters, parts is 2 and the segments are 0-3800, 3800-7600 and 7600-8000. A
        // length that is an exact multiple, such as 7600, also logs one empty final segment.
        int parts = message.length() / MAXLOGSIZE;

        for (int i = 0; i <= parts; i++) {
            CeaLogger.d(message.substring(i * MAXLOGSIZE, Math.min((i + 1) * MAXLOGSIZE, message.length())));
        }
    }
}
