/*
 * Hosts the trips list fragment in a container under a toolbar with up navigation, and acts as the
 * fragment's listener for contextual action mode. On a fresh start it adds one TripsListFragment,
 * tagged with its simple class name. It builds that fragment with newInstance when the intent
 * carries the editing-mode extra, and otherwise with the default constructor; on recreation the
 * fragment manager restores it instead. The action mode callbacks show or hide an extended toolbar
 * area that holds the view supplied by the fragment.
 */
package com.peldeto.mym.activity.trips;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.gamification.AbstractGamifiedActivity;

public class TripsActivity extends AbstractGamifiedActivity implements
		TripsListFragment.TripsTabFragmentListener {

	public static int REQUEST_CODE = 145;
	public static String STAT_TYPE_KEY = "STAT_TYPE_KEYs";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trips);
		setTitle(getResources().getString(R.string.Dashboarddrive_Mydrivings));

		// Create toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (NullPointerException ex) {
			Logger.get()
					.e(getClass(),
							"onCreate",
							"NullPointer exception on getSupportActionBar().setDisplayHomeAsUpEnabled(true)");
		}

		// Put trip list fragment
		if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("IS_EDITING_MODE")) {
			boolean isEdit = getIntent().getBooleanExtra("IS_EDITING_MODE", false);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, TripsListFragment.newInstance(isEdit),
							TripsListFragment.class.getSimpleName()).commit();
		} else if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, new TripsListFragment(),
							TripsListFragment.class.getSimpleName()).commit();
		}
		pushGTMOpenScreen("driving");
		// Reported to the gamification service on every creation, including recreations.
		super.getGamificationService().triggerAction("viewListJourneyStatistics");
	}


	@Override
	public void onStartActionMode(ViewGroup actionBarView) {
		final ViewGroup cabExtended = (ViewGroup) findViewById(R.id.container_toolbar_cab_extended);
		cabExtended.setVisibility(View.VISIBLE);
		// Cleared first so only the latest action bar view is shown.
		cabExtended.removeAllViews();
		cabExtended.addView(actionBarView);
	}

	@Override
	public void onStopActionMode() {
		ViewGroup cabExtended = (ViewGroup) findViewById(R.id.container_toolbar_cab_extended);
		cabExtended.setVisibility(View.GONE);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Looked up after super has handled back, by the same tag used when the fragment was
        // added; it may be null.
        TripsListFragment fragment = (TripsListFragment)getFragmentByTag(TripsListFragment.class.getSimpleName());
        if (fragment != null) fragment.clearCurrentUnseenIndicators();
    }

	@Override
	public void onTripsVisibleToUser() {
	}
}
