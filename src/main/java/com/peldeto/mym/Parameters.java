/*
 * Loads a JSON resource named "parameters" from the raw resources and keeps its values in one
 * process-wide instance. getInstance creates that instance on its first call and runs load. load
 * reads the file into a string, builds a JSONObject and passes it to parse, which copies each key
 * into a field and falls back to a default when the key is absent; the dcp object goes through
 * extractDCP and extractDCPItem. Getters then return those fields, some turning stored ints or
 * strings into booleans, while a few read SharedPreferencesHelper or the application object
 * instead of the file. A read or parse failure is logged, and any field assigned before the
 * failure keeps its value.
 */
package com.peldeto.mym;

import android.content.Context;
import android.content.res.Resources;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the specific file containing what kind of service to use for the App (WEBVIEW, NATIVE API etc.).
 */
public final class Parameters {
    /**
     * JSON key names read by parse; the string values must match the keys in the parameters file
     * exactly. KEY_URL, KEY_ACCESSKEYID and KEY_SECRETACCESSKEY are looked up inside nested
     * objects rather than at the top level.
     */
    private static final String KEY_ONLY_YOU_WEBVIEW = "urlOnlyYou";
    private static final String KEY_ONLY_YOU_VALET_WEBVIEW = "urlOnlyYouValet";
    private static final String KEY_PICKUPANDDELIVERY = "pickupAndDelivery";
    private static final String KEY_URL = "url";
    private static final String KEY_TYPE_PRDV = "typePRDV";
    private static final String KEY_TYPE_FORFAIT = "typeForfait";
    private static final String KEY_FORM_CARE_IN_APP = "formCareInApp";
    private static final String KEY_IMMAT_ENABLED = "registrationPlates";
    private static final String KEY_PUSH_NOTIFICATION_ENABLED = "pushNotifications";
    private static final String KEY_URL_DCP = "dcp";
    private static final String KEY_URL_DASHBOARD_LED = "urlVoyants";
    private static final String KEY_URLCGUCONTROL = "urlCguControl";
    private static final String KEY_URLCGU_APPOINTMENT = "urlCguPRDV";
    private static final String KEY_URL_URL_GET_CODE_SECURE = "urlSecureCode";
    private static final String KEY_URL_HELP_VIN = "urlVisuelAideVIN";
    private static final String KEY_URL_UNIVERS = "urlUniversMarque";
    private static final String KEY_URL_OFFRES = "urlOffres";
    private static final String KEY_PREFERE_TOTAL_ENABLED = "prefereTotal";
    private static final String KEY_PREFERE_TOTAL_WEBVIEW = "urlPrefereTotal";
    private static final String KEY_PREFERE_TOTAL_LOGO = "urlLogoPrefereTotal";
    private static final String KEY_URL_FORFAIT = "urlForfait";
    private static final String KEY_CONNECTEDOBJECTS_EKICK = "connectedObjectsEkick";
    private static final String KEY_CONNECTEDOBJECTS_EBIKE = "connectedObjectsEbike";
    private static final String KEY_PRE_TECHNICAL_CHECK = "preControl";
    private static final String KEY_CLIENT_ID = "cvsClientId";
    private static final String KEY_CLIENT_SECRET = "cvsSecret";
    private static final String KEY_PSA_API_BASE_URL = "cvsUrl";
    private static final String KEY_APPSMILE_PARTNER_ID = "appSmilePartnerId";
    private static final String KEY_APPSMILE_PARTNER_SECRET = "appSmilePartnerSecret";
    private static final String KEY_APPSMILE_APP_ID = "appSmileAppId";

    /**
     * Keys for the parkingValet object and for each entry of the dealerFilters array; the access
     * key pair is also read from the pickupAndDelivery object.
     */
    private static final String KEY_PARKINGVALET = "parkingValet";
    private static final String KEY_AVAILABILITYSTART = "availabilityStart";
    private static final String KEY_AVAILABILITYEND = "availabilityEnd";
    private static final String KEY_ACCESSKEYID = "accessKeyID";
    private static final String KEY_SECRETACCESSKEY = "secretAccessKey";
    private static final String KEY_FILTER_DEALERFILTERS = "dealerFilters";
    private static final String KEY_FILTER_TYPE = "type";
    private static final String KEY_FILTER_CODE = "code";
    private static final String KEY_FILTER_LABEL = "label";
    private static final String KEY_CHANGE_EMAIL = "changementEmail";
    private static final String KEY_MMX_URL = "urlMmxAdsd";
    private static final String KEY_MMX_SDK_CEA_ENV = "environmentMmxAdsd";
    private static final String KEY_UNSUBSCRIBE_LEGAL = "unsubscribeText";
    private static final String KEY_GDPR_ACCENGAGE_ENABLED = "accengage";
    private static final String KEY_GDPR_GTM_ENABLED = "googleanalytics";
    private static final String KEY_GDPR_UPDATE_CGU = "updateCGU";
    private static final String KEY_FORFAIT_CENTRAL = "centralForfait";
    private static final String KEY_URL_INFO_FUEL = "urlInfoFuel";
    private static final String KEY_NAME_SURNAME = "fullname_reversed";
    private static final String KEY_REMOTELEV_ENABLED = "remoteLevEnable";

