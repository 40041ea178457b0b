package com.obreno.cd2.careasyapps.signals.formatters;

import com.obreno.cd2.careasyapps.CeaLogger;
import com.obreno.cd2.careasyapps.signals.CeaSignalType;
import com.obreno.cd2.careasyapps.signals.signalManagers.ICeaSignalsManager;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns "key:value,key:value" text into a JSONObject. Coordinates become ints scaled by 100000
 * under the plain latitude and longitude keys, and unknown or invalid pairs are dropped.
 */
public class FormatterTripEndAddress implements ICeaSignalFormatter{
	/** Maximum latitude value */
	private final static double MAX_LATITUDE = 90 ; 

	/** Maximum longitude value */
	private final static double MAX_LONGITUDE = 180 ; 

	/** Standard multiplier */
	private final static int MULTIPLIER = 100000 ;

	/** Valid Key for this formatter */
	private final static String LONGITUDE_FIELD = "longitude_position";

	/** Valid Key for this formatter */
	private final static String LATITUDE_FIELD = "latitude_position";

	/** Valid Key for this formatter */
	private final static String LONGITUDE_DESTINATION_FIELD = "longitude_destination";

	/** Valid Key for this formatter */
	private final static String LATITUDE_DESTINATION_FIELD = "latitude_destination";

	/** Extra Value added to this signal */
	private static final String LONGITUDE_POSITION = "longitude_position";

	/** Extra Value added to this signal */
	private static final String LATITUDE_POSITION = "latitude_position";

	/** Extra Value added this signal */
	private static final String ALTITUDE_POSITION = "altitude_position";

	/** Extra Value added this signal */
	private static final String LATITUDE_DESTINATION = "latitude_destination";

	/** Extra Value added this signal */
	private static final String LONGITUDE_DESTINATION = "longitude_destination";

	/** Extra Value added this signal */
	private static final String ALTITUDE_DESTINATION = "altitude_destination";

	/** Altitude value added to this signal */
	private static final String ALTITUDE_PLAIN = "altitude";

	/** latitude value added to this signal */
	private static final String LATITUDE_PLAIN = "latitude";

	/** longitude value added to this signal */
	private static final String LONGITUDE_PLAIN = "longitude";

	/** Valid keys for this formatter */
	private String[] validKeys = {
		LONGITUDE_DESTINATION_FIELD,
		LATITUDE_DESTINATION_FIELD,
		LONGITUDE_FIELD,
		LATITUDE_FIELD,
		ALTITUDE_POSITION,
		ALTITUDE_DESTINATION, 
		"country",
		"postal_code",
		"city",
		"street",
		"number",
		"intersection"
	};

	/** Fields set to null when missing */
	private String[] addEmptyStringFields = {
		"country",
		"postal_code",
		"city",
		"street",
		"number",
		"intersection"
	};

	/** Format of each value separated by comma */
	private int[] valuesFormat = {
		CeaSignalType.NUMERIC.getCode(),
		CeaSignalType.NUMERIC.getCode(),
		CeaSignalType.NUMERIC.getCode(),
		CeaSignalType.NUMERIC.getCode(),
		CeaSignalType.INTEGER.getCode(),
		CeaSignalType.INTEGER.getCode(),
		CeaSignalType.STRING.getCode(),
		CeaSignalType.STRING.getCode(),
		CeaSignalType.STRING.getCode(),
		CeaSignalType.STRING.getCode(),
		CeaSignalType.STRING.getCode(),
		CeaSignalType.STRING.getCode()
	};

	/** Reference signal manager */
	private ICeaSignalsManager signalManager;

	/**
	 * Constructor
	 * @param signalManager signal manager used to parse the values
	 */
	public FormatterTripEndAddress(ICeaSignalsManager signalManager) {
		this.signalManager = signalManager;
	}

