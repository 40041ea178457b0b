package com.peldeto.mym.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.base.data.datasources.PimsFacadeDataSource;
import com.obreno.mmx.authent.AMError;
import com.obreno.pims.core.callbacks.AuthentManagerCallback;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarUINBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.smartaccess.StepsManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

/**
 * The Class MymService.
 */
public class MymService {

	/** The Constant TAG. */
	private static final String TAG = MymService.class.getSimpleName();

	/** The s instance. */
	private static MymService sInstance;

	/** The context. */
	private final Context context;

	/** pmx Facade datasource */
	private final Lazy<PimsFacadeDataSource> pimsFacadeDataSource = KoinJavaComponent.inject(PimsFacadeDataSource.class);

	/** The user profile service. */
	private UserProfileService userProfileService;

	/** The current user. */
	private UserBO currentUser;

	/** The user email. */
	private String userEmail;

	/** The selected car. */
	private UserCarMergeBO selectedCar;

	/** The vin. */
	private String vin;

	/**
	 * Instantiates a new mymservice.
	 *
	 * @param context
	 *            the context
	 * @param userProfileService
	 *            the user profile service
	 */
	private MymService(Context context, UserProfileService userProfileService) {
		// Application context, so the singleton does not keep an Activity alive.
		this.context = context.getApplicationContext();
		this.userProfileService = userProfileService;
	}

	/**
	 * Gets the single instance of MymService.
	 *
	 * @param context
	 *            the context
	 * @param userProfileService
	 *            the user profile service
	 * @return single instance of MymService
	 */
	public static MymService getInstance(Context context, UserProfileService userProfileService) {
		try {
			// The argument is replaced by UserProfileService.getInstance() whenever that call
			// succeeds. Once the instance exists, neither argument has any effect.
			userProfileService = UserProfileService.getInstance();
		} catch (Exception ex) {
			Logger.get().w(MymService.class, " ", "getInstance", "userProfileService null " + ex.getMessage());
		}
		if (sInstance == null) {
			sInstance = new MymService(context, userProfileService);
		}
		return sInstance;
	}

	/**
	 * Gets the single instance of MymService.
	 *
	 * @return single instance of MymService
	 * @throws IllegalStateException
	 *             the illegal state exception
	 */
	public static MymService getInstance() throws IllegalStateException {
		if (sInstance == null)
			throw new IllegalStateException("Instance must be initialized with getInstance(context) first");
		return sInstance;
	}

	/**
	 * Gets the user email.
	 *
	 * @return the user email
	 */
	public String getUserEmail() {

		// Caches the email after the first non-empty lookup; an empty result is looked up again on
		// the next call.
		if (TextUtils.isEmpty(userEmail)) {
			try {
				userEmail = userProfileService.getConnectedUser();
			} catch (Exception ex) {
				Logger.get().w(getClass(), " ", "getUserEmail", "UserProfileService null " + ex.getMessage());
			}
		}
		return userEmail;
	}

	/**
	 * Sets the user email.
	 *
	 * @param userEmail
	 *            the new user email
	 */
	public void setUserEmail(String userEmail) {
		// null clears the cached user. A non-null email loads a user only when none is cached yet.
		this.userEmail = userEmail;
		if (userEmail == null)
			this.currentUser = null;
		else
			getUser();
	}

	/**
	 * Gets the user.
	 *
	 * @return the user
	 */
	public UserBO getUser() {
		if (!TextUtils.isEmpty(userEmail) && currentUser == null) {
			currentUser = userProfileService.getUserData(userEmail);
		}
		return currentUser;
	}

	/**
	 * Gets the vin.
	 *
	 * @return the vin
	 */
	public String getVin() {

		// Falls back to the selected car's VIN, which may load the selected car first.
		if (TextUtils.isEmpty(vin) && getSelectedCar() != null) {
			vin = selectedCar.getVin();
			Logger.get().w(getClass(), " ", "getVin()", "getSelectedCar : " + getSelectedCar() + " vin : " + vin);
		}
		return vin;
	}

	/**
	 * Sets the vin.
	 *
	 * @param vin
	 *            the new vin
	 */
	public void setVin(String vin) {
		this.vin = vin;
		Logger.get().w(getClass(), " ", "setVin()", "VIN : " + vin);
	}

