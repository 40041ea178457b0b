package com.evrara.apmservices.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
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
}
