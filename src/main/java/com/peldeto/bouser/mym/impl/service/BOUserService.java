/*
 * Wraps the back-office REST API for a user's account, cars, maintenance, dealers, club offers and
 * vehicle services, and keeps local copies of some of the results. The singleton is built once
 * with DAOs for each local table, and initialize builds the OkHttp client, interceptors and
 * Retrofit api; every remote method needs that step first. Most remote methods enqueue a call,
 * check the response through FailureHandler, convert the body with ConversionBOHelper, optionally
 * write DAOs, and post a success or error event on the default EventBus. Some methods return an
 * unexecuted Call for the caller to run, or report through a callback instead of the bus. Several
 * reads are cached: a per-car timestamp in seconds is kept in a SharedPreferences file, and
 * reloadFromBO compares it with a resource-defined time limit to choose between the network and
 * the database.
 */
package com.peldeto.bouser.mym.impl.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;
import com.peldeto.bouser.mym.UserContractExtraDAO;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.ClubBookingBO;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceDetailsResponseBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MultiprotocolCeaBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.bouser.mym.bo.SFIDExtraBO;
import com.peldeto.bouser.mym.bo.SFIDResponseBO;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO;
import com.peldeto.bouser.mym.callback.ApiCallLogCallBack;
import com.peldeto.bouser.mym.callback.maintenance.MaintenanceOperationCallback;
import com.peldeto.bouser.mym.dao.CarUpdateInfoDAO;
import com.peldeto.bouser.mym.dao.ClubBookingDAO;
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO;
import com.peldeto.bouser.mym.dao.MaintenanceOperationDAO;
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO;
import com.peldeto.bouser.mym.dao.MultiprotocolCeaDAO;
import com.peldeto.bouser.mym.dao.O2XVehicleInformationDAO;
import com.peldeto.bouser.mym.dao.OperationDAO;
import com.peldeto.bouser.mym.dao.PackageDAO;
import com.peldeto.bouser.mym.dao.SFIDDetailsDAO;
import com.peldeto.bouser.mym.dao.TechnicalCheckDAO;
import com.peldeto.bouser.mym.dao.UserCarExtraDAO;
import com.peldeto.bouser.mym.dao.UserDAO;
import com.peldeto.bouser.mym.dao.connectedService.CarConnectedServicesDAO;
import com.peldeto.bouser.mym.event.BOBackMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOBackMissionSuccessEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventErrorEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventSuccessEvent;
import com.peldeto.bouser.mym.event.BOCeaWhitelistErrorEvent;
import com.peldeto.bouser.mym.event.BOCeaWhitelistSuccessEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionSuccessEvent;
import com.peldeto.bouser.mym.event.BOCheckOfferErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckOfferSuccessEvent;
import com.peldeto.bouser.mym.event.BOChekPudServicesErrorEvent;
import com.peldeto.bouser.mym.event.BOChekPudServicesSuccessEvent;
import com.peldeto.bouser.mym.event.BOConfirmationContractSuccessEvent;
import com.peldeto.bouser.mym.event.BOContracConfirmationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountErrorEvent;
import com.peldeto.bouser.mym.event.BOGetBrandNewsCountSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosErrorEvent;
import com.peldeto.bouser.mym.event.BOGetCarVideosSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetClubOffersErrorEvent;
import com.peldeto.bouser.mym.event.BOGetClubOffersSuccessEvent;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.bouser.mym.event.BOGetLevVehicleErrorEvent;
import com.peldeto.bouser.mym.event.BOGetRecallCampaignCallback;
import com.peldeto.bouser.mym.event.BOGetRecallCampaignErrorEvent;
import com.peldeto.bouser.mym.event.BOGetUserContractBTASuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOLevDeleteTrustedPhoneErrorEvent;
import com.peldeto.bouser.mym.event.BOLevDeleteTrustedPhoneSuccessEvent;
import com.peldeto.bouser.mym.event.BoGetLevVehicleSuccessEvent;
import com.peldeto.bouser.mym.event.BOListVehiclesSuccessEvent;
import com.peldeto.bouser.mym.event.BOMobilityPassV1ErrorEvent;
import com.peldeto.bouser.mym.event.BOMobilityPassV1SuccessEvent;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewErrorEvent;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadUserDealerErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadUserDealerSuccessEvent;
import com.peldeto.bouser.mym.event.BOUpdateDealerErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateDealerSuccessEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.event.BOUnsubscribeErrorEvent;
import com.peldeto.bouser.mym.event.BOUnsubscribeSuccessEvent;
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileSuccessEvent;
import com.peldeto.bouser.mym.event.MaintenanceDetailsErrorEvent;
import com.peldeto.bouser.mym.event.MaintenanceDetailsSuccessEvent;
import com.peldeto.bouser.mym.event.SFIDDetailsErrorEvent;
import com.peldeto.bouser.mym.event.SFIDDetailsSuccessEvent;
import com.peldeto.bouser.mym.impl.R;
import com.peldeto.bouser.mym.models.O2XVehicleInformation;
import com.peldeto.bouser.mym.rest.RestAPI;
import com.peldeto.bouser.mym.rest.mapping.Agenda;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.Basket;
import com.peldeto.bouser.mym.rest.mapping.ClubInfo;
import com.peldeto.bouser.mym.rest.mapping.ContractServiceInfo;
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo;
import com.peldeto.bouser.mym.rest.mapping.Mission;
import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.bouser.mym.rest.mapping.Offer;
import com.peldeto.bouser.mym.rest.mapping.OperationForfait;
import com.peldeto.bouser.mym.rest.mapping.Order;
import com.peldeto.bouser.mym.rest.mapping.PlayList;
import com.peldeto.bouser.mym.rest.mapping.Rdv;
import com.peldeto.bouser.mym.rest.mapping.RecallCampaign;
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse;
import com.peldeto.bouser.mym.rest.mapping.UserInfo;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.bouser.mym.rest.mapping.post.AddVehicleBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.AdvisorReviewBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BaseBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.PreferredDealerBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BookClubEventBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.ConfirmationContractBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevDeleteTrustedPhoneBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenanceInfoBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenancePerformedBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.RequestAppointmentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateContractsBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateUserProfileBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateVehicleInfoBodyPost;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractBTAErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetVehicleInfoErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOListVehiclesErrorEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide singleton: obtain it with getInstance, then call initialize before any remote
 * method, because api, codeSite, culture, brand and tokenProvider all stay null until then. Local
 * reads through the DAOs work right after construction.
 */
public final class BOUserService implements UserDataInterface {

	/**
	 * Only the connect timeout is fixed here; the read timeout is passed to initialize by the
	 * caller.
	 */
	private static final int CONNECTION_TIMEOUT_IN_SECONDS = 15;
	/**
	 * The REQUEST_* values name the cached requests: each one becomes part of a SharedPreferences
	 * key built by setDateLastUpdateForCar, so renaming one orphans the timestamps already stored
	 * under the old name. The public ones are also chosen by checkErrorNoCarUpdateAvailableCheck
	 * from an update type.
	 */
	public static final String REQUEST_GET_AIO = "getAIOInfo";
	public static final String REQUEST_GET_NAC_SOFT = "getNacSoftInfo";
	public static final String REQUEST_GET_RCC = "getRccInfo";
	public static final String REQUEST_GET_NAC_MAPS = "getNacMapsInfo";
	private static final String REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo";
	public static final String REQUEST_GET_MAPCARE = "getMapCareInfo";
	private static final String REQUEST_GET_BRAND_UNIVERSE_NEWS = "getBrandUniverseNews";
	private static final String REQUEST_GET_OPERATIONS = "getOperations";
	/**
	 * Used both to turn the server's epoch seconds into Date milliseconds and to set the
	 * one-second throttle that doReloadMaintenanceInfo applies.
	 */
	private static final long ONE_SECOND_IN_MILLIS = 1000L;
	/**
	 * Minimum gap between two maintenance reloads. A reload asked for within this many
	 * milliseconds of the previous one is dropped in doReloadMaintenanceInfo without posting any
	 * event.
	 */
	private static final long WS_RECALL_DELAY_MILLIS = 1 * ONE_SECOND_IN_MILLIS;

	public static final String PREF_SETTINGS_UPDATE = "PREF_SETTINGS_UPDATE";
	/**
	 * Prefix of every cache timestamp key. A per-car key reads PREF_LAST_UPDATE_ + request + "_" +
	 * VIN, for example PREF_LAST_UPDATE_getOperations_ followed by the VIN. The brand news count
	 * key has no VIN suffix.
	 */
	private static final String PREF_LAST_UPDATE = "PREF_LAST_UPDATE_";
	/**
	 * Name of the SharedPreferences file that holds every cache timestamp; deleteData clears this
	 * whole file.
	 */
	public static final String PREFERENCES_BOUSER_CACHE = "PREFERENCES_BOUSER_CACHE";

	/**
	 * Site code and culture go into almost every request (culture as a path or query argument,
	 * codeSite in the body). initialize keeps the previous value when it is given null.
	 */
	private String codeSite;
	private EnumCarMaker brand;
	/**
	 * Created lazily by getInstance without synchronization, so the first call should come from
	 * one thread.
	 */
	private static BOUserService sInstance;
    private String culture;


	/**
	 * Cache lifetimes in seconds, read from integer resources in initialize and compared by
	 * reloadFromBO against timestamps also stored in seconds. Before initialize they are 0, so a
	 * stored timestamp expires as soon as the current second passes it.
	 */
	public int timelimitMapCare;
    public int timelimitNacSoft;
    public int timelimitAio;
	public int timelimitRcc;
	public int timelimitNacMaps;

	/**
	 * Lifetime of the single, not per-car, brand news count timestamp used by getBrandNewsCount.
	 */
	private int timelimitBrandUniverseNewsCount;
	private long timelimitGetUserCarMaintenanceInfo;
	private long timelimitGetOperations;

    /**
     * Epoch milliseconds of the last maintenance reload that was let through. It is shared by
     * every user and VIN, so a reload for a second car within one second of the first is also
     * skipped.
     */
    private long lastTimeWSCalled = 0;
	/**
	 * Application context, kept for resources, SharedPreferences and connectivity checks for as
	 * long as the process lives.
	 */
	private final Context context;
	/**
	 * Retrofit proxy. It is only assigned when initialize gets a non-null URL; until then each
	 * remote call throws inside its try block and is reported as an unexpected error.
	 */
	private RestAPI api;
	/**
	 * Read at the moment each request passes the ApiCallInterceptor, so a callback set after
	 * initialize still receives the calls, and setting it to null stops the logging.
	 */
	private ApiCallLogCallBack apiCallLogCallBack;
	/**
	 * Source of the CAT token. The first interceptor reads it again for every request, and each
	 * body post asks for it when the call is built.
	 */
	private TokenProvider tokenProvider;
	/**
	 * One-shot flag consumed by the next reloadFromBO call, whatever request that call is
	 * checking; see setForceReload.
	 */
	private boolean forceReload;

	// DAO
	private final MaintenanceStepDAO maintenanceStepDAO;
	private final TechnicalCheckDAO technicalCheckDAO;
	private final OperationDAO operationDAO;
	private final DealerAppointmentDAO dealerAppointmentDAO;
	private final CarUpdateInfoDAO carUpdateInfoDAO;
	/**
	 * Read by getCarExtraList and getUserCarExtra; it is not written here apart from
	 * deleteAllData.
	 */
	private final UserCarExtraDAO carExtraDAO;
	private final CarConnectedServicesDAO carConnectedServicesDAO;
	/**
	 * Holds CEA requests that the server rejected, keyed by VIN, so they can be read back through
	 * getMultiprotocolCeaByVin and removed with deleteMultiprotocolCeaByVin.
	 */
	private final MultiprotocolCeaDAO multiprotocolCeaDAO;
	private final ClubBookingDAO clubBookingDAO;
	private final UserDAO userDAO;
	private final O2XVehicleInformationDAO o2XVehicleInformationDAO;
	private final SFIDDetailsDAO sfidDetailsDAO;
	private final UserContractExtraDAO userContractsExtraDAO;

