/*
 * Hosts HubAppFragment, created with true, in the container under a toolbar that shows the home
 * and up buttons.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.hubapp.HubAppFragment;

public class DocumentationAppsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentation_applications);
		setTitle(R.string.Vehicle_TechnicalDoc_Applications);

		// The fragment is added only on first creation, since after a recreation the restored one
		// is reused.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, HubAppFragment.newInstance(true)).commit();
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screen event is pushed on every start, not only the first.
		pushOpenScreenEvent("VEHICLEPAGE_DOCUMENTATION_APPS", "");
	}
}
