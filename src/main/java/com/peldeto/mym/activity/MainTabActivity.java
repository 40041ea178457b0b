package com.peldeto.mym.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.base.domain.entities.CarSyncState;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.usecases.SettingsUseCase;
import com.base.view.viewmodel.MainTabSharedViewModel;
import com.base.view.viewmodel.MainTabViewModel;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.maintenance.MaintenanceDetailsActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.DeeplinkingHelper;
import com.peldeto.mym.utilities.MymPushNotificationHandler;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.List;

import org.koin.android.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

/**
 * The main screen: a tab bar (Home, Trips, Maintenance, Car Info) over a view pager, and the user
 * menu in a drawer. Tabs and drawer are built by MainTabDrawerDelegate; the car shown is switched
 * through MainTabViewModel when a fragment picks another car in MainTabSharedViewModel.
 */
public class MainTabActivity extends BaseActivity {

    /**
     * Salesforce eligibility of the app, from the settings: "ACTIVE", "ACTIVE_WITHOUT_SFID" or
     * another value. Read by the Salesforce helpers.
     */
    public static String SFID_ELIGIBILITY = "";

    /**
     * Dynamic link received by the login screens, handled once by this screen.
     */
    public static String DEEPLINK = "";

    /**
     * Fragments shown in a tab that handle the back key themselves.
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private static final int REQUEST_SETTINGS = 12001;

    private MainTabDrawerDelegate drawerDelegate;
    private DrawerLayout drawerLayout;
    private ViewPager viewPager;

    private MainTabViewModel mainTabViewModel;
    private MainTabSharedViewModel mainTabSharedViewModel;
    private final SettingsUseCase settingsUseCase = KoinJavaComponent.get(SettingsUseCase.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);

        SFID_ELIGIBILITY = SharedPreferencesHelper.getInstance(this).getAppSaleforcesSFID();

        mainTabViewModel = ViewModelCompat.getViewModel(this, MainTabViewModel.class);
        mainTabSharedViewModel = ViewModelCompat.getViewModel(this, MainTabSharedViewModel.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);

        UserCarMergeBO selectedCar = getSelectedCar();
        if (selectedCar != null) {
            // Set up as a switch does (contracts, order, remote), as for the car the sign-in selected.
            mainTabViewModel.switchVehicle(selectedCar.getVin(), selectedCar.getOid());
        }

        drawerDelegate = new MainTabDrawerDelegate(this, drawerLayout, tabLayout, viewPager);
        drawerDelegate.setupDrawer(SharedPreferencesHelper.getInstance(this).isRecallCampaignsEnable());
        drawerDelegate.setupViewPager();
        drawerDelegate.setupTabs(getInitialTab());
        drawerDelegate.refreshTabs(selectedCar);
        showCarName(selectedCar);
        findViewById(R.id.toolbar_menu).setOnClickListener(v -> drawerDelegate.openDrawer());
        toolbar.setOnClickListener(v -> ((DialogFragment) FragmentHelperKt.getModuleFragment(
                Fragments.VehicleListDialogFragment.INSTANCE, null)).show(getSupportFragmentManager(), null));

        initObservers();
        mainTabViewModel.initializeModulesForCar();
        mainTabViewModel.initGTMForCar();
        mainTabViewModel.getVehicleData();
        mainTabViewModel.startSendToNav();
        mainTabSharedViewModel.subscribeToImportedTrips();
        mainTabSharedViewModel.observeTripMigrationState();
        mainTabSharedViewModel.checkIfTripMigrationStarted();

        handleNotificationExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserCarMergeBO selectedCar = getSelectedCar();
        drawerDelegate.refreshDrawerUsername();
        drawerDelegate.refreshDrawerItemApps();
        drawerDelegate.yourFeedbackVisibilty();
        drawerDelegate.checkTripsUnseen(selectedCar);
        drawerDelegate.checkTabCarBadger(selectedCar);

        // The link is consumed here, so it is followed once.
        if (!TextUtils.isEmpty(DEEPLINK)) {
            String deepLink = DEEPLINK;
            DEEPLINK = "";
            DeeplinkingHelper.dynamicLink(this, viewPager, deepLink);
        }
    }

    @Override
    protected void onDestroy() {
        mainTabViewModel.stopSendToNav();
        super.onDestroy();
    }

    private void initObservers() {
        mainTabSharedViewModel.getSelectedCar().observe(this, car -> {
            if (car != null) {
                mainTabViewModel.switchVehicle(car.getVin(), car.getOid());
            }
        });

        mainTabViewModel.getCarSwitchStatus().observe(this, state -> {
            if (state == CarSyncState.CAR_SWITCH_IN_PROGRESS) {
                showOverlayProgress(true);
            } else if (state == CarSyncState.CAR_SWITCHED_SUCCESSFULLY) {
                showOverlayProgress(false);
                mainTabSharedViewModel.actionSelectedCarChanged();
                mainTabViewModel.initializeModulesForCar();
                mainTabViewModel.initGTMForCar();
                mainTabViewModel.getVehicleData();
                refreshDashboard();
                // A redirection asked by a deep link runs once the car it names is selected.
                startDeepLinkRedirection();
            } else if (state == CarSyncState.CAR_SWITCH_ERROR) {
                showOverlayProgress(false);
                showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
            }
        });

        mainTabSharedViewModel.getOpenAddVehiclePage().observe(this, open -> {
            if (Boolean.TRUE.equals(open)) {
                startActivityForResult(ActivityHelperKt.intentTo(this, Activities.AddCarActivity.INSTANCE),
                        Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR);
            }
        });

        mainTabSharedViewModel.getVehicleDeleted().observe(this, data -> {
            if (data == null) return;
            mainTabViewModel.stopO2XService(data.getVin());
            mainTabViewModel.deleteRemoteVehicle(data.getVin());
            mainTabViewModel.resetCurrentCarVin();
            // The deleted car stays cached as selected: the screens go on with the first car left.
            carRepository.setSelectedCar(null);
            List<UserCarMergeBO> cars = carRepository.listUserCarsMMX();
            if (!cars.isEmpty()) mainTabSharedViewModel.setSelectedCar(cars.get(0));
            mainTabSharedViewModel.isVehicleDeletionComplete(true);
            refreshDashboard();
        });

        mainTabSharedViewModel.isOrderVehicleDeleted().observe(this, deleted -> {
            if (Boolean.TRUE.equals(deleted)) {
                refreshDashboard();
            }
        });

        mainTabSharedViewModel.isTripMigrationInProgress().observe(this, inProgress ->
                showOverlayProgress(Boolean.TRUE.equals(inProgress)));
    }

    /**
     * INIT_TAB names the tab to open first, by its index; an index that is not a number opens Home.
     */
    private int getInitialTab() {
        String initTab = getIntent().getStringExtra("INIT_TAB");
        if (TextUtils.isEmpty(initTab)) return 0;
        try {
            return Integer.parseInt(initTab.trim());
        } catch (NumberFormatException e) {
            MyMLogger.INSTANCE.w("MainTabActivity unknown INIT_TAB " + initTab);
            return 0;
        }
    }

