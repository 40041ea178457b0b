/*
 * Asks the user to accept the terms of use, and enables the validate button only while the
 * checkbox is checked. When validating with needAuthorization, the screen first calls authorize
 * and continues on UserAuthorizeSuccessEvent. Otherwise it records the acceptance on the host
 * activity and forces a reload of the user data. A UserDataReloadSuccessEvent then stores the GDPR
 * flag and reports success to the host through CGUFragmentListener. Results arrive as EventBus
 * events, so the fragment must be registered while it is started, and the host activity must
 * implement the listener.
 */
package com.peldeto.mym.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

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
import com.peldeto.mym.utilities.GDPRPreferencesManager;
import com.peldeto.mym.utilities.MymGTMService;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class CGUFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * These argument keys are written by newInstance and read back in onActivityCreated.
     */
    private static final String EXTRA_EMAIL = "EXTRA_EMAIL";
    private static final String EXTRA_NEED_AUTHORIZATION = "EXTRA_NEED_AUTHORIZATION";
    private static final String EXTRA_NEED_REVALIDATION = "EXTRA_NEED_REVALIDATION";

    /**
     * The context captured in onAttach; the reload success handler uses it to store the GDPR
     * preference.
     */
    private Context mCtx;
    private Button btnValidate;
    private CheckBox checkBox;
    private TextView txtDescription, txtCheckBox;
    private String userEmail;

    private CGUFragmentListener mListener;
    private boolean needAuthorization;
    private boolean needRevalidation;

    /**
     * The framework recreates fragments through this no-argument constructor, so state goes in the
     * arguments bundle instead.
     */
    public CGUFragment() {
        // Required empty public constructor
    }

    public static CGUFragment newInstance(final String email, final boolean needAutorization, final boolean needRevalidation) {
        final CGUFragment fragment = new CGUFragment();
        final Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL, email);
        args.putBoolean(EXTRA_NEED_AUTHORIZATION, needAutorization);
        args.putBoolean(EXTRA_NEED_REVALIDATION, needRevalidation);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mCtx = context;
        try {
            // Fails fast on attach if the host does not implement the listener, naming the host
            // class in the message.
            mListener = (CGUFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity()
                    .getClass().getSimpleName()
                    + " must implement "
                    + CGUFragmentListener.class.getSimpleName());
        }

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_cgu, container, false);

        btnValidate = (Button) root.findViewById(R.id.btn_validate);
        checkBox = (CheckBox) root.findViewById(R.id.checkbox);
        txtDescription = (TextView) root.findViewById(R.id.text);
        txtCheckBox = (TextView) root.findViewById(R.id.checkbox_text);

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                validate();
            }
        });

        // The button starts disabled, and only the checkbox listener registered in initCheckbox
        // can enable it.
        btnValidate.setEnabled(false);
        initCheckbox();

        return root;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These values are read after onCreateView, so txtDescription already exists. The fragment
        // therefore has to be created through newInstance so that the arguments are present.
        userEmail = getArguments().getString(EXTRA_EMAIL);
        needAuthorization = getArguments().getBoolean(EXTRA_NEED_AUTHORIZATION);
        needRevalidation = getArguments().getBoolean(EXTRA_NEED_REVALIDATION);

        // Authorization takes precedence: if both flags are true, the share text with BrandID is
        // shown rather than the update text.
        if (needAuthorization) {
            final String text = getString(R.string.Register_CGU_Share_Text, getString(R.string.BrandID));
            txtDescription.setText(text);
        } else if (needRevalidation) {
            txtDescription.setText(R.string.Register_CGU_update_Text);
        } else {
            txtDescription.setText(R.string.Register_CGU_Text);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are only received between onStart and onStop. A result posted while the fragment
        // is stopped is not delivered here. BaseFragment.onStart has registered it already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initCheckbox() {
        checkBox.setOnCheckedChangeListener(this);

        // The link color comes from the textColor of the CGU_Checkbox style, defaulting to 0 when
        // it is absent. The TypedArray is recycled right after reading.
        final TypedArray ta = getContext().obtainStyledAttributes(R.style.CGU_Checkbox, new int[]{android.R.attr.textColor});
        final int colorLabel = ta.getColor(0, 0);
        ta.recycle();

        final String stringCGU = getString(R.string.Register_CGU_Text_Valid, getString(R.string.Register_CGU_Text_LinkCondition));
        final SpannableString ss = new SpannableString(stringCGU);

        final int partOfString;
        // The link label is located inside the formatted sentence. If it is found at index 20 and
        // is 10 characters long, the span covers 20 to 30. When it is not found (-1), no span is
        // set and the text stays plain.
        if ((partOfString = stringCGU.indexOf(getString(R.string.Register_CGU_Text_LinkCondition))) >= 0) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(final View view) {
                    onClickCGU();
                }

                @Override
                public void updateDrawState(final TextPaint ds) {
                    ds.setColor(colorLabel);
                    ds.setUnderlineText(true);
                }
            }, partOfString, partOfString + getString(R.string.Register_CGU_Text_LinkCondition).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod is what dispatches taps to the ClickableSpan, and the transparent
        // highlight suppresses the press color on the link.
        txtCheckBox.setHighlightColor(Color.TRANSPARENT);
        txtCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        txtCheckBox.setText(ss);
    }

    private void onClickCGU() {
        // The terms URL is the middleware base URL followed by the CGU path, both taken from
        // Parameters.
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(Parameters.getInstance(getContext()).getURLMiddleware() + Parameters.getInstance(getContext()).getUrlCGU()));
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            btnValidate.setEnabled(true);
        } else {
            btnValidate.setEnabled(false);
        }
    }

    private void validate() {
        // The click is tracked before the checkbox is checked, so it is pushed even when nothing
        // else happens.
        MymGTMService.getInstance(getContext()).pushClickEvent("Login::Mire", "click::Accept::Button", "authorize-account");

        // With the checkbox unchecked, neither branch runs and validation does nothing.
        if (checkBox.isChecked() && needAuthorization) {
            //authorize then reload data
            try {
                UserProfileService.getInstance().authorize(userEmail);
                // The overlay is shown only if authorize returned without throwing; a
                // NoConnectivityException shows the network error instead.
                showOverlayProgress(true);
            } catch (NoConnectivityException e) {
                showNetworkError();
            }
        } else if (checkBox.isChecked()) {
            onCGUValidated();
        }

    }

    private void onCGUValidated() {
        // The same timestamp is passed both to the activity's CGU record and to reloadData.
        final Date date = new Date();
        ((BaseActivity) getActivity()).setCGUValidated(userEmail, date);

        //reload data
        try {

            //force the reload of the user data
            UserProfileService.getInstance().setForceReload(true);
            UserProfileService.getInstance().reloadData(userEmail, date);
            // The overlay stays up until one of the reload events below hides it.
            showOverlayProgress(true);

        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    /********************************************
     * EVENT
     ********************************************/

    public void onEvent(UserAuthorizeSuccessEvent event) {
        // The overlay is hidden and then shown again right away by onCGUValidated for the reload
        // step.
        showOverlayProgress(false);
        onCGUValidated();
    }

    public void onEvent(UserAuthorizeErrorEvent event) {
        showOverlayProgress(false);
        // The error code from the event is turned into a message by getErrorMessageByCode.
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    public void onEvent(UserDataReloadSuccessEvent event) {
        // The reload result is acted on only while the checkbox is still checked and the button
        // enabled; otherwise the event is ignored.
        if (checkBox.isChecked() && btnValidate.isEnabled()) {
            GDPRPreferencesManager.setCGUValidated(mCtx);
            showOverlayProgress(false);
            // This is the only place the host is told the terms were accepted.
            mListener.onSuccess();
        }
    }

    public void onEvent(UserDataReloadErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }



    /*****************************************
     * INTERFACE
     *****************************************/

    public interface CGUFragmentListener {

        /**
         * Called once the user data reload after acceptance succeeds.
         */
        void onSuccess();

    }


}
