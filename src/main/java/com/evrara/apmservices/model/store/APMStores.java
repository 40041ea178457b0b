/*
 * A list of stores that can be deep-copied from another list or filled from a JSON array of store
 * objects.
 */
package com.evrara.apmservices.model.store;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class APMStores
	extends ArrayList<APMStore>
	implements Serializable {

	private static final long serialVersionUID = 1L;

	public APMStores() {
		super();
	}
	
	/**
	 * Each store is duplicated with copy, so changes to the source's elements do not affect this
	 * list.
	 */
	public APMStores(APMStores stores) {
		this();
        if (stores != null) {
            int count = stores.size();
            for (int i = 0; i < count; i++) {
                APMStore store = stores.get(i);
                this.add(store.copy());
            }
        }
	}
	
	/**
	 * Appends one store per array element. Any exception stops the loop and is printed, and the
	 * stores already added stay in the list.
	 */
	public void initWithJSONArray(JSONArray jsonArray) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				APMStore store = new APMStore();
				store.initWithJSONObject(jsonArray.getJSONObject(i));
				this.add(store);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
