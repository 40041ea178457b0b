package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Hosts the navigation and map-update services of the selected car (NavCoServiceFragment).
 */
public class NavCoServiceActivity extends BaseActivity {

	public static void launchActivity(Activity activity) {
		activity.startActivity(new Intent(activity, NavCoServiceActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentation_info);
		initToolbar();
		setTitle(R.string.MapCare_Title);
		// On recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new NavCoServiceFragment()).commit();
		}
	}
}
