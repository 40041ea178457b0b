/*
 * Opens the club page in a web view, taking its URL from SharedPreferencesHelper and declaring a
 * post body built from a token and the site code.
 */
package com.peldeto.mym.activity.service;

import android.os.Bundle;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class WebviewDSClubActivity extends AbstractWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Services_Club_Title);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume records a screen-open event, not only the first creation.
		pushOpenScreenEvent("DS_CLUB", "DSCLUB_EVENT");
	}

	@Override
	protected String getUrl() {
		return SharedPreferencesHelper.getInstance(this).getClubV2URL();
	}

	@Override
	protected boolean hasPostData() {
		return true;
	}

	@Override
	protected String getPostData(final String token) {
		// The token goes in as ticket, followed by the site code from CultureConfigurationService.
		return "ticket="+token+"&siteCode="+new CultureConfigurationService(this).getSiteCode();
	}

}
