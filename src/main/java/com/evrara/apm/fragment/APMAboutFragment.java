/*
 * Builds an about screen whose only control is an unsubscribe row, shown only when the theme's
 * unsubscribe feature flag is on. A click on that row goes to the listener if one is set, or else
 * opens the unsubscribe screen through the navigator. Other clicks go to the parent click
 * handling.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.fragment.base.APMClickFragment;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.utils.APMLocalizedString;

/**
 * This page shows an "About" screen.
 */
public class APMAboutFragment extends APMClickFragment {
	
	/**
	 * A simple interface to handle callbacks of the fragment.
	 */
	public interface APMAboutFragmentListener {
		
		/**
		 * User clicked on the unsubscribe button.
		 */
		public void unsubscribeClicked();
	}
	
	// GUI
	private View unsubscribeLayout;
	/**
	 * These stay null when the unsubscribe feature is off, because they are only looked up in the
	 * enabled branch.
	 */
	private TextView unsubscribeArrowLeft, unsubscribeLabel, unsubscribeArrowRight;
	
	// Listener
	private APMAboutFragmentListener listener;
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public void onClick(View view) {
		// Relies on onCreateView having set unsubscribeLayout. The id check works even when the
		// row is hidden, since a hidden row never gets this class as its click listener.
		if (view.getId() == unsubscribeLayout.getId()) {
			if (listener != null) {
				listener.unsubscribeClicked();
			} else {
				// Without a listener the fragment navigates itself and passes on its own header
				// state.
				APMFragmentNavigator.showUnsubscribe(getContainerFragment(), headerShown);
			}
		} else {
			super.onClick(view);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.apm_f_about, container, false);
		
		// Unsubscribe button
		unsubscribeLayout = v.findViewById(R.id.LinearLayoutUnsubscribe);
		// The flag is read each time the view is built, so a change applies from the next view
		// creation.
		if (APMPrivateManager.sharedInstanceBadgeManagerPrivate().getBool(APMTheme.APM_THEME_FEATURE_UNSUBSCRIBE)) {
			unsubscribeLayout.setVisibility(View.VISIBLE);
			
			unsubscribeArrowLeft = (TextView)v.findViewById(R.id.TextViewUnsubscribeArrowLeft);
			unsubscribeLabel = (TextView)v.findViewById(R.id.TextViewUnsubscribe);
			unsubscribeArrowRight = (TextView)v.findViewById(R.id.TextViewUnsubscribeArrowRight);
			unsubscribeArrowLeft.setText(APMLocalizedString.getInstance().stringForKey("APMAboutIconArrowRight"));
			unsubscribeArrowRight.setText(APMLocalizedString.getInstance().stringForKey("APMAboutIconArrowLeft"));
			APMViewStyler.styleArrowButton(unsubscribeArrowLeft, unsubscribeLabel, unsubscribeArrowRight);
			unsubscribeLabel.setText(APMLocalizedString.getInstance().stringForKey("APMAboutButtonUnsubscribe"));
			unsubscribeLayout.setOnClickListener(this);
			unsubscribeLayout.setOnTouchListener(this);
		} else {
			// Nothing is registered in this branch, so the row cannot send clicks.
			unsubscribeLayout.setVisibility(View.GONE);
		}
		
		return v;
	}

    /**
	 * Sets the listener of the view. Listener is notified when the unsubscribe button is clicked.
	 * @param listener the callbacks listener
	 */
	public void setListener(APMAboutFragmentListener listener) {
		// The listener is read when the click happens, so setting null later brings back the
		// navigation fallback.
		this.listener = listener;
	}
	
}
