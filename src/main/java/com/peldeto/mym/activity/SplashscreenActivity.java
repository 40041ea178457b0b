/*
 * Decides where the app goes at launch, after a maintenance check, in an activity that stays
 * registered on EventBus from onResume to onStop. With no saved culture, onResume goes straight to
 * culture setup; otherwise it asks the back-office service for maintenance details and checks
 * whether the app version changed. The maintenance reply arrives as one of the two onEvent
 * methods. These either open a maintenance or mandatory-update screen, or fall through to
 * initializeCulture. That method routes to the country chooser, onboarding or the main tabs. The
 * screens opened without finish() leave the splash underneath, so returning runs onResume and the
 * whole decision again.
 */
package com.peldeto.mym.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.base.domain.usecases.SettingsUseCase;
import com.base.utils.AppUtils;
import com.base.utils.CalendarUtilsKt;
import com.base.view.activities.ChooseCountryActivity;
import com.peldeto.bouser.mym.bo.MaintenanceValues;
import com.peldeto.bouser.mym.bo.ManagementUpdateValues;
import com.peldeto.bouser.mym.event.MaintenanceDetailsErrorEvent;
import com.peldeto.bouser.mym.event.MaintenanceDetailsSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.exceptions.NoCultureConfigFileException;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.home.MaintenanceMessageActivity;
import com.peldeto.mym.activity.onboarding.OnBoardingActivity;
import com.peldeto.mym.activity.settings.UpdateManagementServiceManager;
import com.peldeto.mym.activity.settings.UpdateMandatoryActivity;
import com.peldeto.mym.utilities.MaintenanceMessageUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.koin.java.KoinJavaComponent;

public class SplashscreenActivity extends BaseActivity {

	private CultureConfigurationService cultureService;
	private List<Locale> listCountries;
	private boolean viewType;

	/**
	 * Set to true once MainTabActivity has been launched. Together with the synchronized
	 * startMainTabActivity, it stops a second event from starting the main screen twice. onCreate
	 * resets it.
	 */
	@NonNull
	private final AtomicBoolean isMainActivityAlreadyStarted = new AtomicBoolean(false);

	private SettingsUseCase settingsUseCase = KoinJavaComponent.get(SettingsUseCase.class);
	private SharedPreferencesHelper sharedPreferencesHelper;
	private Context mContext;
	private UpdateManagementServiceManager updateManagementServiceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isMainActivityAlreadyStarted.set(false);

