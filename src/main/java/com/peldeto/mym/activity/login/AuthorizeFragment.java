/*
 * Asks the user to confirm sharing their brand account, then drives the login steps that follow
 * through sticky EventBus events. Tapping validate disables the button, calls authorize with the
 * email from the arguments and shows a progress overlay. An authentication success either sends
 * the user to terms acceptance through the listener or forces a data reload, and a reload success
 * ends with onSuccess. Error events show a message; an authorization error also re-enables the
 * button. The hosting activity must implement the listener interface.
 */
package com.peldeto.mym.activity.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;

import de.greenrobot.event.EventBus;

public class AuthorizeFragment extends BaseFragment {

    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    public interface AuthorizeFragmentListener {
        void onNeedCGU(String userEmail);

        void onSuccess();
    }

    private AuthorizeFragmentListener mListener;
    private String userEmail;
    private Button validate;

    public static AuthorizeFragment newInstance(String userEmail) {
        AuthorizeFragment fragment = new AuthorizeFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, userEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_authorize, container, false);
        TextView authorizeText = (TextView) view.findViewById(R.id.authorizeText);
        String fullAuthorizeText = getString(R.string.BrandID_Share_Confirmation, getString(R.string.BrandID),
                getString(R.string.MyBrand));
        // Italicizes the first "iD" found in the formatted text, covering exactly those two
        // characters; if the text has none, no span is added.
        SpannableString spannableString = new SpannableString(fullAuthorizeText);
        int iIndex = fullAuthorizeText.indexOf("iD");
        if (iIndex >= 0) {
            spannableString.setSpan(new StyleSpan(Typeface.ITALIC), iIndex, iIndex + 2, 0);
        }
        authorizeText.setText(spannableString);
        userEmail = getArguments().getString(EXTRA_EMAIL);

        validate = (Button) view.findViewById(com.peldeto.mym.mycitroen.R.id.btnValidate);
        validate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // The button is disabled before the call so a second tap cannot send a second
                    // request while the first runs; the catch re-enables it when there is no
                    // connectivity, since no result event will come.
                    validate.setEnabled(false);
                    UserProfileService.getInstance().authorize(userEmail);
                    showOverlayProgress(true);
                } catch (NoConnectivityException e) {
                    validate.setEnabled(true);
                    showNetworkError();
                }

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        try {
            this.mListener = (AuthorizeFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + AuthorizeFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the last posted event of each type at once, so a result
        // posted while the fragment was stopped still reaches these handlers; unregistering in
        // onStop ends delivery while the fragment is stopped.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(AuthenticationSuccessEvent event) {

        showOverlayProgress(false);
        validate.setEnabled(true);

        // The terms check uses the email from the arguments, while the reload below uses the email
        // carried by the event.
        if (!((BaseActivity) getActivity()).isCGUValidated(userEmail)) {
            mListener.onNeedCGU(userEmail);
        } else {
            try {
                // The force flag is set on the service before reloadData is called; the terms
                // validation for this email is passed along with the reload.
                UserProfileService.getInstance().setForceReload(true);
                UserProfileService.getInstance().reloadData(event.getUserEmail(), ((BaseActivity) getActivity()).getCGUValidated(userEmail));
                showOverlayProgress(true);
            } catch (NoConnectivityException e) {
                showNetworkError();
            }
        }

    }

    public void onEvent(UserAuthorizeErrorEvent event) {
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
        validate.setEnabled(true);
        showOverlayProgress(false);
    }

    public void onEvent(UserDataReloadSuccessEvent event) {
        showOverlayProgress(false);
        mListener.onSuccess();
    }

    /**
     * Unlike the authorize error, this does not touch the button, which was already re-enabled on
     * authentication success.
     */
    public void onEvent(UserDataReloadErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }


}
