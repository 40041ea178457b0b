package com.evrara.apmservices.model;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordered list of the ads (kept as their JSON objects) read from a server reply. Parsing appends to the current content.
 */
public class APMAds extends ArrayList<JSONObject> implements Serializable {

	private static final long serialVersionUID = 1L;

	public void initWithJSONArray(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject itemJson = jsonArray.optJSONObject(i);
			if (itemJson != null) {
				this.add(itemJson);
			}
		}
	}

	/**
	 * Reads the "ads" array of the reply.
	 */
	public void initWithJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			initWithJSONArray(jsonObject.optJSONArray("ads"));
		}
	}

	/**
	 * JSONObject is not serializable, so the ads are written as the text of their JSON array and
	 * read back as an APMAds.
	 */
	private Object writeReplace() {
		return new SerializedAds(new JSONArray(this).toString());
	}

	private static final class SerializedAds implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String ads;

		SerializedAds(String ads) {
			this.ads = ads;
		}

		private Object readResolve() throws ObjectStreamException {
			APMAds result = new APMAds();
			try {
				result.initWithJSONArray(new JSONArray(ads));
			} catch (JSONException e) {
				throw new InvalidObjectException(e.getMessage());
			}
			return result;
		}
	}
}