    /**
     * Extras set by the notifications and deep links that open this screen.
     */
    private void handleNotificationExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) return;

        String vin = intent.getStringExtra("EXTRA_VIN_KEY");
        if (vin == null) vin = intent.getStringExtra("EXTRA_VIN_NOTIF");
        Object redirection = intent.getSerializableExtra("EXTRA_REDIRECT_TO");
        if (redirection instanceof Class) {
            mainTabViewModel.setDeepLinkRedirection((Class<?>) redirection);
        }
        if (!TextUtils.isEmpty(vin) && !vin.equals(getSelectedCarVin())) {
            UserCarMergeBO car = findUserCar(vin);
            if (car != null) {
                mainTabSharedViewModel.setSelectedCar(car);
            }
        } else {
            startDeepLinkRedirection();
        }

        if (intent.getBooleanExtra(MymPushNotificationHandler.FLAG_TAB_MAINTENANCE, false)) {
            TabLayout.Tab tab = drawerDelegate.getTabMaintenance(getSelectedCar());
            if (tab != null) tab.select();
            if (intent.hasExtra(EXTRA_BO)) {
                Intent details = new Intent(this, MaintenanceDetailsActivity.class);
                details.putExtra(EXTRA_BO, (android.os.Parcelable) intent.getParcelableExtra(EXTRA_BO));
                details.putExtra(MaintenanceDetailsActivity.EXTRA_STEP_DECLARABLE,
                        intent.getBooleanExtra(MaintenanceDetailsActivity.EXTRA_STEP_DECLARABLE, false));
                startActivity(details);
            }
        } else if (intent.getBooleanExtra("FLAG_GOTO_NAVCO", false)) {
            DeeplinkingHelper.openConnectNav(this, viewPager);
        }
    }

    private void startDeepLinkRedirection() {
        Class<?> redirection = mainTabViewModel.getDeepLinkRedirection();
        if (redirection != null) {
            mainTabViewModel.setDeepLinkRedirection(null);
            startActivity(new Intent(this, redirection));
        }
    }

    private UserCarMergeBO findUserCar(String vin) {
        UserCarMYM car = carRepository.getUserCar(vin);
        return car == null ? null : car.toMMX();
    }

    /**
     * Reloads the settings from the back office, then the drawer items they drive.
     */
    public void refreshSettings() {
        settingsUseCase.setSettings();
        SFID_ELIGIBILITY = SharedPreferencesHelper.getInstance(this).getAppSaleforcesSFID();
        drawerDelegate.refreshDrawerItemApps();
        drawerDelegate.yourFeedbackVisibilty();
    }

    /**
     * Rebuilds the tabs for the selected car, so the dashboard matches it.
     */
    public void refreshDashboard() {
        UserCarMergeBO selectedCar = getSelectedCar();
        drawerDelegate.refreshTabs(selectedCar);
        drawerDelegate.checkTabCarBadger(selectedCar);
        showCarName(selectedCar);
    }

    /**
     * The toolbar opens the car list: it names the selected car as the list's rows do.
     */
    private void showCarName(UserCarMergeBO car) {
        if (car != null) setTitle(TextUtils.isEmpty(car.getShortModel()) ? car.getVin()
                : getString(R.string.current_car_brand_prefix) + " " + car.getShortModel());
    }

    public void showZoomedTimeLine() {
        drawerDelegate.setZoomedTimeLine(false, getSelectedCar());
        selectMaintenanceTab();
    }

    public void showDezoomedTimeLine() {
        drawerDelegate.setZoomedTimeLine(true, getSelectedCar());
        selectMaintenanceTab();
    }

    private void selectMaintenanceTab() {
        TabLayout.Tab tab = drawerDelegate.getTabMaintenance(getSelectedCar());
        if (tab != null) tab.select();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activities.AddCarActivity.REQUEST_CODE_ACTION_ADD_CAR
                && (resultCode == Activities.AddCarActivity.RESULT_ADD_FIRST_CAR || resultCode == Activities.AddCarActivity.RESULT_ADD_CAR)) {
            // The added car is the selected one: the screens switch to it, and refresh once switched.
            UserCarMergeBO added = getSelectedCar();
            if (added != null) mainTabSharedViewModel.setSelectedCar(added);
        } else if (requestCode == REQUEST_SETTINGS) {
            drawerDelegate.refreshDrawerUsername();
        } else if (drawerDelegate.getPagerAdapter() != null) {
            // The home starts the club's code validation through this screen, under its own request code.
            drawerDelegate.getPagerAdapter().getItem(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The home's dashboard asks through this screen; the home hands the answer to its children.
        if (drawerDelegate.getPagerAdapter() != null) {
            drawerDelegate.getPagerAdapter().getItem(0).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.END)) {
            drawerLayout.closeDrawers();
            return;
        }
        // The page shown handles the key when it asks to; otherwise the app leaves.
        MainTabDrawerDelegate.ViewPagerAdapter adapter = drawerDelegate.getPagerAdapter();
        if (adapter != null && viewPager.getCurrentItem() < adapter.getCount()) {
            Fragment current = adapter.getItem(viewPager.getCurrentItem());
            if (current instanceof OnBackPressedListener) {
                ((OnBackPressedListener) current).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }
}
