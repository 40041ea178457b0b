/*
 * Represents a store location: a numeric id, a label, coordinates kept as strings, a postal
 * address, a phone number, opening text and a description. Data comes in through
 * initWithJSONObject, which reads each field from a fixed JSON key. It goes out through
 * toJSONObject, which writes the same keys onto the superclass's object. There is no constructor
 * taking JSON, so callers create an empty store and then call initWithJSONObject. Every field is a
 * String or an int, so a copy shares nothing that can be changed.
 */
package com.evrara.apmservices.model.store;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMStore
	extends APMModel
	implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * These JSON key names differ from some field names: the postal code travels as "cp" and the
     * description as "description".
     */
    public static final String APM_K_STORE_LIST = "stores";
    public static final String APM_K_STORE_ID = "storeID";
    public static final String APM_K_STORE_LABEL = "label";
    public static final String APM_K_STORE_LAT = "gpsLat";
    public static final String APM_K_STORE_LNG = "gpsLong";
    public static final String APM_K_STORE_ADDRESS_1 = "address1";
    public static final String APM_K_STORE_ADDRESS_2 = "address2";
    public static final String APM_K_STORE_POSTAL_CODE = "cp";
    public static final String APM_K_STORE_CITY = "city";
    public static final String APM_K_STORE_PHONE = "phone";
    public static final String APM_K_STORE_OPENING = "opening";
    public static final String APM_K_STORE_DESCRIPTION = "description";
	
	/**
	 * This is -1 when unset.
	 */
	private int identifiant;
	private String label;
	/**
	 * Latitude and longitude are stored and sent as text exactly as read; no numeric parsing
	 * happens in this class.
	 */
	private String lat;
	private String lng;
	private String address1;
	private String address2;
	private String postalCode;
	private String city;
	private String phone;
	private String opening;
	private String desc;

	public APMStore() {
		super();
		
		this.identifiant = -1;
		this.label = null;
		this.lat = null;
		this.lng = null;
		this.address1 = null;
		this.address2 = null;
		this.postalCode = null;
		this.city = null;
		this.phone = null;
		this.opening = null;
		this.desc = null;
	}

	/**
	 * Copies each field directly from the source. Because Strings are immutable, the duplicate is
	 * independent of its source.
	 */
	public APMStore(APMStore store) {
		super();
        if (store != null) {
            this.identifiant = store.identifiant;
            this.label = store.label;
            this.lat = store.lat;
            this.lng = store.lng;
            this.address1 = store.address1;
            this.address2 = store.address2;
            this.postalCode = store.postalCode;
            this.city = store.city;
            this.phone = store.phone;
            this.opening = store.opening;
            this.desc = store.desc;
        }
	}
	
	public APMStore copy() {
		return new APMStore(this);
	}
	
	public String getAddress1() {
		return this.address1;
	}

	public String getAddress2() {
		return this.address2;
	}

	public String getCity() {
		return this.city;
	}

	public String getDesc() {
		return this.desc;
	}

	public int getIdentifiant() {
		return this.identifiant;
	}

	public String getLabel() {
		return this.label;
	}

	public String getLat() {
		return this.lat;
	}

	public String getLng() {
		return this.lng;
	}

	public String getOpening() {
		return this.opening;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getPostalCode() {
		return this.postalCode;
	}

	/**
	 * Does nothing for null. Otherwise it overwrites every field, with -1 as the fallback for the
	 * id and null for each text field, so calling it again replaces values rather than merging
	 * them.
	 */
	public void initWithJSONObject(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.identifiant = APMServicesDataUtils.integerForKey(jsonObject, APM_K_STORE_ID, -1);
			this.label = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_LABEL, null);
			this.lat = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_LAT, null);
			this.lng = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_LNG, null);
			this.address1 = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_ADDRESS_1, null);
			this.address2 = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_ADDRESS_2, null);
			this.postalCode = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_POSTAL_CODE, null);
			this.city = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_CITY, null);
			this.phone = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_PHONE, null);
			this.opening = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_OPENING, null);
			this.desc = APMServicesDataUtils.stringForKey(jsonObject, APM_K_STORE_DESCRIPTION, null);
		}
	}
	
	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setIdentifiant(int identifiant) {
		this.identifiant = identifiant;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setOpening(String opening) {
		this.opening = opening;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	@Override
	public JSONObject toJSONObject()
		throws JSONException {
		JSONObject jsonObject = super.toJSONObject();
		// The id is always written, -1 included. Each text field is written only when non-null, so
		// absent values are left out instead of being sent as JSON null.
		jsonObject.put(APM_K_STORE_ID, this.identifiant);
		if (this.label != null) {
			jsonObject.put(APM_K_STORE_LABEL, this.label);
		}
		if (this.lat != null) {
			jsonObject.put(APM_K_STORE_LAT, this.lat);
		}
		if (this.lng != null) {
			jsonObject.put(APM_K_STORE_LNG, this.lng);
		}
        if (this.address1 != null) {
            jsonObject.put(APM_K_STORE_ADDRESS_1, this.address1);
        }
		if (this.address2 != null) {
			jsonObject.put(APM_K_STORE_ADDRESS_2, this.address2);
		}
		if (this.postalCode != null) {
			jsonObject.put(APM_K_STORE_POSTAL_CODE, this.postalCode);
		}
		if (this.city != null) {
			jsonObject.put(APM_K_STORE_CITY, this.city);
		}
        if (this.phone != null) {
            jsonObject.put(APM_K_STORE_PHONE, this.phone);
        }
		if (this.opening != null) {
			jsonObject.put(APM_K_STORE_OPENING, this.opening);
		}
		if (this.desc != null) {
			jsonObject.put(APM_K_STORE_DESCRIPTION, this.desc);
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		return "APMStore{" +
				"identifiant=" + this.identifiant +
				", label='" + this.label + '\'' +
				", lat='" + this.lat + '\'' +
				", lng='" + this.lng + '\'' +
				", address1='" + this.address1 + '\'' +
				", address2='" + this.address2 + '\'' +
				", postalCode='" + this.postalCode + '\'' +
				", city='" + this.city + '\'' +
                ", phone='" + this.phone + '\'' +
                ", opening='" + this.opening + '\'' +
				", desc='" + this.desc + '\'' +
				'}';
	}
}
