/*
 * Hosts ContractDetailsFragment for the UserContractBO passed as the parcelable extra "EXTRA_BO",
 * under a toolbar titled for the contract card.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class ContractDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_details);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.Services_Contract_Card);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only on first creation. After a recreation the fragment manager restores the existing
		// fragment, so adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, ContractDetailsFragment.newInstance((UserContractBO) getIntent().getParcelableExtra("EXTRA_BO")))
					.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Sent on every start, including returns from other screens.
		pushOpenScreenEvent("VEHICLEPAGE_CONTRACT", "");
	}

}
