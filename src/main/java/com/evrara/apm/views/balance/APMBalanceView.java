/*
 * A LinearLayout that inflates a themeable layout holding a balance line and an expiring-balance
 * line. updateBalance fills both from the current user. The balance number inside the localized
 * label gets its own font, colour and size from a separate theme style. applyTheme styles both
 * text views and runs at the end of initViews.
 */
package com.evrara.apm.views.balance;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.utils.CustomTypefaceSpan;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;

import java.util.HashMap;

/**
 * Classe correspondant à la vue "View" pour le solde du compte utilisateur.
 * Utilisation via le layout apm_v_balance.
 * 
 */
public class APMBalanceView extends LinearLayout {

	/**
	 * Both fields stay null in edit mode, since initViews returns before inflating.
	 */
	private TextView balanceText;
	private TextView oldBalanceText;

	public APMBalanceView(Context context) {
		super(context);
		initViews();
	}

	public APMBalanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public APMBalanceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public APMBalanceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews()
	{
		// Skips inflation in the layout editor, where the theme manager is not available.
		if (isInEditMode())
		{
			return;
		}

		// Le layout
		LayoutInflater
				.from(getContext())
				.inflate(getLayoutId(), this)
				.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		balanceText 	= (TextView) findViewById(R.id.TextViewBalance);
		oldBalanceText 	= (TextView) findViewById(R.id.TextViewOldBalance);

		this.applyTheme();
	}

	/**
	 * A themed layout resource above -1 overrides the default apm_v_balance layout.
	 */
	public static int getLayoutId() {
		int layout = -1;

		layout = APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_MY_ACCOUNT_BALANCE_VIEW);
		if (layout > -1)
			return layout;

		return R.layout.apm_v_balance;
	}
	
	public void applyTheme() {

		APMViewStyler.applyStyle(
				this.balanceText,
				APMTheme.APM_THEME_BALANCE_VIEW_TEXT_BALANCE_1);

		APMViewStyler.applyStyle(
				this.oldBalanceText,
				APMTheme.APM_THEME_BALANCE_VIEW_TEXT_OLD_BALANCE);
	}

	public void updateBalance() {

		// The user is used without a null check, both inside the balanceText branch and after it.
		APMUser user = APMServicesPublic.sharedInstance().getUser();

		if (this.balanceText != null) {

			// The label is a format string; String.format inserts the balance digits into it.
			String _label = APMLocalizedString.getInstance().stringForKey("APMMyAccountLabelBalance_v2");

			String text 	= _label;
			String balance 	= ""+user.getUserBalance();

			//Formater la chaine
			String finalText = String.format(text, balance);

			//Le style du badge
			HashMap<String,Object> badgeStyle = APMPrivateManager.sharedInstanceBadgeManagerPrivate().
					getStyle(
							APMTheme.APM_THEME_BALANCE_VIEW_TEXT_BALANCE_2
							);

			// Colour, font and size are read from the style map under the KEY_COLOR, KEY_FONT and
			// KEY_FONT_SIZE keys.
			int color 		= 	DebugLog.getInt(APMViewStyler.KEY_COLOR,badgeStyle);
			Typeface font	=	(Typeface) badgeStyle.get(APMViewStyler.KEY_FONT);
			int fontSize 	= 	DebugLog.getInt(APMViewStyler.KEY_FONT_SIZE,badgeStyle);

			// Finds the first occurrence of the digits. For example, in "You have 120 points" with
			// balance "120" the index is 9, so the spans cover 9 to 12.
			int startIndexBalance = finalText.indexOf(balance);

			SpannableStringBuilder sb = new SpannableStringBuilder(finalText);	

			sb.setSpan(
					new CustomTypefaceSpan("", font), 
					startIndexBalance, 
					startIndexBalance + balance.length(), 
					0);

			sb.setSpan(
					new ForegroundColorSpan(color), 
					startIndexBalance, 
					startIndexBalance + balance.length(), 
					0);

			// AbsoluteSizeSpan with an int size uses pixels, so fontSize is applied as pixels.
			sb.setSpan(
					new AbsoluteSizeSpan(fontSize), 
					startIndexBalance, 
					startIndexBalance + balance.length(), 
					0);

			this.balanceText.setText(sb);
		}

		// The expiring line is shown only for a non-null positive amount; otherwise it is hidden
		// and its text cleared.
		if (user.getUserObsoleteBalance() != null &&
				user.getUserObsoleteBalance().intValue() > 0) {

			oldBalanceText.setVisibility(View.VISIBLE);

			oldBalanceText.setText(
					String.format(
							APMLocalizedString.getInstance().stringForKey("APMMyAccountLabelBalanceExpire"), 
							""+user.getUserObsoleteBalance()));
		} else {
			oldBalanceText.setVisibility(View.GONE);
			oldBalanceText.setText("");
		}
	}
}