	/**
	 * Private so that getInstance is the only way in. It only builds the DAOs; no network state
	 * exists until initialize.
	 */
	private BOUserService(Context context) {

		// The application context is kept so that the singleton does not hold an Activity alive.
		this.context = context.getApplicationContext();

        // One PackageDAO instance is shared by the maintenance step DAO and the operation DAO, and
        // the operation DAO is in turn handed to the appointment DAO, so all three work on the
        // same package and operation helpers.
        PackageDAO packageDAO = new PackageDAO(context);
        this.maintenanceStepDAO = new MaintenanceStepDAO(context, new MaintenanceOperationDAO(context), packageDAO);
		this.technicalCheckDAO = new TechnicalCheckDAO(context);
		this.operationDAO = new OperationDAO(context, packageDAO);
		this.dealerAppointmentDAO = new DealerAppointmentDAO(context,operationDAO);
		this.carUpdateInfoDAO = new CarUpdateInfoDAO(context);
		this.carExtraDAO = new UserCarExtraDAO(context);
		this.carConnectedServicesDAO = new CarConnectedServicesDAO(context);
		this.multiprotocolCeaDAO = new MultiprotocolCeaDAO(context);
		this.clubBookingDAO = new ClubBookingDAO(context);
		this.userDAO = new UserDAO(context);
		this.o2XVehicleInformationDAO = new O2XVehicleInformationDAO(context);
		this.sfidDetailsDAO = new SFIDDetailsDAO(context);
		this.userContractsExtraDAO = new UserContractExtraDAO(context);


    }


	/**
	 * Only the context passed on the first call is used; later contexts are ignored because the
	 * instance already exists.
	 */
	public static BOUserService getInstance(Context context) {

		if (sInstance == null) {
			sInstance = new BOUserService(context);
		}
		return sInstance;
	}

