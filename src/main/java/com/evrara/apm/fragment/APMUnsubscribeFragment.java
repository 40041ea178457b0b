/*
 * Screen that collects an optional text comment and sends an unsubscribe request. onCreateView
 * binds and themes a label, the comment field and a confirm button, sets their localized text, and
 * registers the fragment as the button's click and touch listener. A click on the button sends the
 * comment through APMServicesUser.userUnsubscribe, and a progress indicator stays up until either
 * callback arrives. On success a registered listener is told; without one, the unsubscribe is
 * recorded with the analytics tracker instead. Failures are shown through the error handler.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserUnsubscribeListener;
import com.evrara.apmservices.utils.APMLocalizedString;

public class APMUnsubscribeFragment extends APMFragment
{
    /**
     * Lets the host react to a successful unsubscribe, for example by closing this screen.
     */
    public static interface APMUnsubscribeFragmentListener
    {

        public abstract void unsubscribeOk();
    }


    private TextView titleView2;
    private EditText commentField;
    private TextView validButton;
    /**
     * Optional and set through setListener. While it is null, success is only reported to
     * analytics.
     */
    private APMUnsubscribeFragmentListener listener;

    /**
     * Builds the fragment with an empty arguments bundle, because no parameters are needed.
     */
    public static APMUnsubscribeFragment create()
    {
        Bundle bundle = new Bundle();
        APMUnsubscribeFragment apmunsubscribefragment = new APMUnsubscribeFragment();
        apmunsubscribefragment.setArguments(bundle);
        return apmunsubscribefragment;
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public void onClick(View view)
    {
        // The button is matched by view id. Before the view exists validButton is null, so every
        // click falls through to the superclass handler.
        if (validButton != null && validButton.getId() == view.getId())
        {
            // The comment is read as typed and may be an empty string; it is sent unchanged.
            String comment = commentField.getText().toString();
            showProgress();
            APMServicesUser.userUnsubscribe(comment, new APMUserUnsubscribeListener() {

                @Override
                public void failure(APMException exception)
                {
                    // Both callbacks hide the progress indicator first, so it never stays visible
                    // after a reply.
                    hideProgress();
                    APMErrorHandler.showError(getActivity(), exception);
                }

                @Override
                public void userUnsubscribeSuccess()
                {
                    hideProgress();
                    if (listener != null)
                    {
                        listener.unsubscribeOk();
                        return;
                    } else
                    {
                        // The label view is used here only to supply a context for the tracker.
                        AnalyticsTracker.INSTANCE.trackUnsubscribe(titleView2.getContext());
                        return;
                    }
                }
            });
            // Returning here keeps a confirm click from also reaching the superclass handler.
            return;
        }
        super.onClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.apm_f_unsubscribe, viewgroup, false);
        titleView2 = (TextView)view.findViewById(R.id.TextViewUnsubscribe1);
        APMViewStyler.applyTheme(titleView2, APMTheme.APM_THEME_BADGE_BIG_UNSUBSCRIBE_TITLE);
        titleView2.setText(APMLocalizedString.getInstance().stringForKey("APMUnsubscribeLabelInformations"));
        commentField = (EditText)view.findViewById(R.id.EditTextComment);
        APMViewStyler.applyTheme(commentField, APMTheme.APM_THEME_BADGE_BIG_UNSUBSCRIBE_MESSAGE);
        validButton = (TextView)view.findViewById(R.id.TextViewValid);
        APMViewStyler.applyTheme(validButton, APMTheme.APM_THEME_BADGE_BIG_UNSUBSCRIBE_BUTTON);
        validButton.setText(APMLocalizedString.getInstance().stringForKey("APMUnsubscribeButtonThank"));
        validButton.setOnClickListener(this);
        // The fragment also receives touch events for the button, handled by the superclass.
        validButton.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMUnsubscribeTitle"));
    }

    public void setListener(APMUnsubscribeFragmentListener apmunsubscribefragmentlistener)
    {
        listener = apmunsubscribefragmentlistener;
    }

}
