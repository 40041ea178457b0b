/*
 * Holds one process-wide map of custom user properties and persists it under a fixed storage name
 * through APMServicesUtils load and store. init must run before any add or remove, because it
 * loads the cached map, or creates an empty one, and the mutators dereference that map. Each add
 * or remove writes the whole map back using the context held by APMContextUtils. resetAll deletes
 * the stored copy and runs init again.
 */
package com.evrara.apmservices.utils.model.user_properties;

import android.content.Context;

import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.HashMap;

public class APMUserPropertiesUtils {

    @SuppressWarnings("rawtypes")
    private HashMap userProperties;//keys are custom keys

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static APMUserPropertiesUtils instance = null;// singleton

	/*
     * INIT
	 * *************************************************************************************************************************************************************
	 * *********************
	 */

	public static APMUserPropertiesUtils getInstance() {

		if (instance == null) {
			instance = new APMUserPropertiesUtils();
		}
		return instance;
	}

	public void init(Context ctx) {
		// load cached list of user properties
		this.userProperties = (HashMap) APMServicesUtils
				.load(ctx, "apps_miles_file_user_properties_sdk");
		// When load returns nothing, a fresh map is used, so the mutators never meet a null map
		// after init.
		if (userProperties == null) {
			userProperties = new HashMap();
		}
	}
	/*
	 * LOAD & SAVE userProperties
	 * *******************************************************************************************************************************************************************
	 * *********************
	 */

	@SuppressWarnings("rawtypes")
	public HashMap getUserProperties() {
		return userProperties;
	}

    @SuppressWarnings("rawtypes")
    public void setUserProperties(HashMap userProperties) {
        // Setting the map does not store it; the next add or remove call persists whatever map was
        // set here.
        this.userProperties = userProperties;
    }


    private void saveUserProperties() {
		APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_user_properties_sdk", userProperties, 0);
	}

	/*
	 * USER PROPERTIES
	 * *******************************************************************************************************************************************************************************
	 * *********************
	 */

    @SuppressWarnings("unchecked")
	public void addUserProperty(String value, String key) {
		// A null or empty key or value is ignored, but the map is still saved.
		if (value != null && key != null && !value.equals("") && !key.equals("")) {
			userProperties.put(key, value);
		}

		saveUserProperties();
	}


    @SuppressWarnings("unchecked")
	public void addUserProperties(@SuppressWarnings("rawtypes") HashMap properties) {

			if (properties != null && properties.size() > 0) {
				userProperties.putAll(properties);
			}
		saveUserProperties();


	}

	public void removeUserProperty(String key) {
		if (key != null && !key.equals("")) {
			if (userProperties.get(key) != null) {
				userProperties.remove(key);
			}
		}

		// The map is stored even when nothing was removed.
		saveUserProperties();
	}

	public void removeUserProperties() {
		resetAll();
	}

	/**@hidden @exclude*/
	public void resetAll(){
		this.userProperties = null;
		APMServicesUtils.remove(APMContextUtils.getInstance().getContext(),"apps_miles_file_user_properties_sdk");
		// init reloads from the same storage name, and if load finds nothing after the removal it
		// falls back to a new empty map.
		init(APMContextUtils.getInstance().getContext());
	}
}
