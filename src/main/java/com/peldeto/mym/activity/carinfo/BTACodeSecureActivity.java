/*
 * Lets the user enter a nine-character secure code for the selected car's contract. Input is
 * uppercased and capped at nine characters, and the validate button is live only at full length.
 * Validating freezes the field and asks UserProfileService to reload the contract with the user's
 * email, the car VIN and the code. The result comes back through the two onEvent methods: success
 * records the code for the VIN and returns RESULT_OK. An error unfreezes the field and shows the
 * message inline or in a dialog.
 */
package com.peldeto.mym.activity.carinfo;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTAErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.UIUtils;

public class BTACodeSecureActivity extends BaseActivity {

	public static final int REQUEST_CODE = 0x83; //131

	/**
	 * Drives the input length filter, the button threshold and the exact-length check in validate.
	 */
	private static final int CODE_LENGTH = 9;

	private TextInputLayout til;
	private EditText editText;
	private Button btnValidate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bta_code_secure);
		setTitle(R.string.BTACodeSecure_Title);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		btnValidate = (Button) findViewById(R.id.btn_validate);
		btnValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushClickEvent("CONNECTED_SERVICES_BTA", "CLICK_VALIDATE_SECURE_CODE", "ACTIVATE_BTA", "");
				// The field is frozen while validating. The validation errors, the connectivity error
				// and the error event re-enable it.
				editText.setEnabled(false);
				validate();
			}
		});

		til = findViewById(R.id.textInputLayout_code);
		til.setCounterEnabled(true);
		// The counter shows the typed count against 9, the same value as CODE_LENGTH.
		til.setCounterMaxLength(9);

		editText = (EditText) findViewById(R.id.edit_code);
		// AllCaps runs before the length cap, so typed letters become uppercase. Pasting twelve
		// characters keeps only the first nine.
		editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(CODE_LENGTH)});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					UIUtils.closeKeyboard(editText);
				} else {
					// Waits 600 ms after focus is gained, then scrolls the scroll view so the
					// anchor view's top is at the top.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							findViewById(R.id.scrollView).scrollTo(0, findViewById(R.id.anchorForScroll).getTop());
						}
					}, 600);
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The length filter stops input past nine characters, so the button turns on only
				// at exactly nine.
				if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= CODE_LENGTH) {
					enableButton(true);
				} else {
					enableButton(false);
				}
			}
		});

		enableButton(false);

		pushOpenScreenEvent("CONNECTED_SERVICES_CODE_SECURE", "");
	}

	/**
	 * Before Lollipop the background is replaced by a solid color, and from Lollipop on it is
	 * tinted with an SRC_IN filter. The alpha is 0.6 when disabled and 1 when enabled. Without a
	 * background only the enabled state changes.
	 */
	private void enableButton(boolean enable) {
		if (btnValidate.getBackground() != null) {
			if (!enable) {
				if (!UIUtils.hasLollipop())
					btnValidate.setBackgroundColor(this.getResources().getColor(R.color.btnValidateBackgroundDisabled));
				else
					btnValidate.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.btnValidateBackgroundDisabled), PorterDuff.Mode.SRC_IN);

				btnValidate.setAlpha(0.6f);
			} else {
				btnValidate.setAlpha(1);
				if (UIUtils.hasLollipop()) {
					btnValidate.getBackground().clearColorFilter();
				} else
					btnValidate.setBackgroundColor(ContextCompat.getColor(this, R.color.btnValidateBackground));
			}
		}
		btnValidate.setEnabled(enable);
	}

	private void validate() {
		// Both error branches re-enable the field that the click handler froze.
		if (TextUtils.isEmpty(editText.getText().toString())) {
			til.setError(getString(R.string.Common_Error_MandatoryField));
			editText.setEnabled(true);
		} else if (editText.getText().toString().length() != CODE_LENGTH) {
			til.setError(getString(R.string.BTACodeSecure_Error_Incomplete));
			editText.setEnabled(true);
		} else {
			UIUtils.closeKeyboard(editText);

			try {
				UserProfileService.getInstance().setForceReload(true);
				UserProfileService.getInstance().reloadUserContractBTA(getUserBO().getEmail(), getSelectedCar().getVin(), editText.getText().toString());
				// The overlay is shown only once the request call returns without
				// NoConnectivityException. The connectivity error shows a dialog instead.
				showOverlayProgress(true);
			} catch (NoConnectivityException nce) {
				editText.setEnabled(true);
				showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
			}

		}
	}

	public void onEvent(UserContractBTASuccessEvent event) {
		showOverlayProgress(false);
		// Success is stored for the VIN carried by the event. The RESULT_OK answers a caller that
		// used REQUEST_CODE.
		BTACodeSecureUtils.setCodeSecureSuccess(this, event.getVin());
		setResult(RESULT_OK);
		finish();
	}

	public void onEvent(UserContractBTAErrorEvent event) {
		showOverlayProgress(false);
		editText.setEnabled(true);

		// Secure-code errors show a message mapped from the error code under the field. Other
		// errors show the raw error code in a dialog.
		if (event.isErrorCodeSecure()) {
			til.setError(getErrorMessageByCode(event.getErrorCode()));
		} else {
			showError(getString(R.string.Common_Error), event.getErrorCode());
		}
	}

}
