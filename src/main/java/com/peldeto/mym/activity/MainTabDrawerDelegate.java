/*
 * Runs the main screen's side navigation drawer and the tab bar with the paged fragments behind
 * it, for a BaseActivity that passes in the DrawerLayout, TabLayout and ViewPager. The tab list is
 * built from preference flags and the hasTripsTabs flag: Home first, then an optional Trips tab,
 * then an optional Maintenance tab, and Car Info last, so most tab lookups count back from the end
 * of the list. refreshTabs adds or removes the Trips tab for the current car, rebuilding the
 * adapter each time and returning to Home. Counts for unseen trips and for car updates are drawn
 * onto a count view inside each tab's custom layout, and the car-update count is stored per VIN as
 * a user preference so the badge can be hidden once that count has been seen. setupViewPager must
 * run before setupTabs, which reads the adapter's fragment list, and setupDrawer before the drawer
 * refresh methods, which use the menu items it stores.
 */
package com.peldeto.mym.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.domain.entities.DealerMYM;
import com.base.domain.entities.EnumBusinessMYM;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.ContactUseCase;
import com.base.domain.usecases.DealerUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.utils.MaintenanceConstants;
import com.base.utils.PhoneUtils;
import com.base.utils.LorroviaHelper;
import com.base.view.activities.BaseActivityViewModel;
import com.base.view.activities.LorroviaActivity;
import com.base.view.activities.UserProfileActivity;
import com.base.view.fragments.DashboardTabFragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.CarInfoFragment;
import com.peldeto.mym.activity.contact.WebviewOffersActivity;
import com.peldeto.mym.activity.debug.DebugCEAActivity;
import com.peldeto.mym.activity.home.HomeFragment;
import com.peldeto.mym.activity.hubapp.HubAppActivity;
import com.peldeto.mym.activity.maintenance.MaintenanceTimelineFragmentDezoomed;
import com.peldeto.mym.activity.maintenance.timeline.BaseTimelineFragment;
import com.peldeto.mym.activity.modernization.ModernizationCampaignActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager;
import com.peldeto.mym.activity.settings.SettingsActivity;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.HubAppsHelper;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.NavigationMenuDividerItemDecoration;
import com.peldeto.mym.view.RoundedBackgroundSpan;

