/*
 * Holds an ordered list of APMGift entries built from server JSON, given either as a bare array or
 * as an object whose "gifts" key holds the array. Each element becomes a new APMGift filled by
 * initWithJSONObject and is appended in order. No equals is defined here, so ArrayList's
 * element-wise equality applies.
 */
package com.evrara.apmservices.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMGifts extends ArrayList<APMGift> implements Serializable {

	//============================================================================================================
	// Constants
	//============================================================================================================

	private static final long serialVersionUID = 1L;

	//============================================================================================================
	// Init methods
	//============================================================================================================

	public void initWithJSONArray (JSONArray jsonObject) {

		// Appends without clearing the list. The first element that is not a JSON object throws,
		// stopping the loop with earlier gifts kept. A null array fails on length() and adds
		// nothing.
		try {
			for (int i = 0; i < jsonObject.length(); i ++) {
				//--------------------------------------------------------
				APMGift item = new APMGift();
				item.initWithJSONObject(jsonObject.getJSONObject(i));
				this.add(item);
				//--------------------------------------------------------
			}
		}
		//--------------------------------------------------------
		catch (Exception e) {
			e.printStackTrace();
		}
		//--------------------------------------------------------

	}

	public void initWithJSONObject (JSONObject jsonObject) {

		if (jsonObject != null) {
			// A null object is ignored. A missing or non-array "gifts" key throws before anything
			// is added, and the list stays unchanged.
			try {
				//--------------------------------------------------------
				JSONArray list = jsonObject.getJSONArray("gifts");
				//--------------------------------------------------------
				for (int i = 0; i < list.length(); i ++) {
					//--------------------------------------------------------
					APMGift item = new APMGift();
					item.initWithJSONObject(list.getJSONObject(i));
					this.add(item);
					//--------------------------------------------------------
				}
			}
			//--------------------------------------------------------
			catch (Exception e) {
				e.printStackTrace();
			}
			//--------------------------------------------------------
		}

	}

	//============================================================================================================
}
