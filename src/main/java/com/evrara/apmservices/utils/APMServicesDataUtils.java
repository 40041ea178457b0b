/*
 * Typed lookups over an org.json JSONObject, plus one HashMap overload. Each static method takes a
 * key and a fallback, and returns the fallback when the key is absent, the value has an unexpected
 * type, or the conversion throws. Caught exceptions are printed and not rethrown. Several readers
 * cast straight to String or Integer, so a JSON number where a string is expected (or the reverse)
 * ends in the fallback rather than being converted. No state is shared between calls.
 */
package com.evrara.apmservices.utils;

import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMGifts;
import com.evrara.apmservices.model.APMPage;
import com.evrara.apmservices.model.APMPages;
import com.evrara.apmservices.model.category_trophy.APMCategoriesTrophy;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;
import com.evrara.apmservices.model.challenge.APMChallenge;
import com.evrara.apmservices.model.challenge.APMChallenges;
import com.evrara.apmservices.model.howworks.APMHowWorks;
import com.evrara.apmservices.model.howworks.APMListHowWorks;
import com.evrara.apmservices.model.lottie.APMLOTAnimation;
import com.evrara.apmservices.model.lottie.APMLOTAnimations;
import com.evrara.apmservices.model.rule.APMRule;
import com.evrara.apmservices.model.rule.APMRules;
import com.evrara.apmservices.model.rule.filter.APMFilter;
import com.evrara.apmservices.model.rule.filter.APMFilters;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.model.trophy.APMTrophies;
import com.evrara.apmservices.model.trophy.APMTrophy;
import com.evrara.apmservices.model.walkthrough.APMWalkthrough;
import com.evrara.apmservices.model.walkthrough.APMWalkthroughs;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes part of the data sent by the server, picking the list type from the
 * simple name of the element class.
 */
public class APMServicesDataUtils {

