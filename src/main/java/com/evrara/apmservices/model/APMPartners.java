package com.evrara.apmservices.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ordered list of APMPartner read from a server reply. Parsing appends to the current content.
 */
public class APMPartners extends ArrayList<APMPartner> implements Serializable {

	private static final long serialVersionUID = 1L;

	public void initWithJSONArray(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject itemJson = jsonArray.optJSONObject(i);
			if (itemJson != null) {
				APMPartner item = new APMPartner(); item.initWithJSONObject(itemJson); this.add(item);
			}
		}
	}

	/**
	 * Reads the "partners" array of the reply.
	 */
	public void initWithJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			initWithJSONArray(jsonObject.optJSONArray("partners"));
		}
	}
}
