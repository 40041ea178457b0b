package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.APMBurnsAdapter;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.model.APMBurn;
import com.evrara.apmservices.model.APMBurns;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserHistoryBurnsListener;
import com.evrara.apmservices.utils.APMLocalizedString;

/**
 * This fragment displays the user recent decrement purchases.
 * You can pass a listener {@link APMBurnsFragmentListener} to handle burn clicks.
 */
public class APMBurnsFragment extends APMFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * A simple interface to handle callbacks of the fragment.
	 */
	public interface APMBurnsFragmentListener {
		
		/**
		 * User clicked on a burn of the list.
		 * @param burn the clicked burn
		 */
		public void burnClicked(APMBurn burn);
	}
	
	// GUI
	private ListView burnsList;
	private TextView noBurnsText;
	
	// Members
	private APMBurnsAdapter burnsAdapter;
	// Member
	public APMBurns m_listBurn = null;
	
	// Listener
	private APMBurnsFragmentListener listener;
	
	/**
	 * Shows the loaded burns in the list, with a new adapter.
	 */
	private void handleLeftClick() {
		// Does nothing while no burns are loaded or the list is empty. Every call builds a new
		// adapter so it holds the current list.
		if (m_listBurn != null && m_listBurn.size() > 0) {
			// Get list adapter with credits
			burnsAdapter = new APMBurnsAdapter(this.getActivity().getApplicationContext(), R.layout.apm_c_burn, m_listBurn);
			
			// Show list
			burnsList.setAdapter(burnsAdapter);
		}
	}
	
	/**
	 * Loads the user burns history and shows either the list or the empty label.
	 */
	private void handleRightClick() {
		showProgress();
		// Get burns
		APMServicesUser.userHistoryBurns(false, new APMUserHistoryBurnsListener() {
			
			@Override
			public void failure(APMException error) {
				// The callback can arrive after the fragment is gone; returning early keeps it
				// from touching views or the activity.
				if (!isFragmentActive())
					return;
				hideProgress();
				// Error code 2 logs the user out
				if (error.errorCode == 2) {
					APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
				} else {
					APMErrorHandler.showError(getActivity(), error);
					APMAnimationsUtils.animateShowWithAlpha(noBurnsText, true, 500, null);
					APMAnimationsUtils.animateHideWithAlpha(burnsList, true, 500, null);
				}
			}
			
			@Override
			public void userHistoryBurnsSuccess(APMBurns listBurn) {
				if (!isFragmentActive())
					return;
				hideProgress();
				
				m_listBurn = listBurn;
				
				if (m_listBurn.size() > 0) {
					// Hidden before the adapter is attached so the list only appears through the
					// 500 ms fade below.
					burnsList.setVisibility(View.INVISIBLE);
					
					handleLeftClick();
					
					APMAnimationsUtils.animateShowWithAlpha(burnsList, true, 500, null);
					APMAnimationsUtils.animateHideWithAlpha(noBurnsText, true, 500, null);
				} else {
					APMAnimationsUtils.animateShowWithAlpha(noBurnsText, true, 500, null);
					APMAnimationsUtils.animateHideWithAlpha(burnsList, true, 500, null);
				}
			}
		});
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.apm_f_burns, container, false);
		
		// Get widgets
		burnsList = (ListView)v.findViewById(R.id.ListViewBurns);
		noBurnsText = (TextView)v.findViewById(R.id.TextViewNoBurn);
		
		// Style no burns label
		APMViewStyler.styleInfoLabel(noBurnsText);
		noBurnsText.setText(APMLocalizedString.getInstance().stringForKey("APMBurnsLabelNoBurns"));
		
		// Style
		APMViewStyler.styleListView(v.getContext(), burnsList, true);
		
		// Listeners
		burnsList.setOnItemClickListener(this);
		
		// Show any burns already loaded
		burnsAdapter = null;
		// The adapter was reset just above because each call inflates a new ListView. This builds
		// a fresh adapter for it from any burns still held in m_listBurn.
		handleLeftClick();
		
		return v;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == burnsList.getId()) {
			// burnsAdapter is set here, since the list has items only after handleLeftClick
			// attached it.
			APMBurn burn = burnsAdapter.getItem(position);
			if (burn != null) {
				// A set listener takes over; with none, the fragment opens the burn details
				// itself.
				if (listener != null) {
					listener.burnClicked(burn);
				} else {
					APMFragmentNavigator.showBurn(getContainerFragment(), null, burn, headerShown);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.APMAnalyticsTracker.track(burnsList.getContext());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// History is fetched only when the base-class paused flag is set. Otherwise the view shows
		// only burns already held in m_listBurn.
		if (paused) {
			handleRightClick();
		}
		updateTitle(APMLocalizedString.getInstance().stringForKey("APMBurnsTitle"));
	}
	
	/**
	 * Sets the listener of the view. Listener is notified when a burn is clicked.
	 * @param listener the callbacks listener
	 */
	public void setListener(APMBurnsFragmentListener listener) {
		this.listener = listener;
	}
}
