/*
 * Represents one session message as JSON text, which the inherited envelope code frames for
 * transport. buildSessionMessage fills it from caller values and stamps the current UTC time.
 * parseSessionMessage fills it from a JSON string, where each field validator records failures as
 * sub-statuses on the shared CEAStatus instead of throwing, so parsing goes on past a bad field. A
 * field that fails keeps its earlier value, so callers must check the status before trusting the
 * getters. toJSON writes the fields back and always includes a payload object, which is empty when
 * there is no payload.
 */
package com.obreno.cd2.careasyapps.messages;

import android.util.Log;

import com.obreno.cd2.careasyapps.session.CEASessionCommands;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEAStatus;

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
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CEA Session Message implementation
 * 
 */
public class CEASessionMessage extends CEASessionMessageEnv {

	private static final String TAG = "CEASessionMessage";
	
	// Constant values of CEA Session Message fields names
	private static final String ID_KEY = "id";
	private static final String VER_KEY = "ver";
	private static final String SRCID_KEY = "srcid";
	private static final String DSTID_KEY = "dstid";
	private static final String SESSIONKEY_KEY = "sessionKey";
	private static final String SESSIONCMD_KEY = "sessioncmd";
	private static final String TIMESTAMP_KEY = "timestamp";
	private static final String PAYLOAD = "payload";

	// Constant formating strings
	private static final String TIMESTAMP_PATTERN_NO_MS = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * Outgoing timestamps always use this millisecond form, while parsing accepts either pattern.
	 */
	private static final String TIMESTAMP_PATTERN_WITH_MS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";	
	private static final String UTC_TIMEZONE = "UTC";

	// Min and max values that are possible for a channel ID
	private static final int LOW_CHANNEL_ID = 0;
	/**
	 * The channel ID is carried as the URI port, and the check is inclusive. So ports 0 through 5
	 * pass, and 6 fails.
	 */
	private static final int HIGH_CHANNEL_ID = 5;

	private UUID id ;
	private String version;     
	private URI srcID;        
	private URI dstID;        
	private String sessionKey;    
	/**
	 * This flag, not sessionCmd itself, decides whether toJSON writes the sessioncmd key.
	 */
	private boolean hasSessionCmd; 
	private String sessionCmd;
	private String timestamp;
	private CEAPresentationMessage presMsg;
	/**
	 * When false, toJSON ignores presMsg and writes an empty payload object.
	 */
	private boolean hasPayload;

	/**
	 * Default constructor
	 */
	public CEASessionMessage() {
	}
	
	/**
	 * Build the session message
	 * @param id
	 * @param version
	 * @param srcID
	 * @param dstID
	 * @param sessionKey
	 * @param sessionCmd
	 * @param presMsg
	 * @param hasPayload
	 * @return CEASessionMessage
	 */
	public CEASessionMessage buildSessionMessage(UUID id, String version, URI srcID, URI dstID, String sessionKey, String sessionCmd, CEAPresentationMessage presMsg, boolean hasPayload){
		// No validation happens here. The values are stored as given, unlike parseSessionMessage,
		// which checks each field.
		this.id = id ;
		this.version = version;      
		this.srcID = srcID;       
		this.dstID = dstID;       
		this.sessionKey = sessionKey;    
		// Cleared first so a reused instance given a null command omits sessioncmd from toJSON.
		// The sessionCmd field keeps any earlier value.
		this.hasSessionCmd = false;
		if(sessionCmd!=null){
			hasSessionCmd = true;
			this.sessionCmd = sessionCmd;
		}
		this.timestamp = getCurrentTime();
		this.hasPayload = hasPayload;
		// presMsg is stored only when hasPayload is true. Otherwise any earlier presMsg stays but
		// is not serialised.
		if(hasPayload){
			this.presMsg = presMsg;
		}
		return this;
	}

	/**
	 * Parse the session message
	 * 
	 * @param data
	 * @param status 
	 * @return CEASessionMessage
	 */
	public CEASessionMessage parseSessionMessage(String data, CEAStatus status){
		// A null result means the text was not valid JSON. Every other check is skipped and the
		// instance comes back unchanged.
		JSONObject sessionMsg = validateJSONObjectConversion(data, status);
		if(sessionMsg!=null){
			validateID( sessionMsg, status);
			validateVersion(sessionMsg, status);
			validateSRCID(sessionMsg, status);
			validateDSTID(sessionMsg, status);
			validateSessionKey(sessionMsg,status);

			// The session command is optional, so its absence is not recorded as an error. Both
			// fields are cleared so toJSON and isCmdOpened/isCmdClosed see no command.
			if(sessionMsg.has("sessioncmd")){
				validateSessionCmd(sessionMsg,status);
			} else {
				this.sessionCmd = null;
				this.hasSessionCmd = false;
			}

			validateTimestamp(sessionMsg,status);
			// The payload is required. A missing key adds JSON_MESSAGE_ERROR, unlike the optional
			// session command.
			validatePayload(sessionMsg,status);
		}		
		return this;
	}