    private static final String KEY_REMOTELEV_SET_CHARGING_TIME_ENABLED = "remoteLevSetChargingTimeEnable";
    /**
     * org.json treats this dotted string as one top-level key name, not as a path into nested
     * objects.
     */
    private static final String KEY_FORM_ASSISTANCE_BRAND_PHONE = "assistance.brand.phone";
    private static final String KEY_INWEBO_URL = "inweboUrl";
    private static final String KEY_INWEBO_ACCESS_ID = "inweboAccessId";
    private static final String KEY_URL_KUANTIC = "urlKuantic";
    private static final String KEY_URL_CGU = "urlCGU";
    private static final String KEY_URL_CGU_ADSD = "urlCguADSD";
    private static final String KEY_URL_CGU_REMOTELEV = "urlRemotelev";
    private static final String KEY_GDPR_COOKIE_URL = "gdprCookieUrl";
    private static final String KEY_CONSENT_DECLARATION_URL = "DcpConsentDeclarationUrl";
    private static final String KEY_CONSENT_WITH_DRAW_URL = "DcpConsentWithdrawalUrl";

    /**
     * Entry name looked up under the raw resource type by getIdentifier, so it carries no file
     * extension.
     */
    private static final String FILENAME = "parameters";
    private boolean isGamificationEnabled;
    private String urlPrefereTotal;
    private String urlPreferTotalLogo;
    private String textUnsubscribeLegal;
    private String typePRDV;
    private String typeDevis;
    private String urlOnlyYouWebview;
    private String urlOnlyYouValetWebview;
    private String urlOffres;
    private String urlForfait;
    private String urlFaq;
    private String urlUnivers;
    private String urlAddVINHelp;
    private boolean isPushNotifEnabled;
    private boolean isPrefereTotal = false;
    private boolean isRemoteLevEnabled;
    private static Parameters sInstance;
    private String accessKeyIDParkingValet;
    private String secretAccessParkingValet;
    private String secretAccessKeyPickUpDelivery;
    private String accessKeyIDPickUpDelivery;
    private String urlPickUpDelivery;
    /**
     * Both availability values are stored in seconds and turned into milliseconds by the Date
     * getters; 0 means nothing was read.
     */
    private long availabilityStart;
    private long availabilityEnd;
    /**
     * Filled by optInt, so a missing key or one that cannot be converted leaves 0.
     */
    private long updateCGU = 0;
    private String gdprAccengageWebview;
    private String gdprGTMWebview;
    private boolean preTechnicalCheckEnabled;
    private boolean changeEmailEnabled;
    private int objectConnectedEkick;
    private int objectConnectedEbike;
    private String urlCodeSecure;
    private String urlCguControl;
    private String urlInfoFuel;
    private String assistanceBrandPhone;
    private String urlCGUDealerAppointment;

    /**
     * Holding the application context rather than the one passed in means this long-lived instance
     * does not keep an Activity alive.
     */
    private final Context context;
    private String clientId;
    private String clientSecret;
    private String psaApiBaseUrl;
    private String appSmilePartnerId;
    private String appSmilePartnerSecret;
    private String appSmileAppId;
    private boolean mmxCeaSDKPreprod;
    private String mmxUrl;
    private String urlDashboardLed;
    private int centralForfait;
    private boolean isImmatEnabled;
    /**
     * Stays null when the file has no dcp object; getDcpList checks for that, but getDcpParam
     * returns it as is.
     */
    private DCPParam dcpParam;
    private List<DealerFilterParam> filtersList;
    private String urlKuantic;
    /**
     * These null initialisers only last until parse, because one-argument optString returns an
     * empty string for a missing key.
     */
    private String inweboUrl = null;
    private String inweboAccessId = null;
    private String urlCguADSD = null;
    private String urlCguREMOTELEV = null;
    private String urlCGU;
    private String gdprCookieUrl;
    private String consentDeclarationUrl;
    private String consentWithDrawUrl;
    private boolean isNameSurname;

