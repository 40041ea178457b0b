/*
 * Models one generosity tied to a tag, with its message, value, trigger date, offset, eligibility
 * and optional rules. updateWithJSONObject fills it from server JSON field by field, and
 * toJSONObject writes it back, starting from the APMModel JSON. updateWithGenerosity copies
 * another instance, cloning the date and the rules, and equals/hashCode cover the same fields.
 * isGenerosityMatchesTagId decides whether a tag event selects this generosity. It tries the rules
 * first through APMRulesUtils, then falls back to eligibility plus isPlayable, which passes
 * triggedAt and offset to APMServicesUtils.isDatePast. updateTriggedAtIfMatchesWithTagId then
 * stamps the current time on the generosity or on the chosen rule, and later isPlayable checks
 * read that stamp.
 */
package com.evrara.apmservices.model;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.model.local.APMIdsFromTagId;
import com.evrara.apmservices.model.rule.APMRule;
import com.evrara.apmservices.model.rule.APMRules;
import com.evrara.apmservices.utils.APMReactUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.rules.APMRulesUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APMGenerosity extends APMModel implements Serializable {

	//============================================================================================================
	// Constants
	//============================================================================================================

	private static final long serialVersionUID = 1L;

	/**
	 * Values for eligibility. Only ON makes isEligible true; the field starts at -1, which
	 * toJSONObject treats as unset.
	 */
	public static final int APM_GENEROSITY_ELIGIBILITY_OFF = 0;
	public static final int APM_GENEROSITY_ELIGIBILITY_ON  = 1;

	//============================================================================================================
	// Properties
	//============================================================================================================

	private Integer generosityID 		= null;				// trophy ID
	private String generosityMsg		= null;				// Dcripartion trophy ou mission
	private Integer generosityValue 	= null;				// Valeur trophy ou mission
	private Integer generosityFrequence = null;				// trophy ou mission frequence nb days
	private String tagID				= null;				// challenge ID
	private String tagLabel				= null;				// challenge message
	private String actionName			= null;				// challenge action
	private String classID				= null;				// challenge original action
	/**
	 * Set from JSON only for a positive timestamp, and replaced by the current time when
	 * updateTriggedAtIfMatchesWithTagId stamps the generosity itself.
	 */
	private Date triggedAt				= null;				// Date Do challenge
	/**
	 * Passed together with triggedAt to isDatePast in isPlayable. It is always written to JSON,
	 * even at its default -1.
	 */
	private double offset 				= -1;				// TimeOffset validation
	// generosity type, 2 by default
	private int generosityType			= 2;
	private String deeplinkUrl 			= null;
	private String frequency			= null;
	private APMRules rules				= null;
	/**
	 * -1 means unset: the value is kept in memory but omitted from toJSONObject.
	 */
	private int eligibility				= -1;

	//============================================================================================================
	// Init methods
	//============================================================================================================

	public APMGenerosity() {
		super();
	}

	public APMGenerosity(APMGenerosity gen) {
		super();
		updateWithGenerosity(gen);
	}
	
	public APMGenerosity (JSONObject json) { 
		super();
		updateWithJSONObject(json);
	}

	//============================================================================================================
	// JSONSerialisation
	//============================================================================================================

	public void updateWithJSONObject (JSONObject json) {

		// A null object changes nothing.
		if (json != null) {
			//--------------------------------------------------------
			try {
				// Numeric ids arrive as strings or numbers. Each key has its own try, so a missing
				// key or a parse failure leaves that field at its current
				// value without stopping the others. On a reused object, old values are not reset
				// to null.
				generosityID = Integer.parseInt(String.valueOf(json.get("generosityID")));
			}
			//----------------------------------------
			catch (Exception e) {  }
			//----------------------------------------
			try {
				// The cast fails when the value is not a string, for example a number, and the
				// field keeps its value.
				generosityMsg = (String)json.get("generosityMsg");
			}
			//----------------------------------------
			catch (Exception e) { }
			//----------------------------------------
			try {
				generosityValue = Integer.parseInt(String.valueOf(json.get("generosityValue")));
			}
			//----------------------------------------
			catch (Exception e) { }
			//----------------------------------------
			try {
				generosityFrequence = Integer.parseInt(String.valueOf(json.get("generosityFrequence")));
			}
			//----------------------------------------
			catch (Exception e) { }
			//----------------------------------------
			try {
				tagID = (String)json.get("tagID");
			}
			//----------------------------------------
			catch (Exception e) { }
			//----------------------------------------
			try {
				tagLabel = (String)json.get("tagLabel");
			}
			//----------------------------------------
			catch (Exception e) { }
			//----------------------------------------
			try {
				// No key is read for actionName, so it keeps whatever value it had, although
				// toJSONObject writes it.
				classID = (String)json.get("classID");
			}
			//----------------------------------------
			catch (Exception e) { }
			//----------------------------------------
			if (!json.isNull("triggeredAt")) {
				// A missing, zero or negative timestamp leaves triggedAt as it was. Only a
				// positive value is turned into a date.
				if (APMServicesDataUtils.integerForKey(json, "triggeredAt", -1) > 0) {
					triggedAt = APMServicesDataUtils.dateFromTimestampForKey(json, "triggeredAt", null);
				}
			} else if (!json.isNull("triggedAt")) {
				// older key, read only when "triggeredAt" is absent
				if (APMServicesDataUtils.integerForKey(json, "triggedAt", -1) > 0) {
					// toJSONObject writes under this older key, so a round trip through this class
					// is read back here.
					triggedAt = APMServicesDataUtils.dateFromTimestampForKey(json, "triggedAt", null);
				}
			} 
			//----------------------------------------
			offset = APMServicesDataUtils.doubleForKey(json, "generosityOffset", -1.0);
			generosityType = APMServicesDataUtils.integerForKey(json, "generosityType", 2);
			deeplinkUrl = APMServicesDataUtils.stringForKey(json, "generosityUrl", null);
			frequency = APMServicesDataUtils.stringForKey(json, "generosityFrequency", null);
			//------------------------------------
			rules = (APMRules)APMServicesDataUtils.arrayForKey(json, "rules", null, APMRule.class);
			//------------------------------------
			eligibility = APMServicesDataUtils.integerForKey(json, "generosityEligibility", -1);
		}

	}

	//============================================================================================================

	@Override
	public JSONObject toJSONObject () throws JSONException {

		// Starts from the APMModel JSON, so superclass keys come first and these puts add to it.
		JSONObject json = super.toJSONObject();
		// Put even when null. With org.json, a null value removes the key, so a null ID simply
		// leaves no "generosityID" entry.
		json.put("generosityID", generosityID);
		if (generosityMsg != null)
			json.put("generosityMsg", generosityMsg);
		if (generosityValue != null)
			json.put("generosityValue", generosityValue);
		if (generosityFrequence != null)
			json.put("generosityFrequence", generosityFrequence);
		if (tagID != null)
			json.put("tagID", tagID);
		if (tagLabel != null)
			json.put("tagLabel", tagLabel);
		if (actionName != null)
			json.put("actionName", actionName);
		if (classID != null)
			json.put("classID", classID);
		if (triggedAt != null) {
			// Written in milliseconds under "triggedAt", not "triggeredAt". updateWithJSONObject
			// reads it through its fallback branch.
			json.put("triggedAt", APMReactUtils.timestampMilliSecondsFromDate(triggedAt));
		}
		// Offset and type are always written, including the defaults -1.0 and 2.
		json.put("generosityOffset", offset);
		json.put("generosityType", generosityType);
		if (deeplinkUrl != null)
			json.put("generosityUrl", deeplinkUrl);
		if (frequency != null)
			json.put("generosityFrequency", frequency);
		if (rules != null)
			json.put("rules", APMReactUtils.toJSONArray(rules));
		// Skips the -1 unset marker, so eligibility 0 (OFF) is still written.
		if (eligibility > -1)
			json.put("generosityEligibility", eligibility);
		
		return json;
	}

	//====================================================================================================
	// Clone methods
	//====================================================================================================

	public APMGenerosity copy() {
		return new APMGenerosity(this);
	}

	/**
	 * A null source leaves this object unchanged. Strings and Integers are shared, which is
	 * harmless because they are immutable.
	 */
	public void updateWithGenerosity(APMGenerosity gen) {
		if( gen != null ) {
			generosityID 			= gen.generosityID;
			generosityMsg 			= gen.generosityMsg;
			generosityValue 		= gen.generosityValue;
			generosityFrequence 	= gen.generosityFrequence;
			tagID 					= gen.tagID;
			tagLabel 				= gen.tagLabel;
			actionName 				= gen.actionName;
			classID 				= gen.classID;
			// The Date is cloned so that later changes to one object's date do not reach the
			// other. When the source has no date, this object keeps its own value, which is null
			// on a fresh copy.
			if( gen.triggedAt != null )
				triggedAt 			= (Date) gen.triggedAt.clone();
			offset 					= gen.offset;
			generosityType 			= gen.generosityType;
			deeplinkUrl 			= gen.deeplinkUrl;
			frequency				= gen.frequency;
			// Rules are copied only when present; otherwise the current rules stay.
			if (gen.rules != null)
				rules					= gen.rules.copy();
			eligibility				= gen.eligibility;
		}
	}

	//====================================================================================================
	// Overrides
	//====================================================================================================

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares, so equal objects get equal hashes. The
		// seed starts at 0, and each step multiplies by 31 before adding the next field.
		final int prime = 31;
		int result = 0;
		result = prime * result
				+ ((generosityID == null) ? 0 : generosityID.hashCode());
		result = prime
				* result
				+ ((generosityMsg == null) ? 0 : generosityMsg
						.hashCode());
		result = prime
				* result
				+ ((generosityValue == null) ? 0 : generosityValue
						.hashCode());
		result = prime
				* result
				+ ((generosityFrequence == null) ? 0
						: generosityFrequence.hashCode());
		result = prime * result
				+ ((tagID == null) ? 0 : tagID.hashCode());
		result = prime * result
				+ ((tagLabel == null) ? 0 : tagLabel.hashCode());
		result = prime * result
				+ ((actionName == null) ? 0 : actionName.hashCode());
		result = prime * result
				+ ((classID == null) ? 0 : classID.hashCode());
		result = prime * result
				+ ((triggedAt == null) ? 0 : triggedAt.hashCode());
		long temp;
		temp = Double.doubleToLongBits(offset);
		// Folds the 64 bits of the offset into an int, matching the bitwise offset test in equals.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + generosityType;
		result = prime
				* result
				+ ((deeplinkUrl == null) ? 0 : deeplinkUrl.hashCode());
		result = prime
				* result
				+ ((frequency == null) ? 0 : frequency.hashCode());
		result = prime * result
				+ ((rules == null) ? 0 : rules.hashCode());
		result = prime * result + eligibility;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		APMGenerosity other = (APMGenerosity) obj;
		// Comparing raw bits makes NaN equal to NaN and keeps 0.0 distinct from -0.0, consistent
		// with hashCode. The primitive fields are checked before the nullable ones.
		if (Double.doubleToLongBits(offset) != Double
				.doubleToLongBits(other.offset))
			return false;
		if (generosityType != other.generosityType)
			return false;
		if (eligibility != other.eligibility)
			return false;
		if (generosityID == null) {
			if (other.generosityID != null)
				return false;
		} else if (!generosityID.equals(other.generosityID))
			return false;
		if (generosityMsg == null) {
			if (other.generosityMsg != null)
				return false;
		} else if (!generosityMsg.equals(other.generosityMsg))
			return false;
		if (generosityValue == null) {
			if (other.generosityValue != null)
				return false;
		} else if (!generosityValue.equals(other.generosityValue))
			return false;
		if (generosityFrequence == null) {
			if (other.generosityFrequence != null)
				return false;
		} else if (!generosityFrequence.equals(other.generosityFrequence))
			return false;
		if (tagID == null) {
			if (other.tagID != null)
				return false;
		} else if (!tagID.equals(other.tagID))
			return false;
		if (tagLabel == null) {
			if (other.tagLabel != null)
				return false;
		} else if (!tagLabel.equals(other.tagLabel))
			return false;
		if (actionName == null) {
			if (other.actionName != null)
				return false;
		} else if (!actionName.equals(other.actionName))
			return false;
		if (classID == null) {
			if (other.classID != null)
				return false;
		} else if (!classID.equals(other.classID))
			return false;
		if (triggedAt == null) {
			if (other.triggedAt != null)
				return false;
		} else if (!triggedAt.equals(other.triggedAt))
			return false;
		if (deeplinkUrl == null) {
			if (other.deeplinkUrl != null)
				return false;
		} else if (!deeplinkUrl.equals(other.deeplinkUrl))
			return false;
		if (frequency == null) {
			if (other.frequency != null)
				return false;
		} else if (!frequency.equals(other.frequency))
			return false;
		if (rules == null) {
			if (other.rules != null)
				return false;
		} else if (!rules.equals(other.rules))
			return false;
		return true;
	}

	//============================================================================================================
	// Methods
	//============================================================================================================
	
	@Override
	public String toString() {
		return "APMGenerosity{" +
				"generosityID=" + generosityID +
				", generosityMsg='" + generosityMsg + '\'' +
				", generosityValue=" + generosityValue +
				", generosityFrequence=" + generosityFrequence +
				", tagID='" + tagID + '\'' +
				", tagLabel='" + tagLabel + '\'' +
				", actionName='" + actionName + '\'' +
				", classID='" + classID + '\'' +
				", triggedAt=" + triggedAt +
				", offset=" + offset +
				", generosityType=" + generosityType +
				", deeplinkUrl='" + deeplinkUrl + '\'' +
				", frequency='" + frequency + '\'' +
				", rules=" + rules +
				", eligibility=" + eligibility +
				'}';
	}

	/**
	 * Returns the generosity ID and rule ID to use for this tag, or null when nothing applies.
	 * tagIdentifier must not be null, because it is called directly. Example: with classID "abc"
	 * and tagID "scan", tag "scan_42" matches by prefix; with classID "global", only "scan"
	 * matches.
	 */
	public APMIdsFromTagId isGenerosityMatchesTagId(String tagIdentifier, HashMap parameters) {
		// matches when a specific classID is set and the tag starts with tagID, or when the tag equals tagID
		boolean isClassIdSetted = ( (classID != null) && (!classID.equals("")) && !classID.equals("global") && !classID.equals("auto") && tagIdentifier.startsWith(tagID));
		if (isClassIdSetted || tagIdentifier.equals(getTagID())) {

			APMRule aRule = null;
			int generosityId = -1;
			int ruleId = -1;
			// if a rule has been processed with success
			if ((aRule = APMRulesUtils.ruleWithProperties(parameters, rules)) != null) {
				APMServicesUtils.debugLog("Generosity found : " + generosityMsg);
				APMServicesUtils.debugLog("with rule : " + aRule.getIdentifiant());
				APMServicesUtils.debugLog("for old mecanic");
				generosityId = generosityID;
				ruleId = aRule.getIdentifiant();
			}
			// if a rule has not been processed
			else if ( (isEligible() && isPlayable())) {
				APMServicesUtils.debugLog("Generosity found : " + generosityMsg);
				APMServicesUtils.debugLog("for old mecanic");
				generosityId = generosityID;
			}

			// Only a positive ID produces a result, so a match whose generosityID is 0 or negative
			// still returns null.
			if( generosityId > 0 ) {
				APMIdsFromTagId ids = new APMIdsFromTagId();
				ids.generosityId = generosityId;
				ids.ruleId = ruleId;
				return ids;
			}
		}
		return null;
	}


	/**
	 * Requires both an exact tag match and a passed date check. The trophy variant below checks
	 * the tag only.
	 */
	public boolean isPlayableForChallenge(String tagIdentifier) {
		return (isPlayable() && tagIdentifier.equals(tagID));
	}

	public boolean isPlayableForTrophy(String tagIdentifier) {
		return (tagIdentifier.equals(tagID));		
	}

	public boolean isEligible() {
		return (eligibility == APM_GENEROSITY_ELIGIBILITY_ON);
	}

	/**
	 * True only when both the value and the day frequency are set.
	 */
	public boolean isActived() {
		return (getGenerosityValue() != null && getGenerosityFrequence() != null);
	}

	public boolean isPlayable() {
		// Date limite de lancement
		//----------------------------//
		return APMServicesUtils.isDatePast(triggedAt, offset);
	}

	/**
	 * Returns true only when a timestamp was written. A ruleId of 0 or below stamps this
	 * generosity's triggedAt with the current time. A positive ruleId stamps the rule with that ID
	 * in rules, and returns false when no such rule exists. Either way, the tag must equal tagID
	 * exactly.
	 */
	public boolean updateTriggedAtIfMatchesWithTagId(String tagIdentifier, int ruleId) {
		if (tagIdentifier != null) {
			if (tagID.equals(tagIdentifier)) {
				if (ruleId <= 0) {
					//--------------------------------------------------------
					APMServicesUtils.debugLog("Update triggedAt of generosity : " + tagID);
					//--------------------------------------------------------
					triggedAt = Calendar.getInstance().getTime();
					//--------------------------------------------------------
					return true;
				} else {
					APMRule rule = APMRulesUtils.ruleFromId(ruleId, rules);
					if ( rule != null) {
						APMServicesUtils.debugLog("Update triggedAt of rule : " + rule.getIdentifiant());

						//--------------------------------------------------------
						rule.setTriggeredAt(Calendar.getInstance().getTime());
						//--------------------------------------------------------

						return true;
					}
				}
			}
		}
		return false;
	}

	//============================================================================================================
	// Getters & Setters
	//============================================================================================================

	public Integer getGenerosityID() {
		return generosityID;
	}

	public void setGenerosityID(Integer generosityID) {
		this.generosityID = generosityID;
	}

	public String getGenerosityMsg() {
		return generosityMsg;
	}

	public void setGenerosityMsg(String generosityMsg) {
		this.generosityMsg = generosityMsg;
	}

	public Integer getGenerosityValue() {
		return generosityValue;
	}

	public void setGenerosityValue(Integer generosityValue) {
		this.generosityValue = generosityValue;
	}

	public Integer getGenerosityFrequence() {
		return generosityFrequence;
	}

	public void setGenerosityFrequence(Integer generosityFrequence) {
		this.generosityFrequence = generosityFrequence;
	}

	public String getTagID() {
		return tagID;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

	public String getTagLabel() {
		return tagLabel;
	}

	public void setTagLabel(String tagLabel) {
		this.tagLabel = tagLabel;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public Date getTriggedAt() {
		return triggedAt;
	}

	/**
	 * Stores the given Date object itself, so later changes to it by the caller show up here.
	 */
	public void setTriggedAt(Date triggedAt) {
		this.triggedAt = triggedAt;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public int getGenerosityType() {
		return generosityType;
	}

	public void setGenerosityType(int generosityType) {
		this.generosityType = generosityType;
	}

	/**
	 * This pair and getDeeplinkUrl/setDeeplinkUrl read and write the same field. JSON uses the key
	 * "generosityUrl".
	 */
	public String getGenerosityDeeplinkUrl () {
		return deeplinkUrl;
	}

	public void setGenerosityDeeplinkUrl (String deeplinkUrl) {
		this.deeplinkUrl = deeplinkUrl;
	}

	public String getDeeplinkUrl() {
		return deeplinkUrl;
	}

	public void setDeeplinkUrl(String deeplinkUrl) {
		this.deeplinkUrl = deeplinkUrl;
	}

	public String getFrequency() { return frequency; }

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public APMRules getRules() {
		return rules;
	}

	public void setRules(APMRules rules) {
		this.rules = rules;
	}

	public int getEligibility() {
		return eligibility;
	}

	public void setEligibility(int eligibility) {
		this.eligibility = eligibility;
	}


}
