/*
 * Hosts DocumentationFragment under a toolbar with an up button.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class DocumentationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentation_info);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.Vehicle_TechnicalDoc_Title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Added only on first creation, so a recreated activity keeps the restored fragment and
		// gets no second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new DocumentationFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sent on every resume, with VEHICLEPAGE passed as the second argument.
		pushOpenScreenEvent("VEHICLEPAGE_DOCUMENTATION", "VEHICLEPAGE");
	}
}
