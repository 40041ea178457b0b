/*
 * Holds an ordered list of APMGenerosity entries built from server JSON, given either as a bare
 * array or as an object whose "generosities" key holds the array. Each array element becomes a new
 * APMGenerosity filled by updateWithJSONObject and is appended in array order. The copy
 * constructor and copy() build a new list of element copies. equals compares two lists of this
 * exact class element by element and in order.
 */
package com.evrara.apmservices.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APMGenerosities extends ArrayList<APMGenerosity> implements Serializable {

	//============================================================================================================
	// Constants
	//============================================================================================================

	private static final long serialVersionUID = 1L;

	//============================================================================================================
	// Init methods
	//============================================================================================================

	public APMGenerosities() {
		super();
	}

	/**
	 * Appends to what the list already holds and never clears it first. If an element is not a
	 * JSON object, getJSONObject throws. The catch prints the stack trace and stops the loop, so
	 * elements added before the failure stay and later ones are skipped. A null array fails on
	 * length() and leaves the list unchanged.
	 */
	public void initWithJSONArray (JSONArray jsonObject) {

		try {
			for (int i = 0; i < jsonObject.length(); i ++) {
				//--------------------------------------------------------
				APMGenerosity item = new APMGenerosity();
				item.updateWithJSONObject(jsonObject.getJSONObject(i));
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

	//============================================================================================================

	public void initWithJSONObject (JSONObject jsonObject) {

		// A null object is ignored. A missing or non-array "generosities" key makes getJSONArray
		// throw, which is caught before anything is added.
		if (jsonObject != null) {
			try {
				//--------------------------------------------------------
				JSONArray list = jsonObject.getJSONArray("generosities");
				//--------------------------------------------------------
				for (int i = 0; i < list.length(); i ++) {
					//--------------------------------------------------------
					APMGenerosity item = new APMGenerosity();
					item.updateWithJSONObject(list.getJSONObject(i));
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

	//====================================================================================================
	// Clone methods
	//====================================================================================================

	public APMGenerosities(APMGenerosities gens) {
		super();

		// A null source gives an empty list rather than an exception.
		if (gens != null) {
			for (APMGenerosity aGen : gens ) {
				// Each element is rebuilt through APMGenerosity.copy, so the new list holds
				// separate objects and its triggedAt dates are cloned, not shared.
				add(aGen.copy());
			}
		}
	};

	public APMGenerosities copy() {
		return new APMGenerosities(this);
	}

	//============================================================================================================
	// Overrides
	//============================================================================================================

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		// The exact-class check makes a plain ArrayList holding the same items unequal to this
		// list.
		if (getClass() != o.getClass()) return false;
		if (!(o instanceof ArrayList<?>)) return false;

		ArrayList<?> other = (ArrayList<?>) o;
		if (other.size()!=this.size()) return false;

		// Order matters: [a, b] and [b, a] are unequal even when they hold the same items.
		for (int i=0; i<this.size();i++) {
			if (!other.get(i).equals(this.get(i))) {
				return false;
			}
		}

		return true;
	}

	//============================================================================================================
}
