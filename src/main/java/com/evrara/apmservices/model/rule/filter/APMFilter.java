/*
 * Holds a filter made of three optional strings (a code, a regular expression and its flags) and
 * moves it between Java objects and JSON. The copy and JSON constructors first run the no-argument
 * constructor, so every field starts null before it is overwritten. toJSONObject adds only the
 * non-null fields to the superclass's object, and updateWithJSONObject reads the same three keys
 * back. equals and hashCode compare all three fields null-safely, so two filters with the same
 * strings behave as one key in hashed collections.
 */
package com.evrara.apmservices.model.rule.filter;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMFilter
	extends APMModel
	implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * These JSON keys are shared by toJSONObject and updateWithJSONObject, so changing one changes
     * both the written and the read format.
     */
    public static final String APM_K_FILTER_CODE = "code";
    public static final String APM_K_FILTER_FLAGS = "flags";
    public static final String APM_K_FILTER_REGEX = "regex";

	private String code;
	private String regex;
	private String flags;
	
	public APMFilter() {
		super();
		
		this.code = null;
		this.regex = null;
		this.flags = null;
	}
	
	public APMFilter(APMFilter aFilter) {
		this();
		this.updateWithFilter(aFilter);
	}
	
	public APMFilter(String code, String regex, String flags) {
		super();
		
		this.code = code;
		this.regex = regex;
		this.flags = flags;
	}
	
	public APMFilter(JSONObject jo) {
		this();
		this.updateWithJSONObject(jo);
	}
	
	public APMFilter copy() {
		return new APMFilter(this);
	}
	
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;

	    APMFilter filter = (APMFilter) o;

	    // A field matches when both sides are null or both hold equal strings. The fields are
	    // compared in the same order, code, regex, flags, that hashCode uses.
	    if (code != null ? !code.equals(filter.code) : filter.code != null) return false;
	    if (regex != null ? !regex.equals(filter.regex) : filter.regex != null) return false;
	    return flags != null ? flags.equals(filter.flags) : filter.flags == null;

	}
	
	public String getCode() {
		return this.code;
	}

	public String getFlags() {
		return this.flags;
	}
	
	public String getRegex() {
		return this.regex;
	}

	@Override
	public int hashCode() {
	    // Each null field counts as 0 and each later step multiplies by 31. A filter with code "a"
	    // and a null regex and flags hashes to 97*31*31 = 93217.
	    int result = code != null ? code.hashCode() : 0;
	    result = 31 * result + (regex != null ? regex.hashCode() : 0);
	    result = 31 * result + (flags != null ? flags.hashCode() : 0);
	    return result;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}
	
	@Override
	public JSONObject toJSONObject()
		throws JSONException {
		JSONObject jsonObject = super.toJSONObject();
		if (this.code != null) {
			jsonObject.put(APM_K_FILTER_CODE, this.code);
		}
		if (this.regex != null) {
			jsonObject.put(APM_K_FILTER_REGEX, this.regex);
		}
		if (this.flags != null) {
			jsonObject.put(APM_K_FILTER_FLAGS, this.flags);
		}
		return jsonObject;
	}
	
	@Override
	public String toString() {
		return "APMFilter{" +
				"key='" + this.code + '\'' +
				", regex='" + this.regex + '\'' +
				", flags='" + this.flags + '\'' +
				'}';
	}
	
	/**
	 * A null source leaves this filter unchanged; otherwise the three string references are
	 * copied.
	 */
	public void updateWithFilter(APMFilter aFilter) {
		if (aFilter != null) {
			this.code = aFilter.code;
			this.regex = aFilter.regex;
			this.flags = aFilter.flags;
		}
	}
	
	/**
	 * A null object leaves the fields as they are. For a non-null one, each of the three fields is
	 * overwritten, with null passed as the fallback value for every key.
	 */
	public void updateWithJSONObject(JSONObject jo) {
		if (jo != null) {
			this.code = APMServicesDataUtils.stringForKey(jo, APM_K_FILTER_CODE, null);
			this.regex = APMServicesDataUtils.stringForKey(jo, APM_K_FILTER_REGEX, null);
			this.flags = APMServicesDataUtils.stringForKey(jo, APM_K_FILTER_FLAGS, null);
		}
	}
}
