/*
 * Shows one connected-services card for navigation updates, fed by a view model that Koin
 * resolves. Each value of the notification count fills the card and makes a tap open
 * UpdateNavCoActivity. Data is refreshed when the activity is created, when a caller invokes
 * refreshData, and when a car-update reload succeeds.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.view.activities.UpdateNavCoActivity;
import com.base.view.viewmodel.CardUpdateNavCoFragmentViewModel;
import com.peldeto.bouser.mym.event.BOReloadCarUpdateInfoSuccessEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.ItemConnectedServicesView;

import org.koin.java.KoinJavaComponent;

public class CardUpdateNavCoFragment extends BaseFragment {

	private ItemConnectedServicesView mItem;

	private final CardUpdateNavCoFragmentViewModel cardUpdateNavCoFragmentViewModel =
			KoinJavaComponent.get(CardUpdateNavCoFragmentViewModel.class);

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_navco_service_card, container, false);
		mItem = view.findViewById(R.id.item);
		return view;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cardUpdateNavCoFragmentViewModel.refreshData();
	}

	@Override
	public void initObservers() {
		// The fragment is the lifecycle owner. Each emission redraws the card and sets the click
		// listener again.
		cardUpdateNavCoFragmentViewModel.getNotificationCount().observe(this, it -> {
			mItem.setView(getString(R.string.Vehicle_Services_Navigation_Card),
					it,
					"",
					false
			);
			mItem.setOnClickListener(v -> UpdateNavCoActivity.Companion.launchActivity(getActivity()));

		});
	}

	public void refreshData() {
		cardUpdateNavCoFragmentViewModel.refreshData();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(final BOReloadCarUpdateInfoSuccessEvent event) {
		cardUpdateNavCoFragmentViewModel.refreshData();
	}

}