	/**
	 * Gets the selected car.
	 *
	 * @return the selected car
	 */
	public UserCarMergeBO getSelectedCar() {
		// Loaded lazily. If the service returns null, the lookup repeats on every call.
		if (selectedCar == null)
			setSelectedCar(userProfileService.getSelectedCar(getUserEmail()));
		return selectedCar;
	}

	/**
	 * Sets the selected car.
	 *
	 * @param selectedCar
	 *            the new selected car
	 */
	public void setSelectedCar(UserCarMergeBO selectedCar) {
		// Selecting a car also sets the VIN, attaches its order when an orderId exists, and saves
		// the VIN and UINs to preferences. null clears only the VIN in memory.
		this.selectedCar = selectedCar;
		if (selectedCar != null) {
			setVin(selectedCar.getVin());
			if (!TextUtils.isEmpty(selectedCar.getOrderId())) {
				selectedCar.setOrderBO(userProfileService.getOrder(getUserEmail(), selectedCar.getOrderId(), "USER_CAR_ORDER"));
			}
			saveVinAndUINForSelectedCar(selectedCar);
		} else {
			setVin(null);
		}
	}

	/**
	 * Gets the user cars.
	 *
	 * @return the user cars
	 */
	@SuppressWarnings("unchecked")
	public List<UserCarMergeBO> getUserCars() {
		// Never returns null; there is an empty list when no user is known or the service returns
		// null.
		if (!TextUtils.isEmpty(getUserEmail())) {
			List<UserCarMergeBO> userCars = userProfileService.listUserCars(getUserEmail());

			if (userCars == null)
				userCars = Collections.emptyList();
			return userCars;
		}
		return Collections.emptyList();
	}

	/**
	 * Logout.
	 *
	 * @param activity
	 *            the activity
	 */
	public void logout(Activity activity) {
		// Remove shared pref data values
		SharedPreferencesHelper.getInstance(context).clearWelcomeTimeline();

		// Clear steps and remote service managers
		StepsManager.clearInstance();
		// Remote service state is dropped before the session ends so nothing stays bound to the
		// old user.
		RemoteServiceManager.clearInstance(context);

		// Remove GTM userdata
		MymGTMHelper.getInstance(context).clearAllUserData();
		// Log out from LRR
		pimsFacadeDataSource.getValue().logoutLRR();
		// Log out from the authentication manager
		pimsFacadeDataSource.getValue().logout(new AuthentManagerCallback<Unit>() {

			// Only logs the result; the navigation below does not wait for it.
			@Override
            public void onSuccess(Unit unit) {
				Log.d(TAG, "Authent Manager --> logout success");
            }

			@Override
			public void onFailure(AMError error) {
				Log.e(TAG, "Authent Manager --> logout error : " + error.getCode() + " - " + error.getMessage());
			}
		});
		// Clean the demo database in the background
		AppExecutorKt.ioThread(() -> {
			DemoManager.getInstance(context).cleanDatabase();
			return Unit.INSTANCE;
		});
		// Log out from the user profile service
		userProfileService.logout(getUserEmail());
		// Clears the email, cached user, selected car and VIN.
		MymService.getInstance().setUserEmail(null);
		MymService.getInstance().setSelectedCar(null);

		Intent intent = new Intent(activity, SplashscreenActivity.class);
		// Starts a fresh task and clears the old one, so the back stack cannot return to signed-in
		// screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Save vin and uin for selected car.
	 *
	 * @param car
	 *            the car
	 */
	private void saveVinAndUINForSelectedCar(UserCarMergeBO car) {
		// A car with no head units stores an empty UIN set rather than leaving the old one.
		Set<String> setUIN = new HashSet<String>();
		List<UserCarUINBO> list = car.getListHeadUnitUIN();
		if (list != null) {
			for (UserCarUINBO uinBO : list) {
				setUIN.add(uinBO.getUin());
			}
		}
		// Two separate asynchronous edits, so a read right after may briefly see only one of them.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PREF_VIN_SELECTED", car.getVin()).apply();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("PREF_UIN_SELECTED", setUIN).apply();

		Logger.get().w(getClass(), " ", "saveVinAndUINForSelectedCar",
				"VIN in Prefs -> " + PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_VIN_SELECTED", ""));
		Logger.get().w(getClass(), " ", "saveVinAndUINForSelectedCar",
				"UIN in Prefs -> " + PreferenceManager.getDefaultSharedPreferences(context).getStringSet("PREF_UIN_SELECTED", null));

	}
}
