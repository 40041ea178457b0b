package com.evrara.apmservices.model.abs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's server models. Each model adds its own keys to the object this writes, and
 * prefixes its own toString with this one.
 */
public abstract class APMModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