		if (UIUtils.hasLollipop()) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this,R.color.loginStatusBar));
		}
		mContext = this;
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop unregisters, and onResume runs on every return, so the check keeps the activity
		// registered at most once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// When no culture is saved, the maintenance request is skipped. After
		// ChooseCountryActivity saves one and the user comes back, this check takes the else
		// branch.
		if (new CultureConfigurationService(this).getSavedCulture() == null) {
			initializeCulture();
		} else {
			checkMaintenanceAvailable();
			// Called right after the maintenance request is issued, not from its result handlers.
			checkSettingsApiOnAppUpdate();
		}
	}

	private void startOnBoardingActivity() {
		// The flag is set before onboarding starts, and the splash is finished so back does not
		// return to it.
		sharedPreferencesHelper.setCultureSavedUpdateNeeded(true);
		startActivity(new Intent(this, OnBoardingActivity.class));
		finish();
	}

	private synchronized void startMainTabActivity() {
		if (isMainActivityAlreadyStarted.get()) {
			return;
		}
		Intent intent = new Intent(this, MainTabActivity.class);
		// The INIT_TAB string from the launching intent is copied across, so the main screen opens
		// on the tab that was asked for.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("INIT_TAB")) {
			intent.putExtra("INIT_TAB", bundle.getString("INIT_TAB"));
		}
		startActivity(intent);
		isMainActivityAlreadyStarted.set(true);
		finish();
	}

	/**
	 * This screen is not finished and MANDATORY is passed as true. Coming back re-enters onResume.
	 */
	private void startChooseCountryActivity() {
		Intent intent = new Intent(this, ChooseCountryActivity.class);
		intent.putExtra("MANDATORY", true);
		startActivity(intent);
	}

	private void checkMaintenanceAvailable() {
		BOUserService.getInstance(this).getMaintenanceDetails();
	}

	/**
	 * Keeps the entries whose lowercased osType is "android" or "all" and whose start and end
	 * labels pass maintenanceDisplayStatus. For example, an "iOS" entry is dropped and an
	 * "ANDROID" entry inside its window is kept. A mandatory update then wins over blocking
	 * maintenance. If the helper reports one but its show method returns another string, nothing
	 * is started here. Management update values are only looked at when the maintenance list is
	 * null or empty.
	 */
	@SuppressWarnings("unused")
	public void onEvent(MaintenanceDetailsSuccessEvent event) {
		if(event.getList().getMaintenance() != null && !event.getList().getMaintenance().isEmpty()){
			List<MaintenanceValues> maintenanceValuesList = new ArrayList<>();
			for (int i = 0; i < event.getList().getMaintenance().size(); i++) {
				String osType = event.getList().getMaintenance().get(i).getOsType().toLowerCase();
				String maintenanceStartDate = event.getList().getMaintenance().get(i).getMaintenanceStartDateLabel();
				String maintenanceEndDate = event.getList().getMaintenance().get(i).getMaintenanceEndDateLabel();
				if (osType.equals("android") || osType.equals("all")) {
					if (CalendarUtilsKt.maintenanceDisplayStatus(maintenanceStartDate, maintenanceEndDate)) {
						maintenanceValuesList.add(event.getList().getMaintenance().get(i));
					}
				}
			}
			if(MaintenanceMessageUtils.getInstance(this).getMandatoryUpdate(maintenanceValuesList)){
				if("mandatory_update".equalsIgnoreCase(MaintenanceMessageUtils.getInstance(this).showMandatoryUpdate(maintenanceValuesList))) {
					callMaintenanceActivity("mandatory_update");
				}
			}else if (MaintenanceMessageUtils.getInstance(this).getBlockingMaintenance(maintenanceValuesList)) {
				if("blocking".equalsIgnoreCase(MaintenanceMessageUtils.getInstance(this).showBlockingMaintenance(maintenanceValuesList))) {
					callMaintenanceActivity("blocking");
				}
			} else{
				initializeCulture();
			}
		}else if(event.getList().getManagementUpdateValues() != null ){
			showManagementUpdate(event.getList().getManagementUpdateValues());
		}else{
			initializeCulture();
		}
	}

	/**
	 * The maintenance screen is opened on top of the splash, with the type passed as
	 * "maintenanceType".
	 */
	private void callMaintenanceActivity(String type) {
		Intent maintenanceIntent = new Intent(this, MaintenanceMessageActivity.class);
		maintenanceIntent.putExtra("maintenanceType", type);
		startActivity(maintenanceIntent);
	}

	/**
	 * A missing config file is only logged, and the available locales are still read. With exactly
	 * one locale it is saved without asking, and its file "language_country" is loaded. The
	 * application and Parameters are then refreshed and onboarding starts. Zero or several locales
	 * open the chooser. With a saved culture, the user cache is reset and main tabs open only when
	 * an email is present and the CGU are validated.
	 */
	private void initializeCulture() {
		cultureService = new CultureConfigurationService(this);
		try {
			cultureService.initialize();
		} catch (NoCultureConfigFileException e) {
			e.printStackTrace();
		}
		listCountries = cultureService.getAvailableLocales();
		if (new CultureConfigurationService(this).getSavedCulture() == null) {
			if (listCountries.size() == 1) {
				cultureService.saveCulture(listCountries.get(0).getLanguage(), listCountries.get(0).getCountry());
				cultureService.loadCultureFile(listCountries.get(0).getLanguage() + "_" + listCountries.get(0).getCountry());
				((MyMarqueApplication) getApplicationContext()).onCultureSaved();
				Parameters.getInstance(CultureConfigurationContext.getInstance().getWrappedContext(getApplicationContext())).load();
				startOnBoardingActivity();
			} else {
				startChooseCountryActivity();
			}
		} else {
			userRepository.resetCache();
			if (!TextUtils.isEmpty(getUserEmail()) && appUtils.isCGUValidated()) {
				startMainTabActivity();
			} else {
				startOnBoardingActivity();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onResume, so maintenance events that arrive while stopped
		// are not handled here.
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEvent(MaintenanceDetailsErrorEvent event) {
		// Any non-null error falls back to normal culture routing, so a failed maintenance request
		// does not stop startup.
		if (event != null) {
			initializeCulture();
		}
	}

	/**
	 * Does nothing when the saved version equals the current one. On a change,
	 * PREF_SETTINGS_UPDATE in PREFERENCES_BOUSER_CACHE is cleared and the new version stored.
	 * setSettings is then called, and the helper's settings-update value is written back to that
	 * same key. mContext is this activity, so both writes go to the same preferences file.
	 */
	private void checkSettingsApiOnAppUpdate() {
		String savedVersion = sharedPreferencesHelper.getSavedAppVersion();
		AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);
		if (!savedVersion.equals(appUtils.getAppVersion())) {
			mContext.getSharedPreferences("PREFERENCES_BOUSER_CACHE", MODE_PRIVATE).edit().putString("PREF_SETTINGS_UPDATE", "").apply();
			sharedPreferencesHelper.setSavedAppVersion(appUtils.getAppVersion());
			settingsUseCase.setSettings();
			String preferencsUpdate = sharedPreferencesHelper.getSettingsUpdate();
			getSharedPreferences("PREFERENCES_BOUSER_CACHE", MODE_PRIVATE).edit().putString("PREF_SETTINGS_UPDATE", preferencsUpdate).apply();
		}
	}

	/**
	 * The OS-obsolete case is checked before the app-obsolete one. With neither, startup continues
	 * through culture routing.
	 */
	public void showManagementUpdate(@NonNull ManagementUpdateValues managementUpdateValues) {
		updateManagementServiceManager = UpdateManagementServiceManager.getInstance(getApplicationContext(), managementUpdateValues);

		if (updateManagementServiceManager.isMandatoryUpdateCertifandOSObsolete()) {
			createMandatoryUpdateView("os_obsolete");
		} else if (updateManagementServiceManager.isMandatoryUpdateCertifandMYMObsolete()) {
			createMandatoryUpdateView("mym_obsolete");
		} else {
			initializeCulture();
		}
	}

	public void createMandatoryUpdateView(String obsoleteType) {
		Intent intent = new Intent(getApplicationContext(), UpdateMandatoryActivity.class);
		// The OBSOLETE_TYPE extra tells UpdateMandatoryActivity which case applies. The splash is
		// not finished.
		intent.putExtra("OBSOLETE_TYPE", obsoleteType);
		startActivity(intent);
	}
}