	/**
	 * Picks the list wrapper by comparing only the simple name of classObject, then fills it
	 * through its initWithJSONArray. For example, APMRule.class gives "APMRule", so an APMRules
	 * built from the array is returned. The result is typed Object, so the caller must cast it. A
	 * value that is not a JSONArray, or a class with no matching branch, returns aDefault. So does
	 * an exception thrown while filling the wrapper, since it is caught below.
	 */
	public static <T> Object arrayForKey(JSONObject dicDatas, String strName, T aDefault, Class<?> classObject) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null && mObject instanceof JSONArray) {
					JSONArray dataArray = (JSONArray) mObject;

		            String className = classObject.getSimpleName();
		            if(className.equals(APMGenerosity.class.getSimpleName())) {
		        		APMGenerosities genArray = new APMGenerosities();
		        		genArray.initWithJSONArray(dataArray);
		        		return genArray;
		            }
		            if(className.equals(APMGift.class.getSimpleName())) {
		            	APMGifts giftArray = new APMGifts();
		            	giftArray.initWithJSONArray(dataArray);
		            	return giftArray;
		            }
		            if(className.equals(APMHowWorks.class.getSimpleName())) {
		            	APMListHowWorks howWorksArray = new APMListHowWorks();
		            	howWorksArray.initWithJSONArray(dataArray);
		            	return howWorksArray;
		            }
		            if(className.equals(APMPage.class.getSimpleName())) {
		            	APMPages pagesArray = new APMPages();
		            	pagesArray.initWithJSONArray(dataArray);
		            	return pagesArray;
		            }
		            if(className.equals(APMWalkthrough.class.getSimpleName())) {
		            	APMWalkthroughs walkthroughArray = new APMWalkthroughs();
		            	walkthroughArray.initWithJSONArray(dataArray);
		            	return walkthroughArray;
		            }

		            if(className.equals(APMUserStatus.class.getSimpleName())) {
		            	APMUserStatuses userStatusesArray = new APMUserStatuses();
		            	userStatusesArray.initWithJSONArray(dataArray);
		            	return userStatusesArray;
		            }

		            if(className.equals(APMChallenge.class.getSimpleName())) {
		            	APMChallenges challengesArray = new APMChallenges();
		            	challengesArray.initWithJSONArray(dataArray);
		            	return challengesArray;
		            }

		            if(className.equals(APMTrophy.class.getSimpleName())) {
		            	APMTrophies trophiesArray = new APMTrophies();
		            	trophiesArray.initWithJSONArray(dataArray);
		            	return trophiesArray;
		            }

		            if(className.equals(APMCategoryTrophy.class.getSimpleName())) {
		            	APMCategoriesTrophy categoriesArray = new APMCategoriesTrophy();
		            	categoriesArray.initWithJSONArray(dataArray);
		            	return categoriesArray;
		            }

		            if(className.equals(APMLOTAnimation.class.getSimpleName())) {
		            	APMLOTAnimations lotAnimationArray = new APMLOTAnimations();
		            	lotAnimationArray.initWithJSONArray(dataArray);
		            	return lotAnimationArray;
		            }

		            if(className.equals(APMCategoryTrophy.class.getSimpleName())) {
		            	APMCategoriesTrophy categoryTrophyArray = new APMCategoriesTrophy();
		            	categoryTrophyArray.initWithJSONArray(dataArray);
		            	return categoryTrophyArray;
		            }

		            if(className.equals(APMTrophy.class.getSimpleName())) {
		            	APMTrophies trophyArray = new APMTrophies();
		            	trophyArray.initWithJSONArray(dataArray);
		            	return trophyArray;
		            }

		            if(className.equals(APMRule.class.getSimpleName())) {
		            	APMRules ruleArray = new APMRules();
		            	ruleArray.initWithJSONArray(dataArray);
		            	return ruleArray;
		            }

		            if(className.equals(APMFilter.class.getSimpleName())) {
		            	APMFilters filterArray = new APMFilters();
		            	filterArray.initWithJSONArray(dataArray);
		            	return filterArray;
		            }

		            // String.class is the only branch not backed by a model wrapper; it returns
		            // whatever APMServicesUtils.arrayListFromJSONArray builds from the raw array.
		            if(className.equals(String.class.getSimpleName())) {
		            	return APMServicesUtils.arrayListFromJSONArray(dataArray);
		            }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return aDefault;
	}
	/**
	 * The value must be a String, and only exactly "1" gives true, so "0", "true" or "yes" all
	 * give false. A JSON boolean or number is not a String, so the cast throws and bDefault is
	 * returned.
	 */
	public static boolean boolForKey(JSONObject dicDatas, String strName, boolean bDefault) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null) {
					return ((String) mObject).equals("1") ? true : false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bDefault;
	}
	/**
	 * Only string values are passed to APMServicesUtils.stringToDate with the caller's format;
	 * numeric values fall through to aDefault.
	 */
	public static Date dateForKey(JSONObject dicDatas, String strName, Date aDefault, String format) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null && mObject instanceof String) {
					return APMServicesUtils.stringToDate((String) mObject, format);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aDefault;
	}
	/**
	 * Reads a Unix timestamp in seconds and scales it to milliseconds. For example, "1500000000"
	 * or 1500000000 becomes 1500000000000 ms. Only String and Integer values are handled; any
	 * other type, such as Long or Double, returns aDefault.
	 */
	public static Date dateFromTimestampForKey(JSONObject dicDatas, String strName, Date aDefault) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null) {
					Date datObject = null;
					if(mObject instanceof String) {
						// The clone of the current time is only a fresh Date object; setTime on
						// the next line overwrites its value completely.
						datObject = (Date) Calendar.getInstance().getTime().clone();
						datObject.setTime(Long.parseLong((String) mObject)*1000);
						return datObject;
					} else if(mObject instanceof Integer) {
						datObject = (Date) Calendar.getInstance().getTime().clone();
						// longValue() is taken before multiplying, so the product is computed in
						// long and cannot overflow int.
						datObject.setTime(((Integer) mObject).longValue()*1000);
						return datObject;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aDefault;
	}
	public static double doubleForKey(JSONObject dicDatas, String strName, double iDefault) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null) {
					// Numeric JSON values are not Strings, so this cast throws and iDefault is
					// returned; only text such as "2.5" parses, here to 2.5.
					return Double.parseDouble((String) mObject);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return iDefault;
	}
	public static HashMap<?, ?> hashMapForKey(JSONObject dicDatas, String strName, HashMap<?, ?> aDefault) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null) {
					// Succeeds only if the stored object really is a HashMap instance; anything
					// else makes the cast throw, and aDefault is returned.
					return (HashMap<?, ?>) mObject;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aDefault;
	}
	public static int integerForKey(JSONObject dicDatas, String strName, int iDefault) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null) {
					if(mObject instanceof String) {
						// Text that is not a plain integer, such as "3.0" or "", throws
						// NumberFormatException and yields iDefault.
						return Integer.parseInt((String) mObject);
					} else {
						// Any non-String value must be an Integer; a Long or Double makes this
						// cast throw, and iDefault is returned.
						return  ((Integer) mObject);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return iDefault;
	}
	/**
	 * Unlike the JSONObject form, this overload converts any numeric type it recognises. Double
	 * and Float are truncated, so 2.9 becomes 2. Types other than Integer, Double, Float or String
	 * return iDefault without throwing, and iDefault may be null.
	 */
	public static Integer integerForKey(HashMap<?, ?> hashMap, String strName, Integer iDefault) {
		if(hashMap.containsKey(strName)) {
			try {
				Object mObject = hashMap.get(strName);
				if(mObject != null) {
					if(mObject instanceof Integer) {
						return (Integer) mObject;
					} else if(mObject instanceof Double){
						return ((Double) mObject).intValue();
					} else if(mObject instanceof Float){
						return ((Float) mObject).intValue();
					} else if(mObject instanceof String){
						return Integer.parseInt((String)mObject);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return iDefault;
	}
	public static JSONObject jsonObjectForKey(JSONObject aJSONObject, String strName, JSONObject aDefault) {
		JSONObject dicDatas = null;
		try {
			// No has() check is made first: a missing key or a non-object value makes
			// getJSONObject throw JSONException, which is caught and turned into aDefault.
			Object mObject = aJSONObject.getJSONObject(strName);
			if(mObject != null) {
				dicDatas = (JSONObject) mObject;
			} else {
				dicDatas = aDefault;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dicDatas = aDefault;
		}
        return dicDatas;
	}
	public static Object objectForKey(JSONObject dicDatas, String strName, Object aDefault) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				if(mObject != null) {
					// Returns the raw stored value with no conversion; org.json's JSONObject.NULL
					// is a non-null object, so it is returned as is rather than replaced by
					// aDefault.
					return mObject;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aDefault;
	}
	public static String stringForKey(JSONObject dicDatas, String strName, String sDefault) {
		if(dicDatas.has(strName)) {
			try {
				Object mObject = dicDatas.get(strName);
				// Only genuine strings are returned; numbers and booleans are not turned into text
				// and give sDefault.
				if(mObject != null && mObject instanceof String) {
					return (String) mObject;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sDefault;
	}
}
