/*
 * Shows the selected car's maintenance timeline (steps, technical checks, alerts, mileage) in a
 * RecyclerView, with a sliding contact panel and an empty state for no car or a car still on
 * order. refreshData is the central path: it asks MMXCarHelper for maintenance data, and the
 * answer comes back as EventBus events that refreshTimeline turns into adapter items. When
 * offline, it renders the last cached maintenance info instead. EventBus and the selected-car
 * broadcast receiver are registered in onResume and unregistered in onPause, so events are only
 * handled while resumed. The hasOpenedDetails flag makes the next onResume skip one reload after a
 * detail, declaration or alert screen was opened from here.
 */
package com.peldeto.mym.activity.maintenance;

import com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;
import com.peldeto.mym.activity.home.AlertDetailsActivity;
import com.peldeto.mym.dialog.EditCarMileageDialogFragment;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.SalesforceManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.IconizedPopupMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives taps from the timeline adapter and back presses from the hosting MainTabActivity.
 */
public class MaintenanceTimelineFragment extends BaseFragment implements MaintenanceTimelineAdapter.OnClickListener,
		MainTabActivity.OnBackPressedListener {

	/**
	 * Bundle key under which onSaveInstanceState stores the selected car; within this class it is
	 * only written, never read back.
	 */
	private final static String EXTRA_CAR = "EXTRA_CAR";

	//Views
	private View root;
	private RecyclerView recyclerView;
	private MaintenanceTimelineAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager linearLayoutManager;
	private SlidingUpPanelLayout slidingPaneLayout;

	//Datas
	private UserCarBO selectedCar;
	private UserProfileService userService;
	private String userEmail;
	/**
	 * Mirrors the last setUserVisibleHint value; error dialogs from loads and refreshes are shown
	 * only while this is true, so a hidden tab stays silent.
	 */
	private boolean isFragmentVisible;

	/**
	 * Null until showEmpty first inflates the empty-state stub, which is why refreshData
	 * null-checks it before hiding it.
	 */
	private ViewGroup containerEmpty;
	/**
	 * Set just before launching another screen from the timeline; the next onResume sees it, skips
	 * its reload once and resets it to false.
	 */
	private boolean hasOpenedDetails;

	/**
	 * Registered in onResume for the local "CHANGE_SELECTED_CAR" action and unregistered in
	 * onPause, so car changes are only picked up while resumed.
	 */
	private BroadcastReceiver receiverSelectedCarChanged = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			refreshDataOnNewCar();
		}
	};

	/**
	 * The guard skips re-reading user and car before onActivityCreated has set userService. The
	 * adapter is cleared so the previous car's items do not stay on screen while the new car
	 * loads.
	 */
	private void refreshDataOnNewCar() {

		if (userService != null) {
			userEmail = getUserEmail();
			selectedCar = getSelectedCar();
		}
		if (adapter != null) {
			adapter.removeAll();
		}
		swipeRefreshLayout.setRefreshing(true);
		refreshData();
	}

	/**
	 * Only inflates and looks up views; adapter, service and child-fragment setup happen in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.fragment_tab_maintenance, container, false);
		recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
		swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
		slidingPaneLayout = (SlidingUpPanelLayout) root.findViewById(R.id.sliding_layout);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		//Fragment contact
		getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact,
				new MaintenanceContactFragment(), MaintenanceContactFragment.class.getSimpleName()).commit();

		// Initial car read straight from the profile service; later reads go through
		// getSelectedCar.
		userService = UserProfileService.getInstance();
		userEmail = getUserEmail();
		selectedCar = userService.getSelectedCar(userEmail);

		linearLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Starts with an empty list; refreshTimeline fills it once maintenance data arrives.
		adapter = new MaintenanceTimelineAdapter(getContext(), new ArrayList<>());
		recyclerView.setAdapter(adapter);

		swipeRefreshLayout.setColorSchemeColors(getColorByAttribute(R.attr.colorAccent));

		// With no car the list stays hidden here; onResume then switches to the add-car empty
		// state.
		if (selectedCar == null) {
			swipeRefreshLayout.setVisibility(View.INVISIBLE);
		}

		// Pull-to-refresh sets the service's force-reload flag before refreshing, as the other
		// explicit reloads in this class do.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

                userService.setForceReload(true);

                refreshData();
			}
		});
	}

	/**
	 * May run before the views and service exist, hence the null-tolerant checks. Leaving the tab
	 * collapses the contact panel. On becoming visible offline, a network error is shown only when
	 * no cached maintenance info exists for the car, since otherwise refreshData can still render
	 * the cache.
	 */
	@Override
	public void setUserVisibleHint(boolean isFragmentVisible) {

		super.setUserVisibleHint(isFragmentVisible);
		this.isFragmentVisible = isFragmentVisible;
		if (!this.isFragmentVisible) {
			closeSlidingPanel();
		}
		if (this.isFragmentVisible && !Connectivity.isOnline(getContext()) && selectedCar != null &&
				BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(getUserEmail(),
						selectedCar.getVin()) == null) {
			showNetworkError();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		userEmail = getUserEmail();

		// Paired with the unregister calls in onPause, in reverse order.
		EventBus.getDefault().register(this);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiverSelectedCarChanged,
				new IntentFilter("CHANGE_SELECTED_CAR"));

		// A local variable shadows the field; the field is only updated in the branches below.
		UserCarBO selectedCar = getSelectedCar();
		if (selectedCar == null) {

			this.selectedCar = null;
			showEmpty(true);
		}
		else {

			// Returning from a screen launched from the timeline keeps the current list and skips
			// exactly one reload.
			if (!hasOpenedDetails) {

				this.selectedCar = selectedCar;
				// The spinner is switched on 100 ms later by a Handler, and only when online and
				// the car is not an order. refreshData runs either way, so offline it falls back
				// to the cache without a spinner.
				if (Connectivity.isOnline(getContext()) && !this.selectedCar.isOrder()) {

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							swipeRefreshLayout.setRefreshing(true);
						}
					}, 100);
				}

				refreshData();
			}
			else {

				hasOpenedDetails = false;
			}
		}

		//Contact
		DealerBO dealer = getPreferedDealer(EnumBusiness.APV);
		((MaintenanceContactFragment)getChildFragmentByTag(
				MaintenanceContactFragment.class.getSimpleName())).refreshData(dealer);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1456 with RESULT_OK forces a reload, but only when online and the car is
		// not an order. Request code 1015 is the add-car launch from showEmpty and reloads for the
		// new car whatever the result.
		if (1456 == requestCode && Activity.RESULT_OK == resultCode &&
				Connectivity.isOnline(getContext()) && !selectedCar.isOrder()) {
			swipeRefreshLayout.setRefreshing(true);

			userService.setForceReload(true);

			refreshData();
		}
		else if (requestCode == 1015) {
			refreshDataOnNewCar();
		}
	}

	@Override
	public void onPause() {

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiverSelectedCarChanged);

		EventBus.getDefault().unregister(this);
		closeSlidingPanel();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putParcelable(EXTRA_CAR, selectedCar);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The null check covers calls from setUserVisibleHint before onCreateView. Only an expanded
	 * panel is collapsed, and any exception from the panel is logged rather than thrown.
	 */
	private void closeSlidingPanel() {

		try {
			if (slidingPaneLayout != null && SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
				slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		}
		catch (Exception e) {
			Logger.get().e(this.getClass(), "closeSlidingPanel", "Could not close sliding panel", e);
		}
	}

	//region EVENT BUS

	public static class RefreshEvent {
	}

	/**
	 * New trips reload the timeline without turning on the spinner.
	 */
	public void onEventMainThread(CarProtocolNewTripsEvent event) {

		refreshData();
	}

	/**
	 * Reloads with the spinner, but only when online; offline the event is ignored.
	 */
	public void onEventMainThread(RefreshEvent event) {

		if (Connectivity.isOnline(getContext())) {
			swipeRefreshLayout.setRefreshing(true);
			refreshData();
		}
	}

	/**
	 * The spinner stops 200 ms later, while the timeline is rebuilt immediately from the event
	 * payload.
	 */
	public void onEventMainThread(BOGetVehicleMaintenanceInfoSuccessEvent event) {

		//Stop the refreshing after a small delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				swipeRefreshLayout.setRefreshing(false);
			}
		}, 200);

		refreshTimeline(event.getMaintenanceBO());
	}

	//endregion

	private void refreshTimeline(MaintenanceBO maintenanceBO) {

		// Payloads for another VIN (compared case-insensitively) are dropped, so a late answer for
		// a previously selected car cannot overwrite the current timeline.
		if (null != maintenanceBO && null != selectedCar && maintenanceBO.getVin().equalsIgnoreCase(selectedCar.getVin())) {
			List<MaintenanceStepBO> steps = maintenanceBO.getSteps();
			// An empty or missing step list counts as an error with code -999. The adapter keeps
			// its previous items and the listener and scroll below are skipped.
			if (steps == null || steps.isEmpty()) {

				if (isFragmentVisible) {
					showError(getString(R.string.Common_Error), -999);
				}

				return;
			}

			try {
				selectedCar = getSelectedCar();
				List<AlertBO> alerts = CarProtocolStrategyService.getInstance()
						.getCurrentAlerts(selectedCar.getVin());

				final List<AlertBO> arrAlerts = new ArrayList<>();
				// Only alerts for which the protocol service returns a non-empty title are passed
				// to the adapter.
				for (AlertBO a : alerts) {

					String title = CarProtocolStrategyService.getInstance().getAlertTitle(selectedCar.getVin(), a);
					if (!TextUtils.isEmpty(title)) {
						arrAlerts.add(a);
					}
				}

				// The car is treated as not compatible when it is flagged so, or when no last car
				// info exists for its VIN.
				boolean noneCompatible = selectedCar.isNoneCompatible() || getLastCarInfo(selectedCar.getVin()) == null;
				adapter.setItems(selectedCar.getVin(), steps, maintenanceBO.getTechnicalChecks(),
						maintenanceBO.getMileage(), arrAlerts, maintenanceBO.getDate(), noneCompatible);
			}
			catch (UnknownCarException e) {
				Logger.get().e(this.getClass(), "onReceive Car maintenance", "Unknown car protocol ", e);
			}

			adapter.setOnClickListener(this);
			// Scrolls so the item just before today's entry is at the top, pushed down by a
			// quarter of the padding dimension. For example, with today at position 6, position 5
			// is placed at that offset.
			linearLayoutManager.scrollToPositionWithOffset(adapter.getTodayPosition() - 1,
					getResources().getDimensionPixelSize(R.dimen.maintenance_padding_to_today) / 4);

			recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * As with success, the spinner stops 200 ms later. An error is shown only when visible and
	 * when it concerns the selected car's VIN; code 108 gets the dialog variant with a call
	 * button.
	 */
	public void onEventMainThread(BOGetVehicleMaintenanceInfoErrorEvent event) {

		//Stop the refreshing after a small delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				swipeRefreshLayout.setRefreshing(false);
			}
		}, 200);

		if (isFragmentVisible && event.getVin() != null && selectedCar != null &&
				selectedCar.getVin().equalsIgnoreCase(event.getVin())) {
			if (event.getErrorCode() == 108) {
				showErrorWithCallButton(getString(R.string.Common_Error), event.getErrorCode());
			}
			else {
				showError(getString(R.string.Common_Error), event.getErrorCode());
			}
		}
	}

	/**
	 * Requests maintenance asynchronously for a non-order car; the result arrives through the
	 * BOGetVehicleMaintenanceInfo success or error events. A car on order gets the empty state
	 * without the add button, and no car gets it with the button. Any other exception is logged,
	 * leaving the screen as it was.
	 */
	private void refreshData() {

		try {
			selectedCar = getSelectedCar();
			if (null != selectedCar && !selectedCar.isOrder()) {

				swipeRefreshLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.VISIBLE);
				if (null != containerEmpty) {
					containerEmpty.setVisibility(View.INVISIBLE);
				}
				swipeRefreshLayout.setEnabled(true);

				try {
					MMXCarHelper.getMaintenanceForCar(getContext(), selectedCar.getVin());
				}
				catch (NoConnectivityException e) {

					MaintenanceBO maintenanceBO = BOUserService.getInstance(getContext()).
							getLastUserCarMaintenanceInfo(userEmail, selectedCar.getVin());
					if (maintenanceBO != null) {
						refreshTimeline(maintenanceBO);
					}
					if (isFragmentVisible) {
						showNetworkError();
					}

					//Stop the refreshing after a small delay
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							swipeRefreshLayout.setRefreshing(false);
						}
					}, 1100);
				}
			}
			else if (selectedCar != null) {
				showEmpty(false);
			}
			else {
				showEmpty(true);
			}
		}
		catch (Exception e) {
			Logger.get().e(this.getClass(), "refresh data", "Could not refresh data", e);
		}
	}

	/**
	 * Stops and disables refreshing, hides the list and clears the adapter before showing the
	 * empty container.
	 */
	@SuppressLint("WrongViewCast")
	private void showEmpty(boolean isAddingCar) {

		swipeRefreshLayout.setRefreshing(false);

		swipeRefreshLayout.setEnabled(false);
		recyclerView.setVisibility(View.INVISIBLE);
		if (null != adapter) {
			adapter.removeAll();
		}

		ViewStub stub = (ViewStub) root.findViewById(R.id.stub_empty);
		// A ViewStub leaves the hierarchy once inflated, so later calls find no stub and instead
		// look up the inflated group by R.id.group_empty and make it visible again.
		if (null != stub) {
			containerEmpty = (ViewGroup) stub.inflate();
		}
		else {
			containerEmpty = (ViewGroup) root.findViewById(R.id.group_empty);
			containerEmpty.setVisibility(View.VISIBLE);
		}

		TextView btnAdd = (TextView)containerEmpty.findViewById(R.id.btn_add);
		TextView txtDescription = (TextView)containerEmpty.findViewById(R.id.txt_empty_description);
		if (isAddingCar) {

			btnAdd.setVisibility(View.VISIBLE);
			btnAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(), AddCarActivity.class);
					MymGTMService.getInstance(getContext()).pushClickEvent("NoVehicle",
							"click::AddVehicle::Button", "open-addvehicle");
					// Launched through the activity with request code 1015, the same code
					// onActivityResult treats as a new car.
					getActivity().startActivityForResult(intent, 1015);
				}
			});
			txtDescription.setText(R.string.DefaultContent_Content_Entretien);
		}
		else {

			btnAdd.setVisibility(View.INVISIBLE);
			txtDescription.setText(R.string.Maintenance_OrderInProgress);
		}
	}

	@Override
	public void onMaintenanceItemClickListener(int position, boolean editable) {

		// Only items wrapping a MaintenanceStepBO open details. Other item types at that position
		// are ignored.
		if (adapter.getItems().get(position).getWrappedItem() instanceof MaintenanceStepBO) {

			hasOpenedDetails = true;
			MaintenanceDetailsActivity.launchActivityForResult(getActivity(),
					(MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem(), editable);
		}
	}

	@Override
	public void onTechnicalCheckItemClickListener(int position) {

		// Only TechnicalCheckBO items open the technical control screen, always launched with the
		// editable argument false.
		if (adapter.getItems().get(position).getWrappedItem() instanceof TechnicalCheckBO) {

			hasOpenedDetails = true;
			TechnicalControlActivity.launchActivityForResult(getActivity(),
					(TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem(), false);
		}
	}

	/**
	 * Toggles the contact panel: collapsed becomes expanded, and any other state becomes
	 * collapsed.
	 */
	@Override
	public void onContactClickListener() {

		try {
			if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout.getPanelState()) {
				slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
			else {
				slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		}
		catch (Exception e) {
			Logger.get().e(this.getClass(), "onContactClickListener", "Could not close sliding panel", e);
		}
	}

	@Override
	public void onItemMenuClickListener(View view, final int position) {

		AppCompatActivity activity = (AppCompatActivity) this.getActivity();
		IconizedPopupMenu popupMenu = new IconizedPopupMenu(activity.getSupportActionBar().getThemedContext(), view);

		// Every item reaching this menu is cast to AbstractMaintenanceBO. Steps and all other
		// types each get a performed or not-performed menu.
		AbstractMaintenanceBO bo = (AbstractMaintenanceBO)adapter.getItems().get(position).getWrappedItem();
		if (bo instanceof MaintenanceStepBO) {
			if (bo.isPerformed()) {
				popupMenu.inflate(R.menu.menu_maintenance_item_performed);
			}
			else {
				popupMenu.inflate(R.menu.menu_maintenance_item);
			}
		}
		else {
			if (bo.isPerformed()) {
				popupMenu.inflate(R.menu.menu_technical_check_item_performed);
			}
			else {
				popupMenu.inflate(R.menu.menu_technical_check_item);
			}
		}
		popupMenu.show();
		popupMenu.setOnMenuItemClickListener(new IconizedPopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {


				if (R.id.menuMaintenanceDeclaration == item.getItemId()) {

					hasOpenedDetails = true;
					MaintenanceDeclarationActivity.launchActivityForResult(getActivity(),
							(AbstractMaintenanceBO)adapter.getItems().get(position).getWrappedItem());

					return true;
				}
				// The cast must match the menu: this cancel entry belongs to the step menus and
				// the technical cancel entry to the technical-check menus.
				if (R.id.menuMaintenanceCancel == item.getItemId()) {

					onCancelStepDeclaration((MaintenanceStepBO) adapter.getItems().get(position).getWrappedItem());

					return true;
				}
				if (R.id.menuTechnicalCancel == item.getItemId()) {

					onCancelStepDeclaration((TechnicalCheckBO) adapter.getItems().get(position).getWrappedItem());

					return true;
				}

				return false;
			}
		});
	}

	/**
	 * The confirmation text shows the step's computed date or the check's theoretical date,
	 * formatted with abbreviated month, day and year. On confirm, removal is requested, and its
	 * outcome arrives through the BORemoveMaintenancePerformed events. Offline, the network error
	 * is shown instead.
	 */
	private void onCancelStepDeclaration(final AbstractMaintenanceBO stepBO) {

		long dateMillis;
		if (stepBO instanceof MaintenanceStepBO) {
			dateMillis = ((MaintenanceStepBO) stepBO).getDateComputed().getTime();
		}
		else {
			dateMillis = ((TechnicalCheckBO) stepBO).getTheoricDate().getTime();
		}
		String dateFormat = DateUtils.formatDateTime(getContext(), dateMillis,
				DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);


		((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.Maintenance_Declaration_Cancel_Confirm,
				dateFormat), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				try {
					BOUserService.getInstance(getContext()).removeMaintenancePerformed(getUserEmail(),
							getSelectedCar().getVin(), stepBO);
				}
				catch (NoConnectivityException e) {
					showNetworkError();
				}
			}
		});
	}

	/**
	 * After a removal succeeds, the overlay is hidden and a forced reload runs with the spinner.
	 */
	public void onEventMainThread(BORemoveMaintenancePerformedSuccessEvent event) {

		showOverlayProgress(false);

		BOUserService.getInstance(getContext()).setForceReload(true);

		swipeRefreshLayout.setRefreshing(true);
		refreshData();
	}

	/**
	 * Maps the error code to a message; the timeline is left unchanged.
	 */
	public void onEventMainThread(BORemoveMaintenancePerformedErrorEvent event) {

		showOverlayProgress(false);
		showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
	}

	@Override
	public void onAlertsClickListener(List<AlertBO> alerts, String label) {

		// Sends an analytics click before opening the alert details at index 0, and sets the flag
		// so returning skips a reload.
		MymGTMService.getInstance(getContext()).pushClickEvent("Maintenance::ALerts",
				"click::Alerts", label);
		hasOpenedDetails = true;
		AlertDetailsActivity.launchActivity(getContext(), alerts, 0, null);
	}

	@Override
	public void onMileageClickListener(long mileage) {

		// Opens the mileage dialog for the current car, prefilled with the tapped value, and then
		// opens the keyboard on the list view.
		EditCarMileageDialogFragment fragment = EditCarMileageDialogFragment.newInstance(selectedCar.getVin(),
				mileage, getContext().getString(R.string.Vehicle_Mileage_Message));
		fragment.setListener(new EditCarMileageDialogFragment.EditCarMileageDialogFragmentListener() {

			@Override
			public void onValidate(long mileage) {

				// Updates the in-memory car first, turns the spinner on, persists the car through
				// the profile service, and sends the mileage as a string to the sales manager
				// helper.
				selectedCar.setMileage(mileage);

				//Update ui
				swipeRefreshLayout.setRefreshing(true);

				UserProfileService.getInstance().updateUserCar(selectedCar);
				SalesforceManager.getInstance(ctx).sendRealMileageSalesForce(String.valueOf(mileage));
			}
		});
		fragment.show(getChildFragmentManager(), "dialog-mileage");

		UIUtils.openKeyboard(recyclerView);
	}

	/**
	 * A successful car-data send forces a reload with the spinner.
	 */
	public void onEventMainThread(BOSendCarDataSuccessEvent event) {

		swipeRefreshLayout.setRefreshing(true);
		BOUserService.getInstance(getContext()).setForceReload(true);
		refreshData();
	}

	/**
	 * Always stops the spinner, but only network failures produce a visible error.
	 */
	public void onEventMainThread(BOSendCarDataErrorEvent event) {

		swipeRefreshLayout.setRefreshing(false);
		if (event.isNetworkError()) {
			showNetworkError();
		}
	}

	/**
	 * Back first collapses an expanded contact panel. Otherwise it finishes the hosting activity,
	 * and any exception is logged.
	 */
	@Override
	public void onBackPressed() {

		try {
			if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingPaneLayout.getPanelState()) {
				slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
			else {
				getActivity().finish();
			}
		}
		catch (Exception e) {
			Logger.get().e(this.getClass(), "onContactClickListener", "Could not close sliding panel", e);
		}
	}
}