    /**
     * Default constructor
     *
     * @param context
     */
    private Parameters(Context context) {
        // Every later lookup, including the culture-wrapped one in load and the
        // SharedPreferencesHelper getters, goes through this application context.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns instance on Parameters
     *
     * @param context
     * @return
     */
    public static Parameters getInstance(Context context) {
        // Only the first call builds and loads the instance; later calls return it and ignore
        // their context argument.
        if (sInstance == null) {
            sInstance = new Parameters(context);
            // load is public, so calling it again re-reads the file and overwrites fields. Fields
            // inside optional objects such as parkingValet, pickupAndDelivery or gdpr keep their
            // earlier values if that object is missing on the second read.
            sInstance.load();
        }
        return sInstance;
    }

    /**
     * Loads the parameters of the app
     */
    public void load() {
        // The raw file is resolved through the context returned by CultureConfigurationContext's
        // getWrappedContext, so the resource lookup uses that context's resources instead of the
        // plain application context.
        String jsonString = loadJSONfromRawResources(CultureConfigurationContext.getInstance().getWrappedContext(context.getApplicationContext()), FILENAME);
        // jsonString is null when the resource was not found or could not be read; parse is then
        // skipped and every field keeps its initial value.
        if (jsonString != null) {
            try {
                JSONObject json = new JSONObject(jsonString);
                parse(json);
            } catch (Exception e) {
                // Catching Exception covers malformed JSON and JSONExceptions that parse lets
                // through, for example a dealerFilters entry that is not an object. Assignments
                // made before the throw remain.
                MyMLogger.INSTANCE.e(e, "An error occured =>");
            }
        }
    }

    /**
     * Returns liste of filters
     *
     * @return
     */
    public List<DealerFilterParam> getDealerFiltersList() {
        // When parse never ran, an empty list is returned instead of null. Otherwise the stored
        // ArrayList itself is returned, so changes a caller makes to it show up in this instance.
        return filtersList == null ? Collections.emptyList() : filtersList;
    }

    /**
     * Parse JSON Object in DTO
     *
     * @param json
     * @throws JSONException
     */
    private void parse(JSONObject json) throws JSONException {
        // Defaults to "WEBVIEW". isPrdvOnlyYou only tests for "ONLY_YOU", so the default and any
        // other value give false.
        typePRDV = json.optString(KEY_TYPE_PRDV, "WEBVIEW");
        // The typeForfait key fills typeDevis, which isForfaitNative compares with "NATIF".
        typeDevis = json.optString(KEY_TYPE_FORFAIT, "WEBVIEW");
        // One-argument optString returns an empty string, not null, for a missing key. That holds
        // for every such call in parse.
        urlForfait = json.optString(KEY_URL_FORFAIT);

        urlCguControl = json.optString(KEY_URLCGUCONTROL, "");
        urlCGUDealerAppointment = json.optString(KEY_URLCGU_APPOINTMENT, "");
        urlUnivers = json.optString(KEY_URL_UNIVERS);
        urlAddVINHelp = json.optString(KEY_URL_HELP_VIN);
        urlCodeSecure = json.optString(KEY_URL_URL_GET_CODE_SECURE);
        urlOffres = json.optString(KEY_URL_OFFRES);

        textUnsubscribeLegal = json.optString(KEY_UNSUBSCRIBE_LEGAL);
        urlDashboardLed = json.optString(KEY_URL_DASHBOARD_LED);

        isImmatEnabled = json.optBoolean(KEY_IMMAT_ENABLED, false);
        isPushNotifEnabled = json.optBoolean(KEY_PUSH_NOTIFICATION_ENABLED, false);

        // read app parameters
        centralForfait = json.optInt(KEY_FORFAIT_CENTRAL, 1);
        // read ONLY YOU parameters
        urlOnlyYouWebview = json.optString(KEY_ONLY_YOU_WEBVIEW);
        urlOnlyYouValetWebview = json.optString(KEY_ONLY_YOU_VALET_WEBVIEW);
        // Falls back to the only-you URL when no valet URL is given. For example, a file with
        // urlOnlyYou "a" and no urlOnlyYouValet makes both getters return "a".
        if (urlOnlyYouValetWebview == null || "".equals(urlOnlyYouValetWebview)) {
            urlOnlyYouValetWebview = urlOnlyYouWebview;
        }

        //prefered total parameters
        isPrefereTotal = json.optBoolean(KEY_PREFERE_TOTAL_ENABLED, false);
        // Both URLs are read only when the feature flag is true; otherwise they stay null on a
        // first load.
        if (isPrefereTotal) {
            urlPrefereTotal = json.optString(KEY_PREFERE_TOTAL_WEBVIEW);
            urlPreferTotalLogo = json.optString(KEY_PREFERE_TOTAL_LOGO);
        }
        // Stored as ints, and the getters treat only 1 as enabled, so 2 reads as false just like
        // the default 0.
        objectConnectedEkick = json.optInt(KEY_CONNECTEDOBJECTS_EKICK, 0);
        objectConnectedEbike = json.optInt(KEY_CONNECTEDOBJECTS_EBIKE, 0);
        // Only the value 1 turns the check on; a missing key gives 0, which means off.
        preTechnicalCheckEnabled = json.optInt(KEY_PRE_TECHNICAL_CHECK, 0) == 1;

        //DCP data
        JSONObject dcpobj = json.optJSONObject(KEY_URL_DCP);
        // A JSONException from the DCP block is caught here, so the rest of the keys are still
        // read. dcpParam may then be left partly filled.
        if (dcpobj != null) {
            try {
                extractDCP(dcpobj);
            } catch (JSONException e) {
                MyMLogger.INSTANCE.e(e, "Could not parse DCPParam info =>");
            }
        } else {
            // Clears the value on a reload when the dcp object has disappeared.
            dcpParam = null;
        }

        //Parking Valet
        JSONObject parkingValetObject = json.optJSONObject(KEY_PARKINGVALET);
        // Without this object the four fields keep their previous values, which on a first load
        // are null and 0, and the Date getters then return the epoch.
        if (parkingValetObject != null) {
            // Read as seconds since the epoch; 0 when missing.
            availabilityStart = parkingValetObject.optLong(KEY_AVAILABILITYSTART, 0);
            availabilityEnd = parkingValetObject.optLong(KEY_AVAILABILITYEND, 0);
            accessKeyIDParkingValet = parkingValetObject.optString(KEY_ACCESSKEYID, "");
            secretAccessParkingValet = parkingValetObject.optString(KEY_SECRETACCESSKEY, "");
        }

        //Pick Up And Delivery
        JSONObject pickUpAndDeliveryObject = json.optJSONObject(KEY_PICKUPANDDELIVERY);
        // As with parkingValet, a missing object leaves these three fields unchanged, while a
        // present one turns each missing key into an empty string.
        if (pickUpAndDeliveryObject != null) {
            accessKeyIDPickUpDelivery = pickUpAndDeliveryObject.optString(KEY_ACCESSKEYID, "");
            secretAccessKeyPickUpDelivery = pickUpAndDeliveryObject.optString(KEY_SECRETACCESSKEY, "");
            urlPickUpDelivery = pickUpAndDeliveryObject.optString(KEY_URL, "");
        }

        //Filters list for dealer
        filtersList = new ArrayList<>();
        // filtersList was just replaced with an empty list, so without a dealerFilters array the
        // getter returns an empty list.
        JSONArray filters = json.optJSONArray(KEY_FILTER_DEALERFILTERS);
        if (filters != null) {
            // getJSONObject throws when an element is not an object. The throw is not caught here:
            // load logs it, filtersList keeps the entries added so far, and every key after this
            // point in parse is left unread.
            for (int i = 0; i < filters.length(); i++) {
                JSONObject filter = filters.getJSONObject(i);
                // The constructor takes code, type, label in that order; each missing key becomes
                // an empty string.
                DealerFilterParam filtersParam = new DealerFilterParam(filter.optString(KEY_FILTER_CODE, ""), filter.optString(KEY_FILTER_TYPE, ""), filter.optString(KEY_FILTER_LABEL, ""));
                filtersList.add(filtersParam);
            }
        }

        //Kuantic
        urlKuantic = json.optString(KEY_URL_KUANTIC);
        //MyM(MMX services) CEA Param
        mmxUrl = json.optString(KEY_MMX_URL);
        // True only when the value is "preprod" in any letter case, so a missing key, which gives
        // "", means false.
        mmxCeaSDKPreprod = "preprod".equalsIgnoreCase(json.optString(KEY_MMX_SDK_CEA_ENV));
        clientId = json.optString(KEY_CLIENT_ID);
        clientSecret = json.optString(KEY_CLIENT_SECRET);
        psaApiBaseUrl = json.optString(KEY_PSA_API_BASE_URL);

        //gdpr
        JSONObject gdprObject = json.optJSONObject("gdpr");
        // This object is looked up with the literal key "gdpr" rather than a constant. If it is
        // absent, both webview values keep their previous state.
        if (gdprObject != null) {
            gdprAccengageWebview = gdprObject.optString(KEY_GDPR_ACCENGAGE_ENABLED);
            gdprGTMWebview = gdprObject.optString(KEY_GDPR_GTM_ENABLED);
        }
        // optInt also accepts a numeric string, so "2" and 2 give the same result; anything else
        // gives 0.
        updateCGU = json.optInt(KEY_GDPR_UPDATE_CGU, 0);

        //change login email
        changeEmailEnabled = json.optBoolean(KEY_CHANGE_EMAIL, false);

        //gamification
        isGamificationEnabled = false;
        // These three values are read whatever the gamification flag holds.
        appSmilePartnerId = json.optString(KEY_APPSMILE_PARTNER_ID);
        appSmilePartnerSecret = json.optString(KEY_APPSMILE_PARTNER_SECRET);
        appSmileAppId = json.optString(KEY_APPSMILE_APP_ID);

        //URL info fuel
        urlInfoFuel = json.optString(KEY_URL_INFO_FUEL, null);

        //brand phone
        assistanceBrandPhone = json.optString(KEY_FORM_ASSISTANCE_BRAND_PHONE);

        // Missing key or an unconvertible value gives false.
        isRemoteLevEnabled = json.optBoolean(KEY_REMOTELEV_ENABLED, false);

        //InWebo parameters
        inweboUrl = json.optString(KEY_INWEBO_URL);
        inweboAccessId = json.optString(KEY_INWEBO_ACCESS_ID);

        //url CGU ADSD
        urlCguADSD = json.optString(KEY_URL_CGU_ADSD);
        //url CGU REMOTELEV
        urlCguREMOTELEV = json.optString(KEY_URL_CGU_REMOTELEV);
        // Like the other URL keys here, a missing urlCGU becomes an empty string.
        urlCGU = json.optString(KEY_URL_CGU);

        //gdpr cookie
        gdprCookieUrl = json.optString(KEY_GDPR_COOKIE_URL);

        //Consent
        consentDeclarationUrl = json.optString(KEY_CONSENT_DECLARATION_URL);
        // Both consent URLs are top-level keys, not part of the gdpr object.
        consentWithDrawUrl = json.optString(KEY_CONSENT_WITH_DRAW_URL);

        //Name and surname reversed
        isNameSurname = json.optBoolean(KEY_NAME_SURNAME, false);
    }

    /**
     * Extract DCP data
     *
     * @param json
     * @throws JSONException
     */
    private void extractDCP(JSONObject json) throws JSONException {
        // dcpParam is replaced before any item is read, so if an item fails later it already holds
        // the labels and whatever part of the list was filled.
        dcpParam = new DCPParam();
        dcpParam.setLabelLegal(json.optString("labelLegal"));
        dcpParam.setLabelLegalLink(json.optString("labelLegalLink"));
        dcpParam.setLabelIntro(json.optString("labelIntro"));
        dcpParam.setLabelTitle(json.optString("labelTitle"));
        dcpParam.setLabelLegalDetail1(json.optString("labelLegalDetail1"));
        dcpParam.setLabelLegalDetail2(json.optString("labelLegalDetail2"));
        dcpParam.setLabelOutro(json.optString("labelOutro"));

        // Without a data array, setDcpList is never called, and getDcpList returns whatever list
        // DCPParam holds by its own default.
        JSONArray items = json.optJSONArray("data");
        if (items != null) {
            dcpParam.setDcpList(new ArrayList<>());
            // A failing item aborts this loop; items added before it stay in the list.
            for (int i = 0; i < items.length(); ++i) {
                dcpParam.getDcpList().add(extractDCPItem(items.getJSONObject(i)));
            }
        }
    }

    /**
     * Extract DCPItem data
     *
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private DCPParam.Item extractDCPItem(JSONObject jsonObject) throws JSONException {
        DCPParam.Item result = new DCPParam.Item();
        result.setId(jsonObject.optString("id"));
        result.setLabel(jsonObject.optString("label"));
        result.setLabelLink(jsonObject.optString("labelLink"));
        result.setLabelTitle(jsonObject.optString("labelTitle"));
        result.setLabelIntro(jsonObject.optString("labelIntro"));
        result.setLabelDetails(jsonObject.optString("labelDetail"));
        // Uses getString, so an item with no type throws JSONException. That drops this item and
        // all the items after it, and the throw is caught in parse.
        result.setType(jsonObject.getString("type"));
        result.setMandatory(jsonObject.optBoolean("mandatory"));
        result.setDisplayCondition(jsonObject.optString("displayCondition"));

        // values is required as well: a missing or non-array value throws and ends the DCP
        // extraction.
        JSONArray valueItems = jsonObject.getJSONArray("values");
        // The array length is passed only as an initial capacity; the list starts empty and the
        // loop fills it.
        result.setValues(new ArrayList<DCPParam.ItemValue>(valueItems.length()));
        for (int i = 0; i < valueItems.length(); ++i) {
            JSONObject itemValue = valueItems.getJSONObject(i);
            DCPParam.ItemValue item = new DCPParam.ItemValue();
            item.setLabel(itemValue.optString("label"));
            // defaultValue is required. Only "checked" in any case gives a true default state, so
            // "Checked" gives true and "unchecked" gives false.
            item.setDefaultState("checked".equalsIgnoreCase(itemValue.getString("defaultValue")));
            // A missing checkedValue gives false; a missing checkedId gives an empty string.
            item.setCheckedValue(itemValue.optBoolean("checkedValue"));
            item.setCheckedID(itemValue.optString("checkedId"));

            result.getValues().add(item);
        }

        return result;
    }

    /**
     * Load JSON file from RAW
     *
     * @param context
     * @param raw
     * @return
     */
    private String loadJSONfromRawResources(Context context, String raw) {
        String json = null;
        try {
            // getIdentifier returns 0 when no raw resource has that name. openRawResource then
            // throws Resources.NotFoundException, which is caught below, so the method returns
            // null.
            InputStream is = context.getResources().openRawResource(context.getResources().getIdentifier(raw, "raw", context.getPackageName()));
            json = readFile(is);
        } catch (Resources.NotFoundException e) {
            MyMLogger.INSTANCE.e(e, "File Not found : " + e.getMessage());
        }
        return json;
    }

    /**
     * Read file
     *
     * @param is
     * @return
     */
    private String readFile(InputStream is) {
        // Stays null only on the IOException path; otherwise the decoded buffer is returned.
        String json = null;
        try {
            // The buffer is sized from available() and filled by one read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            // An empty resource gives size 0, so read returns 0 and the error is logged. The empty
            // string still reaches load, where the JSONObject constructor rejects it and that
            // failure is logged too.
            if (is.read(buffer) <= 0)
                MyMLogger.INSTANCE.e("Could not read file");
            is.close();
            // An unknown charset name would raise UnsupportedEncodingException, a subclass of
            // IOException, so it would also end in the catch below.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            MyMLogger.INSTANCE.e(ex, "An error occured =>");
            return null;
        }
        return json;
    }

    /**
     * returns Middleware Service URL
     *
     * @return
     */
    public String getURLMiddleware() {
        // This value does not come from the parameters file: the application context is cast to
        // MyMarqueApplication, so the call requires that class as the app's Application.
        return ((MyMarqueApplication) context.getApplicationContext()).getMiddlewareHost();
    }

    /**
     * return forfait url
     *
     * @return
     */
    public String getUrlForfait() {
        return urlForfait;
    }

    /**
     * return Univers url
     *
     * @return
     */
    public String getUrlUnivers() {
        return urlUnivers;
    }

    /**
     * Return AddVINHelp url
     *
     * @return
     */
    public String getUrlAddVINHelp() {
        return urlAddVINHelp;
    }

    /**
     * Return Offres url
     *
     * @return
     */
    public String getUrlOffres() {
        return urlOffres;
    }

    /**
     * Return DCPParam data
     *
     * @return
     */
    public DCPParam getDcpParam() {
        return dcpParam;
    }

    /**
     * Return Dashboard url
     *
     * @return
     */
    public String getUrlDashboardLed() {
        return urlDashboardLed;
    }

    /**
     * Return dcp list
     *
     * @return
     */
    public List<DCPParam.Item> getDcpList() {
        // Returns an empty list rather than null when the file had no dcp object.
        return dcpParam != null ? dcpParam.getDcpList() : Collections.<DCPParam.Item>emptyList();
    }

    /**
     * Return immat enabled
     *
     * @return
     */
    public boolean isImmatEnabled() {
        return isImmatEnabled;
    }

    /**
     * Return Central forfait
     *
     * @return
     */
    public boolean isCentralForfait() {
        // parse defaults the key to 1, so a file without it gives true. If parse never ran, the
        // field stays 0 and the result is false.
        return 1 == centralForfait;
    }

    /**
     * Return ObjectConnectedEkick
     *
     * @return
     */
    public boolean getObjectConnectedEkick() {
        return objectConnectedEkick == 1;
    }

    /**
     * Return ObjectConnectedEbike
     *
     * @return
     */
    public boolean getObjectConnectedEbike() {
        return objectConnectedEbike == 1;
    }

    /**
     * Return PreTechnicalCheck flag
     *
     * @return
     */
    public boolean isPreTechnicalCheckEnabled() {
        return preTechnicalCheckEnabled;
    }

    /**
     * Return CGU Control url
     *
     * @return
     */
    public String getUrlCguControl() {
        return urlCguControl;
    }

    /**
     * Return Availability Start date
     *
     * @return
     */
    public Date getAvailabilityStart() {
        try {
            // Turns stored seconds into milliseconds; for example, 1000 gives a Date one million
            // milliseconds after the epoch, and 0 gives the epoch itself.
            return new Date(availabilityStart * 1000L);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Unexpected error while creating date");
            return new Date();
        }
    }

    /**
     * Get the end of use for the option Valet
     *
     * @return
     */
    public Date getAvailabilityEnd() {
        try {
            // Uses the same seconds-to-milliseconds conversion as getAvailabilityStart, so an
            // unset end also maps to the epoch.
            return new Date(availabilityEnd * 1000L);
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Unexpected error while creating the date");
            return new Date();
        }
    }

    /**
     * Return Secret access key for pick up and delivery
     *
     * @return
     */
    public String getSecretAccessKeyPickUpDelivery() {
        return secretAccessKeyPickUpDelivery;
    }

    /**
     * Return Access key for pick up and delivery
     *
     * @return
     */
    public String getAccessKeyIDPickUpDelivery() {
        return accessKeyIDPickUpDelivery;
    }

    /**
     * Return url for pick up and delivery
     *
     * @return
     */
    public String getUrlPickUpDelivery() {
        return urlPickUpDelivery;
    }

    /**
     * Return secret access key for parking valet
     *
     * @return
     */
    public String getSecretAccessParkingValet() {
        return secretAccessParkingValet;
    }

    /**
     * Return Access key for parking valet
     *
     * @return
     */
    public String getAccessKeyIDParkingValet() {
        return accessKeyIDParkingValet;
    }

    /**
     * Return Generate code secure url
     *
     * @return
     */
    public String getUrlCodeSecure() {
        return urlCodeSecure;
    }

    /**
     * Return enabled or not push notifications for the brand
     *
     * @return
     */
    public boolean isPushNotifEnabled() {
        return isPushNotifEnabled;
    }

    /**
     * Return enabled or not Mission Module Parameter
     *
     * @return
     */
    public boolean isGamificationEnabled() {
        return isGamificationEnabled;
    }

    /** Credentials of the gamification SDK (AppSmiles) for this culture. */
    public String getAppSmilePartnerId() {
        // All three values are empty strings when their keys are missing.
        return appSmilePartnerId;
    }

    public String getAppSmilePartnerSecret() {
        return appSmilePartnerSecret;
    }

    public String getAppSmileAppId() {
        return appSmileAppId;
    }

    /**
     * Return URL CGU Dealer Appointment
     *
     * @return
     */
    public String getUrlCGUDealerAppointment() {
        return urlCGUDealerAppointment;
    }

    /**
     * Return boolean PRDV
     *
     * @return
     */
    public boolean isPrdvOnlyYou() {
        // Case-insensitive, so "only_you" also gives true.
        return "ONLY_YOU".equalsIgnoreCase(typePRDV);
    }

    /**
     * The terms of use page (a path on the middleware host).
     */
    public String getUrlCGU() {
        return urlCGU;
    }

    /**
     * The customer help phone number and email address of the back-office settings.
     */
    public String getTelHelp() {
        // Reads the stored preference on every call instead of a cached field, so the result
        // follows whatever was last saved there.
        return SharedPreferencesHelper.getInstance(context).getCustomerHelpTel();
    }

    public String getEmailHelp() {
        return SharedPreferencesHelper.getInstance(context).getCustomerHelpEmail();
    }

    /**
     * The online appointment (PRDV) settings of the back office: native flow, central or local
     * dealer, and the appointment page.
     */
    public boolean isPRDVNative() {
        // Like the help contacts, these three appointment values come from SharedPreferencesHelper
        // on each call, not from the parameters file.
        return SharedPreferencesHelper.getInstance(context).isPrdvNative();
    }

    public boolean isCentralPRDV() {
        return SharedPreferencesHelper.getInstance(context).isCentralPRDV();
    }

    public String getUrlPRDV() {
        return SharedPreferencesHelper.getInstance(context).getPrdvUrl();
    }

    /**
     * The e-shop page of the connect packs, from the back-office settings.
     */
    public String getUrlEboutique() {
        // Also read from SharedPreferencesHelper on each call.
        return SharedPreferencesHelper.getInstance(context).getEboutiqueConnectPacksURL();
    }

    /**
     * Return boolean Forfait native
     *
     * @return
     */
    public boolean isForfaitNative() {
        // Any value other than "NATIF" in some letter case, including the "WEBVIEW" default, gives
        // false.
        return "NATIF".equalsIgnoreCase(typeDevis);
    }

    /**
     * return Kuantic url
     *
     * @return
     */
    public String getUrlKuantic() {
        return urlKuantic;
    }

    /**
     * return unsubscribe text message
     *
     * @return
     */
    public String getTextUnsubscribeLegal() {
        return textUnsubscribeLegal;
    }

    /**
     * return url only you page
     *
     * @return
     */
    public String getUrlOnlyYouWebview() {
        return urlOnlyYouWebview;
    }

    /**
     * return isPrefereTotal
     *
     * @return
     */
    public boolean isPrefereTotal() {
        return isPrefereTotal;
    }

    /**
     * return url prefere total page
     *
     * @return
     */
    public String getUrlPrefereTotal() {
        return urlPrefereTotal;
    }

    /**
     * return url prefere total logo
     *
     * @return
     */
    public String getUrlPreferTotalLogo() {
        return urlPreferTotalLogo;
    }

    /**
     * return VALET url
     *
     * @return
     */
    public String getUrlOnlyYouValetWebview() {
        // May hold the only-you URL because of the fallback in parse.
        return urlOnlyYouValetWebview;
    }

    /**
     * return gdpr accengage url
     *
     * @return
     */
    public String getGdprAccengageWebview() {
        // Both gdpr values are null on a first load when the file has no gdpr object.
        return gdprAccengageWebview;
    }

    /**
     * return gdpr GTM url
     *
     * @return
     */
    public String getGdprGTMWebview() {
        return gdprGTMWebview;
    }

    /**
     * Return the base URL of the API that the client id and secret below sign in to
     *
     * @return
     */
    public String getPSAApiBaseURL() {
        return psaApiBaseUrl;
    }

    /**
     * Return client id
     *
     * @return
     */
    public String getPSAApiClientID() {
        return clientId;
    }

    /**
     * Return client secret
     *
     * @return
     */
    public String getPSAApiClientSecret() {
        return clientSecret;
    }

    /**
     * return boolean isChangeEmailEnabled
     *
     * @return
     */
    public boolean isChangeEmailEnabled() {
        return changeEmailEnabled;
    }

    /**
     * return url for info fuel page
     *
     * @return
     */
    public String getUrlInfoFuel() {
        // Can be null, unlike most other string getters, because of the null fallback in parse.
        return urlInfoFuel;
    }

    /**
     * return brand phone
     *
     * @return
     */
    public String getAssistanceBrandPhone() {
        return assistanceBrandPhone;
    }

    /**
     * return flag isRemoteLevEnabled from parameters file
     *
     * @return
     */
    public boolean isRemoteLevEnabled() {
        // False when the key is missing or when parse did not reach that line.
        return isRemoteLevEnabled;
    }

    /**
     * return inWebo URL
     *
     * @return
     */
    public String getInweboUrl() {
        return inweboUrl;
    }

    /**
     * return inWebo Access ID
     *
     * @return
     */
    public String getInweboAccessId() {
        return inweboAccessId;
    }

    /**
     * return url CGU ADSD
     *
     * @return
     */
    public String getUrlCguADSD() {
        return urlCguADSD;
    }

    /**
     * return url CGU REMOTELEV
     *
     * @return
     */
    public String getUrlCguREMOTELEV() {
        return urlCguREMOTELEV;
    }

    /**
     * return URL for gdpr cookie
     *
     * @return
     */
    public String getGdprCookieUrl() {
        return gdprCookieUrl;
    }

    /**
     * return URL for gdpr consent declaration
     *
     * @return
     */
    public String getConsentDeclarationUrl() {
        return consentDeclarationUrl;
    }

    /**
     * return URL for gdpr consent withdrawal
     *
     * @return
     */
    public String getConsentWithDrawUrl() {
        return consentWithDrawUrl;
    }

    /** return boolean isNameSurname
     * @return
     */
    public boolean isFullNameReversed() {
        // Backed by the fullname_reversed key, which defaults to false.
        return isNameSurname;
    }
}
