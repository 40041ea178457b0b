package com.evrara.apmservices.model.rule.filter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ordered list of APMFilter read from a server reply. Parsing appends to the current content.
 */
public class APMFilters extends ArrayList<APMFilter> implements Serializable {

	private static final long serialVersionUID = 1L;

	public void initWithJSONArray(JSONArray jsonArray) {
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject itemJson = jsonArray.optJSONObject(i);
			if (itemJson != null) {
				this.add(new APMFilter(itemJson));
			}
		}
	}

	/**
	 * Reads the "filters" array of the reply.
	 */
	public void initWithJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			initWithJSONArray(jsonObject.optJSONArray("filters"));
		}
	}

	/**
	 * A copy holding copies of the filters.
	 */
	public APMFilters copy() {
		APMFilters filters = new APMFilters();
		for (APMFilter filter : this) {
			filters.add(new APMFilter(filter));
		}
		return filters;
	}
}
