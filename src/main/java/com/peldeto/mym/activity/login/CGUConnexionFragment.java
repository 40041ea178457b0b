/*
 * Shows the terms-of-use acceptance step of login, where a checkbox enables the validate button
 * and the description text holds two tappable links that open the terms and the privacy policy in
 * a web view. On validate, an account that needs authorization first calls authorize for the email
 * and waits for the authorize success event. Otherwise, or after that event, acceptance is
 * recorded with a timestamp and a full user data reload is requested. The reload success event
 * stores the GDPR acceptance and calls the host listener. The host activity must implement the
 * listener, and arguments are read in onActivityCreated, after onCreateView has bound the views.
 */
package com.peldeto.mym.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserAuthorizeSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.GDPRPreferencesManager;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Date;

public class CGUConnexionFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    private static final String EXTRA_NEED_AUTHORIZATION = "EXTRA_NEED_AUTHORIZATION";
    private static final String EXTRA_NEED_REVALIDATION = "EXTRA_NEED_REVALIDATION";

    public interface CGUConnexionFragmentListener {

        void onSuccess();
    }

    /**
     * The flags travel in the arguments bundle, so they survive fragment recreation;
     * needAuthorization decides whether validate calls authorize first, and needRevalidation
     * selects the update wording of the description.
     */
    public static CGUConnexionFragment newInstance(String email, boolean needAuthorization, boolean needRevalidation) {
        CGUConnexionFragment fragment = new CGUConnexionFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, email);
        args.putBoolean(EXTRA_NEED_AUTHORIZATION, needAuthorization);
        args.putBoolean(EXTRA_NEED_REVALIDATION, needRevalidation);
        fragment.setArguments(args);
        return fragment;
    }

    private CGUConnexionFragmentListener mListener;
    private Button btnValidate;
    private CheckBox checkBox;
    private TextView txtDescription;
    private String userEmail;
    private boolean needAuthorization;
    private boolean needRevalidation;
    private Context mCtx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCtx = context;
        try {
            // The host activity itself is the listener, and a host without the interface fails
            // here with a message naming the activity class and the interface.
            mListener = (CGUConnexionFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + CGUConnexionFragmentListener.class.getSimpleName());
        }
    }

    public CGUConnexionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mParentView = inflater.inflate(R.layout.fragment_cgu_connexion, container, false);
        btnValidate = mParentView.findViewById(R.id.btn_validate);
        checkBox = mParentView.findViewById(R.id.checkbox);
        txtDescription = mParentView.findViewById(R.id.text);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });
        // The button starts disabled, and only the checkbox listener enables it, so validate can
        // only be reached with the box ticked.
        btnValidate.setEnabled(false);
        initCheckbox();
        return mParentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These fields are set before initTextDescription runs below, which reads needRevalidation
        // to choose its wording.
        userEmail = getArguments().getString(EXTRA_EMAIL);
        needAuthorization = getArguments().getBoolean(EXTRA_NEED_AUTHORIZATION);
        needRevalidation = getArguments().getBoolean(EXTRA_NEED_REVALIDATION);
        if (needAuthorization) {
            initTextDescription();
        } else {
            initTextDescription();
        }
    }

    private void initCheckbox() {
        checkBox.setOnCheckedChangeListener(this);
    }

    private void initTextDescription() {
        ClickableSpan stringCGU = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                onClickCGU();
            }
        };

        ClickableSpan stringPrivacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                onClickPrivacyPolicy();
            }
        };

        String linkCGU =  getString(R.string.Register_CGU_Text_LinkCondition);
        String linkPrivacy =  getString(R.string.Register_CGU_Text_LinkPrivacyPolicy);;

        String descriptionText = "";

        // Both format strings take the app name, the terms link text and the privacy link text, in
        // that order.
        if (needRevalidation){
            descriptionText = getString(R.string.Register_CGU_update_Text, getString(R.string.app_name), linkCGU, linkPrivacy);
        }
        else {
            descriptionText = getString(R.string.Register_CGU_Text, getString(R.string.app_name), linkCGU, linkPrivacy);
        }

        SpannableStringBuilder str = new SpannableStringBuilder(descriptionText);

        // Each span covers the first place its link text appears in the formatted text; for
        // example, link text "Terms" found at index 12 gives a span over characters 12 to 16. This
        // relies on the formatted text containing each link text verbatim.
        str.setSpan(stringCGU, descriptionText.indexOf(linkCGU), descriptionText.indexOf(linkCGU) + linkCGU.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(stringPrivacy, descriptionText.indexOf(linkPrivacy), descriptionText.indexOf(linkPrivacy) + linkPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        txtDescription.setText(str);
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        txtDescription.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Both link handlers open the same web view activity with title and URL extras; the terms URL
     * comes from Parameters and the privacy URL from shared preferences.
     */
    private void onClickCGU() {
        Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
        intent.putExtra("arg_title", getString(R.string.Register_CGU_Text_LinkCondition));
        intent.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlCGU());
        startActivity(intent);
    }

    private void onClickPrivacyPolicy() {
        Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
        intent.putExtra("arg_title", getString(R.string.Register_CGU_Text_LinkPrivacyPolicy));
        intent.putExtra("arg_url", SharedPreferencesHelper.getInstance(getContext()).getPrivacyPolicyURL());
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            btnValidate.setEnabled(true);
        } else {
            btnValidate.setEnabled(false);
        }
    }

    private void validate() {
        taggingRepository.pushClickEvent("LOGIN_MIRE", "CLICK_ACCEPT_BUTTON", "AUTHORIZE_ACCOUNT");

        // With the box unchecked nothing follows but the tagging event. On the authorization path
        // the overlay is shown only if authorize returns without NoConnectivityException, and the
        // flow resumes in the UserAuthorizeSuccessEvent handler.
        if (checkBox.isChecked() && needAuthorization) {
            try {
                UserProfileService.getInstance().authorize(userEmail);
                showOverlayProgress(true);
            } catch (NoConnectivityException e) {
                showNetworkError();
            }
        } else if (checkBox.isChecked()) {
            onCGUValidated();
        }
    }

    private void onCGUValidated() {
        // The same timestamp goes to the host activity and to reloadData, so both record one
        // acceptance time; a null email skips the activity record but the reload still runs.
        Date date = new Date();
        if (userEmail != null) {
            ((BaseActivity) getActivity()).setCGUValidated(userEmail, date);
        }
        try {
            // this force the reloading of ALL data
            UserProfileService.getInstance().setForceReload(true);
            UserProfileService.getInstance().reloadData(userEmail, date);
            // The overlay stays up until a reload success or error event arrives.
            showOverlayProgress(true);
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    public void onEvent(UserAuthorizeSuccessEvent event) {
        showOverlayProgress(false);
        // A successful authorization joins the plain acceptance path, so both paths end with the
        // same record and reload.
        onCGUValidated();
    }

    public void onEvent(UserAuthorizeErrorEvent event) {
        showOverlayProgress(false);
        // The message shown is looked up from the error code carried by the event.
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    public void onEvent(UserDataReloadSuccessEvent event) {
        // A reload success event leads to the GDPR record and the listener call only while the box
        // is checked and the button enabled; otherwise the overlay is left as it is.
        if (checkBox.isChecked() && btnValidate.isEnabled()) {
            GDPRPreferencesManager.setCGUValidated(mCtx);
            showOverlayProgress(false);
            mListener.onSuccess();
        }
    }

    public void onEvent(UserDataReloadErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }
}
