/*
 * Stores push-notification and session values in two Android preference stores. The access token
 * and object ID go to the private "MyPrefs" file through mPrefs and are written synchronously with
 * commit(). The push registration ID, "ObjectIdRequest" and "update_data" values go to the default
 * shared preferences of the Context passed to each call, and are written asynchronously with
 * apply(). Reads from the named file fall back to an empty string, while reads from the default
 * store fall back to null.
 */
package com.peldeto.mmx.pushnotification.sender.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PNSenderPreferences {
	public static final String				My_PREFS				= "MyPrefs";

	/**
	 * Only the Context constructor assigns this field, so the token and object ID methods need an
	 * instance built with that constructor.
	 */
	SharedPreferences						mPrefs;

	// Preference keys

	private static final String	PUSH_REGID = "PREF_PUSH_REGID";
	private static final String PREF_ACCESS_TOKEN = "accessToken";
	private static String PREF_OBJECT_ID = "objectID";
	private String accessToken;
	private String mObjectId;

	public PNSenderPreferences() {

	}

	public PNSenderPreferences(Context context) {
		mPrefs = context.getSharedPreferences(My_PREFS, Context.MODE_PRIVATE);
	}


	public String getAccessToken() {
		// An empty string is returned when no token has been stored, so callers cannot tell "never
		// set" apart from a stored empty value.
		accessToken = mPrefs.getString(PREF_ACCESS_TOKEN, "");
		return accessToken;
	}

	public void setAccessToken(String accessToken) {  
		    SharedPreferences.Editor editor = mPrefs.edit(); 
		    editor.putString(PREF_ACCESS_TOKEN, accessToken);  
		    // commit() writes synchronously on the calling thread, so a getAccessToken() that
		    // follows sees the new value.
		    editor.commit();  
			
		}
	
		public String getObjectId() {
		mObjectId = mPrefs.getString(PREF_OBJECT_ID, "");
		return mObjectId;
	}

	public void setObjectId(String ObjectId) {  
		    SharedPreferences.Editor editor = mPrefs.edit(); 
		    editor.putString(PREF_OBJECT_ID, ObjectId);  
		    editor.commit();  
			
		}
	
		public String getPushId(Context context) {
		// Returns null when no registration ID was saved, unlike the getters backed by mPrefs.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PUSH_REGID, null);
	}

	public void setPushId(Context context, String regId) {

		// apply() updates memory at once and writes to disk in the background, so a read on the
		// same instance right after sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PUSH_REGID, regId).apply();
	}
	
		public String getGlobal(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("ObjectIdRequest", null);
	}

	public void setGlobal(Context context, String regId) {

		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ObjectIdRequest", regId).apply();
	}
	
		public String getUpdateData(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("update_data", null);
	}

	public void setUpdateData(Context context, String regId) {

		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("update_data", regId).apply();
	}
}
