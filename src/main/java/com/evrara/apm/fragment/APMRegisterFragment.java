/*
 * A registration form that checks the first name, email, password and terms box on the device,
 * then creates the account through the user service. onCreateView binds and styles the views and
 * pre-fills the name and email. Any values given through setFirstname or setEmail come first, and
 * the email falls back to a device default. Every click goes to onClick, which toggles the terms
 * box, opens the terms page, submits, or opens login. The terms and login actions go to an
 * optional listener first. setFirstname and setEmail take effect only if they are called before
 * onCreateView runs.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserCreateListener;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

public class APMRegisterFragment extends APMFragment
{
	/**
	 * Lets a host take over the terms and login actions; without it, the fragment navigates by
	 * itself.
	 */
	public interface APMRegisterFragmentListener
	{
		void connectClicked();
		void onClickCGU();
	}
	
	private ScrollView		scrollView;
	private TextView		welcomeText;
	private TextView		moreArrowLeft;
	private TextView		moreText;
	private TextView		moreArrowRight;
	private TextView		loginArrowRight;
	private TextView		accountExistText;
	private TextView		loginArrowLeft;
	private EditText		firstnameField;
	private EditText		emailField;
	private EditText		passwordField;
	private TextView		cguCheck;
	private TextView		cguText;
	private TextView		saveButton;
	
	private View			moreLayout;
	private View			connectLayout;
	
	/**
	 * The terms state lives in this field and is redrawn onto cguCheck by handleLeftClick and
	 * onResume.
	 */
	private boolean			cguChecked	= false;
	/**
	 * These pre-fill values are read only in onCreateView.
	 */
	private String			firstname;
	private String			email;
	
	private APMRegisterFragmentListener listener;
	
	/**
	 * Flips the terms flag and redraws the check icon to match it.
	 */
	private void handleLeftClick()
	{
		cguChecked = !cguChecked;
		DebugLog.updateCheckIcon(cguCheck, cguChecked);
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported. For example, an empty
	 * first name together with a bad email shows only the first-name message. A password needs at
	 * least 4 characters, so "abc" fails and "abcd" passes. Without coverage, no field is checked
	 * and the generic error message is shown.
	 */
	private boolean handleRightClick()
	{
		FragmentActivity activity = null;
		String firstnameText = firstnameField.getText().toString();
		String emailText = emailField.getText().toString();
		String passwordText = passwordField.getText().toString();
		String errorText = null;
		boolean result = false;
		
		if (APMServicesUtils.checkCoverage())
		{
			if (firstnameText == null || firstnameText.equals(""))
			{
				activity = getActivity();
				errorText = APMLocalizedString.getInstance().stringForKey("APMRegisterWrongFirstName");
			}
			else if ( ! APMServicesUtils.emailValid(emailText))
			{
				activity = getActivity();
				errorText = APMLocalizedString.getInstance().stringForKey("APMCommonWrongEmail");
			}
			else if (passwordText == null || passwordText.equals("") || passwordText.length() < 4)
			{
				activity = getActivity();
				errorText = APMLocalizedString.getInstance().stringForKey("APMCommonShortPassword");
			}
			else if ( ! cguChecked)
			{
				activity = getActivity();
				errorText = APMLocalizedString.getInstance().stringForKey("APMRegisterWrongCGU");
			}
			else
				result = true;
		}
		else
		{
			activity = getActivity();
			errorText = APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage");
		}
		// activity and errorText are always set together on every failing branch, so the message
		// dialog gets both.
		if (! result)
			APMErrorHandler.showMessage(activity, null, errorText, true);
		return result;
	}
	
	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{
		String firstname;
		String email;
		String password;
		
		// Ids are compared in this order, so the terms box is handled before the terms text.
		// moreLayout opens the terms page just as the terms text does.
		if (v.getId() == cguCheck.getId())
			handleLeftClick();
		else if (v.getId() == cguText.getId() || v.getId() == moreLayout.getId())
		{
			if (this.listener != null)
				listener.onClickCGU();
			else
				getPageAndPushAboutFragment(8);
		}
		else if (v.getId() == saveButton.getId())
		{
			// The keyboard is hidden before validation, whether or not validation passes.
			APMServicesUtils.hideKeyboard(getActivity(), passwordField);
			if (handleRightClick())
			{
				showProgress();
				// The fields are read again after validation and passed to userCreate, with null
				// for every other argument.
				firstname = firstnameField.getText().toString();
				email = emailField.getText().toString();
				password = passwordField.getText().toString();
				APMServicesUser.userCreate(firstname, null, email, password, null, null, new APMUserCreateListener()
				{
					// On success only the progress indicator is hidden; nothing else happens here.
					@Override
					public void userCreateSuccess(APMUser user)
					{
						hideProgress();
					}
					
					@Override
					public void failure(APMException error)
					{
						// On failure the exception goes to the shared error handler after the
						// progress indicator is hidden.
						hideProgress();
						APMErrorHandler.handle(getActivity(), error);
					}
				});
			}
		}
		else if (v.getId() == connectLayout.getId())
		{
			// Without a listener, the login screen opens pre-filled with the stored user email.
			if (this.listener != null)
				listener.connectClicked();
			else
				APMFragmentNavigator.showLogin(getContainerFragment(),
												APMPrivateManager.sharedInstancePrivate(getActivity()).getUserEmail(),
												headerShown);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.apm_f_register, container, false);
		
		scrollView = (ScrollView) view.findViewById(R.id.ScrollView);
		welcomeText = (TextView) view.findViewById(R.id.TextViewWelcome);
		moreLayout = view.findViewById(R.id.LinearLayoutMore);
		moreArrowLeft = (TextView) view.findViewById(R.id.TextViewMoreArrowLeft);
		moreText = (TextView) view.findViewById(R.id.TextViewMore);
		moreArrowRight = (TextView) view.findViewById(R.id.TextViewMoreArrowRight);
		loginArrowRight = (TextView) view.findViewById(R.id.TextView1);
		accountExistText = (TextView) view.findViewById(R.id.TextView2);
		loginArrowLeft = (TextView) view.findViewById(R.id.TextView3);
		firstnameField = (EditText) view.findViewById(R.id.EditTextFirstname);
		emailField = (EditText) view.findViewById(R.id.EditTextEmail);
		passwordField = (EditText) view.findViewById(R.id.EditTextPassword);
		cguCheck = (TextView) view.findViewById(R.id.ImageViewCheckCGU);
		cguText = (TextView) view.findViewById(R.id.TextViewCGU);
		saveButton = (TextView) view.findViewById(R.id.TextViewSave);
		connectLayout = view.findViewById(R.id.LinearLayoutConnect);
		
		APMViewStyler.applyStyle(view.getContext(), scrollView);
		APMViewStyler.applyHeaderStyle(welcomeText);
		final APMLocalizedString localizedString = APMLocalizedString.getInstance();
		welcomeText.setText(localizedString.stringForKey("APMRegisterLabelWelcome"));
		moreArrowLeft.setText(localizedString.stringForKey("APMRegisterIconMoreArrowRight"));
		moreArrowRight.setText(localizedString.stringForKey("APMRegisterIconMoreArrowLeft"));
		APMViewStyler.applyArrowStyle(moreArrowLeft, moreText, moreArrowRight);
		moreText.setText(localizedString.stringForKey("APMRegisterButtonAbout"));
		loginArrowRight.setText(localizedString.stringForKey("APMRegisterIconLoginArrowRight"));
		loginArrowLeft.setText(localizedString.stringForKey("APMRegisterIconLoginArrowLeft"));
		APMViewStyler.applyArrowStyle(loginArrowRight, accountExistText, loginArrowLeft);
		accountExistText.setText(localizedString.stringForKey("APMRegisterButtonAccountExist"));
		APMViewStyler.applyStyle(view.getContext(), firstnameField);
		firstnameField.setHint(localizedString.stringForKey("APMRegisterTextFieldFirstName"));
		APMViewStyler.applyStyle(view.getContext(), emailField);
		emailField.setHint(localizedString.stringForKey("APMCommonEmail"));
		APMViewStyler.applyStyle(view.getContext(), passwordField);
		APMViewStyler.applyButtonStyle(saveButton);
		saveButton.setText(localizedString.stringForKey("APMRegisterButtonRegister"));
		APMViewStyler.applyLinkStyle(cguText);
		cguText.setText(localizedString.stringForKey("APMRegisterLabelCGU"));
		
		cguCheck.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR));
		passwordField.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
		// Masks the password with the themed font set just before; the hint is set afterwards.
		passwordField.setTransformationMethod(new PasswordTransformationMethod());
		passwordField.setHint(localizedString.stringForKey("APMRegisterTextFieldPassword"));
		
		// The email comes first from setEmail, then from the device default, and otherwise stays
		// empty.
		if (this.firstname != null && ! this.firstname.equals(""))
			firstnameField.setText(this.firstname);
		if (this.email != null && ! this.email.equals(""))
			emailField.setText(this.email);
		else
		{
			String email = APMServicesUtils.getDefaultEmail(getActivity());
			if (email != null && ! email.equals(""))
				emailField.setText(email);
		}
		// The fragment handles both clicks and touches for each interactive view.
		moreLayout.setOnClickListener(this);
		moreLayout.setOnTouchListener(this);
		cguCheck.setOnClickListener(this);
		cguCheck.setOnTouchListener(this);
		cguText.setOnClickListener(this);
		cguText.setOnTouchListener(this);
		saveButton.setOnClickListener(this);
		saveButton.setOnTouchListener(this);
		connectLayout.setOnClickListener(this);
		connectLayout.setOnTouchListener(this);
		
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsTracker.ScreenTracker.trackScreenView(scrollView.getContext());
		// Redraws the terms box so it matches cguChecked after the view is created again.
		DebugLog.updateCheckIcon(cguCheck, cguChecked);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		updateTitle(APMLocalizedString.getInstance().stringForKey("APMRegisterTitle"));
	}
	
	/**
	 * Only a non-empty value set before onCreateView fills the email field.
	 */
	public void setEmail(String email)
	{
		this.email = email;
	}
	
	public void setFirstname(String firstname)
	{
		this.firstname = firstname;
	}
	
	public void setListener(APMRegisterFragmentListener listener)
	{
		this.listener = listener;
	}

}