	/**
	 * Sets the shared request parameters and builds the HTTP stack. It may be called again to
	 * rebuild the client, and a call with a null URL leaves api as it was. Parameters passed as
	 * null keep their previous values, except tokenProvider, which is always replaced.
	 */
	public void initialize(final String codeSite, final String culture, final String url,
	                       final int readTimeoutInSeconds, final EnumCarMaker brand,
	                       final String versionCode, SSLSocketFactory sslSocketFactory, X509TrustManager trustManager,
	                       Authenticator authenticator, final TokenProvider tokenProvider) {


        // A null codeSite, culture or brand does not erase a value set by an earlier initialize.
        if (null != codeSite) {
            this.codeSite = codeSite;
        }

        if (null != culture) {
            this.culture = culture;
        }

		if (null != brand) {
			this.brand = brand;
		}

		// Replaced even with null. The first interceptor checks for null, but the body-building
		// methods call tokenProvider.getCatToken directly, so their calls would fail inside their
		// try blocks.
		this.tokenProvider = tokenProvider;

		// Every cache limit is re-read on each initialize. The values are seconds, matching the
		// second-based timestamps written by setDateLastUpdateForCar.
		this.timelimitGetUserCarMaintenanceInfo = context.getResources().getInteger(R.integer.cache_maintenance);
		this.timelimitGetOperations = context.getResources().getInteger(R.integer.cache_operations);
	    this.timelimitMapCare = context.getResources().getInteger(R.integer.cache_mapcare);
	    this.timelimitRcc = context.getResources().getInteger(R.integer.cache_rcc);
	    this.timelimitNacSoft = context.getResources().getInteger(R.integer.cache_nac_soft);
		this.timelimitNacMaps = context.getResources().getInteger(R.integer.cache_nac_maps);
		this.timelimitAio = context.getResources().getInteger(R.integer.cache_aio);
		this.timelimitBrandUniverseNewsCount = context.getResources().getInteger(R.integer.cache_brand_news_count);

		// HTTP/1.1 is the only protocol offered, so OkHttp never negotiates HTTP/2 with the
		// server.
		OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder()
			.connectTimeout(CONNECTION_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
			.readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS)
			.protocols(Collections.singletonList(Protocol.HTTP_1_1));
		// Without the client certificate (CertificateUtils gives null) the platform's defaults
		// stay, as in the app's other OkHttp clients (Retrofit.kt).
		if (sslSocketFactory != null && trustManager != null) {
			okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
		}

		// Gson adapter for every Date field in responses: the JSON value is read as epoch seconds.
		Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) {

				// For example, a JSON value of 1500 becomes new Date(1500000), which is 1.5
				// seconds after the epoch. A non-numeric value makes getAsLong throw, and the
				// whole response fails to parse.
				return new Date(json.getAsLong() * ONE_SECOND_IN_MILLIS);
			}
		}).create();

		// All of the interceptors, the authenticator and Retrofit itself are only set up when a
		// base URL is given.
		if (url != null) {
			// First application interceptor: it tags every request with the app version, the
			// source agent and, when one exists, the CAT token.
			okHttpClientBuilder.addInterceptor(new Interceptor() {


				@Override
				public Response intercept(Chain chain) throws IOException {

					Request originalRequest = chain.request();
					// Adds v=versionCode to the query string of every request, on top of the
					// Version header added below.
					HttpUrl originalHttpUrl = chain
						.request()
						.url()
						.newBuilder()
						.addQueryParameter("v", versionCode)
						.build();

					Request.Builder requestBuilder = originalRequest.newBuilder().url(originalHttpUrl);

					requestBuilder.addHeader("Source-Agent", "App-Android");
					requestBuilder.addHeader("Version", versionCode);

					// The Token header is left out when there is no provider or the token is null
					// or empty, and the request still goes out without it.
					if (tokenProvider != null) {
						String token = tokenProvider.getCatToken();
						if (token != null && !token.isEmpty()) {
							requestBuilder.addHeader("Token", token);
						}
					}

					return chain.proceed(requestBuilder.build());
				}
			});
			// Records each call through ApiCallInterceptor. codeSite is captured as it is at this
			// moment, so a later initialize with a new site rebuilds this interceptor. The lambda
			// reads apiCallLogCallBack afresh each time.
			okHttpClientBuilder.addInterceptor(new ApiCallInterceptor(
				this.codeSite,
				call -> {
					ApiCallLogCallBack logCallBack = this.apiCallLogCallBack;
					if (logCallBack != null) {
						logCallBack.saveApiLogCall(call);
					}
				})
			);

			// Installed as-is. OkHttp consults it when a response asks for authentication, for
			// example a 401.
			okHttpClientBuilder.authenticator(authenticator);

			// Logs whole request and response bodies only when the log_enabled resource is true;
			// otherwise logging is NONE.
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			if(context.getResources().getBoolean(R.bool.log_enabled)) {
				loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			} else {
				loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
			}


			// Ajoute le paramètre "os" aux appels des API v2
			Interceptor interceptor = new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					HttpUrl newUrl;
					// The test is a substring match on the encoded path, so any path containing
					// "v2", such as "/api/v2/user", gets os=and. Other paths go through with an
					// unchanged URL.
					if (chain.request().url().encodedPath().contains("v2")) {
						newUrl = chain.request()
								.url()
								.newBuilder()
								.addQueryParameter("os", "and")
								.build();
					}
					else
						newUrl = chain.request()
								.url()
								.newBuilder()
								.build();
					return chain.proceed(chain.request().newBuilder().url(newUrl).build());
				}
			};

			// Application interceptors run in the order they are added. The logger therefore sees
			// the URL before the os parameter is appended, while the version parameter and headers
			// are already on it.
			okHttpClientBuilder.addInterceptor(loggingInterceptor);
			okHttpClientBuilder.addInterceptor(interceptor);

			OkHttpClient okHttpClient = okHttpClientBuilder.build();

			// Retrofit rejects a base URL whose path does not end in a slash, so the url argument
			// must end with "/".
			Retrofit retrofit = new Retrofit.Builder()
					.addConverterFactory(GsonConverterFactory.create(gson))
					.baseUrl(url)
					.client(okHttpClient)
					.build();
			if (retrofit != null) {
				api = retrofit.create(RestAPI.class);
			}

		}
	}

	/**
	 * Returns the provider's current token on each call; nothing is cached here.
	 */
	public String getCatToken() {
		return this.tokenProvider.getCatToken();
	}

	@Override
	public void updateUser(UserBO user) {

		try {
			api.updateUserProfile(
				culture,
				new UpdateUserProfileBodyPost(
					tokenProvider.getCatToken(),
					codeSite,
					ConversionBOHelper.toUserInfo(user)
				)
			).enqueue(new Callback<BOResponse<UserInfo.Profile>>() {
				@Override
				public void onResponse(Call<BOResponse<UserInfo.Profile>> call, retrofit2.Response<BOResponse<UserInfo.Profile>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUpdateUserProfileErrorEvent((UserMergeBO) user))) {
						// The profile returned by the server, not the one sent, is converted and
						// posted, so subscribers see what the server actually stored.
						UserMergeBO userMergeBO = ConversionBOHelper.toUserBO(response.body().getSuccess());
						BOUpdateUserProfileSuccessEvent successEvent = new BOUpdateUserProfileSuccessEvent(userMergeBO);
						// Server warnings are copied onto the success event before it is posted,
						// so subscribers can react to a partial success.
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<UserInfo.Profile>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOUpdateUserProfileErrorEvent((UserMergeBO) user));
				}
			});
		} catch (Exception e) {
			// Also catches the cases where api or tokenProvider is still null because initialize
			// has not run.
			FailureHandler.sendUnexpectedError(new BOUpdateUserProfileErrorEvent((UserMergeBO) user), e);
		}
	}

	public void setApiCallLogCallBack(ApiCallLogCallBack apiCallLogCallBack) {

		this.apiCallLogCallBack = apiCallLogCallBack;
	}

	/**
	 * Returns an unexecuted Call; the caller chooses execute or enqueue and handles errors itself.
	 * Exceptions from building it, such as an uninitialized api, are thrown straight to the
	 * caller.
	 */
	public Call<BOResponse<UserVehicle>> getAddVehicleCall(String vin, long mileage, Date registrationDate) {

		return api.addVehicle(
				culture,
				new AddVehicleBodyPost(
			tokenProvider.getCatToken(),
			codeSite,
			vin,
			mileage,
			registrationDate
		));
	}

	@Override
	@Deprecated
	public void getVehicleInfo(final String vin, final String immat, int mileage) {

		// The VIN takes priority: when it is non-empty the registration number is only passed
		// through to the conversion. When both are empty, nothing is sent and no event is posted.
		if (!TextUtils.isEmpty(vin)) {
			try {
				getVehicleInfoCallUsingVin(vin, mileage).enqueue(new Callback<BOResponse<UserVehicle>>() {
					@Override
					public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {

						if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetVehicleInfoErrorEvent(vin))) {
							// In both branches the conversion receives immat and the current
							// brand, so the resulting car carries the registration number given by
							// the caller rather than one from the server.
							UserCarMergeBO carMergeBO = ConversionBOHelper.onGetVehicleInfoSuccess(
									response.body().getSuccess(),
									immat, brand);
							BOGetVehicleInfoSuccessEvent successEvent = new BOGetVehicleInfoSuccessEvent(carMergeBO);
							FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
							EventBus.getDefault().post(successEvent);
						}
					}

					@Override
					public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable throwable) {
						FailureHandler.processError(throwable, new BOGetVehicleInfoErrorEvent(vin));
					}
				});
			} catch (Exception e) {
				FailureHandler.sendUnexpectedError(new BOGetVehicleInfoErrorEvent(vin), e);
			}
		} else if (!TextUtils.isEmpty(immat)) {

			try {
				api.getImmatGenericInfo(immat, culture, mileage).enqueue(new Callback<BOResponse<UserVehicle>>() {
					@Override
					public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {

						if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetVehicleInfoErrorEvent(immat))) {
							UserCarMergeBO carMergeBO = ConversionBOHelper.onGetVehicleInfoSuccess(
									response.body().getSuccess(),
									immat, brand);
							BOGetVehicleInfoSuccessEvent successEvent = new BOGetVehicleInfoSuccessEvent(carMergeBO);
							FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
							EventBus.getDefault().post(successEvent);
						}
					}

					@Override
					public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable throwable) {
						FailureHandler.processError(throwable, new BOGetVehicleInfoErrorEvent(immat));
					}
				});
			} catch (Exception e) {
				FailureHandler.sendUnexpectedError(new BOGetVehicleInfoErrorEvent(immat), e);
			}
		}
	}

	/**
	 * Builds, without executing, the generic VIN lookup; getVehicleInfo enqueues it.
	 */
	public Call<BOResponse<UserVehicle>> getVehicleInfoCallUsingVin(String vin, int mileage) {

		return api.getVINGenericInfo(vin, culture, mileage);
	}

	/**
	 * Both update-info builders return an unexecuted Call. The caller is expected to pass any
	 * error response to checkErrorNoCarUpdateAvailableCheck and to stamp the cache itself.
	 */
	public Call<BOResponse<List<CarUpdateInfoBO>>> getMapCare(String vin) {
		return api.getMapCareInfo(vin, culture, new BaseBodyPost(
			tokenProvider.getCatToken(),
            codeSite
			)
		);

	}

	public Call<BOResponse<CarUpdateInfoBO>> getNacSoftUpdateInfo(String vin) {
		return api.getNacSoftUpdateInfo(vin, culture, new BaseBodyPost(
					tokenProvider.getCatToken(),
				    codeSite
				)
			);
	}

	@Override
	public void listVehicles(final String userEmail, int mileage) {

		try {
			api.listVehicles(
				culture,
				new BaseBodyPost(
					tokenProvider.getCatToken(),
					codeSite
				),
				mileage
			).enqueue(new Callback<BOResponse<List<UserVehicle>>>() {
				@Override
				public void onResponse(Call<BOResponse<List<UserVehicle>>> call, retrofit2.Response<BOResponse<List<UserVehicle>>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOListVehiclesErrorEvent(userEmail))) {
						// One UserCarMergeBO per returned vehicle, in server order, each tagged
						// with the given email and the current brand.
						List<UserCarMergeBO> carMergeBOs = new ArrayList<>();

						for (UserVehicle userVehicle : response.body().getSuccess()) {
							carMergeBOs.add(ConversionBOHelper.toUserCarBO(userEmail, userVehicle, brand));
						}
						BOListVehiclesSuccessEvent successEvent = new BOListVehiclesSuccessEvent(userEmail, carMergeBOs);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<List<UserVehicle>>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOListVehiclesErrorEvent(userEmail));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOListVehiclesErrorEvent(userEmail), e);

		}

	}


	/**
	 * Fetches the user's dealers and keeps only the after-sales (APV) one for the success event.
	 */
	public void reloadUserDealers(final String userEmail) {

		try {
			api.getUserDealers(
				culture,
				new BaseBodyPost(
					tokenProvider.getCatToken(),
					codeSite
				)
			).enqueue(new Callback<BOResponse<UserInfo.Dealers>>() {
				@Override
				public void onResponse(Call<BOResponse<UserInfo.Dealers>> call, retrofit2.Response<BOResponse<UserInfo.Dealers>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOReloadUserDealerErrorEvent(userEmail))) {
						UserInfo.Dealers userDealers = response.body().getSuccess();
						// A successful response with no dealers block posts no event at all, so
						// subscribers hear nothing in that case.
						if (userDealers != null) {

							DealerBO dealerBO = extractDealerAPV(userDealers);
							BOReloadUserDealerSuccessEvent successEvent = new BOReloadUserDealerSuccessEvent(userEmail, dealerBO);
							FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
							EventBus.getDefault().post(successEvent);
						}
					}
				}

				@Override
				public void onFailure(Call<BOResponse<UserInfo.Dealers>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOReloadUserDealerErrorEvent(userEmail));
				}
			});

		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOReloadUserDealerErrorEvent(userEmail), e);

		}

	}

	/**
	 * Returns null when there is no APV dealer or when its conversion throws; the exception is
	 * only logged, and the caller still posts a success event with a null dealer.
	 */
	private DealerBO extractDealerAPV(UserInfo.Dealers userDealers) {

		DealerBO dealerBO = null;

		if (userDealers != null && userDealers.getApv() != null) {
			try {
				dealerBO = ConversionBOHelper.toDealerBO(userDealers.getApv());
				// Marks the dealer as the APV business so that subscribers can tell it apart from
				// dealers of other businesses.
				dealerBO.setBusiness(EnumBusiness.APV);
			} catch (Exception e) {
				MyMLogger.INSTANCE.e(e, "Could not parse info for user preferred dealer");
			}
		}

		return dealerBO;
	}

	@Override
	public void addPreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer type) {
		// Adding and removing share updatePreferredDealer; the boolean picks the endpoint and is
		// echoed in the success event.
		updatePreferredDealer(userBO.getEmail(), dealerBO, type, true);
	}

	@Override
	public void removePreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer type) {
		updatePreferredDealer(userBO.getEmail(), dealerBO, type, false);
	}

	/**
	 * Adds (favorite true) or removes the user's preferred dealer of the given type; the outcome
	 * arrives as BOUpdateDealer success or error events.
	 */
	private void updatePreferredDealer(final String userEmail, final DealerBO dealerBO, EnumTypeDealer type, final boolean favorite) {

		// A null type is sent as a null type name, while a null dealerBO makes getId throw into
		// the catch below, which posts the error event.
		try {
			PreferredDealerBodyPost body = new PreferredDealerBodyPost(
				tokenProvider.getCatToken(),
				codeSite,
				dealerBO.getId(),
				type != null ? type.name() : null
			);
			(favorite ? api.addPreferredDealer(culture, body) : api.removePreferredDealer(culture, body))
				.enqueue(new Callback<BOResponse<SimpleResponse>>() {
				@Override
				public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUpdateDealerErrorEvent(userEmail, dealerBO))) {
						// The favorite flag is what tells subscribers whether the dealer was added
						// or removed.
						BOUpdateDealerSuccessEvent successEvent = new BOUpdateDealerSuccessEvent(userEmail, dealerBO, favorite);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOUpdateDealerErrorEvent(userEmail, dealerBO));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOUpdateDealerErrorEvent(userEmail, dealerBO), e);
		}
	}

	@Override
	public void reloadOrder(final String userEmail, final String orderId) {

		try {
			api.getUserOrder(orderId, culture, new BaseBodyPost(
					tokenProvider.getCatToken(),
		            codeSite
			)).enqueue(new Callback<BOResponse<Order>>() {
				@Override
				public void onResponse(Call<BOResponse<Order>> call, retrofit2.Response<BOResponse<Order>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetUserOrderErrorEvent(userEmail, orderId))) {

						OrderBO orderBO = ConversionBOHelper.toOrderBO(userEmail, response.body().getSuccess());
						BOGetUserOrderSuccessEvent successEvent = new BOGetUserOrderSuccessEvent(userEmail, orderId, orderBO);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<Order>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOGetUserOrderErrorEvent(userEmail, orderId));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOGetUserOrderErrorEvent(userEmail, orderId), e);

		}

	}

	@Override
	public void reloadUserContractBTA(final String userEmail, final String vin, String contractCode) {

		try {
			api.updateUserContractBTACodeSecure(
				vin,
				culture,
				new UpdateContractsBodyPost(
					tokenProvider.getCatToken(),
	                codeSite,
					contractCode
				)
			).enqueue(new Callback<BOResponse<ContractServiceInfo>>() {
				@Override
				public void onResponse(Call<BOResponse<ContractServiceInfo>> call, retrofit2.Response<BOResponse<ContractServiceInfo>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetUserContractBTAErrorEvent(userEmail, vin))) {

						// The list holds zero or one contract: the converted contract, typed
						// "bta", or nothing when the conversion returns null. The success event is
						// posted either way.
						List<UserContractMergeBO> userContractMergeBOs = new ArrayList<>();
						UserContractMergeBO bto = ConversionBOHelper.toUserContractBO(vin, userEmail, response.body().getSuccess());
						if (bto != null) {
							bto.setType("bta");
							userContractMergeBOs.add(bto);
						}

						BOGetUserContractBTASuccessEvent successEvent = new BOGetUserContractBTASuccessEvent(userEmail, vin, userContractMergeBOs);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<ContractServiceInfo>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOGetUserContractBTAErrorEvent(userEmail, vin));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOGetUserContractBTAErrorEvent(userEmail, vin), e);

		}

	}

	/**
	 * Maintenance plan for a car, served from the database while the cached copy is fresh and the
	 * mileage is unchanged, otherwise fetched again. It throws NoConnectivityException at once
	 * when offline, even when the cache could have answered; any result arrives as a
	 * BOGetVehicleMaintenanceInfo event.
	 */
	public void getVehicleMaintenanceInfo(boolean force, String userEmail, final String vin,
										  String type, String action, long mileage, Date lastRevisionDate, int durationBeforeMaintenance, long distanceBeforeMaintenance, boolean maintenancePassed) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		// The timestamp is per VIN but not per user, so two accounts sharing a car share its
		// freshness.
		long dateLastUpdate = getDateLastUpdateForCar(context, REQUEST_GET_MAINTENANCE, vin);
		// Expired or unknown timestamps, or a pending forceReload, send the request to the server.
		if (reloadFromBO(dateLastUpdate, timelimitGetUserCarMaintenanceInfo)) {
			// On force le reload des données
			if (!Connectivity.isOnline(context)) {
				throw new NoConnectivityException();
			}

			doReloadMaintenanceInfo(force, userEmail, vin, type, action, mileage, lastRevisionDate, durationBeforeMaintenance, distanceBeforeMaintenance, maintenancePassed);

		} else {

			// Inside the freshness window a mileage change still forces a reload. For example,
			// cached steps stored at 42000 km and a call with 43500 km go to the server; with
			// 42000 km the cached plan is posted.
			MaintenanceBO maintenanceBO = getLastUserCarMaintenanceInfo(userEmail, vin);
			if (maintenanceBO!= null && mileage != maintenanceStepDAO.getLastUpdateMileage(vin)) {
				// On force le reload des données
				if (!Connectivity.isOnline(context)) {
					throw new NoConnectivityException();
				}

				doReloadMaintenanceInfo(force, userEmail, vin, type, action, mileage, lastRevisionDate, durationBeforeMaintenance, distanceBeforeMaintenance, maintenancePassed);

			} else {

				// When nothing is cached and the timestamp is still fresh, the success event
				// carries a null MaintenanceBO, and subscribers must expect that.
				BOGetVehicleMaintenanceInfoSuccessEvent successEvent = new BOGetVehicleMaintenanceInfoSuccessEvent(vin, maintenanceBO);
				EventBus.getDefault().post(successEvent);
			}

		}

	}

	/**
	 * Throttled entry point for the maintenance request. registrationDate, maintenanceDays and
	 * maintenanceMileage are the caller's last revision date, duration and distance before
	 * maintenance, passed through unchanged.
	 */
	private void doReloadMaintenanceInfo(boolean force, String userEmail, final String vin, String type, String action,
			long mileage, Date registrationDate, int maintenanceDays, long maintenanceMileage,
			boolean maintenancePassed) {

		long currentTime = System.currentTimeMillis();
		//Pour éviter d'effectuer plusieurs appel webservice à la suite dans un délai de 1s

        long deltaTime = currentTime - lastTimeWSCalled;

		// Example: a call at 10000 ms after one at 9400 ms gives a delta of 600, which is below
		// 1000, so it returns without posting any event. A call at 10500 ms goes through and
		// becomes the new reference.
		if (deltaTime < WS_RECALL_DELAY_MILLIS)
			return;

		// The time is recorded before the request is sent, so a request that then fails still
		// blocks the next second.
		lastTimeWSCalled = currentTime;

		try {
			// The CAT token is passed in the parameter named idDealer, and that parameter becomes
			// the first field of the maintenance body.
			getMaintenancePCD(  userEmail,  vin, type,
					tokenProvider.getCatToken(), codeSite, mileage, registrationDate, maintenanceDays,
					maintenanceMileage, maintenancePassed, action);

		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOGetVehicleMaintenanceInfoErrorEvent(vin), e);
		}
	}

	@Deprecated
	public void getMaintenancePCD(final String userEmail, final String vin, String maintenanceType,
			String idDealer, String codeSite, long mileage, Date registrationDate,
			int maintenanceDays, long maintenanceMileage, boolean maintenancePassed, String isCondition) {
		this.api.getMaintenanceInfo(
			vin,
			culture,
			new MaintenanceInfoBodyPost(
				idDealer,
                codeSite,
				mileage,
				registrationDate,
				maintenanceDays,
				maintenanceMileage,
				maintenancePassed
			),
			maintenanceType,
			isCondition
		).enqueue(new Callback<BOResponse<GetMaintenanceInfo>>() {
			@Override
			public void onResponse(Call<BOResponse<GetMaintenanceInfo>> call,
					               retrofit2.Response<BOResponse<GetMaintenanceInfo>> response) {

				if (FailureHandler.checkNoError(response.isSuccessful(), response.body(),
						response.errorBody(), new BOGetVehicleMaintenanceInfoErrorEvent(vin))) {

					//Intercepter la réponse qui contient
					// erreur 1014

					if(response.body().getWarnings() != null &&
							response.body().getWarnings().containsKey(String.valueOf(1014))) {
						// A response whose warnings contain the key "1014" is treated as an error:
						// the stored steps and technical checks for this user and car are deleted
						// and an error event carrying the warnings is posted, so no stale plan
						// survives.
						maintenanceStepDAO.delete(userEmail, vin);
						technicalCheckDAO.deleteByUserAndVIN(userEmail, vin);

						BOGetVehicleMaintenanceInfoErrorEvent errorEvent = new BOGetVehicleMaintenanceInfoErrorEvent(vin);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), errorEvent);
						EventBus.getDefault().post(errorEvent);

					} else {

						try {

							// The conversion gets the caller's days, distance and passed flag
							// alongside the server data, and those values are written into the
							// maintenance row below.
							MaintenanceBO maintenanceBO = ConversionBOHelper
									.toMaintenanceBO(response.body().getSuccess(),
											maintenanceDays, maintenanceMileage,
											maintenancePassed);

							// The cache is stamped before the database writes, so the next call
							// within the time limit reads from the database.
							setDateLastUpdateForCar(context, REQUEST_GET_MAINTENANCE, vin);
							//inserer une ligne dans la maintenance
							maintenanceStepDAO.insert(userEmail, vin, maintenanceBO.getDate(), maintenanceBO.getSteps(), maintenanceBO.getMileage(),
									maintenanceBO.getCarNextMaintenanceDays(), maintenanceBO.getCarNextMaintenanceDistance(), maintenanceBO.isCarMaintenancePassed());

							//Insertion des technical checks
							technicalCheckDAO.deleteByUserAndVIN(userEmail, maintenanceBO.getVin());
							// The existing technical checks are removed first, so the stored list
							// becomes exactly the server's list, or empty when the response has
							// none.
							if (maintenanceBO.getTechnicalChecks() != null) {
								technicalCheckDAO.bulkInsertrUpdate(userEmail, maintenanceBO.getTechnicalChecks());
							}

							BOGetVehicleMaintenanceInfoSuccessEvent successEvent = new BOGetVehicleMaintenanceInfoSuccessEvent(vin, maintenanceBO);
							FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
							EventBus.getDefault().post(successEvent);

						}catch (Exception e) {
							// A failure while converting or storing is logged and reported as an
							// error event rather than thrown from the Retrofit callback.
							MyMLogger.INSTANCE.e(e,"Unexpected error => " + e.getMessage());
							FailureHandler.sendUnexpectedError(new BOGetVehicleMaintenanceInfoErrorEvent(vin), e);
						}

					}
				}
			}

			@Override
			public void onFailure(Call<BOResponse<GetMaintenanceInfo>> call,
					Throwable throwable) {

				FailureHandler.processError(throwable, new BOGetVehicleMaintenanceInfoErrorEvent(vin));
			}
		});
	}

	/**
	 * Reads the connected services of one car with their offers from the local table, filtered by
	 * the active flag; there is no network call.
	 */
	public ServicesConnectedBO getServiceByIDAndVIN(String userEmail ,String vin, boolean active) {
		return carConnectedServicesDAO.getServicesWithOffer(userEmail, vin, active);
	}

	/**
	 * Rebuilds a MaintenanceBO from the database alone. It returns null when no steps are stored,
	 * which getVehicleMaintenanceInfo uses to decide whether a mileage check is possible.
	 */
	public MaintenanceBO getLastUserCarMaintenanceInfo(String userEmail, String vin) {


		 //On extrait la liste des etapes
		List<MaintenanceStepBO> stepBOs = maintenanceStepDAO.getListStep(userEmail, vin);
		// Si les etapes existe alors on les interprete et on les transforme en BO
		if(stepBOs!=null && !stepBOs.isEmpty()){
			MaintenanceBO maintenanceBO = new MaintenanceBO();
			maintenanceBO.setSteps(stepBOs);
			maintenanceBO.setVin(vin);
			// Mileage, date, passed flag and next-maintenance days and distance are read per VIN
			// only, while the steps are read per user and VIN.
			maintenanceBO.setMileage(maintenanceStepDAO.getLastUpdateMileage(vin));
			maintenanceBO.setDate(maintenanceStepDAO.getLastUpdateDate(vin));
			maintenanceBO.setCarMaintenancePassed(maintenanceStepDAO.isMaintenancePassed(vin));
			maintenanceBO.setCarNextMaintenanceDays(maintenanceStepDAO.getDaysBeforeMaintenance(vin));
			maintenanceBO.setCarNextMaintenanceDistance(maintenanceStepDAO.getDistanceBeforeMaintenance(vin));


			 //On extrait la liste des themathiques
			List<TechnicalCheckBO> technicalCheckBOs = technicalCheckDAO.getByUserAndVIN(userEmail, vin);
			// Vérification des thematiques
			if (technicalCheckBOs != null && !technicalCheckBOs.isEmpty())
				maintenanceBO.setTechnicalChecks(technicalCheckBOs);
			else // si non on inialise la liste à vide
				maintenanceBO.setTechnicalChecks(Collections.<TechnicalCheckBO>emptyList());


			return maintenanceBO;
		}

		return null;
	}

	/**
	 * Never returns null: with nothing stored, the interventions come from the DAO as it returns
	 * them and the date is whatever getLastUpdateDate gives.
	 */
	public MaintenanceInterventionsInfo getLastUserCarMaintenanceInterventions(String userEmail, String vin){
		List<MaintenanceInterventionsInfo.Intervention> interventions = maintenanceStepDAO
				.getMaintenanceInterventions(userEmail, vin);
		MaintenanceInterventionsInfo maintenanceInterventionsInfo = new MaintenanceInterventionsInfo();
		maintenanceInterventionsInfo.setInterventions(interventions);
		maintenanceInterventionsInfo.setRegistrationDate(maintenanceStepDAO.getLastUpdateDate(vin));
		return maintenanceInterventionsInfo;
	}

	@Deprecated
	public void updateMaintenancePerformed(final String userEmail, final String vin, final AbstractMaintenanceBO maintenanceBO,
										   long mileage, Date registrationDate) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {

			// The maintenance type goes into the URL: a MaintenanceStepBO of category 5 gives
			// "c_pas", any other step gives "pas", and anything else gives "control".
			String maintenanceType = maintenanceBO instanceof  MaintenanceStepBO ? ((MaintenanceStepBO) maintenanceBO).getCategory() == 5 ? "c_pas" : "pas" : "control" ;

			api.updateMaintenancePerformed(
				vin,
				culture,
				maintenanceType,
				new MaintenancePerformedBodyPost(
					tokenProvider.getCatToken(),
	                codeSite,
					maintenanceBO,
					mileage,
					registrationDate
				)
			).enqueue(new Callback<BOResponse<GetMaintenanceInfo.Performed>>() {
				@Override
				public void onResponse(Call<BOResponse<GetMaintenanceInfo.Performed>> call, retrofit2.Response<BOResponse<GetMaintenanceInfo.Performed>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUpdateMaintenancePerformedErrorEvent(vin))) {
						GetMaintenanceInfo.Performed performed = response.body().getSuccess();
						// The caller's object is changed in place, so screens holding it see the
						// performed state without reloading.
						maintenanceBO.setPerformed(true);
						maintenanceBO.setPerformedId(performed.getId());
						maintenanceBO.setPerformedComment(performed.getComments());
						maintenanceBO.setPerformedCost(performed.getCost());

						// Anything that is not a MaintenanceStepBO is cast to TechnicalCheckBO, so
						// only those two subclasses may be passed.
						if (maintenanceBO instanceof MaintenanceStepBO) {
							maintenanceStepDAO.updateMaintenanceStepPerformed(userEmail, vin, (MaintenanceStepBO) maintenanceBO);
						}else {
							technicalCheckDAO.insertOrUpdate((TechnicalCheckBO) maintenanceBO, userEmail);
						}
						BOUpdateMaintenancePerformedSuccessEvent successEvent = new BOUpdateMaintenancePerformedSuccessEvent(vin, maintenanceBO);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<GetMaintenanceInfo.Performed>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOUpdateMaintenancePerformedErrorEvent(vin));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOUpdateMaintenancePerformedErrorEvent(vin), e);
		}
	}

	@Deprecated
	public void removeMaintenancePerformed(final String userEmail, final String vin, final AbstractMaintenanceBO maintenanceBO) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {

			String maintenanceType = maintenanceBO instanceof  MaintenanceStepBO ? ((MaintenanceStepBO) maintenanceBO).getCategory() == 5 ? "c_pas" : "pas" : "control" ;

			api.removeMaintenancePerformed(
				vin,
					maintenanceBO.getPerformedId(),
				culture,
				maintenanceType,
				new BaseBodyPost(
					tokenProvider.getCatToken(),
	                codeSite
				)
			).enqueue(new Callback<BOResponse<SimpleResponse>>() {
				@Override
				public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BORemoveMaintenancePerformedErrorEvent(vin))) {
						// On annule l'objet execution
						maintenanceBO.setPerformedCost(-1);
						// After removal, cost and id are set to -1, performed to false and the
						// comment to null, which is the not-performed state written back by the
						// DAO.
						maintenanceBO.setPerformed(false);
						maintenanceBO.setPerformedComment(null);
						maintenanceBO.setPerformedId(-1);

						if (maintenanceBO instanceof MaintenanceStepBO) {
							maintenanceStepDAO.updateMaintenanceStepPerformed(userEmail, vin, (MaintenanceStepBO) maintenanceBO);
						} else {
							technicalCheckDAO.insertOrUpdate((TechnicalCheckBO) maintenanceBO, userEmail);
						}
						BORemoveMaintenancePerformedSuccessEvent successEvent = new BORemoveMaintenancePerformedSuccessEvent(vin, maintenanceBO);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BORemoveMaintenancePerformedErrorEvent(vin));
				}
			});

		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BORemoveMaintenancePerformedErrorEvent(vin), e);
		}
	}


	/**
	 * Posts vehicle data for a car; the success event carries only the VIN, and the vehicle
	 * returned by the server is not used.
	 */
	public void sendCarData(final String vin, SendingCarData carData) {

		try {
			api.updateVehicleInfo(
				vin,
				culture,
				new UpdateVehicleInfoBodyPost(
					tokenProvider.getCatToken(),
	                codeSite,
					carData
				)
			).enqueue(new Callback<BOResponse<UserVehicle>>() {
				@Override
				public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOSendCarDataErrorEvent(vin))) {
						BOSendCarDataSuccessEvent successEvent = new BOSendCarDataSuccessEvent(vin);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOSendCarDataErrorEvent(vin));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOSendCarDataErrorEvent(vin), e);
		}
	}

	/**
	 * Operations for a car, cached like the maintenance plan under REQUEST_GET_OPERATIONS.
	 * Freshness is checked per VIN, and the cached result combines the operations of types 0 and
	 * 2.
	 */
	public void getOperations(final String userEmail, final String vin, String defaultCommercialVersion) throws NoConnectivityException {

		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		long dateLastUpdate = getDateLastUpdateForCar(context, REQUEST_GET_OPERATIONS, vin);
		if (reloadFromBO(dateLastUpdate, timelimitGetOperations)) {
			// On force le reload des données
			if (!Connectivity.isOnline(context)) {
				throw new NoConnectivityException();
			}

			// A reload from here always caches its result, which renews the timestamp.
			reloadOperations(userEmail, defaultCommercialVersion, vin, true);

		} else {
            // The event built from the cached list uses the list constructor, while a reload fills
            // the event through setOperationBOs; subscribers read the same operations either way.
            BOReloadOperationsSuccessEvent event = new BOReloadOperationsSuccessEvent(getLastUserOperations(userEmail, vin));
            EventBus.getDefault().post(event);
        }

	}


	@Deprecated
	public void reloadOperations(final String userEmail, String defaultCommercialVersion, final String vin, boolean cache) throws NoConnectivityException {

		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

	    try {
		getReloadOperationsCall(defaultCommercialVersion, vin).enqueue(new Callback<BOResponse<OperationForfait>>() {
			@Override
			public void onResponse(Call<BOResponse<OperationForfait>> call, retrofit2.Response<BOResponse<OperationForfait>> response) {

				if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOReloadOperationsErrorEvent(vin))) {

					List<OperationBO> operationBOs = ConversionBOHelper.toOperationBOList(
							response.body().getSuccess());

                    if (cache) {
                        setDateLastUpdateForCar(context, REQUEST_GET_OPERATIONS, vin);
                        operationDAO.insertForPackagesOrInterventions(userEmail, vin, operationBOs);
                    }

					// Warnings are copied onto the event whether or not the result was cached.
					BOReloadOperationsSuccessEvent successEvent = new BOReloadOperationsSuccessEvent();
					successEvent.setOperationBOs(operationBOs);
					FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
					EventBus.getDefault().post(successEvent);

				}
			}

			@Override
			public void onFailure(Call<BOResponse<OperationForfait>> call, Throwable throwable) {
				FailureHandler.processError(throwable, new BOReloadOperationsErrorEvent(vin));
			}
		});
	    } catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOReloadOperationsErrorEvent(vin), e);
		}


	}

	/**
	 * Unexecuted operations call for the caller to run; it bypasses the cache entirely.
	 */
	public Call<BOResponse<OperationForfait>> getReloadOperationsCall(String defaultCommercialVersion, String vin) {
		return api.getOperations(vin, defaultCommercialVersion, culture, new BaseBodyPost(
			tokenProvider.getCatToken(),
			codeSite
		));
	}

	/**
	 * Callback variant of the operations request: the raw Retrofit response goes to the callback
	 * whatever its status, with no FailureHandler check, caching or EventBus event. Network
	 * failures and build exceptions both become a BOReloadOperationsErrorEvent passed to the
	 * callback.
	 */
	public void getOperationAPICall(final String userEmail, String defaultCommercialVersion, final String vin, boolean cache, final MaintenanceOperationCallback callback){
		try {
			api.getOperations(vin, defaultCommercialVersion, culture, new BaseBodyPost(
					tokenProvider.getCatToken(),
					codeSite
			)).enqueue(new Callback<BOResponse<OperationForfait>>() {
				@Override
				public void onResponse(Call<BOResponse<OperationForfait>> call, retrofit2.Response<BOResponse<OperationForfait>> response) {
					callback.getMaintenanceOperationSuccess(response);

				}

				@Override
				public void onFailure(Call<BOResponse<OperationForfait>> call, Throwable throwable) {
					callback.getMaintenanceError(new BOReloadOperationsErrorEvent(vin));
				}
			});
		}
		catch (Exception e){
			callback.getMaintenanceError(new BOReloadOperationsErrorEvent(vin));
		}

	}



	/**
	 * The type 1 operations are not included. The type 2 list is appended to the list returned for
	 * type 0, so that list must be mutable.
	 */
	public List<OperationBO> getLastUserOperations(String userEmail, String vin) {

		List<OperationBO> operationBOs = operationDAO.getListOperations(userEmail, vin, 0);
		operationBOs.addAll(operationDAO.getListOperations(userEmail, vin, 2));
		return operationBOs;
	}

	/**
	 * Reads operations of one type from the database and narrows them to the given alerts; see
	 * filterOperationsListByAlerts.
	 */
	public List<OperationBO> getLastUserOperations(String userEmail, String vin, int type, List<String> alerts) {

		List<OperationBO> operationBOs = operationDAO.getListOperations(userEmail, vin, type);
		return filterOperationsListByAlerts(operationBOs, alerts);
	}

	/**
	 * Deletes the stored operations but leaves the REQUEST_GET_OPERATIONS timestamp, so
	 * getOperations can still treat the cache as fresh and post an empty list until it expires.
	 */
	public void deleteOperations(String userEmail, String vin) {

		operationDAO.delete(userEmail, vin);
	}

	/**
	 * A null step asks for operations with an age id of 0 and a mileage id of 0, instead of the
	 * step's own ids.
	 */
	public Call<BOResponse<OperationForfait>> getOperationForMaintenanceCall(String defaultCommercialVersion, String vin, MaintenanceStepBO maintenanceStepBO) {
		return maintenanceStepBO != null ?
			api.getOperationsForMaintenanceStep(vin, defaultCommercialVersion, culture, new BaseBodyPost(
				tokenProvider.getCatToken(),
				codeSite
			), maintenanceStepBO.getAgeId(), maintenanceStepBO.getMileageId())
			: api.getOperationsForMaintenanceStep(vin, defaultCommercialVersion, culture, new BaseBodyPost(
				tokenProvider.getCatToken(),
				codeSite
			), 0, 0L);
	}

	/**
	 * Returns an immutable empty list for null input and the list unchanged when no alerts are
	 * given. Otherwise it returns a new list holding the operations that share at least one alert
	 * with the request.
	 */
	public List<OperationBO> filterOperationsListByAlerts(List<OperationBO> operationBOs, List<String> alerts) {

		if (operationBOs == null) {
			return Collections.emptyList();
		}

		// Si une alerte est donné, on ne selectionne que les opérations relatives à ces alertes
		if (alerts != null && !alerts.isEmpty()) {

			// Each alert is kept as given and also in its parsed decimal form, so "007" matches
			// operations listing "007" or "7".
			List<String> stringAlerts = new ArrayList<>(alerts);

			for (String alert : alerts) {
				// A non-numeric alert makes Integer.valueOf throw NumberFormatException out of
				// this method.
				int alertInt = Integer.valueOf(alert);
				stringAlerts.add(String.valueOf(alertInt));
			}

			List<OperationBO> operationBOs2 = new ArrayList<>();

			for (OperationBO operationBO : operationBOs) {

				// Operations with no alerts never match a non-empty alert filter.
				if (operationBO.getAlerts() != null && !Collections.disjoint(operationBO.getAlerts(), stringAlerts)) {
					operationBOs2.add(operationBO);
				}
			}

			operationBOs = operationBOs2;

		}

		return operationBOs;
	}

    /**
     * Lowest package price among the type 0 operations linked to one alert, or 0 when none of them
     * has packages. Example: packages priced 120 and 80 in one operation and 95 in another give
     * 80.
     */
    public int getMinOperationPriceForAlert(String alert, String userEmail, String vin) {

        List<OperationBO> operations = getLastUserOperations(userEmail, vin, 0, Collections.singletonList(alert));
        // On recherche le prix le plus bas parmis les opérations associé a l'alerte
        int minOperationPrice = 0;
        boolean priceFound = false;
        for (OperationBO operation : operations) {

            if (operation.getPackages() != null && !operation.getPackages().isEmpty()) {

                // On initialise le prix avec le premier package rencontré
                if (!priceFound) {
                    // The first package found seeds the minimum, so a real price is never compared
                    // with the initial 0.
                    minOperationPrice = operation.getPackages().get(0).getPrice();
                    priceFound = true;
                }

                for (PackageBO pack : operation.getPackages()) {

                    if (pack.getPrice() < minOperationPrice) {
                        minOperationPrice = pack.getPrice();
                    }
                }
            }

        }
        return minOperationPrice;
    }

	/**
	 * Unexecuted agenda call for a list of dealers between two dates; the dates are passed as
	 * strings in whatever format the caller supplies.
	 */
	public Call<BOResponse<Agenda>> getDealerAppointmentAgenda(String dealerList, String fromDate, String toDate) {
		return api.getAppointmentAgenda(
			dealerList,
			culture,
			new BaseBodyPost(
				tokenProvider.getCatToken(),
	            codeSite
			),
			fromDate,
			toDate
		);
	}

    /**
     * Builds, without sending, the appointment request. The dealer, operations, time slot,
     * contract and customer details all go into the body, while the VIN and email go into the URL.
     */
    public Call<BOResponse<Rdv>> getRequestAppointment(DealerBO dealerBO, String userEmail, List<OperationBO> operationBOs,
                                                       DealerAgendaBO.TimeSlotBO timeSlotBO, String contractCode,
                                                       String contractType, int customerStartAge, boolean advantPrio, int targetMileage,
                                                       boolean simulator, String vin, String customerMobilePhone, String customerComments) {

        return api.requestAppointment(
                vin,
                userEmail,
                culture,
                new RequestAppointmentBodyPost(
                        tokenProvider.getCatToken(),
                        codeSite,
						dealerBO,
						operationBOs,
                        timeSlotBO,
                        contractCode,
                        contractType,
                        customerStartAge,
                        advantPrio,
                        targetMileage,
                        simulator,
                        customerMobilePhone,
                        customerComments));
	}

	/**
	 * The appointment reads and writes below go only to the local table; none of them calls the
	 * server.
	 */
	public List<DealerAppointmentBO> getUserDealerAppointments(String userEmail, String vin, Date fromDate) {
		return dealerAppointmentDAO.getFromDate(userEmail, vin, fromDate);
	}

	public DealerAppointmentBO getDealerByAppointmentId(String userEmail, String vin, String appointmentId) {
		return dealerAppointmentDAO.getById(userEmail, vin, appointmentId);
	}

	public List<DealerAppointmentBO> getUserDealerQuotations(String userEmail, String vin) {
        return dealerAppointmentDAO.getQuotations(userEmail, vin);
	}

	/**
	 * Deletes one quotation by appointment id from the local table only.
	 */
	public void deleteUserDealerQuotation(String userEmail, String vin, String appointmentId) {
        dealerAppointmentDAO.delete(userEmail, vin, appointmentId);
	}

	public void updateDealerAppointments(DealerAppointmentBO appointmentBO, String userEmail) {

		dealerAppointmentDAO.insertOrUpdate(appointmentBO, userEmail);
	}

	public void insertQuotation(DealerAppointmentBO appointmentBO, String userEmail) {
        dealerAppointmentDAO.insertQuotation(appointmentBO, userEmail);
	}

	// Intégration Assistance Connectée

	public void checkPudServices(String vin) throws NoConnectivityException {

		// Like most remote methods here, an offline device throws NoConnectivityException before
		// anything is sent, instead of posting an error event; getLevVehicle,
		// getMaintenanceDetails and updateCeaMultiprotocol post an event instead.
		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {
			api.checkPudServices(
					vin,
					culture
			).enqueue(new Callback<BOResponse>() {
				@Override
				public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {

					// Only success or failure matters here; the body and any warnings are ignored.
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOChekPudServicesErrorEvent())) {
						BOChekPudServicesSuccessEvent successEvent = new BOChekPudServicesSuccessEvent();
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse> call, Throwable throwable) {

					FailureHandler.processError(throwable, new BOChekPudServicesErrorEvent());
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOChekPudServicesErrorEvent(), e);
		}
	}


	/**
	 * Loads the review form configuration for a dealer type. A null typeDealer makes name() throw
	 * into the catch, which posts an unexpected error.
	 */
	public void getAdvisorDealerReviewConfiguration(String userEmail, EnumTypeDealer typeDealer) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			api.getAdvisorDealerReviewConfiguration(
					userEmail, culture, new BaseBodyPost(tokenProvider.getCatToken(), codeSite),
					typeDealer.name()
			).enqueue(new Callback<BOResponse<AdvisorReviewConfigurationBO>>() {
				@Override
				public void onResponse(Call<BOResponse<AdvisorReviewConfigurationBO>> call, retrofit2.Response<BOResponse<AdvisorReviewConfigurationBO>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetAdvisorReviewConfigurationErrorEvent())) {

						// The dealer type is echoed in the success event, unlike the vehicle
						// configuration variant, so subscribers can tell which dealer form was
						// loaded.
						BOGetAdvisorReviewConfigurationSuccessEvent successEvent = new BOGetAdvisorReviewConfigurationSuccessEvent(response.body().getSuccess(), typeDealer);
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<AdvisorReviewConfigurationBO>> call, Throwable throwable) {

					FailureHandler.processError(throwable, new BOGetAdvisorReviewConfigurationErrorEvent());
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOGetAdvisorReviewConfigurationErrorEvent(), e);
		}
	}

	/**
	 * Posts a dealer review with its score, category and last revision date; both review endpoints
	 * answer with the same BOPostAdvisorReview events.
	 */
	public void sendAdvisorDealerReview(String userEmail, String appointmentId, String category, String categoryReason,
										int score, Date lastRevisionDate, EnumTypeDealer typeDealer) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {
			api.sendAdvisorDealerReview(
				userEmail,
				culture,
				new AdvisorReviewBodyPost(
					tokenProvider.getCatToken(),
					codeSite,
					appointmentId,
					category,
					categoryReason,
					score,
					lastRevisionDate,
					typeDealer
				)
			).enqueue(new Callback<BOResponse<SimpleResponse>>() {
				@Override
				public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOPostAdvisorReviewErrorEvent())) {
						BOPostAdvisorReviewSuccessEvent successEvent = new BOPostAdvisorReviewSuccessEvent();
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOPostAdvisorReviewErrorEvent());
				}

			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOPostAdvisorReviewErrorEvent(), e);
		}

	}

	// Intégration Assistance +
	public void getAdvisorVehicleReviewConfiguration(String vin) throws NoConnectivityException {

		// Vehicle review configuration, asked for by VIN; the success event carries no dealer
		// type.
		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			api.getAdvisorVehicleReviewConfiguration(
				vin,
				culture,
				new BaseBodyPost(
					tokenProvider.getCatToken(),
	                codeSite
				)
			).enqueue(new Callback<BOResponse<AdvisorReviewConfigurationBO>>() {
				@Override
				public void onResponse(Call<BOResponse<AdvisorReviewConfigurationBO>> call, retrofit2.Response<BOResponse<AdvisorReviewConfigurationBO>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetAdvisorReviewConfigurationErrorEvent())) {

						BOGetAdvisorReviewConfigurationSuccessEvent successEvent = new BOGetAdvisorReviewConfigurationSuccessEvent(response.body().getSuccess());
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<AdvisorReviewConfigurationBO>> call, Throwable throwable) {

					FailureHandler.processError(throwable, new BOGetAdvisorReviewConfigurationErrorEvent());
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOGetAdvisorReviewConfigurationErrorEvent(), e);
		}
	}

	public void sendAdvisorVehicleReview(String userEmail, String appointmentId, String category, String categoryReason,
										 String kilometers, int score) throws NoConnectivityException {

		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {
			// The appointment id goes into the URL, and the last body argument is null, unlike the
			// dealer review, which passes a dealer type.
			api.sendAdvisorVehicleReview(
					appointmentId,
					culture,
					new AdvisorReviewBodyPost(
							tokenProvider.getCatToken(),
							codeSite,
							category,
							categoryReason,
							kilometers,
							score,
							null
							)
				).enqueue(new Callback<BOResponse<SimpleResponse>>() {
			@Override
			public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOPostAdvisorReviewErrorEvent())) {
						BOPostAdvisorReviewSuccessEvent successEvent = new BOPostAdvisorReviewSuccessEvent();
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
			public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOPostAdvisorReviewErrorEvent());
				}

		});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOPostAdvisorReviewErrorEvent(), e);
		}

	}

	/**
	 * carWebId needs at least two elements: element 1 goes first in the request and keys both
	 * events, and element 0 is passed as the third argument.
	 */
	public void getCarVideos(String[] carWebId) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			api.getVideos(
				carWebId[1],
				culture,
				carWebId[0]
			).enqueue(new Callback<BOResponse<List<PlayList>>>() {
				@Override
				public void onResponse(Call<BOResponse<List<PlayList>>> call, retrofit2.Response<BOResponse<List<PlayList>>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetCarVideosErrorEvent(carWebId[1]))) {
						BOGetCarVideosSuccessEvent successEvent = new BOGetCarVideosSuccessEvent(carWebId[1], ConversionBOHelper.toPlayListBOs(context, response.body().getSuccess()));
						FailureHandler.parseBOWarnings(response.body().getWarnings(), successEvent);
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<List<PlayList>>> call, Throwable throwable) {

					FailureHandler.processError(throwable, new BOGetCarVideosErrorEvent(carWebId[1]));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOGetCarVideosErrorEvent(carWebId[1]), e);
		}
	}

	/**
	 * Checks a valet service offer for a time window and place; the events are keyed by the
	 * contact string, and warnings are not parsed.
	 */
	public void checkOfferServiceValet(long ts_start, long ts_end, String date, String description, String comment, String loc, String contact) throws NoConnectivityException {
		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {
			api.checkOfferServiceValet(
					culture,
					ts_start,
					ts_end,
					date,
					description,
					comment,
					loc,
					contact
			).enqueue(new Callback<BOResponse<Offer>>() {
				@Override
				public void onResponse(Call<BOResponse<Offer>> call, retrofit2.Response<BOResponse<Offer>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCheckOfferErrorEvent(contact))) {
						Offer offer = response.body().getSuccess();
						BOCheckOfferSuccessEvent successEvent = new BOCheckOfferSuccessEvent( contact, ConversionBOHelper.toOfferBO(offer));
						EventBus.getDefault().post(successEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<Offer>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOCheckOfferErrorEvent(contact));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOCheckOfferErrorEvent(contact), e);
		}
	}

	/**
	 * Creates a valet mission. The response body is declared raw, so its success part arrives as a
	 * Gson map and the redirect entry is read from it.
	 */
	public void createMissionServiceValet(long timeStart, long timeEnd, String phoneNumber, String carModel, String carInfo, String gmapUrl, String email, String meetingPoint, String addInfo, String vin, String immat, String last4, String carColor) throws NoConnectivityException {
		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			api.createMissionServiceValet(
					culture,
					timeStart,
					timeEnd,
					phoneNumber,
					carModel,
					carInfo,
					gmapUrl,
					email,
					meetingPoint,
					addInfo,
					vin,
					immat,
					last4,
					carColor
			).enqueue(new Callback<BOResponse>() {
				@Override
				public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCreateOfferErrorEvent(email))) {
						try {
							// With a raw BOResponse, Gson gives the success object as a
							// LinkedTreeMap. A missing "redirect" entry yields an empty string,
							// and a body of another shape throws ClassCastException, which is
							// caught and reported as an error event.
							LinkedTreeMap<String, String> success = (LinkedTreeMap<String, String>) response.body().getSuccess();
							String redirect = success.containsKey("redirect") ? success.get("redirect") : "";

							BOCreateOfferSuccessEvent offerSuccessEvent = new BOCreateOfferSuccessEvent(email, redirect);
							EventBus.getDefault().post(offerSuccessEvent);
						}catch (Exception e) {
							FailureHandler.sendUnexpectedError(new BOCreateOfferErrorEvent(email), e);
						}
					}
				}

				@Override
				public void onFailure(Call<BOResponse> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOCreateOfferErrorEvent(email));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOCreateOfferErrorEvent(email), e);
		}
	}

	/**
	 * Checks a valet mission by its public id and posts the first mission returned.
	 */
	public void checkMissionServiceValet(String missionPublicId) throws NoConnectivityException {
		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {
			api.checkMissionServiceValet(
					missionPublicId,
					culture
			).enqueue(new Callback<BOResponse<List<Mission>>>() {
				@Override
				public void onResponse(Call<BOResponse<List<Mission>>> call, retrofit2.Response<BOResponse<List<Mission>>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCheckMissionErrorEvent())) {
						List<Mission> missions = response.body().getSuccess();
						// An empty mission list is logged and a BOCheckMissionErrorEvent is posted
						// directly on the bus, not through FailureHandler.
						if (missions.size() > 0) {
							Mission mission = missions.get(0);
							BOCheckMissionSuccessEvent successEvent = new BOCheckMissionSuccessEvent(ConversionBOHelper.toMissionBO(mission));
							EventBus.getDefault().post(successEvent);
						}
						else {
							MyMLogger.INSTANCE.e("failure");
							BOCheckMissionErrorEvent errorCheckMission = new BOCheckMissionErrorEvent();
							EventBus.getDefault().post(errorCheckMission);
						}
					}
				}

				@Override
				public void onFailure(Call<BOResponse<List<Mission>>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOCheckMissionErrorEvent());
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOCheckMissionErrorEvent(), e);
		}
	}

	/**
	 * Sends the return-leg request for a mission, passing val as the third argument, and posts an
	 * empty success event.
	 */
	public void backMissionServiceValet(String missionPublicId, long val) throws NoConnectivityException {
		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			api.backMissionServiceValet(missionPublicId, culture, val).enqueue(new Callback<BOResponse>() {
				@Override
				public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOBackMissionErrorEvent())) {
						BOBackMissionSuccessEvent backMissionSuccessEvent = new BOBackMissionSuccessEvent();
						EventBus.getDefault().post(backMissionSuccessEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOBackMissionErrorEvent());
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOBackMissionErrorEvent(), e);
		}
	}

	/**
	 * Unread brand news count since the given timestamp. It is cached by one global timestamp
	 * rather than per car, and while that timestamp is fresh the method returns without posting
	 * any event, so subscribers must keep the last count themselves.
	 */
	public void getBrandNewsCount(long timestamp) throws NoConnectivityException {
		if(!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		SharedPreferences sharedPrefesSettings = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE,  Context.MODE_PRIVATE);
		// The key has no VIN suffix, so resetCacheForCar leaves it; only deleteData, which clears
		// the whole file, or forceReload makes it reload early.
		long lastUpdate = sharedPrefesSettings.getLong(PREF_LAST_UPDATE + REQUEST_GET_BRAND_UNIVERSE_NEWS, 0);
		if (reloadFromBO(lastUpdate, timelimitBrandUniverseNewsCount)) {
			try {
				api.getBrandNewsCount(
						timestamp,
						culture
				).enqueue(new Callback<BOResponse>() {
					@Override
					public void onResponse(Call<BOResponse> call, retrofit2.Response<BOResponse> response) {
						if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetBrandNewsCountErrorEvent())) {
							// The timestamp is written before the count is parsed, so a body that
							// cannot be parsed still blocks the next request until the limit
							// passes.
							context
									.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE)
									.edit()
									.putLong(PREF_LAST_UPDATE + REQUEST_GET_BRAND_UNIVERSE_NEWS, System.currentTimeMillis() / 1000L).commit();
							try {
								LinkedTreeMap<String, Double> news = (LinkedTreeMap<String, Double>) response.body().getSuccess();
								// Untyped JSON numbers come out of Gson as Double, so the count is
								// read as a double; when the "count" key is missing it is 0.0.
								double countNews = news.containsKey("count") ? news.get("count") : 0.0;
								BOGetBrandNewsCountSuccessEvent backSuccessEvent = new BOGetBrandNewsCountSuccessEvent(countNews);
								EventBus.getDefault().post(backSuccessEvent);
							}
							catch (Exception ex) {
								FailureHandler.sendUnexpectedError(new BOGetBrandNewsCountErrorEvent(), ex);
							}
						}
					}

					@Override
					public void onFailure(Call<BOResponse> call, Throwable throwable) {
						FailureHandler.processError(throwable, new BOGetBrandNewsCountErrorEvent());
					}
				});
			} catch (Exception e) {
				FailureHandler.sendUnexpectedError(new BOGetBrandNewsCountErrorEvent(), e);
			}
		}
	}

    /**
     * Maps an update type, ignoring case, to its cache request name: RCC, NAC_SOFT, NAC_MAPS and
     * MAPCARE are handled, and any other type is ignored.
     */
    public void checkErrorNoCarUpdateAvailableCheck(BOResponse response, String userEmail, String vin, String type){

        if ("RCC".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(response, userEmail, vin, type, REQUEST_GET_RCC);
        } else if ("NAC_SOFT".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(response, userEmail, vin, type, REQUEST_GET_NAC_SOFT);
        }
        else if ("NAC_MAPS".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(response, userEmail, vin, type, REQUEST_GET_NAC_MAPS);

        }
        else if ("MAPCARE".equalsIgnoreCase(type)) {
            checkErrorNoCarUpdateAvailable(response, userEmail, vin, type, REQUEST_GET_MAPCARE);
        }
    }

    /**
     * Vérifier si le retour de l'api est un code erreur 701, 702 ou 706
     */
    private void checkErrorNoCarUpdateAvailable(BOResponse response, String userEmail, String vin, String apiContants, String requestName) {

        // A response with no errors map leaves the database, cache and bus untouched.
        if (response.getErrors() == null) {
            return;
        }

        Iterator<Map.Entry<String,String>> iterator = response.getErrors().entrySet().iterator();
        // Only the first error entry is examined, and its key must parse as an int, or parseInt
        // throws NumberFormatException to the caller.
        String firstKeyError = iterator.next().getKey();
        int code = Integer.parseInt(firstKeyError);

        // Example: a first error key of "702" stores a NoUpdateAvailable row and "706" stores
        // SERVICE_DISABLED; any other code, such as "500", does nothing here.
        if (701 == code ||
                702 == code ||
                706 == code) {

            // Si il n'y a pas de mise à jour il nous faut une place dans la base de données
            CarUpdateInfoBO carUpdateInfo = new CarUpdateInfoBO();
            carUpdateInfo.setType(apiContants);
            carUpdateInfo.setUserEmail(userEmail);
            carUpdateInfo.setVin(vin);

            // Si le code d'erreur est le 706 placé dans le statuse le "SERVICE_DISABLED" sinon "NoUpdateAvailable"
            if (706 == code){
                carUpdateInfo.setStatus("SERVICE_DISABLED");
            } else {
                carUpdateInfo.setStatus("NoUpdateAvailable");
            }

            // The stored row stands in for real update info so that later reads find a status
            // instead of nothing.
            carUpdateInfoDAO.insertOrUpdate(carUpdateInfo);
            // Stamping the request's cache timestamp makes the no-update answer count as fresh for
            // the usual time limit.
            setDateLastUpdateForCar(context, requestName, vin);
            BOReloadCarUpdateInfoSuccessEvent successEvent = new BOReloadCarUpdateInfoSuccessEvent(carUpdateInfo);
            EventBus.getDefault().post(successEvent);
        }
    }


    /**
     * Plain local reads and writes of the car update info table; none of them touches the cache
     * timestamps.
     */
    public CarUpdateInfoBO getCarUpdateInfo(String userEmail, String vin, String type) {
        return carUpdateInfoDAO.getByUserAndVINAndType(userEmail, vin, type);
    }

    // Utilisation de cette fonction lorsque le type vaut MAPCARE
	public List<CarUpdateInfoBO> getCarUpdateInfoForMapcare(String userEmail, String vin, String type) {
		// Returns a list because MAPCARE can hold several rows for one user, car and type.
		return carUpdateInfoDAO.getByUserAndVINAndTypeForMapcare(userEmail, vin, type);
	}

	/**
	 * inserer une ligne dans la table CarUpdateInfo
	 */
	public boolean insertUpdateCarUpdateInfoDAO(CarUpdateInfoBO carUpdateInfoBO) {
		return carUpdateInfoDAO.insertOrUpdate(carUpdateInfoBO);
	}

	//Supprimer une entree du CarUpdate Info
	public void deleteByCarUpdateInfoDAO (String type, String carWebId){
		// Deletes by type and VIN only, so the rows of every user for that car go.
		carUpdateInfoDAO.deleteByTypeAndVIN(type, carWebId);
	}

	/**
	 * @param vin vin
	 * @return l'entrée O2XVehicleInformation correspondant au VIN
	 */
	public O2XVehicleInformation getO2XVehicleInformation(String vin ){

		// Local read keyed by VIN only; no user is involved.
		return o2XVehicleInformationDAO.getO2XVehicleInformation(vin);
	}

	/**
	 * insertion ou maj des informations vehicules
	 */
	public Boolean insertOrUpdate(O2XVehicleInformation informationBO, String vin){
		// The vin argument is passed separately from the information object, and the DAO receives
		// both.
		return o2XVehicleInformationDAO.insertOrUpdate(informationBO, vin);
	}

	/**
	 * @param forceReload Indique si le contenu doit être rechargé au prochain appel
	 */
	public void setForceReload(boolean forceReload) {

		// The flag applies to whichever cached request calls reloadFromBO next, not to a
		// particular car or request.
		this.forceReload = forceReload;
	}

	/**
	 * @param dateLastUpdate      Date de dernière modification en BD
	 * @param timelimitGetMapCare Limite de temps en secondes
	 * @return [true si le contenu doit être rechargé, false si le contenu doit être chargé depuis la base de données]
	 */
	public boolean reloadFromBO(long dateLastUpdate, long timelimitGetMapCare) {
		// The stored timestamp and the limit are both in seconds. Example: last update 1000, limit
		// 3600, current time 4700 gives 4700 > 4600, so it reloads; at 4500 it reads from the
		// database. A negative timestamp never triggers a reload.
		boolean result;

		if (forceReload) {
			/*
			 * Lorsque le flag forceReload est à TRUE, on force le rechargement des données.
			 * On réinitialise le flag à FALSE afin d'utiliser les données en base lors des prochains appels
			 */
			result = true;
			// Clearing the flag here makes it one-shot: only the first cached request checked
			// after setForceReload(true) bypasses its cache.
			forceReload = false;
		} else {
			/*
			 * Si aucun rechargement obligatoire n'est réclamé...
			 * On recharge les données si :
			 * - la date de mise à jour est inconnue (dateLastUpdate = 0)
			 * - la date de dernière mise à jour est positive ET l'heure de mise à jour + la limite de temps donnée < heure courante
			 */
			result = (dateLastUpdate == 0) || (dateLastUpdate > 0 && ((System.currentTimeMillis() / 1000L) > (dateLastUpdate + timelimitGetMapCare)));
		}

		return result;
	}

	/**
	 * Modifier la date de mise à jour d'une information véhicule
	 */
	public void setDateLastUpdateForCar(Context context, String type, String carWebId) {

		// Writes the current time in seconds, matching reloadFromBO. commit() writes
		// synchronously, so the timestamp is on disk before the method returns.
		context
			.getSharedPreferences(PREFERENCES_BOUSER_CACHE, Context.MODE_PRIVATE)
			.edit()
			.putLong(PREF_LAST_UPDATE + type + "_" + carWebId, System.currentTimeMillis() / 1000L).commit();

	}
	/**
	 * Retourne la date de mise à jour d'une information véhicule
	 * @return La date de mise à jour (timestamp) de la dernière mise à jour d'une information véhicule
	 */
	public long getDateLastUpdateForCar(Context context, String type, String carWebId) {

		SharedPreferences sharedPrefesSettings = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE,  Context.MODE_PRIVATE);
		// Returns 0 when the key was never written, and reloadFromBO treats 0 as unknown and
		// reloads.
		return sharedPrefesSettings.getLong(PREF_LAST_UPDATE + type + "_" + carWebId, 0);
	}

	public void resetCacheForCar(Context context, String carWebId) {

		SharedPreferences sharedPrefesSettings = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE,  Context.MODE_PRIVATE);
		// Six per-car timestamps are removed, each with its own commit. The AIO timestamp and the
		// global brand news key are not among them.
		sharedPrefesSettings.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_MAINTENANCE + "_" + carWebId).commit();
		sharedPrefesSettings.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_OPERATIONS + "_" + carWebId).commit();
		sharedPrefesSettings.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_MAPCARE + "_" + carWebId).commit();
		sharedPrefesSettings.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_RCC + "_" + carWebId).commit();
		sharedPrefesSettings.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_NAC_MAPS + "_" + carWebId).commit();
		sharedPrefesSettings.edit().remove(PREF_LAST_UPDATE + REQUEST_GET_NAC_SOFT + "_" + carWebId).commit();
	}


	/**
	 * Copies only the dealer appointments to the new email; other tables keep the old one.
	 */
	public void changeUserEmailDatabase(String oldEmail, String newEmail) {
        dealerAppointmentDAO.copyForEmail(oldEmail, newEmail);
	}

	/**
	 * Appel webservice unsubscribe from backoffice.
	 * Une fois appelé nous devons effacer les données utisateurs de la base de données
	 * et effacer les infos contenues dans le cache des shared preferences
	 */
	public void unsubscribe(String email) throws NoConnectivityException {

		// On success the local data is wiped before the success event is posted, so subscribers
		// already see an empty database.
		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {
			api.unsubscribe(
                    culture,
                    new BaseBodyPost(
                            tokenProvider.getCatToken(),
                            codeSite
                    )
            ).enqueue(new Callback<BOResponse<SimpleResponse>>() {
				@Override
				public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOUnsubscribeErrorEvent(email))) {
						deleteData(email);
						EventBus.getDefault().post(new BOUnsubscribeSuccessEvent(email));
					}
				}

				@Override
				public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOUnsubscribeErrorEvent(email));
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOUnsubscribeErrorEvent(email), e);
		}
	}

	/**
	 * Effacer de la base de données les données de l'utilisateur ainsi que le cache des préférences
	 */
	private void deleteData(String email) {

		// Clears the user's maintenance steps, update info, technical checks, appointments and
		// club bookings. The cache file is then cleared as a whole, so timestamps of every car and
		// the brand news count all expire.
		maintenanceStepDAO.delete(email);
		carUpdateInfoDAO.deleteByUser(email);
		technicalCheckDAO.deleteByUser(email);
        dealerAppointmentDAO.delete(email);
		clubBookingDAO.deleteByUser(email);

		SharedPreferences sharedPrefesSettings = context.getSharedPreferences(PREFERENCES_BOUSER_CACHE,  Context.MODE_PRIVATE);
		sharedPrefesSettings.edit().clear().commit();
	}

	/**
	 * Effacer les données d'une voiture de la base de données
	 */
	public void deleteDataForCar(String userEmail, String vin) {
		// Removes one car's maintenance steps, update info for that user, O2X information and
		// connected services, and resets its cache timestamps so the next reads go to the server.
		maintenanceStepDAO.delete(userEmail, vin);
		carUpdateInfoDAO.deleteByUserAndVIN(userEmail, vin);
		o2XVehicleInformationDAO.delete(vin);
		resetCacheForCar(context, vin);
		carConnectedServicesDAO.deleteByVin(vin);
	}

	// Club
	public void getClubOffers(boolean isEvent, String vin) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {

			// Events and benefits use different endpoints but the same ClubInfo response and the
			// same success event of filters and offers.
			if(isEvent) {
				api.getClubEvents(
						vin,
						culture,
						new BaseBodyPost(
								tokenProvider.getCatToken(),
                                codeSite
						)
				).enqueue(new Callback<BOResponse<ClubInfo>>() {
					@Override
					public void onResponse(Call<BOResponse<ClubInfo>> call, retrofit2.Response<BOResponse<ClubInfo>> response) {

						if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetClubOffersErrorEvent())) {
							// A successful response whose success part is null makes the getters
							// throw inside the callback.
							EventBus.getDefault().post(new BOGetClubOffersSuccessEvent(response.body().getSuccess().getFilters1(), response.body().getSuccess().getFilters2(), response.body().getSuccess().getOffers()));
						}
					}

					@Override
					public void onFailure(Call<BOResponse<ClubInfo>> call, Throwable throwable) {

						FailureHandler.processError(throwable, new BOGetClubOffersErrorEvent());
					}
				});

			} else {
				api.getClubBenefits(
						vin,
						culture,
						new BaseBodyPost(
								tokenProvider.getCatToken(),
                                codeSite
						)
				).enqueue(new Callback<BOResponse<ClubInfo>>() {
					@Override
					public void onResponse(Call<BOResponse<ClubInfo>> call, retrofit2.Response<BOResponse<ClubInfo>> response) {

						if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetClubOffersErrorEvent())) {
							EventBus.getDefault().post(new BOGetClubOffersSuccessEvent(response.body().getSuccess().getFilters1(), response.body().getSuccess().getFilters2(), response.body().getSuccess().getOffers()));
						}
					}

					@Override
					public void onFailure(Call<BOResponse<ClubInfo>> call, Throwable throwable) {

						FailureHandler.processError(throwable, new BOGetClubOffersErrorEvent());
					}
				});
			}

		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOGetClubOffersErrorEvent(), e);
		}
	}

	/**
	 * Books a club event or benefit and records the booking locally with the device's current time
	 * as creation date.
	 */
	public void bookClubOffer(String userEmail, String vin, boolean isEvent, int id, int qte, Date date, String comment) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {

			// Only benefits send a date and comment; for events they are ignored.
			if(isEvent) {

				api.bookClubEvent(
					vin,
					id,
					culture,
					new BookClubEventBodyPost(
						tokenProvider.getCatToken(),
                        codeSite,
						qte
					)
				).enqueue(new Callback<BOResponse<SimpleResponse>>() {
					@Override
					public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {

						if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOBookClubEventErrorEvent())) {

							ClubBookingBO clubBookingBO = new ClubBookingBO();
							// The booking is stored under the event id; the benefit branch stores
							// it under the benefit id along with the date and comment.
							clubBookingBO.setCreationDate(new Date());
							clubBookingBO.setEventID(id);
							clubBookingBO.setAmount(qte);
							clubBookingBO.setUserEmail(userEmail);
							clubBookingDAO.insertOrUpdate(clubBookingBO);

							EventBus.getDefault().post(new BOBookClubEventSuccessEvent(clubBookingBO));
						}
					}

					@Override
					public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable throwable) {
						FailureHandler.processError(throwable, new BOBookClubEventErrorEvent());
					}
				});

			} else {
				api.bookClubBenefit(
					vin,
					id,
					culture,
					new BookClubEventBodyPost(
						tokenProvider.getCatToken(),
                        codeSite,
						qte,
						date,
						comment
					)
				).enqueue(new Callback<BOResponse<SimpleResponse>>() {
					@Override
					public void onResponse(Call<BOResponse<SimpleResponse>> call, retrofit2.Response<BOResponse<SimpleResponse>> response) {

						if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOBookClubEventErrorEvent())) {

							ClubBookingBO clubBookingBO = new ClubBookingBO();
							clubBookingBO.setCreationDate(new Date());
							clubBookingBO.setBenefitID(id);
							clubBookingBO.setAmount(qte);
							clubBookingBO.setUserEmail(userEmail);
							clubBookingBO.setDate(date);
							clubBookingBO.setComment(comment);
							clubBookingDAO.insertOrUpdate(clubBookingBO);

							EventBus.getDefault().post(new BOBookClubEventSuccessEvent(clubBookingBO));
						}
					}

					@Override
					public void onFailure(Call<BOResponse<SimpleResponse>> call, Throwable throwable) {
						FailureHandler.processError(throwable, new BOBookClubEventErrorEvent());
					}
				});

			}

		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOBookClubEventErrorEvent(), e);
		}
	}

	/**
	 * Confirms a club contract with an activation code and posts the contract the server returns.
	 */
	public void activateClubContract(String userEmail, String vin, String code) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			api.activateClubContract(
				vin,
				culture,
				new ConfirmationContractBodyPost(
					tokenProvider.getCatToken(),
                    codeSite,
					code
				)
			).enqueue(new Callback<BOResponse<ContractServiceInfo>>() {
				@Override
				public void onResponse(Call<BOResponse<ContractServiceInfo>> call, retrofit2.Response<BOResponse<ContractServiceInfo>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOContracConfirmationErrorEvent())) {
						ContractServiceInfo contract = response.body().getSuccess();

						UserContractMergeBO userContractMergeBO = ConversionBOHelper.toUserContractBO(vin, userEmail, contract);
						if (userContractMergeBO != null) {
							// The contract is typed "club", and the success event is posted even
							// when the conversion returns null.
							userContractMergeBO.setType("club");
						}

						EventBus.getDefault().post(new BOConfirmationContractSuccessEvent(userContractMergeBO));

					}

				}

				@Override
				public void onFailure(Call<BOResponse<ContractServiceInfo>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOContracConfirmationErrorEvent());
				}
			});

		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOContracConfirmationErrorEvent(), e);
		}


	}

	/**
	 * Unexecuted basket call by numeric id; the caller runs it.
	 */
	public Call<BOResponse<Basket>> getBasketCall(int id) {
        return api.getBasket(id, culture,new BaseBodyPost(
				tokenProvider.getCatToken(),
		        codeSite
		));
	}


	/*********************************
	 * Intégration Digipass (V0V1) -  CEA (Consentement Ecran Applicatif)
	 ********************************/
	public void getMobilityPassV1(final String vin) throws NoConnectivityException{
		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			// Posts the mobility pass data for a car on success; warnings are not parsed.
			api.getMobilityPassV1(
					vin,
					culture,
                    new BaseBodyPost(
							tokenProvider.getCatToken(),
                            codeSite
					)
			).enqueue(new Callback<BOResponse<MobilityPassV1>>() {
				@Override
				public void onResponse(Call<BOResponse<MobilityPassV1>> call, retrofit2.Response<BOResponse<MobilityPassV1>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOMobilityPassV1ErrorEvent())) {
						MobilityPassV1 mobilityPassV1 = response.body().getSuccess();
						EventBus.getDefault().post(new BOMobilityPassV1SuccessEvent(mobilityPassV1));
					}

				}

				@Override
				public void onFailure(Call<BOResponse<MobilityPassV1>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOMobilityPassV1ErrorEvent());
				}
			});
		} catch (Exception e) {
			FailureHandler.sendUnexpectedError(new BOMobilityPassV1ErrorEvent(), e);
		}
	}

	/*********************************
	 * Intégration Digipass (V0V1) -  CEA (Consentement Ecran Applicatif)
	 ********************************/

    public void updateCeaMultiprotocol(String vin, String dateMMX) {

        // Offline is reported as an event through sendNoConnectivityError, not thrown, so callers
        // need no try block.
        if (!Connectivity.isOnline(context)) {
            FailureHandler.sendNoConnectivityError(new BOCeaWhitelistErrorEvent(), new NoConnectivityException());
            return;
        }
        try {
            api.updateCeaMultiprotocol(
                    vin,
                    culture,
					dateMMX,
					new BaseBodyPost(
							tokenProvider.getCatToken(),
                            codeSite
					)
            ).enqueue(new Callback<BOResponse<UserVehicle>>() {
                @Override
                public void onResponse(Call<BOResponse<UserVehicle>> call, retrofit2.Response<BOResponse<UserVehicle>> response) {

                    if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOCeaWhitelistErrorEvent())) {
						BOCeaWhitelistSuccessEvent event = new BOCeaWhitelistSuccessEvent();
						event.setUserVehicle(response.body().getSuccess());
						FailureHandler.parseBOWarnings(response.body().getWarnings(), event);
                        EventBus.getDefault().post(event);
                    } else {
                        // Mémorise la demande en base pour ce VIN
                        if (!TextUtils.isEmpty(vin)) {
                            // A response that fails the check is stored with its date for this
                            // VIN, when the VIN is non-empty, so the request can be read back
                            // later; a network failure in onFailure is not stored.
                            multiprotocolCeaDAO.insertOrUpdate(new MultiprotocolCeaBO(vin, dateMMX));
                        }
                        FailureHandler.sendUnexpectedError(new BOCeaWhitelistErrorEvent());
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<UserVehicle>> call, Throwable throwable) {
                    FailureHandler.processError(throwable, new BOCeaWhitelistErrorEvent());
                }
            });
        } catch (Exception e) {
            FailureHandler.sendUnexpectedError(new BOCeaWhitelistErrorEvent(), e);
        }
	}

	/**
	 * Reports to the given callback instead of the bus; offline still throws
	 * NoConnectivityException before anything is sent.
	 */
	public void getRecallCampaign(String vin, BOGetRecallCampaignCallback carCallback) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		try {
			api.getRecallCampaign(
					vin,
					culture,
					new BaseBodyPost(
							tokenProvider.getCatToken(),
							codeSite
					)
			).enqueue(new Callback<BOResponse<RecallCampaign>>() {
				@Override
				public void onResponse(Call<BOResponse<RecallCampaign>> call, retrofit2.Response<BOResponse<RecallCampaign>> response) {

					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetRecallCampaignErrorEvent())) {
						carCallback.getRecallCampaignSuccess(response.body().getSuccess());

					} else if (response.body() != null) {
						// When the check fails but there is a body, the callback receives the
						// server's errors. With a null body this method does not call the
						// callback.
						carCallback.getRecallCampaignError(new BOGetRecallCampaignErrorEvent(response.body().getErrors()));
					}
				}

				@Override
				public void onFailure(Call<BOResponse<RecallCampaign>> call, Throwable throwable) {
					// The throwable is not passed on; the callback gets an error event without
					// details.
					carCallback.getRecallCampaignError(new BOGetRecallCampaignErrorEvent());
				}
			});
		} catch (Exception ex) {
			carCallback.getRecallCampaignError(new BOGetRecallCampaignErrorEvent(ex));
		}
	}

	public MultiprotocolCeaBO getMultiprotocolCeaByVin(String vin) {

	    return multiprotocolCeaDAO.getMultiprotocolCeaByVin(vin);
    }

    public void deleteMultiprotocolCeaByVin(String vin) {

	    multiprotocolCeaDAO.deleteByVin(vin);
    }

	/*********************************
	 * Intégration Digipass (V13) - Delete number
	 ********************************/

	public EnumCarMaker getBrand() {
		// Both getters return what initialize last kept, or null before the first initialize.
		return brand;
	}

	public String getCodeSite() {
		return codeSite;
	}

	/**
	 * The number and the car id both go in the body; the success event carries the server's
	 * boolean result.
	 */
	public void deleteTrustedPhoneNumber(String carWebId, String trustedNumber) throws NoConnectivityException {

		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}

		try {
			api.deleteConfidencePhoneNumber(
				culture,
				new LevDeleteTrustedPhoneBodyPost(
					tokenProvider.getCatToken(),
                    codeSite,
					trustedNumber,
					carWebId
				)
			).enqueue(new Callback<BOResponse<Boolean>>() {
				@Override
				public void onResponse(Call<BOResponse<Boolean>> call, retrofit2.Response<BOResponse<Boolean>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOLevDeleteTrustedPhoneErrorEvent())) {
						BOLevDeleteTrustedPhoneSuccessEvent deleteTrustedPhoneSuccessEvent = new BOLevDeleteTrustedPhoneSuccessEvent(response.body().getSuccess());
						FailureHandler.parseBOWarnings(response.body().getWarnings(), deleteTrustedPhoneSuccessEvent);
						EventBus.getDefault().post(deleteTrustedPhoneSuccessEvent);
					}
				}

				@Override
				public void onFailure(Call<BOResponse<Boolean>> call, Throwable throwable) {

					FailureHandler.processError(throwable, new BOLevDeleteTrustedPhoneErrorEvent());
				}
			});
		} catch (Exception ex) {
			FailureHandler.sendUnexpectedError(new BOLevDeleteTrustedPhoneErrorEvent(), ex);
		}
	}



	/**
	 * Loads the information of an electric car (LEV) from the back office: the result comes as a
	 * {@link BoGetLevVehicleSuccessEvent}, a failure as a {@link BOGetLevVehicleErrorEvent}.
	 */
	public void getLevVehicle(String vin) {
		// Offline is reported through an error event and the method returns, without throwing.
		if (!Connectivity.isOnline(context)) {
			FailureHandler.sendNoConnectivityError(new BOGetLevVehicleErrorEvent(), new NoConnectivityException());
			return;
		}

		try {
			api.getLevVehicle(
					vin,
					culture,
					new BaseBodyPost(
							tokenProvider.getCatToken(),
							codeSite
					)
			).enqueue(new Callback<BOResponse<LRRVehicleInformation>>() {
				@Override
				public void onResponse(Call<BOResponse<LRRVehicleInformation>> call, retrofit2.Response<BOResponse<LRRVehicleInformation>> response) {
					if (FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new BOGetLevVehicleErrorEvent())) {
						EventBus.getDefault().post(new BoGetLevVehicleSuccessEvent(response.body().getSuccess()));
					}
				}

				@Override
				public void onFailure(Call<BOResponse<LRRVehicleInformation>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new BOGetLevVehicleErrorEvent());
				}
			});
		} catch (Exception ex) {
			FailureHandler.sendUnexpectedError(new BOGetLevVehicleErrorEvent(), ex);
		}
	}

	/**
	 * Maintenance details need only the culture; no token body is sent, and offline is reported as
	 * an event.
	 */
	public void getMaintenanceDetails() {
		if(!Connectivity.isOnline(context)) {
			FailureHandler.sendNoConnectivityError(new MaintenanceDetailsErrorEvent(), new NoConnectivityException());
			return;
		}

		try {
			api.getMaintenanceDetails(culture).enqueue(new Callback<BOResponse<MaintenanceDetailsResponseBO>>(){
				@Override
				public void onResponse(Call<BOResponse<MaintenanceDetailsResponseBO>> call, retrofit2.Response<BOResponse<MaintenanceDetailsResponseBO>> response) {
					if(FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new MaintenanceDetailsErrorEvent())){
						EventBus.getDefault().post(new MaintenanceDetailsSuccessEvent(response.body().getSuccess()));
					}
				}

				@Override
				public void onFailure(Call<BOResponse<MaintenanceDetailsResponseBO>> call, Throwable throwable) {
					FailureHandler.processError(throwable, new MaintenanceDetailsErrorEvent());
				}
			});

		} catch (Exception e) {
			MyMLogger.INSTANCE.e(e);
			FailureHandler.sendUnexpectedError(new MaintenanceDetailsErrorEvent(), e);
		}
	}

	public void getSFIDDetails() throws NoConnectivityException{
		if(!Connectivity.isOnline(context)) {
			// Offline both posts an error event and throws, so callers get two signals.
			EventBus.getDefault().post(new SFIDDetailsErrorEvent());
			throw new NoConnectivityException();
		}

		try {
			api.getSFID(culture, new BaseBodyPost(
					tokenProvider.getCatToken(),
					codeSite
			)).enqueue(new Callback<BOResponse<SFIDResponseBO>>(){
				@Override
				public void onResponse(Call<BOResponse<SFIDResponseBO>> call, retrofit2.Response<BOResponse<SFIDResponseBO>> response) {
					if(FailureHandler.checkNoError(response.isSuccessful(), response.body(), response.errorBody(), new SFIDDetailsErrorEvent())){
						SFIDExtraBO sfidExtraBO = new SFIDExtraBO();
						sfidExtraBO.setSfid(response.body().getSuccess().getSf_id());
						// The stored timestamp is the device's local time formatted as yyyy-MM-dd
						// HH:mm:ss, not the epoch seconds used by the cache keys.
						sfidExtraBO.setSfidTimeStamp(""+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));

						// An empty SF id is not stored, but the success event below is posted in
						// every case.
						if(!sfidExtraBO.getSfid().equalsIgnoreCase("")){
							sfidDetailsDAO.insertOrUpdate(sfidExtraBO);
						}

						EventBus.getDefault().post(new SFIDDetailsSuccessEvent(response.body().getSuccess()));
					}
				}

				@Override
				public void onFailure(Call<BOResponse<SFIDResponseBO>> call, Throwable throwable) {

					FailureHandler.processError(throwable, new SFIDDetailsErrorEvent());
				}
			});

		} catch (Exception e) {
			MyMLogger.INSTANCE.e(e);
			FailureHandler.sendUnexpectedError(new SFIDDetailsErrorEvent(), e);
		}
	}

	/**
	 * Local read of the last stored SF id and its timestamp.
	 */
	public SFIDExtraBO getSfidExtraBO() {
		return sfidDetailsDAO.getSfidExtraBO();

	}

	public List<UserCarMergeBO> getCarExtraList(){
		return carExtraDAO.getCarExtraList();
	}

	/**
	 * The stored extra data (warranty start, review state, attributes) of one car of the user, or
	 * null when none is stored.
	 */
	public UserCarMergeBO getUserCarExtra(String userEmail, String vin) {
		// Linear scan of every stored extra; TextUtils.equals treats two nulls as equal, so a null
		// email or VIN matches a stored null.
		for (UserCarMergeBO extra : carExtraDAO.getCarExtraList()) {
			if (TextUtils.equals(userEmail, extra.getUserEmail()) && TextUtils.equals(vin, extra.getVin())) {
				return extra;
			}
		}
		return null;
	}

	/**
	 * Clears the whole car extra table for all users.
	 */
	public void deleteAllData(){
		carExtraDAO.deleteAllData();
	}

	/**
	 * The contract and user reads and deletes below are local and touch the whole table; no email
	 * filter is applied.
	 */
	public List<UserContractMergeBO> getUserContractsList() {
		return userContractsExtraDAO.getAllUserContracts();
	}

	public void deleteAllUserContractData(){
		userContractsExtraDAO.deleteAllData();
	}

	/**
	 * Returns whatever single user record the user table holds.
	 */
	public UserMergeBO getUserMergeBO(){
		return userDAO.getUserBO();
	}

	/**
	 * Clears the user table only; the cache timestamps stay.
	 */
	public void deleteAllUserData(){
		userDAO.deleteAllData();
	}
}
