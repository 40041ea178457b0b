package com.peldeto.bouser.mym.bo;

/**
 * Contract types and club contract states of a user
 */

public class MymUserContracts {


	public static final String TYPE_CLUB = "club";

	/**
	 * States of the club contract: standby, activated, expired
	 */
	public static final int STATUS_CLUB_STANDBY = 1;
	public static final int STATUS_CLUB_ACTIVATED = 2;
	/**
	 * Values 1, 2 and 8 are not a contiguous range, so compare against the constants.
	 */
	public static final int STATUS_CLUB_EXPIRED = 8;


	/**
	 * Type codes mix case, dscp versus TMTS, so compare them exactly as written.
	 */
	public static final String TYPE_DSCP = "dscp";
	public static final String TYPE_TMTS = "TMTS";
	public static final String TYPE_REMOTELEV = "REMOTELEV";
	public static final String TYPE_RACCESS = "RACCESS";
	public static final String TYPE_MOBILITY_PASS_V1 = "MOBILITY_PASS_V1";
    public static final String TYPE_DIMBO = "DIMBO";

}
