/*
 * Shows a web page whose relative URL (or, for the payment method case, full URL) and whose title
 * come from intent extras, and sets mUrl before the parent's onCreate runs.
 */
package com.peldeto.mym.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.peldeto.mym.Parameters;

public class WebviewSimpleActivity extends AbstractWebViewActivity {

	/* URL value */
	public static final String ARG_URL = "arg_url";

	/* Title value to be set */
	public static final String ARG_TITLE = "arg_title";

	public static final String ARG_IS_SAMS_PAYMENT_METHOD = "sams.payment_method";

	private String mUrl;

	private boolean isSamsPaymentMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		mUrl = bundle.getString(ARG_URL);
		isSamsPaymentMethod = bundle.getBoolean(ARG_IS_SAMS_PAYMENT_METHOD, false);
		super.onCreate(savedInstanceState);
		// When isDS() is true, the toolbar gets a fixed background color.
		if(isDS()) toolbar.setBackgroundColor(Color.parseColor("#2f2726"));
		setTitle(bundle.getString(ARG_TITLE));
	}

	@Override
	protected String getUrl() {
		// The payment-method URL is used as given. Any other value is a path appended to the
		// middleware base, so base B and path p give B followed by p.
		if (isSamsPaymentMethod) {
			return mUrl;
		}
		return Parameters.getInstance(this).getURLMiddleware() + mUrl;
	}
}