	private String getCurrentTime(){
		GregorianCalendar gc = new GregorianCalendar();
	    Date dd = gc.getTime();
	    SimpleDateFormat sFormat = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
	    // The zone is forced to UTC so the literal 'Z' in the pattern is true. The result ends in
	    // seconds, a dot, three millisecond digits and Z.
	    sFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
	    String timestamp = sFormat.format(dd);

		return timestamp;
	}

	private JSONObject validateJSONObjectConversion(String sessionMessage, CEAStatus status){
		JSONObject sessionMsg = null;
		try {
			sessionMsg = new JSONObject(sessionMessage);
		} catch (JSONException e) {
	    	// Malformed text is recorded here and the method returns null. parseSessionMessage
	    	// relies on that null to stop.
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
		}
		return sessionMsg;
	}

	private void validateID(JSONObject sessionMsg, CEAStatus status) {
		try{
			String idString = sessionMsg.getString(ID_KEY);			
			// A missing key gives JSON_MESSAGE_ERROR, while a present but malformed value makes
			// UUID.fromString throw IllegalArgumentException. That maps to INVALID_SESSION_ID.
			id = UUID.fromString(idString);
	    } catch (JSONException e) {
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
	    } catch (IllegalArgumentException e){
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_ID, e));
	    }
	}

	private void validateVersion(JSONObject sessionMsg, CEAStatus status) {
		try{
			version = sessionMsg.getString(VER_KEY);
	    } catch (JSONException e) {
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
	    }
	}

    private void validateSRCID(JSONObject sessionMsg, CEAStatus status) {
    	URI sourceID;
		try {
			sourceID = URI.create(sessionMsg.getString(SRCID_KEY));
			validateURIParameters(sourceID);
			validateChannelID(sourceID);
			srcID = sourceID;
		} catch (JSONException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
	    } catch (ParseException e) {
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_SRCID, e));
	    } catch (IllegalArgumentException e){
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_SRCID, e));
	    }
	}

    private void validateDSTID(JSONObject sessionMsg, CEAStatus status) {
    	URI destinationID;
		try {
			// Same steps as the source ID, with failures reported as INVALID_SESSION_DSTID.
			destinationID = URI.create(sessionMsg.getString(DSTID_KEY));
			validateURIParameters(destinationID);
			validateChannelID(destinationID);
			dstID = destinationID;
		} catch (JSONException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
	    } catch (ParseException e) {
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_DSTID, e));
	    } catch (IllegalArgumentException e) {
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_DSTID, e));
	    }
	}
	
    private void validateURIParameters(URI toValidate) throws ParseException{
    	// URI scheme: cea
    	// URI host: car host name
    	// URI authority can't be null since URI must contain car host name 
    	if (!"cea".equals(toValidate.getScheme()) || (toValidate.getHost() == null) || (toValidate.getAuthority() == null)){
    		throw new ParseException("Invalid URI parameters", 0);
    	}
	}

	private void validateChannelID(URI toValidate) throws ParseException{
		// URI.getPort returns -1 when no port is given, so a URI without a port fails the lower
		// bound.
		if(( toValidate.getPort() < LOW_CHANNEL_ID) || (toValidate.getPort() > HIGH_CHANNEL_ID)){
    		throw new ParseException("Invalid channel ID", 0);
    	}
	}
	
	private void validateSessionKey(JSONObject sessionMsg, CEAStatus status) {
		String sessionKeySTR;
		try {
			sessionKeySTR = sessionMsg.getString(SESSIONKEY_KEY);
			// The pattern needs the 8-4-4-4-12 grouping of uppercase letters or digits, so a
			// lowercase key is rejected. Unlike id, this value is not parsed as a UUID.
			if (sessionKeySTR.matches("[0-9A-Z]{8}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{4}-[0-9A-Z]{12}"))
				sessionKey = sessionKeySTR;
			else  {
				throw new ParseException("Invalid session key format: "+ sessionKeySTR, 0);
			}
		} catch (JSONException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
		} catch (ParseException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_KEY, e));
		}	
	}
		
	private void validateSessionCmd(JSONObject sessionMsg, CEAStatus status) {
		String sessionCmdSTR;
		try {
			sessionCmdSTR = sessionMsg.getString(SESSIONCMD_KEY);
			// The match against each command's description string is exact and case-sensitive. The
			// first match stores the command and returns before the throw below.
			for (CEASessionCommands e : CEASessionCommands.values()){
				if (e.getDescription().equals(sessionCmdSTR)) {
					sessionCmd = sessionCmdSTR;
					hasSessionCmd = true;
					return;
				}
			}
			throw new ParseException("Wrong session command: "+ sessionCmdSTR, 0);
		} catch (JSONException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
		} catch (ParseException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_CMD, e));
		}

	}	

	private void validateTimestamp(JSONObject sessionMsg, CEAStatus status) {
		// New formatter instances are built on every call, one without milliseconds and one with.
		List<SimpleDateFormat> formatList = new ArrayList<SimpleDateFormat>();
	    SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_PATTERN_NO_MS, Locale.ENGLISH);
	    sdf.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
	    formatList.add(sdf);
	    sdf = new SimpleDateFormat(TIMESTAMP_PATTERN_WITH_MS, Locale.ENGLISH);
	    sdf.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
	    formatList.add(sdf);
		try{
			String timestamp = sessionMsg.getString(TIMESTAMP_KEY);
			int errorCounter = 0;
			ParseException excep = null;
			// timestamp is valid if at least one of the formats accepts it
			for(SimpleDateFormat format : formatList) {
				try {
					format.parse(timestamp);
				} catch (ParseException e) {
					errorCounter++;
					excep = e;
				}
			}
			// The timestamp is accepted if fewer formats failed than were tried. A value ending in
			// seconds then Z fails only the millisecond pattern, so 1 < 2 and it is kept. When
			// both fail, the exception from the last format is reported.
			if(errorCounter < formatList.size()) {
				this.timestamp = timestamp;
			} else {
				status.addSubStatus(new CEAStatus(CEASDKErrors.INVALID_SESSION_TSTAMP,excep));
			}
		} catch (JSONException e) {
			status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
	    }
	}

	private void validatePayload(JSONObject sessionMsg, CEAStatus status) {
		try{
			// getJSONObject throws when the payload is missing or not an object. An empty object
			// sets hasPayload to false, which matches what toJSON writes when there is no payload.
			JSONObject payload = sessionMsg.getJSONObject(PAYLOAD);
			if(payload.length()!=0){
				String payloadStr = sessionMsg.getString(PAYLOAD);
				hasPayload = true;
				// The nested object is parsed into a presentation message, and its errors are
				// added to the same status.
				presMsg = new CEAPresentationMessage().parsePresentationResMessage(sessionMsg.getJSONObject(PAYLOAD), status);
				Log.d(TAG, "Payload: " + payloadStr); 
			} else {
				hasPayload = false;
			}
	    } catch (JSONException e) {
	    	status.addSubStatus(new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e));
	    }
	}

	private String encodeUTF8(String convOrig) throws UnsupportedEncodingException{
		// The string is encoded with the platform default charset and decoded as UTF-8. When the
		// default charset is UTF-8, the text comes back unchanged.
		return new String(convOrig.getBytes(Charset.defaultCharset()), "UTF-8");    
    }	
	
	/**
	 * Convert CEASessionMessage to JSON
	 * 
	 * @return String
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	public String toJSON() throws JSONException, UnsupportedEncodingException{
		JSONObject json = new JSONObject();


		if(id != null){
			json.put(ID_KEY, id.toString());
		}
		// org.json drops a key when its value is null, so an unset version, timestamp or session
		// key is left out rather than written as null.
		json.put(VER_KEY, version);

		json.put(TIMESTAMP_KEY, timestamp);
		
		if(srcID != null){	
			json.put(SRCID_KEY, srcID.toString());
		}
		if(dstID != null){	
			json.put(DSTID_KEY, dstID.toString());
		}
		
		json.put(SESSIONKEY_KEY, sessionKey); 

		if(hasSessionCmd){
			json.put(SESSIONCMD_KEY, sessionCmd);
		}

		if(hasPayload){
			// presMsg must be non-null whenever hasPayload is true, or this call fails.
			json.put(PAYLOAD, presMsg.toJSONObject());
		} else {
			json.put(PAYLOAD, new JSONObject()); // fill 'payload' field with an empty json object
		}

		String strResp = encodeUTF8(json.toString().replace("\\/", "/"));

		return strResp;
	}
	
	/**
	 * @return UUID
	 */
	public UUID getUUID(){
		return id;
	}
	
	/**
	 * @return boolean
	 */
	public boolean hasPayload() {
		return hasPayload;
	}

	/**
	 * @return URI
	 */
	public URI getSrcID() {
		return srcID;
	}

	/**
	 * @return URI
	 */
	public URI getDstID() {
		return dstID;
	}

	/**
	 * @return String
	 */
	public synchronized String getSessionKey() {
		return sessionKey;
	}

	/**
	 * @return String
	 */
	public synchronized String getVersion() {
		return version;
	}

	/**
	 * @return String
	 */
	public synchronized String getTimestamp() {
		return timestamp;
	}

	/**
	 * @return CEAPresentationMessage
	 */
	public CEAPresentationMessage getPresentationMsg(){
		return presMsg;
	}
	
	/**
	 * @return boolean
	 */
	public boolean isCmdOpened() {
		// This reads the raw command string rather than hasSessionCmd. It returns true only when
		// the stored text equals the OPENED description.
		if (sessionCmd!=null){
			return sessionCmd.contentEquals(CEASessionCommands.OPENED.getDescription());
		}
		return false;
	}

	/**
	 * @return boolean
	 */
	public boolean isCmdClosed() {
		// Same check as isCmdOpened, against the CLOSED description.
		if (sessionCmd!=null){
			return sessionCmd.contentEquals(CEASessionCommands.CLOSED.getDescription());
		}
		return false;
	}


}
