/*
 * Gathers constants shared across the app: intent and broadcast keys, result and contract status
 * codes, service type strings in two casings, maintenance modes and vehicle error codes. The
 * NAVIGATION_ and TIMELINE_ ints are also listed in the IntDef annotations ServiceConMode and
 * TypeTimeline, which let lint check ints passed where those annotations mark a parameter.
 */
package com.peldeto.mym.utilities;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility constants class
 */
public class Constants {

    // OTA
    public static final String OTA = "ota";

    /**
     * Prefixed with the text of PACKAGE_NAME, like RECEIVER and RESULT_DATA_KEY below.
     */
    public static final String LOCATION_DATA_EXTRA = "com.peldeto.mym.LOCATION_DATA_EXTRA";

    /**
     * Local broadcast keys for service results
     */
    public static final String RECEIVER = "com.peldeto.mym.RECEIVER";
    public static final String RESULT_DATA_KEY = "com.peldeto.mym.RESULT_DATA_KEY";
    /**
     * A result code of 0 means success and 1 failure; no other value is defined here.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    // Timeline State
    public static final String NONE_STATE = "none";
    public static final String VALIDATE_STATE = "validate";
    public static final String ERROR_STATE = "error";


    //Contract state
    public static final int STATUS_STANDBY = 1;
    /**
     * Contract status values are sparse (1, 2, 8, then 101 to 104, 108, 111), so test them by
     * equality rather than by range.
     */
    public static final int STATUS_ACTIVE = 2;
    public static final int STATUS_TERMINATED_EXPIRED = 8;
    public static final int STATUS_PENDING_ACTIVATION = 101;
    public static final int STATUS_PENDING_ASSOCIATION = 102;
    public static final int STATUS_PENDING_SUBSCRIPTION = 103;
    public static final int CONTRACTS_STATUS_SAMS_CANCELLED = 104;
    public static final int CONTRACTS_STATUS_SAMS_TERMINATED = 108;
    public static final int CONTRACTS_STATUS_SAMS_DEACTIVATED = 111;

    //Timeline Type
    public static final int TIMELINE_PCD = 0;
    public static final int TIMELINE_OV = 1;

    //Contracts types
    public static final int NAVIGATION_CONNECTION = 0;
    /**
     * The NAVIGATION_ values run 0 to 8 without gaps; a new one must also be added to the
     * ServiceConMode list, or lint flags it where that annotation is required.
     */
    public static final int NAVIGATION_SAMS_NAC_CO = 1;
    public static final int NAVIGATION_SAMS_ZAR = 2;
    public static final int NAVIGATION_TMTS = 3;
    public static final int NAVIGATION_EBOUTIQUE_NAVCO_ZAR = 4;
    public static final int NAVIGATION_REMOTELEV = 5;
    public static final int NAVIGATION_DIMBO = 6;
    public static final int  NAVIGATION_RACCESS=7;
    public static final int  NAVIGATION_DSCP=8;


    //Duration of the Snackbar
    public static final int SNACKBAR_DISPLAY_DURATION = 5000;

    public static final int TRUST_PHONE_EDIT = 2;

    public static final String TRUST_PHONE_NAV_EXTRA = "TRUST_PHONE_NAV";

    // Remote access
    public static final String IC_SMART_ACCESS = "ic_smart_access";

    //FTS blob ID
    public static final String FDS_NBM01 = "NBM01";
    public static final String FDS_NEF01 = "NEF01";
    public static final String FDS_NCG01 = "NCG01";
    public static final String FDS_NEE02 = "NEE02";
    public static final String FDS_NAO02 = "NAO02";
    public static final String FDS_NAS01 = "NAS01";
    public static final String FDS_NEF02 = "NEF02";

    //BrandUniverse cookie
    public static final String BRAND_UNIVERSE_COOKIE_PARAM = "&firstConnection=true";

    /**
     * Month comes first; MM is the month field while mm would be minutes, so the fifth of March
     * formats as 03-05 followed by the four-digit year.
     */
    public static final String MY_DATE_FORMAT = "MM-dd-yyyy";

