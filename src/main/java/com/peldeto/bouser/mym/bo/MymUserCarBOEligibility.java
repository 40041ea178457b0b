package com.peldeto.bouser.mym.bo;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.Arrays;
import java.util.List;

/**
 * Static checks of the codes in UserCarBO.getProtocolsEligibility(). Some codes are upper case
 * (NAC, AIO, B9E, CONNECTED_CAM) and others lower case, and all are matched exactly.
 */
public final class MymUserCarBOEligibility {

	
	public static final String PROTOCOL_BTA2 = "BTA2";
	public static final String PROTOCOL_SMARTAPPS_V1 = "SMARTAPPS_V1";
	
	
	public static final String MAPCARE = "mapcare";
	public static final String RCC_UPDATE_SOFTWARE = "update_software_rcc";
	
	public static final String NAC_UPDATE_CARTO = "update_carto_nac";
	public static final String NAC_UPDATE_SOFTWARE = "update_software_nac";
	
	public static final String MOBILITY_PASS_V2 = "mobility_pass";
	public static final String CEA = "cea";
		
	public static final String NAVCOZAR="navcozar";
	public static final String AIO="AIO";	
	public static final String TMTS = "tmts";


	public static final String REMOTELEV = "remotelev";

	public static final String B9E = "B9E";
	public static final String NAC_DEVICE = "device_nac";
	public static final String RCC_DEVICE = "device_rcc";

	public static final String ZAR = "zar";
	public static final String DSCP = "dscp";
	public static final String O2X = "o2x";

	public static final String NAC = "NAC";

	public static final String RACCESS = "raccess";
	public static final String REMOTE_DEMO = "remote_demo";

	public static final String DIMBO = "dimbo";
	public static final String BSRF = "bsrf";
	public static final String CONNECTED_CAM = "CONNECTED_CAM";

	/**
	 * Purpose : check whether the car's protocol eligibilities contain
	 * the value passed in parameter
	 *
	 * @param mymUserCarBO
	 * @param eligibility
	 * @return boolean
	 */
	public static boolean hasEligibility(UserCarBO mymUserCarBO, String eligibility) {
		// Returns false for a null car or a null list, so callers need no null checks of their
		// own.
		return mymUserCarBO != null && (mymUserCarBO.getProtocolsEligibility() != null) && (mymUserCarBO.getProtocolsEligibility().contains(eligibility));
	}

	
	private static final List<String> VIN_CEA = Arrays.asList("VF3AB61E09L690138","VF3LB9HCGES130175","VF3TESTLAVRN00006");



	/**
	 * Purpose : check "cea" in getProtocolsEligibility()
	 * @param mymUserCarBO
	 * @return boolean
	 */
	public static boolean isCEAEligible(UserCarBO mymUserCarBO) {
		return hasEligibility(mymUserCarBO,CEA);
	}




	/**
	 * Purpose : Check if the clicked car is connected
	 *
	 * @param mymUserCarBO
	 * @return boolean
	 */
	public static boolean isConnectedCar(UserCarBO mymUserCarBO) {
		// A car counts as connected if any of SmartApps V1, BTA or the cea code holds. Returns
		// false for a null car.
		return mymUserCarBO != null && (mymUserCarBO.isSmartAppsV1Compatible() || mymUserCarBO.isBTACompatible() ||isCEAEligible(mymUserCarBO));
	}

	
	/**
	 * Purpose : Check "tmts" in getProtocolsEligibility()
	 * @param mymUserCarBO
	 * @return boolean
	 */
	public static boolean isTmTsEligible(UserCarBO mymUserCarBO) {
		return hasEligibility(mymUserCarBO,TMTS);
	}


	/**
	 * Purpose : eligibility for Zar
	 * @param mymUserCarBO
	 * @return boolean
	 */
	public static boolean isZarEligible(UserCarBO mymUserCarBO) {
		return hasEligibility(mymUserCarBO,ZAR);
	}

	/**
	 * Purpose : eligibility for SendToNav
	 * @param mymUserCarBO
	 * @return boolean
	 */
	public static boolean isSendToNavEligibility(UserCarBO mymUserCarBO) {
		// Requires both device_nac and cea. Either one alone gives false.
		return (mymUserCarBO != null && mymUserCarBO.getProtocolsEligibility() != null && mymUserCarBO.getProtocolsEligibility().contains(NAC_DEVICE)) && isCEAEligible(mymUserCarBO);
	}


	/**
	 * Purpose : Check "navcozar" in getProtocolsEligibility()
	 * @param mymUserCarBO
	 * @return boolean
	 */
	public static boolean isNavCoZarEligible(UserCarBO mymUserCarBO) {
		return hasEligibility(mymUserCarBO,NAVCOZAR);
	}



	/**
	 * Purpose : eligibility for RemoteLev
	 * @param mymUserCarBO
	 * @return boolean
	 */
	public static boolean isRemoteLevEligible(UserCarBO mymUserCarBO) {
        return hasEligibility(mymUserCarBO,REMOTELEV);
    }

	/**
	 * Purpose: Check if O2X is eligible
	 *
	 * @return boolean
	 */
	public static boolean isO2XEligible(UserCarBO userCarBO) {
        return hasEligibility(userCarBO,O2X);
	}


	/**
	 * Purpose: Check if Remote demo is Eligible
	 *
	 * @return boolean
	 */
	public static boolean isRemoteLevDemoEligible(UserCarBO userCarBO) {
        // Tests REMOTE_DEMO, giving the same result as isRemoteDemoEligible.
        return hasEligibility(userCarBO,REMOTE_DEMO);
	}

	/**
	 * Purpose: Check if Remote demo is Eligible
	 *
	 * @return boolean
	 */
	public static boolean isRemoteDemoEligible(UserCarBO userCarBO) {
		return hasEligibility(userCarBO,REMOTE_DEMO);
	}

	/**
	 * Purpose: Check if DIMBO is Eligible
	 *
	 * @return boolean
	 */
	public static boolean isDimboEligible(UserCarBO userCarBO) {
		return hasEligibility(userCarBO, DIMBO);
	}

	/**
	 * Purpose: Check if Raccess is Eligible
	 *
	 * @return boolean
	 */
	public static boolean isRaccessEligible(UserCarBO userCarBO) {
		return hasEligibility(userCarBO, RACCESS);
	}


}