	/**Check if the type of parsed value is Valid
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	private boolean isValidValue(String key, String value)
	{
		// The index from validKeys also selects the type in valuesFormat, so the two arrays must
		// keep the same length and order.
		int keyIndex = getKeyIndex(key);
		if (keyIndex == -1)
		{
			return false;   //If this key isn't on the valid ones list, return false
		}
		if (value == null)
		{
			return true;    //If the value is not set, return as valid
		}
		else
		{
			if (valuesFormat[keyIndex] == CeaSignalType.STRING.getCode())
			{
				// Any non-null string passes, including an empty one.
				return true; //If the value should be a string and the value is not null, return true
			}

			if (value.length()==0) //If value length is equal to zero, return false
			{
				// A numeric key without a value, such as "latitude_position:", is rejected, so the
				// pair is dropped.
				return false;
			}

			try
			{
				Double fValue=Double.parseDouble(value);
				boolean isValid = (fValue != null);

				// The limits are inclusive: 90 passes and 90.00001 fails. The sign is ignored
				// through Math.abs.
				if (key.equals(LATITUDE_POSITION) && Math.abs(fValue)>MAX_LATITUDE) //If its latitude and the value is bigger that max value, return false
				{
					isValid = false;
				}

				if (key.equals(LATITUDE_DESTINATION) && Math.abs(fValue)>MAX_LATITUDE) //If its latitude and the value is bigger that max value, return false
				{
					isValid = false;
				}

				if (key.equals(LONGITUDE_POSITION) && Math.abs(fValue)>MAX_LONGITUDE) //If its longitude and the value is bigger that max value, return false
				{
					isValid = false;
				}

				if (key.equals(LONGITUDE_DESTINATION) && Math.abs(fValue)>MAX_LONGITUDE) //If its longitude and the value is bigger that max value, return false
				{
					isValid = false;
				}

				return isValid; 
			}
			catch (Exception e)
			{
				// A numeric field that does not parse is logged by key only and rejected.
				CeaLogger.v(
						String.format(
								"Error on validation %s",
								key
						)
				);
			}
			return false;
		}
	}

	/**
	 * Return the index of a key, or -1 if the value is invalid
	 * @param keyValue
	 * @return
	 */
	private int getKeyIndex(String keyValue)
	{
		for (int i=0; i<validKeys.length; i++)
		{
			// A null keyValue never matches, so it yields -1.
			if (validKeys[i].equals(keyValue))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Return true if the value is a valid key, or false otherwise
	 * @param key
	 * @return
	 */
	private boolean isValidKey(String key)
	{
		if (key == null)
		{
			return false;
		}
		for (String iKey : validKeys) 
		{
			if (iKey.equals(key))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates a JSONObject with pair values. The format of the String is "key1:value1,key2:value2..."
	 * It uses getKeyIndex and valuesFormat to set the right signal type to each value 
	 * @param Value
	 * @return a JSONObject value
	 */
	@Override
	public Object processSignalValue(String value)throws Exception {
		try{
			/** If the value is null, set it as unavailable data */
			if (value==null)
			{
				// Null is handled like the literal "null": no pairs are read, but every output
				// field is still added as JSONObject.NULL.
				value = JSONObject.NULL.toString();
			}

			/** Creates new JSONObject */
			JSONObject keyValues = new JSONObject();

			/** If it isn't unavailable data, calculate key values */
			if (!value.equals(JSONObject.NULL.toString()))
			{
				/** Split by comma, first operation */
				String[] comma=value.split(",");
				/** for each splited by comma value */ 
				for (int i=0;i<comma.length;i++)
				{             
					/** Split the key:value string by ":" */
					String[] keyValue = normalizeKeyPair(comma[i].split(":"));

					/** Sets the key value after a trim */
					keyValue[0] = keyValue[0].trim();

					/** If value is valid, add to the result */
					if (isValuesInPairValid(keyValue)){
						//add data with correct value type (string, double) 
						Object parsedValue = signalManager.parseValue(keyValue[1].trim(), valuesFormat[getKeyIndex(keyValue[0])]); 
						// put overwrites, so if a key appears twice the last valid pair wins.
						keyValues.put(keyValue[0], parsedValue);
					}
				}
			}
			// Only the six address text fields are filled with NULL here. Coordinates and
			// altitudes are handled after the conversions.
			completeMapWithEmptyFields(keyValues);

			//Converts the position and destination longitude/latitude values into their PLAIN keys 
			keyValues = convertAndStore(keyValues, LONGITUDE_POSITION, LONGITUDE_PLAIN); 
			keyValues = convertAndStore(keyValues, LATITUDE_POSITION, LATITUDE_PLAIN); 
			// Destination coordinates are converted after position ones into the same plain keys,
			// so when both are present the destination value is the one kept.
			keyValues = convertAndStore(keyValues, LONGITUDE_DESTINATION, LONGITUDE_PLAIN); 
			keyValues = convertAndStore(keyValues, LATITUDE_DESTINATION, LATITUDE_PLAIN);
			Object temp;

			/** Add altitude_position if exists with an altitude key */
			try{
				// A missing key makes get throw, which lands in the catch. The altitude is then
				// simply not moved.
				temp = keyValues.get(ALTITUDE_POSITION);
				if(temp != null)
				{
					keyValues.put(ALTITUDE_PLAIN, temp); 
					keyValues.remove(ALTITUDE_POSITION); 
				}
			}
			catch (Exception e) {
				CeaLogger.v("Invalid Value during Operation ALTITUDE_POSITION");
			}

			/** Add altitude_destination if exists with an altitude key */
			try{
				// Runs after the position altitude, so a destination altitude replaces it under
				// "altitude".
				temp = keyValues.get(ALTITUDE_DESTINATION);
				if(temp != null)
				{
					keyValues.put(ALTITUDE_PLAIN, temp); 
					keyValues.remove(ALTITUDE_DESTINATION); 
				}
			}
			catch (Exception e) {
				CeaLogger.v("Invalid Value during Operation ALTITUDE_DESTINATION");
			}

			/** Add null value for longitude if it doesn't exists */
			if(!keyValues.has(LONGITUDE_PLAIN)) {
				// JSONObject.NULL is used because putting a Java null would remove the key rather
				// than store a null.
				keyValues.put(LONGITUDE_PLAIN, JSONObject.NULL);
			}

			/** Add null value for latitude if it doesn't exists */
			if(!keyValues.has(LATITUDE_PLAIN)) {
				keyValues.put(LATITUDE_PLAIN, JSONObject.NULL);
			}

			/** Add null value for altitude if it doesn't exists */
			if(!keyValues.has(ALTITUDE_PLAIN)){
				keyValues.put(ALTITUDE_PLAIN, JSONObject.NULL);
			}

			return keyValues;
		}
		catch (Exception e)
		{
			// The exception is rethrown unchanged.
			throw e; 
		}
	}

	/**
	 * Complete the Json with null values for missing fields
	 * @param keyValues
	 * @throws JSONException
	 */
	private void completeMapWithEmptyFields(
			JSONObject keyValues) throws JSONException {
		for(int idx=0;idx<addEmptyStringFields.length;idx++){
			if(!keyValues.has(addEmptyStringFields[idx])) {
				keyValues.put(addEmptyStringFields[idx], JSONObject.NULL);
			}
		}
	}

	/**
	 * wrap key value pair for a "valid" behavior
	 * @param spliteds The key:value set
	 * @return 2 Position String Array with the key on the position 0 and the value on the position 1
	 */
	private String[] normalizeKeyPair(String[] spliteds) {
		// Any other split length gives an empty value: "city" with no colon, "street:" and
		// "number:1:A" all become "". Values containing ':' are therefore lost.
		if(spliteds.length == 2) return spliteds;
		return new String[]{spliteds[0],""};
	}

	/**
	 * Check the validation for key value pairs
	 * @param keyValue The String Array for each key:value operation
	 * @return If the key and the value are valid, true or false otherwise
	 */
	private boolean isValuesInPairValid(String[] keyValue)
	{
		// normalizeKeyPair always returns two elements, so this check only guards other callers.
		if (keyValue.length!=2) return false; //If the key value doesn't exists, return false
		if (keyValue[1]==null) return false; //If the value doesn't exists, return false
		if (!isValidKey(keyValue[0])) return false; //If the key isn't a valid key, return false
		return isValidValue(keyValue[0].trim(),keyValue[1].trim()); //Return if the value is Valid
	}

	/**
	 * Converts the value of the given field into an int scaled by MULTIPLIER,
	 * stores it in the storeField field and removes the original field
	 * @param keyValues
	 * @param name
	 * @param storeField
	 * @return
	 */
	private JSONObject convertAndStore(JSONObject keyValues, String name, String storeField)
	{
		try
		{
			// The cast truncates after scaling. For example, 48.123456 becomes 4812345. A missing
			// or unparsable field is logged and left under its original key.
			int val = BigDecimal.valueOf(Double.valueOf(keyValues.getString(name))).multiply(BigDecimal.valueOf(MULTIPLIER)).intValue();
			keyValues.put(storeField,val); 
			keyValues.remove(name); 
		}
		catch (Exception e) {
			CeaLogger.v(String.format("Invalid Value during Operation %s",name));
		}
		return keyValues;
	}

	/** 
	 * Every value is accepted
	 */
	@Override
	public boolean validateSignalFormat(String value) throws Exception {
		// Filtering happens per pair in processSignalValue, so the whole string is always accepted
		// here.
		return true;
	}
}
