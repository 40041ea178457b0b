/*
 * Models one gift or prize, its labels, point value, stock counts, code, media URL, nature and
 * accessibility. It also keeps the lazy-load state for its image that
 * APMImageUtils.APMMediaProtocol requires. initWithJSONObject reads each key independently, taking
 * strings or numbers for numeric fields and falling back to "giftLabel" for the label.
 * toJSONObject writes the non-null fields on top of the APMModel JSON. The bitmap, load counter
 * and loading flag are transient, so Java serialization keeps only the JSON-backed fields and the
 * raw image bytes.
 */
package com.evrara.apmservices.model;

import android.graphics.Bitmap;

import com.evrara.apmservices.model.abs.APMModel;
import com.evrara.apmservices.utils.APMImageUtils;
import com.evrara.apmservices.utils.APMServicesDataUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class APMGift extends APMModel implements APMImageUtils.APMMediaProtocol, Serializable  {

	//============================================================================================================
	// Serializable
	//============================================================================================================

	private static final long serialVersionUID = 1L;

	//============================================================================================================
	// Properties
	//============================================================================================================

	// JSON Properties
	private Integer giftID = null ;				// gift identifier in server bdd
	private String partnerLabel = null; 	// gift partner label
	private String label = null; 			// gift label
	private String content = null; 			// gift content
	private Integer value = null; 			// gift value (amount of bonuspoint to exchange this prize)
	private Integer type = null; 			// gift type
	private String code = null; 			// gift code
	private String conditions = null; 		// gift extra informations
	private boolean isEnought = false; 		// false if user bonuspoint are insuffisants to claim this prize
	private Integer quantity = null; 		// stock restant for this prize
	private Integer total = null; 			// total prize distribuate
	private String confirmMessage = null; 	// confirmation message
	private String media = null; 			// url de media
	/**
	 * nature defaults to 1 and accessibility to 0, and parsing resets them to those values when
	 * their keys are missing. isAccessible is true only for accessibility 1.
	 */
	private Integer nature = 1;
	private Integer accessibility = 0;

	/**
	 * Not transient, so the raw image bytes survive Java serialization, unlike the decoded bitmap
	 * below.
	 */
	private byte[] imageMedia = null;

	// Transient Properties
	private transient Bitmap bitmapMedia = null;					// Image du media (lazy loading)
	private transient int countImageMediaLoad = 0;				// Lazy loading media counter
	private transient boolean isImageMediaLoading = false;		// Lazy loading media is running
	
	//============================================================================================================
	// Methods
	//============================================================================================================

	@SuppressWarnings("unchecked")
	public void initWithJSONObject(JSONObject jsonObject) {
		
		// Numbers arrive as strings or numbers. Each key has its own try, so a missing, null or wrong-typed
		// value leaves that field at its current value and parsing goes on.
		if(jsonObject != null) {
			try {
				// A numeric string such as "12" and a JSON number both parse through
				// String.valueOf. Null or non-numeric text throws and keeps the old ID.
				giftID 			= Integer.parseInt(String.valueOf(jsonObject.get("giftID")));
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				partnerLabel 	= (String)jsonObject.get("partnerLabel");
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				// "label" wins when present as a string. Otherwise "giftLabel" is tried, and it is
				// the key toJSONObject writes, so a round trip takes this fallback.
				label 			= (String)jsonObject.get("label");
			}
			catch (Exception e) {
				try {
					label 		= (String)jsonObject.get("giftLabel");
				}
				catch (Exception e2) { }
			}
			//----------------------------------------
			try {
				content 		= (String)jsonObject.get("content");
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				media = (String)jsonObject.get("media");
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				value 			= Integer.parseInt(String.valueOf(jsonObject.get("value")));
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				type 			= Integer.parseInt(String.valueOf(jsonObject.get("type")));
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				code 			= (String)jsonObject.get("code");
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				conditions 		= (String)jsonObject.get("conditions");
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				// isEnought becomes true only for the string "1", and any other string sets it
				// false. A boolean or number value fails the cast, like the boolean that
				// toJSONObject writes, and leaves the field as it was.
				if (((String)jsonObject.get("isEnough")).equals("1")) {
					isEnought = true;
				}
				else{
					isEnought = false;
				}
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				quantity 		= Integer.parseInt(String.valueOf(jsonObject.get("quantity")));
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				total 			= Integer.parseInt(String.valueOf(jsonObject.get("total")));
			}
			catch (Exception e) { }
			//----------------------------------------
			try {
				confirmMessage 	= (String)jsonObject.get("confirmMessage");
			}
			catch (Exception e) { }
			//------------------------------------------------------------
			nature = APMServicesDataUtils.integerForKey(jsonObject, "nature", 1);
			//------------------------------------------------------------
			accessibility = APMServicesDataUtils.integerForKey(jsonObject, "accessibility", 0);
		}
		
	}


	@Override
	@SuppressWarnings("unchecked")
	public JSONObject toJSONObject () throws JSONException {
		
		// Starts from the APMModel JSON. Null fields are left out, while isEnough is always
		// written, as a JSON boolean.
		JSONObject jsonObject = super.toJSONObject();
		//------------------------------------------------------------
		if  (giftID != null)
			jsonObject.put("giftID", giftID);
		//------------------------------------------------------------
		if  (partnerLabel != null)
			jsonObject.put("partnerLabel", partnerLabel);
		//------------------------------------------------------------
		if  (label != null)
			jsonObject.put("giftLabel", label);
		//------------------------------------------------------------
		if  (content != null)
			jsonObject.put("content", content);
		//------------------------------------------------------------
		if  (value != null)
			jsonObject.put("value", value);
		//------------------------------------------------------------
		if  (type != null)
			jsonObject.put("type", type);
		//------------------------------------------------------------
		if  (code != null)
			jsonObject.put("code", code);
		//------------------------------------------------------------
		if  (conditions != null)
			jsonObject.put("conditions", conditions);
		//------------------------------------------------------------
		jsonObject.put("isEnough", isEnought);
		//------------------------------------------------------------
		if  (quantity != null)
			jsonObject.put("quantity", quantity);
		//------------------------------------------------------------
		if  (total != null)
			jsonObject.put("total", total);
		//------------------------------------------------------------
		if  (confirmMessage != null)
			jsonObject.put("confirmMessage", confirmMessage);
		//------------------------------------------------------------
		if  (media != null)
			jsonObject.put("media", media);
		//------------------------------------------------------------
		if  (nature != null)
			jsonObject.put("nature", nature);
		//------------------------------------------------------------
		if  (accessibility != null)
			jsonObject.put("accessibility", accessibility);
		//------------------------------------------------------------
		return jsonObject;
		
	}

	
	
	
	////////////////////////////////////////////////
	// Getters & Setters
	////////////////////////////////////////////////

	public Integer getGiftID() {
		return giftID;
	}

	public void setGiftID(Integer giftID) {
		this.giftID = giftID;
	}

	public String getPartnerLabel() {
		return partnerLabel;
	}

	public void setPartnerLabel(String partnerLabel) {
		this.partnerLabel = partnerLabel;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getMedia() {
		return media;
	}

	@Override
	public void setMedia(String media) {
		this.media = media;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public boolean isEnought() {
		return isEnought;
	}

	public void setIsEnought(boolean isEnought) {
		this.isEnought = isEnought;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public String getConfirmMessage() {
		return confirmMessage;
	}

	public Integer getNature() {
		return nature;
	}

	public void setNature(Integer nature) { this.nature = nature; }

	public Integer getAccessibility() { return accessibility; }

	public void setAccessibility(Integer accessibility) { this.accessibility = accessibility; }

	/**
	 * Only the value 1 counts as accessible; 0 and any other number do not.
	 */
	public boolean isAccessible() { return accessibility == 1; }

	//======================================================================================================
	// Lazy Loading Proxy Protocol
	//======================================================================================================

	@Override
	public Bitmap getBitmapMedia() {
		return bitmapMedia;
	}

	@Override
	public void setBitmapMedia(Bitmap image) {
		bitmapMedia = image;
	}

	@Override
	public byte[] getImageMedia() {
		return imageMedia;
	}

	@Override
	public void setImageMedia(byte[] data) {
		imageMedia = data;
	}

	/**
	 * The counter and the loading flag are stored as given, with no checks or synchronization. The
	 * code that drives the image load owns their meaning.
	 */
	@Override
	public int getCountImageMediaLoad() {
		return countImageMediaLoad;
	}

	@Override
	public void setCountImageMediaLoad(int countImageMediaLoad) {
		this.countImageMediaLoad = countImageMediaLoad;
	}

	@Override
	public void setIsImageMediaLoading(boolean isLoading) {
		isImageMediaLoading = isLoading;
	}

	@Override
	public boolean isImageMediaLoading() {
		return isImageMediaLoading;
	}

	
}
