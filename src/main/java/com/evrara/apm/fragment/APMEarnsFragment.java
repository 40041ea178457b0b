/*
 * Shows the user's earns history as a list, with a balance header and separator that a theme flag
 * turns on or off. When the view is created it binds whatever list is already in m_listEarn. When
 * the inherited paused flag is set, onViewCreated also requests the history from the service; on
 * reply it rebinds the list and cross-fades between the list and the empty-state label. A failure
 * with code 2 logs the user out, and other failures go to the error handler.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.EarnsAdapter;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.views.balance.APMBalanceView;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.model.APMEarns;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserHistoryEarnsListener;
import com.evrara.apmservices.utils.APMLocalizedString;

public class APMEarnsFragment extends APMFragment {

	private ListView earnsListView;
	private TextView noEarnsLabel;

	private APMBalanceView balanceView;
	private ImageView lineImage;

    /**
     * Public so the list can be supplied before the view is created; handleLeftClick binds it, and
     * a successful request overwrites it.
     */
    public APMEarns m_listEarn;

    public APMEarnsFragment() {
		super();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A fresh request is made only when paused is set; otherwise the list shown is whatever
		// m_listEarn held at view creation.
		if (this.paused) {
			this.handleRightClick();
		}

        // Change title
        this.updateTitle(APMLocalizedString.getInstance().stringForKey("APMEarnsTitle"));
    }

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the container.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.apm_f_earns, container, false);

        this.balanceView = (APMBalanceView) view.findViewById(R.id.APMBalanceView);
        this.lineImage = (ImageView) view.findViewById(R.id.ImageViewLine1);

        // The balance view and its separator line share one theme flag, and onResume checks the
        // same flag before refreshing the balance.
        if (APMPublic.sharedInstanceBadgeManager().getBool(APMTheme.APM_THEME_BALANCE_ENABLED)) {
            this.balanceView.setVisibility(View.VISIBLE);
            this.lineImage.setVisibility(View.VISIBLE);
            this.lineImage.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));
        } else {
            this.balanceView.setVisibility(View.GONE);
            this.lineImage.setVisibility(View.GONE);
        }

        this.earnsListView = (ListView) view.findViewById(R.id.ListViewEarns);
		this.noEarnsLabel = (TextView) view.findViewById(R.id.TextViewNoEarn);

        APMViewStyler.applyLabelStyle(this.noEarnsLabel);

        this.noEarnsLabel.setText(APMLocalizedString.getInstance().stringForKey("APMEarnsLabelNoEarns"));

        APMViewStyler.applyListStyle(view.getContext(), this.earnsListView,false);

        // Binds any list set before creation; the list view may stay empty here and be filled
        // later by handleRightClick.
        this.handleLeftClick();

        return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Uses the list view's context, so onCreateView must already have run.
        AnalyticsTracker.instance.track(this.earnsListView.getContext());
        if (APMPublic.sharedInstanceBadgeManager().getBool(APMTheme.APM_THEME_BALANCE_ENABLED)) {
            this.balanceView.updateBalance();
        }
	}

    /*******************************************************************************************************************
     *
     * EARN FRAGMENT UTILS
     *
     *******************************************************************************************************************/

    private void handleLeftClick() {
        // Does nothing for a null or empty list. Every call builds a new adapter, so it holds the
        // current list.
        if ((this.m_listEarn != null) && (this.m_listEarn.size() > 0)) {
            // Creation de l'adapter
            this.earnsListView.setAdapter(new EarnsAdapter(this.getActivity().getApplicationContext(), R.layout.apm_c_earn, this.m_listEarn));
        }
    }

    private void handleRightClick() {
        // Requit la liste des earns

        this.showProgress();

        APMServicesUser.userHistoryEarns(new APMUserHistoryEarnsListener() {
            @Override
            public void userHistoryEarnsSuccess(APMEarns paramListEarns) {
            	// Replies that arrive after the fragment is no longer active are dropped before
            	// any view is touched, including the progress indicator.
            	if(isFragmentActive() == false) {
            		return;
            	}
                hideProgress();

                m_listEarn = paramListEarns;
                if (m_listEarn.size() > 0) {
                	// The list is made invisible before binding so that its alpha animation starts
                	// from hidden; both fades take 500 ms.
                	earnsListView.setVisibility(View.INVISIBLE);
                	handleLeftClick();
                    APMAnimationsUtils.animateShowWithAlpha(earnsListView, true, 500, null);
                    APMAnimationsUtils.animateHideWithAlpha(noEarnsLabel,
                            true,
                            500,
                            null);
                } else {
                    APMAnimationsUtils.animateShowWithAlpha(noEarnsLabel,
                            true,
                            500,
                            null);
                    APMAnimationsUtils.animateHideWithAlpha(earnsListView, true, 500, null);
                }
            }

			@Override
			public void failure(APMException exception) {
            	if(isFragmentActive() == false) {
            		return;
            	}
            	
            	hideProgress();
            	
				// Error code 2 logs the user out instead of showing an error or the empty label.
				if(exception.errorCode == 2) {
					APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
				} else {
					APMErrorHandler.handle(getActivity(), exception);

                    APMAnimationsUtils.animateShowWithAlpha(noEarnsLabel,
                            true,
                            500,
                            null);
                    APMAnimationsUtils.animateHideWithAlpha(earnsListView, true, 500, null);
				}
			}
        });
    }

}