    //SERVICE CONNECTED TYPE
    public static final String TYPE_NAVCO = "NAVCO";
    /**
     * These uppercase TYPE_ strings differ in case from ServiceConnected's values, such as NAVCO
     * against navco, and equals() is case-sensitive, so the two sets never match each other.
     */
    public static final String TYPE_NAVCOZAR = "NAVCOZAR";
    public static final String TYPE_REMOTELEV = "REMOTELEV";
    public static final String TYPE_BTA = "bta";
    public static final String TYPE_ZAR = "ZAR";
    public static final String TYPE_TMTS = "TMTS";
    public static final String TYPE_SERVICES = "services";
    public static final String TYPE_DIMBO = "dimbo";
    public static final String TYPE_DSCP = "dscp";

    //OS TYPE
    public static final String OS_TYPE_ALL = "all";
    public static final String OS_TYPE_ANDROID = "android";
    public static final String PACKAGE_NAME = "com.peldeto.mym";

    //SOURCE EVENT
    public static final String SOURCE_O2X = "o2x";

    //CONTACT FORM
    public static final String CONTACT_FORM_NONE = "none";
    public static final String CONTACT_FORM_C1ST = "c1st";
    /**
     * Its value, non-care, differs from the constant's name.
     */
    public static final String CONTACT_FORM_IN_HOUSE = "non-care";

    public static final String MAINTENANCE_BLOCKING = "blocking";//bloquant
    public static final String PARTIAL_MAINTENANCE_IN_PROGRESS = "non_blocking";//partial en cours
    public static final String PARTIAL_MAINTENANCE_UNAVAILABLE = "informative_partial";
    public static final String COMPLETE_MAINTENANCE_UNAVAILABLE = "informative_complete";
    public static final String INFORMATIVE_OS_OBSOLETE = "os_obsolete";
    public static final String INFORMATIVE_MYM_OBSOLETE = "mym_obsolete";
    public static final String INFORMATIVE_NEW_RELEASE = "new_release";//non bloquant MaJ
    public static final String MANDATORY_UPDATE = "mandatory_update";
    public static final String LOGS = "logs";

    //SFID expiry status
    public static final long SFID_EXPIRED_IN = 12;

    public static final int ERROR_VEHICLE_DS = 106;
    public static final int ERROR_VEHICLE_VX = 214;
    public static final int ERROR_VEHICLE_OP = 215;

    /**
     * SOURCE retention keeps this annotation out of class files; it only guides lint and the IDE.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NAVIGATION_CONNECTION, NAVIGATION_SAMS_NAC_CO, NAVIGATION_SAMS_ZAR
            , NAVIGATION_TMTS, NAVIGATION_EBOUTIQUE_NAVCO_ZAR, NAVIGATION_REMOTELEV
            , NAVIGATION_DIMBO, NAVIGATION_RACCESS, NAVIGATION_DSCP})
    public @interface ServiceConMode{}

    /**
     * Interface fields are implicitly public static final, so these are plain string constants.
     */
    public interface ServiceConnected{
        String NAV_CO = "navco";
        String ZAR = "zar";
        String REMOTE_LEV_ALL = "remotelev";
        String REMOTE_LEV_BEV = "remotelev_bev";
        String REMOTE_LEV_PHEV = "remotelev_phev";
        /**
         * REMOTE_LEV_ is the common prefix of REMOTE_LEV_BEV and REMOTE_LEV_PHEV, so a startsWith
         * test with it matches both but not REMOTE_LEV_ALL.
         */
        String REMOTE_LEV_ = "remotelev_";
        String NAVCOZAR = "navcozar";
        String TMTS = "tmts";
        String DIMBO = "dimbo";
        String RACCESS = "raccess";
        String DSCP = "dscp";
    }

    //Timeline type
    @IntDef({TIMELINE_PCD, TIMELINE_OV})
    public @interface TypeTimeline{}

    public static final int BTA_LEVEL_MAPPING = 2;

    //Type vehicle
    public static final int TYPE_VEHICLE_PHEV= 3	;
    public static final int TYPE_VEHICLE_BEV= 4;


} // class