import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class MainTabDrawerDelegate {

	/**
	 * Used twice: as the ViewPager's offscreen page limit, and as the exclusive upper bound on the
	 * index setupTabs may select.
	 */
	private static final int MAX_TABS = 4;
	/**
	 * Fixed index of the Trips tab: it is inserted here and its badge is read from here, which
	 * only holds while the Trips tab is present, so callers check hasTripsTabs first.
	 */
	static final int TAB_DASHBOARD_POSITION=1;
	static final int TAB_MAINTENANCE_POSITION=2;

	/**
	 * Last unseen-trip count from TripsProvider; reset to zero when the Trips page is opened.
	 */
	private int	newTripsCount;
	/**
	 * Count last drawn on the Car Info badge; opening the Car Info page stores it as the last-seen
	 * value for the current VIN.
	 */
	private int tabCarInfoBadgerCount;
	/**
	 * Set by checkTabCarBadger; builds the per-car preference key and is handed to the debug log
	 * export.
	 */
	private String	currentVIN;

    /**
     * Captured in setupDrawer, so they stay null until setupDrawer has run.
     */
    private MenuItem menuItemsApps;
    private MenuItem menuItemsFeedback;
    private MenuItem menuNavigationView;

	private DealerUseCase dealerUseCase = KoinJavaComponent.get(DealerUseCase.class);
	private UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

	private final BaseActivity context;
	private final HubAppsHelper hubAppsHelper;
	private final DrawerLayout			mDrawer;
	private final TabLayout				tabLayout;
	private final ViewPager				viewPager;
	/**
	 * Replaced every time the tab list changes; the page and tab listeners read its fragmentList
	 * to map positions to tabs.
	 */
	private       ViewPagerAdapter		pagerAdapter;
	/**
	 * Both listeners are kept so a rebuild can remove the old one before adding a new one;
	 * otherwise repeated setup calls would fire each handler more than once.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	private TabLayout.OnTabSelectedListener tabSelectedListener;
	private NavigationView				navigationView;
	private final CultureConfigurationService cultureConfigurationService;

	/**
	 * Starts true, so the first build includes Trips whenever driving data is enabled.
	 * removeTabTrips and addTabTrips flip it before rebuilding the adapter, because
	 * getTabFragments reads it through isTripsTabShown.
	 */
	private       boolean				hasTripsTabs	= true;

	public MainTabDrawerDelegate(BaseActivity context, DrawerLayout drawer, TabLayout tabLayout, ViewPager viewPager) {
		mDrawer = drawer;
		this.context = context;
		hubAppsHelper = new HubAppsHelper(context);
		this.tabLayout = tabLayout;
		this.viewPager = viewPager;
		cultureConfigurationService = new CultureConfigurationService(context);
	}


	/**
	 * Wires the drawer's lock behaviour and click handling, then sets each menu item's visibility
	 * from preferences, resources and user data; isVisibleVin controls only the VIN check item.
	 */
	void setupDrawer( boolean isVisibleVin) {
		// Navigation drawer
		mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
		mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// Unlocked while open so the user can swipe it shut; locked again on close.
				mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

		navigationView = mDrawer.findViewById(R.id.nav_view);
		Menu menu = navigationView.getMenu();
		// Needs navigationView, which the line above assigns.
		refreshDrawerUsername();

        navigationView.setNavigationItemSelectedListener(menuItem -> {

            onDrawerItemClicked(menuItem);
            return true;
        });

		// Debug item visibility comes from a boolean resource, not from runtime state.
		menu.findItem(R.id.userMenuDebug).setVisible(context.getResources().getBoolean(R.bool.menu_debug_visible));

        menuItemsApps = navigationView.getMenu().findItem(R.id.userMenuApps);
        menuItemsFeedback = navigationView.getMenu().findItem(R.id.userMenuFeedback);

        menu.findItem(R.id.userMenuFaq).setVisible(SharedPreferencesHelper.getInstance(context).isCustomerHelpEnable());
        // The offers item appears only when an offers URL is configured.
        menu.findItem(R.id.userMenuOffers).setVisible(!TextUtils.isEmpty(Parameters.getInstance(context).getUrlOffres()));
		// Visible only when one of the activity's three brand checks is true.
		menu.findItem(R.id.userMenuAlert).setVisible(context.isCitroen() || context.isPeugeot() || context.isDS());
		// The membership item is handled only when its params exist, the feature is enabled and
		// the brand check at the start of the condition passes; otherwise it keeps its
		// menu-resource defaults.
		if(SharedPreferencesHelper.getInstance(context).getOnlyYouParams()!=null&&context.isDS() && SharedPreferencesHelper.getInstance(context).getOnlyYouParams().isOnlyYouEnabled()){
			// Hidden when the user's membership value is 2. A value of 1 picks the member title
			// and member analytics event; any other visible value picks the join title.
			menu.findItem(R.id.userMenuOnlyYou).setVisible(context.userRepository.getUserData().isOnlyYouMember() !=2);
			if(context.userRepository.getUserData().isOnlyYouMember()==1){
				baseViewModel.pushClickEvent("CLUB_OLY_USER_MENU","CLICK_CLUB_OLY_MEMBER", "LABEL_ONLY_YOU_PROMOTION_MEMBER","");
				menu.findItem(R.id.userMenuOnlyYou).setTitle(R.string.OLYMember_label);
			}else{
				baseViewModel.pushClickEvent("CLUB_OLY_USER_MENU","CLICK_CLUB_JOIN_MEMBER", "LABEL_ONLY_YOU_PROMOTION_NO_MEMBER","");
				menu.findItem(R.id.userMenuOnlyYou).setTitle(R.string.OLYNoMember_label);
			}
		}
		menu.findItem(R.id.userMenuCheckVin).setVisible(isVisibleVin);
		menu.findItem(R.id.userMenuDealer).setVisible(SharedPreferencesHelper.getInstance(context).isDealerLocatorEnable());

		// On this branch the drawer's first child, a NavigationMenuView, gets dividers between
		// items; on the other branch only the footer gets a click handler that opens settings.
		if(UIUtils.isDS(context))
			((NavigationMenuView) navigationView.getChildAt(0)).addItemDecoration(new NavigationMenuDividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider_user_menu),false,false));
        else {
            TextView menuUserFooter = mDrawer.findViewById(R.id.menu_user_footer);
            menuUserFooter.setOnClickListener(view -> {
                // Started for a result with a fixed request code so the activity can react when
                // settings closes; the same call is made from the footer case in
                // onDrawerItemClicked.
                context.startActivityForResult(new Intent(context, SettingsActivity.class), 12001);
                mDrawer.closeDrawers();
            });
        }
	}

	/**
	 * Counts of zero or less, or a call before setupDrawer, leave the title untouched;
	 * hideAlertCounter restores the plain title.
	 */
	public void setUpNavigationMenuBadge(int count){
		if(navigationView!=null && count>0) {
			Menu menu = navigationView.getMenu();
			if(menu.findItem(R.id.userMenuAlert).isVisible()) {
				MenuItem menuItem = menu.findItem(R.id.userMenuAlert);
				String title = context.getString(R.string.TmtsMyNotification_label) + "   " + Integer.toString(count) + "  ";
				SpannableString spanString = new SpannableString(title);
				// The span covers the last five characters of the padded title. For count 7 the
				// suffix is three spaces, "7" and two spaces, and the span takes "  7  "; for 12
				// it takes " 12  ".
				spanString.setSpan(new RoundedBackgroundSpan(context), title.length() - 5, spanString.length(), 0);
				menuItem.setTitle(spanString);
			}
		}
	}

	public void hideAlertCounter(){
		if(navigationView!=null) {
			Menu menu = navigationView.getMenu();
			if(menu.findItem(R.id.userMenuAlert).isVisible()) {
				menu.findItem(R.id.userMenuAlert).setTitle(R.string.TmtsMyNotification_label);
			}

		}
	}

	/**
	 * Order matters: the adapter is rebuilt with the chosen maintenance fragment, then the tabs
	 * are redrawn with -1 so no tab is selected, then the Trips tab is re-checked for the given
	 * car.
	 */
	public void setZoomedTimeLine(boolean zoomedTimeLine, UserCarBO userCarBO) {
		this.zoomedTimeLine = zoomedTimeLine;
		setupViewPager();
		setupTabs(-1);
		refreshTabs(userCarBO);
	}

	/**
	 * When true, getTabFragments uses MaintenanceTimelineFragmentDezoomed instead of the module's
	 * maintenance home fragment.
	 */
	boolean zoomedTimeLine = false;

	@SuppressLint("NonConstantResourceId")
	private void onDrawerItemClicked(MenuItem menuItem) {
		mDrawer.closeDrawers();

		switch (menuItem.getItemId()) {
			case R.id.userMenuDealer:
				// Looks up the preferred dealer for the APV business. If one is found, its details
				// screen opens; otherwise the dealer locator opens.
				DealerMYM dealerMYM = dealerUseCase.getPreferredDealerObject(context.getUserEmail(), EnumBusinessMYM.APV);
				baseViewModel.pushClickEvent("MENU", "CLICK_DEALER_BUTTON", "OPEN_PREF_DEALER", "");
				if (dealerMYM!=null) {
					Intent gotoDealerDetailsActivity = ActivityHelperKt.intentTo(context, Activities.DealerDetailsActivity.INSTANCE);
					gotoDealerDetailsActivity.putExtra("dealerBO", dealerMYM);
					gotoDealerDetailsActivity.putExtra("query", "");
					gotoDealerDetailsActivity.putExtra("fromDealearLocator", false);
					context.startActivity(gotoDealerDetailsActivity);
				}
				else {
					Intent dealer = ActivityHelperKt.intentTo(context, Activities.DealerLocatorActivity.INSTANCE);
					context.startActivity(dealer);
				}
				break;

			case R.id.userMenuApps:
						context.startActivity(new Intent(context, HubAppActivity.class));
						break;

			case R.id.userMenuOffers:
				context.startActivity(new Intent(context, WebviewOffersActivity.class));
				break;

			case R.id.userMenuFaq:
				baseViewModel.pushClickEvent("MENU", "CLICK_FAQ", "OPEN_FAQ", "");
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(SharedPreferencesHelper.getInstance(context).getCustomerHelpFaq()));

				// Starts only if some installed app can handle the FAQ URL, so a missing handler
				// does not throw ActivityNotFoundException.
				if(intent.resolveActivity(context.getPackageManager()) != null)  {
					context.startActivity(intent);
				}
				break;

			case R.id.menu_user_footer:
				context.startActivityForResult(new Intent(context, SettingsActivity.class), 12001);
				mDrawer.closeDrawers();
				break;

			case R.id.userMenuDebug:
				// The DEBUG string resource picks the behaviour: without "CEA" the debug screen
				// opens; with it, the log is exported for the current VIN.
				if (!context.getString(R.string.DEBUG).contains("CEA")) {
					context.startActivityForResult(new Intent(context, DebugActivity.class), 2000);
				}
				else
					DebugCEAActivity.exportLog(context, currentVIN);
				break;
			case R.id.userMenuCheckVin:
				baseViewModel.pushClickEvent("MENU", "CLICK_CHECK_VIN", "OPEN_CHECK_VIN", "");
				Intent checkVinIntent = new Intent(context, ModernizationCampaignActivity.class);
				context.startActivity(checkVinIntent);
				break;
			case R.id.userMenuAlert:{
				baseViewModel.pushClickEvent("MENU", "CLICK_ALERT_BUTTON", "LABEL_OPEN_MY_NOTIFICATIONS", "");
				Intent alertActivity = ActivityHelperKt.intentTo(context, Activities.AlertListActivity.INSTANCE);
				context.startActivity(alertActivity);
			}
			break;
			case R.id.userMenuOnlyYou:{
				// The module fragment factory returns a plain Fragment, which is cast to a bottom
				// sheet and shown on the activity's fragment manager.
				BottomSheetDialogFragment presentationOnlyYou = (BottomSheetDialogFragment) FragmentHelperKt.getModuleFragment(Fragments.PresentationOnlyYouFragment.INSTANCE, null);
				presentationOnlyYou.show(context.getSupportFragmentManager(), "TAG");
			}
			break;
			case R.id.userMenuFeedback:
				context.startActivity(new Intent(context, LorroviaActivity.class));
				break;

		}
	}

	/**
	 * Logs the menu-open event and opens the drawer; this is the only way to open it while it is
	 * locked closed.
	 */
	void openDrawer() {
		baseViewModel.pushClickEvent("HEADER", "CLICK_MENU", "SHOW_MENU", "");
		mDrawer.openDrawer(Gravity.END);
	}

	/**
	 * Must run after navigationView is set. It reads the name TextView from the first header view
	 * and leaves the text unchanged when there is no user.
	 */
	void refreshDrawerUsername() {
		TextView textViewName = navigationView.getHeaderView(0).findViewById(R.id.name);
		Drawable[] drawableList = textViewName.getCompoundDrawables();
		// Index 0 of getCompoundDrawables is the left drawable; making it auto-mirrored flips the
		// arrow in right-to-left layouts.
		Drawable arrow = drawableList[0];

		if (arrow != null) {
			arrow.setAutoMirrored(true);
		}

		UserBO user =  context.getUserBO();
		if (user != null){

			// The localized name helper orders first and last name using the Parameters flag for
			// reversed names.
			textViewName.setText(cultureConfigurationService.getLocalizedName(user.getFirstName(), user.getLastName(), Parameters.getInstance(context).isFullNameReversed()));
		}

		textViewName.setOnClickListener(v -> {
			context.startActivity(new Intent(context, UserProfileActivity.class));
			mDrawer.closeDrawers();
		});
	}

	/**
	 * The apps item is shown only when the app hub is enabled and the helper returns a non-empty
	 * list; a null list hides it.
	 */
	void refreshDrawerItemApps() {
        if (hubAppsHelper.getAppsForUser() != null && SharedPreferencesHelper.getInstance(context).getAppHubEnable()) {
            menuItemsApps.setVisible(!hubAppsHelper.getAppsForUser().isEmpty());
        } else {
            menuItemsApps.setVisible(false);
        }
	}

	/**
	 * The feedback item needs the feature flag enabled and a non-empty form id.
	 */
	void yourFeedbackVisibilty() {
		if (SharedPreferencesHelper.getInstance(context).getLorroviaEnable() &&
				!SharedPreferencesHelper.getInstance(context).getLorroviaFormId().isEmpty()) {
					menuItemsFeedback.setVisible(true);
		} else {
			menuItemsFeedback.setVisible(false);
		}
	}

	/*
	** NAVIGATION TABVIEW INTERFACE TABS
	*/
	void setupViewPager() {
		// Builds a new adapter from getTabFragments, so the current zoom flag and Trips state
		// decide which pages exist.
		pagerAdapter = new ViewPagerAdapter(context.getSupportFragmentManager(), getTabFragments());
		viewPager.setAdapter(pagerAdapter);

		// A limit of 4 pages on each side keeps every tab's fragment alive, since the list never
		// holds more than four.
		viewPager.setOffscreenPageLimit(MAX_TABS);

		if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Ignores positions past the current list, which can happen when the adapter was
				// replaced while the tab bar still holds more tabs.
				if (position >= pagerAdapter.fragmentList.size()) return;

				// The page is identified by its fragment's type, not its position, because
				// positions shift when Trips or Maintenance is absent.
				if (pagerAdapter.fragmentList.get(position) instanceof HomeFragment) {
					maintenanceTabSelected = false;
					baseViewModel.pushOpenScreenEvent("APP_HOME", "");
					refreshTabTripsBadger(newTripsCount);
				}
				else if(pagerAdapter.fragmentList.get(position) instanceof DashboardTabFragment){
					maintenanceTabSelected = false;
					baseViewModel.pushOpenScreenEvent("DRIVING_DATA","");
					refreshTabTripsBadger(0);
					// Opening Trips counts as seeing the new trips, so the badge is hidden and the
					// count cleared.
					newTripsCount=0;
				}
				else if (pagerAdapter.fragmentList.get(position) instanceof BaseTimelineFragment ||
						pagerAdapter.fragmentList.get(position) instanceof MaintenanceTimelineFragmentDezoomed) {
					// The static flag tracks whether Maintenance is the page on screen; every
					// other branch clears it.
					maintenanceTabSelected = true;
					baseViewModel.pushOpenScreenEvent("MAINTENANCE","");
					refreshTabTripsBadger(newTripsCount);
					// Each visit to the maintenance page sets this preference flag and, when the
					// warranty-date constant is true, shows the contact dialog.
					SharedPreferencesHelper.getInstance(context).setDIMBOAlertVisible(true);
					if (MaintenanceConstants.INSTANCE.getIS_WARRANTY_DATE()) {
						showDialog();
					}
				}
				else {
					maintenanceTabSelected = false;
					refreshTabTripsBadger(newTripsCount);
					baseViewModel.pushOpenScreenEvent("VEHICLEPAGE","VEHICLEPAGE");
					// Any other page is treated as Car Info: the current badge count is saved
					// under the per-VIN key as the last-seen value, and then the badge is cleared,
					// which also zeroes tabCarInfoBadgerCount.
					if (!TextUtils.isEmpty(currentVIN))
					UserProfileService.getInstance().updateUserPreference(userRepository.getUserEmail(), "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_" + currentVIN,
							String.valueOf(tabCarInfoBadgerCount));
					refreshTabCarBadger(0, false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		};
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * A non-cancelable message dialog. The call button is added only when a help phone number is
	 * available; OK just dismisses.
	 */
	private void showDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(R.string.Common_Error_108);
		alertDialog.setCancelable(false);
		String phoneDealer = contactUseCase.getPhoneHelp();
		if (!phoneDealer.isEmpty())
		alertDialog
				.setPositiveButton(R.string.DealerCard_ContactCall, (dialog, which) -> phoneUtils.callNumber(phoneDealer));
		alertDialog.setNegativeButton(R.string.user_response_ok, (dialog, which)-> dialog.cancel());
		alertDialog.create().show();
	}

	/** Whether the tab list holds the Trips tab, which shifts the index of every tab after it. */
	private boolean isTripsTabShown() {
		return SharedPreferencesHelper.getInstance(context).getDrivingDataEnable() && hasTripsTabs;
	}

	/**
	 * Builds pages in tab order: Home, optional Trips, optional Maintenance, and Car Info last.
	 * With both options on the list has 4 entries; with both off it has 2.
	 */
	private List<Fragment> getTabFragments() {
		List<Fragment> fragmentList = new ArrayList<>();

		// Home tab
		fragmentList.add(new HomeFragment());

		// Trips
		if (isTripsTabShown())
			fragmentList.add(new DashboardTabFragment());

		// Maintenance
		if(SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
			if (zoomedTimeLine) fragmentList.add(new MaintenanceTimelineFragmentDezoomed());
			else fragmentList.add(FragmentHelperKt.getModuleFragment(Fragments.MaintenanceHomeFragment.INSTANCE, null));
		}

		// Car Info
		fragmentList.add(new CarInfoFragment());

		return fragmentList;
	}


	/**
	 * Resolved from the Koin container when the instance is created, like the two use-case fields
	 * near the top.
	 */
	private final BaseActivityViewModel baseViewModel = KoinJavaComponent.get(BaseActivityViewModel.class);
	private final ContactUseCase contactUseCase = KoinJavaComponent.get(ContactUseCase.class);
	private final PhoneUtils phoneUtils = KoinJavaComponent.get(PhoneUtils.class);


	/**
	 * Creates one tab per adapter page, sets each tab's icon, custom layout and content
	 * description, tints all icons unselected, installs the selection listener, and selects index
	 * when it is between 0 and 3.
	 */
	void setupTabs(int index) {
		tabLayout.setTabsFromPagerAdapter(pagerAdapter);
		// Keeps the tab bar's indicator in step with swipes on the pager.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		TabLayout.Tab tabHome = tabLayout.getTabAt(0);
		tabHome.setIcon(R.drawable.ic_tab_home).setText("").setCustomView(R.layout.tab_trips).setContentDescription(R.string.Navigation_Home);

		TabLayout.Tab tabDashboard;
		if(isTripsTabShown()){
			if(SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
				// Positions count from the end. With Trips and Maintenance the list is Home,
				// Trips, Maintenance, Car Info (size 4), so Trips is 4 - 3 = 1; without
				// Maintenance the size is 3 and Trips is 3 - 2 = 1.
				tabDashboard = tabLayout.getTabAt(pagerAdapter.fragmentList.size() - 3);
				tabDashboard.setIcon(R.drawable.ic_tab_trips).setText("").setCustomView(R.layout.tab_trips_badger).setContentDescription(R.string.Navigation_Driving);

			}
		}
		if(isTripsTabShown()){
			if(!SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
				tabDashboard = tabLayout.getTabAt(pagerAdapter.fragmentList.size() - 2);
				tabDashboard.setIcon(R.drawable.ic_tab_trips).setText("").setCustomView(R.layout.tab_trips_badger).setContentDescription(R.string.Navigation_Driving);
			}
		}

		TabLayout.Tab tabMaintenance;
		if(SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
			// Maintenance is always second from the end, because Car Info is always last.
			tabMaintenance = tabLayout.getTabAt(pagerAdapter.fragmentList.size() - 2);
			tabMaintenance.setIcon(R.drawable.ic_tab_maintenance).setText("").setCustomView(R.layout.tab_trips).setContentDescription(R.string.Navigation_Maintenance);
		}

		// Car Info is always the last page, so its tab is size - 1.
		TabLayout.Tab tabVehicle = tabLayout.getTabAt(pagerAdapter.fragmentList.size() - 1);
		tabVehicle.setIcon(R.drawable.ic_tab_vehicle).setCustomView(R.layout.tab_trips_badger).setContentDescription(R.string.Navigation_Vehicle);

        tabHome.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
		if(SharedPreferencesHelper.getInstance(context).getDrivingDataEnable()){
			if(SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
						tabDashboard = tabLayout.getTabAt(pagerAdapter.fragmentList.size() - 3);
						tabDashboard.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
					}
				}
		if(SharedPreferencesHelper.getInstance(context).getDrivingDataEnable()){
			if(!SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
				tabDashboard = tabLayout.getTabAt(pagerAdapter.fragmentList.size() - 2);
				tabDashboard.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
			}
		}
		if(SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
			tabMaintenance = tabLayout.getTabAt(pagerAdapter.fragmentList.size() - 2);
			tabMaintenance.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
		}
		tabVehicle.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);

		// Hands the activity's fragment manager to LorroviaHelper before any tab event is sent.
		LorroviaHelper.updateFragmentManager(context.getSupportFragmentManager());

		if (tabSelectedListener != null) tabLayout.removeOnTabSelectedListener(tabSelectedListener);
		tabSelectedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// A tap moves the pager; the page listener then does the per-page work.
				viewPager.setCurrentItem(tab.getPosition());

				// log accessibility clicks
				MyMLogger.INSTANCE.i("User Action: Clicked " + tab.getContentDescription());

				// A Lorrovia event is sent only when a non-empty event name is configured for that
				// tab.
				if (tab.getPosition() == 0 && !SharedPreferencesHelper.getInstance(context).getLorroviaEventsHome().equalsIgnoreCase("")) {
					LorroviaHelper.sendEvent(context, SharedPreferencesHelper.getInstance(context).getLorroviaEventsHome());
				}

				if(isTripsTabShown()){
					if(SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
						if(SharedPreferencesHelper.getInstance(context).getDrivingDataVisible()){
							// The driving event is sent only when Trips is shown, driving data is
							// visible, an event name is configured and the tab is at the Trips
							// position for the current layout.
							if (!SharedPreferencesHelper.getInstance(context).getLorroviaEventsDriving().equalsIgnoreCase("") &&  tab.getPosition() == pagerAdapter.fragmentList.size() - 3) {
								LorroviaHelper.sendEvent(context, SharedPreferencesHelper.getInstance(context).getLorroviaEventsDriving());
							}
						}
					}
				}
				if(isTripsTabShown()){
					if(!SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
						if(SharedPreferencesHelper.getInstance(context).getDrivingDataVisible()){
							if (!SharedPreferencesHelper.getInstance(context).getLorroviaEventsDriving().equalsIgnoreCase("") &&  tab.getPosition() == pagerAdapter.fragmentList.size() - 2) {
								LorroviaHelper.sendEvent(context, SharedPreferencesHelper.getInstance(context).getLorroviaEventsDriving());
							}
						}
					}
				}
				if(SharedPreferencesHelper.getInstance(context).getMaintenanceEnable()){
					if (!SharedPreferencesHelper.getInstance(context).getLorroviaEventsMaintenance().equalsIgnoreCase("") && tab.getPosition() == pagerAdapter.fragmentList.size() - 2) {
						LorroviaHelper.sendEvent(context, SharedPreferencesHelper.getInstance(context).getLorroviaEventsMaintenance());
					}
				}

				// Last position means Car Info, whichever optional tabs are present.
				if (tab.getPosition() == pagerAdapter.fragmentList.size() - 1 && !SharedPreferencesHelper.getInstance(context).getLorroviaEventsVehicle().equalsIgnoreCase("")) {
					LorroviaHelper.sendEvent(context, SharedPreferencesHelper.getInstance(context).getLorroviaEventsVehicle());
				}

				if (tab.getIcon() != null)
					tab.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconSelectedTabNav), PorterDuff.Mode.SRC_IN);

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getIcon() != null)
					tab.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav),
							PorterDuff.Mode.SRC_IN);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		};
		tabLayout.addOnTabSelectedListener(tabSelectedListener);

		// select specific tab
		if (index >= 0 && index < MAX_TABS) {
			TabLayout.Tab tab = tabLayout.getTabAt(index);
			if (tab != null)
				tab.select();
		}

		// Starts with the Car Info badge hidden until checkTabCarBadger computes a count.
		refreshTabCarBadger(0, false);
	}

	UserCarBO userCarBO;
	/**
	 * Stores the car for checkTabCarBadger's update check. Trips stays only for a non-null,
	 * connected car with smart apps and driving data both enabled; the first failing check removes
	 * it.
	 */
	void refreshTabs(UserCarBO userCarBO) {
		this.userCarBO = userCarBO;

		if (userCarBO == null) removeTabTrips();
		else if (!MymUserCarBOEligibility.isConnectedCar(userCarBO)) removeTabTrips();
		else if (!SharedPreferencesHelper.getInstance(context).isSmartAppsEnable()) removeTabTrips();
		else if (!SharedPreferencesHelper.getInstance(context).getDrivingDataEnable()) removeTabTrips();
		else addTabTrips();
	}

	/**
	 * Finds tabs by content description, so it relies on setupTabs and addTabTrips having set the
	 * matching string.
	 */
	private void removeTab(HomeTabs tab) {
		for (int i=0; i<tabLayout.getTabCount(); i++) {
			TabLayout.Tab	tabInfo = tabLayout.getTabAt(i);

			if (tabInfo != null)
				if (tabInfo.getContentDescription() != null)
					if (tabInfo.getContentDescription().toString().equals(getContentDescription(tab)))
						tabLayout.removeTabAt(i);
		}

	}

	/**
	 * All four enum values return their navigation string; the default throws only for a value
	 * outside the enum.
	 */
	private String getContentDescription(HomeTabs tab) {
		switch (tab) {
			default:
				throw new IllegalArgumentException("unknown tab provided !!! ");

			case TAB_HOME:		return context.getString(R.string.Navigation_Home);
			case TAB_TRIPS:		return context.getString(R.string.Navigation_Driving);
			case TAB_MAINTENANCE:return context.getString(R.string.Navigation_Maintenance);
			case TAB_VEHICLE:	return context.getString(R.string.Navigation_Vehicle);
		}
	}

	public enum HomeTabs {
		TAB_HOME,
		TAB_TRIPS,
		TAB_MAINTENANCE,
		TAB_VEHICLE
	}

	public static final int TIMELINE_PCD = 0;
	public static final int TIMELINE_OV = 1;
	/**
	 * Static, so other classes can read whether Maintenance is on screen without a reference to
	 * this delegate; onPageSelected updates it.
	 */
	public static boolean maintenanceTabSelected;

	/**
	 * Does nothing to the tabs when Trips is already gone or the bar is empty, but always clears
	 * the trips provider.
	 */
	private void removeTabTrips() {
		if (hasTripsTabs && tabLayout.getTabCount() > 0) {
			removeTab(HomeTabs.TAB_TRIPS);

			// Cleared before the adapter is rebuilt so getTabFragments leaves out the Trips page.
			hasTripsTabs = false;
			pagerAdapter = new ViewPagerAdapter(context.getSupportFragmentManager(), getTabFragments());
			viewPager.setAdapter(pagerAdapter);
			// Positions have shifted, so the view returns to Home.
			getPositionHome();
		}

		TripsProvider.getInstance(context).clear();
	}

	/**
	 * Inserts the Trips tab at index 1 and sets the flag before rebuilding, so the new adapter
	 * includes the Trips page when driving data is enabled.
	 */
	private void addTabTrips() {
		if (hasTripsTabs) return;

		TabLayout.Tab	tabHome = tabLayout.newTab().setIcon(R.drawable.ic_tab_trips);
		tabHome.setContentDescription(R.string.Navigation_Driving);
		tabHome.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.iconUnselectedTabNav), PorterDuff.Mode.SRC_IN);
		tabLayout.addTab(tabHome, TAB_DASHBOARD_POSITION);
		hasTripsTabs = true;

		TabLayout.Tab tab = tabLayout.getTabAt(TAB_DASHBOARD_POSITION);
		// The badge layout is applied after insertion so refreshTabTripsBadger can find the count
		// view.
		if (tab != null) tab.setCustomView(R.layout.tab_trips_badger);

		pagerAdapter = new ViewPagerAdapter(context.getSupportFragmentManager(), getTabFragments());
		viewPager.setAdapter(pagerAdapter);
		getPositionHome();
	}

	/**
	 * Skips null or incompatible cars and a missing Trips tab. The unseen count arrives through
	 * the callback, where it is stored and drawn; errors are only logged.
	 */
	void checkTripsUnseen(UserCarBO userCarBO) {
		if (userCarBO==null || userCarBO.isNoneCompatible()) return;
		if (!hasTripsTabs) return;

		TripsProvider.getInstance(context).getUnseenTripsCount(userCarBO.getVin(), new CallBackListener<Integer>() {

			@Override
			public void invoke(Integer t) {
				newTripsCount = t;
				refreshTabTripsBadger(newTripsCount);
			}

			@Override
			public void onError(Failure failure) {
				MyMLogger.INSTANCE.e("getUnseenTripsCount error"+failure.getErrorCode()+":"+failure.getErrorLabel());
			}
		});
	}

	/**
	 * Reads child 1 of the Trips tab's custom view as the count TextView.
	 */
	private void refreshTabTripsBadger(int count) {
		if (!hasTripsTabs) return;

		TextView	textView;
		View		tabView;
		TabLayout.Tab tab = tabLayout.getTabAt(TAB_DASHBOARD_POSITION);

		if (tab != null) {
			tabView = tab.getCustomView();

			if (tabView!=null) {
				textView = (TextView) ((ViewGroup) tabView).getChildAt(1);
				if (textView!=null)
					if ((count>0) && (viewPager.getCurrentItem()!=TAB_DASHBOARD_POSITION)){
						textView.setVisibility(View.VISIBLE);
						textView.setText(String.valueOf(count));
					}
					else textView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Synchronized so concurrent calls do not interleave the count, the preference write and
	 * currentVIN. It counts new updates across the car's eligible protocols and compares the total
	 * with the stored last-seen value.
	 */
	synchronized void checkTabCarBadger(final UserCarBO userCarBO) {

		// Returns early with no eligible protocols, leaving currentVIN and the badge as they were.
		if (userCarBO==null || userCarBO.getProtocolsEligibility() == null || userCarBO.getProtocolsEligibility().isEmpty()) return;

		currentVIN = userCarBO.getVin();
		final String userEmail = userRepository.getUserEmail();
		String	PREF_KEY = "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_" + currentVIN;
		String lastData = UserProfileService.getInstance().getUserPreference(userEmail, PREF_KEY);
		final boolean[] newData = new boolean[1];
		long last_time = 0;
		// A missing or empty stored value counts as 0, so any update makes the badge new.
		if (!TextUtils.isEmpty(lastData)) last_time = Long.parseLong(lastData);

		int newCountCarInfoBagder = 0;
		CarUpdateInfoBO carUpdateInfoBO;

		// Each matching protocol adds to the count: one per new map-care update, and at most one
		// each for the RCC, NAC maps and NAC software checks.
		if (userCarBO.getProtocolsEligibility().contains("mapcare")) {

			List<CarUpdateInfoBO> list = BOUserService.getInstance(context).getCarUpdateInfoForMapcare(
					userEmail, currentVIN, "MAPCARE");
			for (CarUpdateInfoBO i : list) {
				if (!MMXCarHelper.hasMapCareNewUpdate(currentVIN, i)) {
					continue;
				}
				newCountCarInfoBagder++;
			}
		}
		if (userCarBO.getProtocolsEligibility().contains("update_software_rcc")) {

			carUpdateInfoBO = BOUserService.getInstance(context).getCarUpdateInfo(
					userEmail, currentVIN, "RCC");
			if (MMXCarHelper.hasRCCNewUpdate(currentVIN, carUpdateInfoBO)) {
				newCountCarInfoBagder++;
			}
		}
		if (userCarBO.getProtocolsEligibility().contains("update_carto_nac")) {

			carUpdateInfoBO = BOUserService.getInstance(context).getCarUpdateInfo(
					userEmail, currentVIN, "NAC_MAPS");
			if (MMXCarHelper.hasNacMappingNewUpdate(currentVIN, carUpdateInfoBO)) {
				newCountCarInfoBagder++;
			}
		}
		if (userCarBO.getProtocolsEligibility().contains("update_software_nac")) {

			carUpdateInfoBO = BOUserService.getInstance(context).getCarUpdateInfo(
					userEmail, currentVIN, "NAC_SOFT");
			if (MMXCarHelper.hasNacSoftwareNewUpdate(currentVIN, carUpdateInfoBO)) {
				newCountCarInfoBagder++;
			}
		}
		// Example: two new map-care updates plus one RCC update give 3; a stored value of 1 is
		// less than 3, so the badge is marked new and shows 3 unless Car Info is open.
		if (last_time<newCountCarInfoBagder) {
			newData[0] = true;
		}

		refreshTabCarBadger(newCountCarInfoBagder, newData[0]);
		// If Car Info is already on screen, the new count is stored at once as seen, so the next
		// check finds no new data.
		if (viewPager.getCurrentItem() == tabLayout.getTabCount() - 1)
			UserProfileService.getInstance().updateUserPreference(userEmail, "PREF_LAST_SEEN_CAR_INFO_BADGE_DATE_" + currentVIN,
				String.valueOf(newCountCarInfoBagder));

		// any update detected by ScanMyCar shows the update available badge
		ScanMyCarServiceManager.getInstance().initScanMyCar(context);
		// check if a new software is detected by SMC
		if(this.userCarBO!=null && ScanMyCar.getInstance().getVehicle(this.userCarBO.getVin())!=null &&
				ScanMyCar.getInstance().getVehicle(this.userCarBO.getVin()).getVehicleStatus() != null &&
				ScanMyCar.getInstance().getVehicle(this.userCarBO.getVin()).getVehicleStatus()== UserVehicleStatus.UPDATE_DETECTED){
				refreshTabCarBadger(1,true);
		}
	}

	/**
	 * Always records count, even if the tab has no custom view. Child 1 of the last tab's custom
	 * view is the count TextView; it shows only for a positive, new count while another page is on
	 * screen.
	 */
	private void refreshTabCarBadger(int count, boolean newData) {
		tabCarInfoBadgerCount = count;
		TextView textView;
		TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getTabCount() - 1);
		View		tabView =null;
		if (tab != null)
		tabView = tab.getCustomView();
		if (tabView!=null) {
			textView = (TextView) ((ViewGroup) tabView).getChildAt(1);
			int position = tabLayout.getTabCount() - 1;
			if ((count>0) && (viewPager.getCurrentItem() != position)&&newData){
				textView.setVisibility(View.VISIBLE);
				textView.setText(String.valueOf(count));
			}
			else textView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Index 1 by default; a non-null car that is neither incompatible nor an order gives index 2.
	 */
	TabLayout.Tab getTabMaintenance(UserCarBO userCarBO){
		int index = 1;
		if(userCarBO != null
				&&!userCarBO.isNoneCompatible()
				&&!userCarBO.isOrder()){
			index = 2;
		}
		return tabLayout.getTabAt(index);
	}

	ViewPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}


	/**
	 * Moves both pager and tab bar to Home; it expects at least one tab to exist.
	 */
	private void getPositionHome() {
		viewPager.setCurrentItem(0);
		TabLayout.Tab tab = tabLayout.getTabAt(0);
		tab.select();
	}

	/**
	 * Serves a prebuilt fragment list, so getItem returns the same instance for a position.
	 */
	static class ViewPagerAdapter extends FragmentStatePagerAdapter {
		private final List<Fragment> fragmentList;

		public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
			// Only the visible page's fragment reaches the resumed state; offscreen pages stay
			// started.
			super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.fragmentList = fragmentList;

		}
		public List<Fragment> getFragmentList() {
			return fragmentList;
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

}
