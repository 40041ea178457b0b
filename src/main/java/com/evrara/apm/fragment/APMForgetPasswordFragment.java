/*
 * Asks the service to reset the password for an email address entered on this screen. onCreateView
 * prefills the email field from the value given to setEmail, or else from
 * APMServicesUtils.getDefaultEmail. Tapping send validates the field with handleLeftClick and then
 * calls APMServicesUser.userResetPassword with the field's current text. On success the service's
 * message goes to the optional listener, or, without one, the screen pops back and shows the
 * message in a dialog. A failure hides the progress and shows the error.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserResetPasswordListener;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

/**
 * This Fragment trigger the process to reset your password for the current user.<br>
 * For requesting the reset it uses {@link APMServicesUser APMServicesUser}.<br>
 * 
 * @see APMServicesUser
 */
public class APMForgetPasswordFragment extends APMFragment 
{
    /** Listen events triggered by this Fragment (Optional) */
    public interface APMForgetPasswordFragmentListener 
    {
        /**
         * Notify that the password reset request has succeeded
         * 
         * @param message Message returned by the service
         */
        void sendPasswordOk                 (String message);
    }
    
    /**
     * Optional receiver of the service's success message. When it is null, the fragment pops back
     * and shows the message itself.
     */
    private                     APMForgetPasswordFragmentListener    listener;
    
    /**
     * Prefill value read only in onCreateView, so setEmail must be called before the view is
     * created to take effect.
     */
    private                     String                                  email;
    
    private                     ScrollView                              scrollView;
    
    private                     EditText                                emailView;
    private                     TextView                                sendView;
    
    private boolean handleLeftClick()
    {
        // Reads the field's current text. A false coverage check shows the common error, and an
        // address that fails APMServicesUtils.emailValid shows the wrong-email message. Only a
        // true return lets the request proceed.
        String email        = emailView.getText().toString();
        
        if(APMServicesUtils.checkCoverage())
        {
            if(    APMServicesUtils.emailValid(email))
            {
                return true;
            }
            else
            {
                APMErrorHandler.showMessageDialog(     getActivity(),
                                                            null,
                                                            APMLocalizedString.getInstance().stringForKey("APMCommonWrongEmail"), 
                                                            true);
            }
        }
        else
        {
            APMErrorHandler.showMessageDialog(     getActivity(),
                                                        null,
                                                        APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage"), //$NON-NLS-1$
                                                        true);
        }
        
        return false;
    }
    
    @Override
    public boolean onBackPressed()
    {
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        if(v.getId() == this.sendView.getId())
        {
            if(handleLeftClick())
            {
                // The field is read again, so the address sent is the same text that
                // handleLeftClick just validated.
                String email = emailView.getText().toString();
            
                showProgress();
                APMServicesUser.userResetPassword(email, new APMUserResetPasswordListener() 
                                                         {
                                                            @Override
                                                            public void userResetPasswordSuccess(String message)
                                                            {
                                                                APMForgetPasswordFragment.this.hideProgress();
                                                                if(listener != null)
                                                                {
                                                                    listener.sendPasswordOk(message);
                                                                }
                                                                else
                                                                {
                                                                    // Without a listener, the fragment leaves the screen
                                                                    // through its container's back handling, then shows
                                                                    // the service's message in an untitled dialog.
                                                                    getContainerFragment().onBackPressed();
                                                                    APMErrorHandler.showMessageDialog(     getActivity(),
                                                                                                                null,
                                                                                                                message, true);
                                                                }  
                                                            }
                                                            
                                                            @Override
                                                            public void failure(APMException error)
                                                            {
                                                                APMForgetPasswordFragment.this.hideProgress();
                                                                APMErrorHandler.showErrorDialog(getActivity(), error);
                                                            }
                                                         }
                                                    );
            }
        }
        else
        {
            super.onClick(v);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.apm_f_forget_password, container, false);
        scrollView                  = (ScrollView)  view.findViewById(R.id.ScrollView);
        emailView                   = (EditText)    view.findViewById(R.id.EditTextEmail);
        sendView                    = (TextView)    view.findViewById(R.id.TextViewSend);
    
        APMViewStyler.applyTheme(view.getContext(),  scrollView     );
        APMViewStyler.applyTheme(view.getContext(),  emailView        );
        
        emailView.setHint(APMLocalizedString.getInstance().stringForKey("APMCommonEmail")); //$NON-NLS-1$

        APMViewStyler.styleButton(                    sendView           );
    
        sendView.setText(APMLocalizedString.getInstance().stringForKey("APMForgetPasswordButtonSendPassword")); //$NON-NLS-1$
        sendView.setOnClickListener(this);
        sendView.setOnTouchListener(this);
        
        // A null or empty email from setEmail falls back to the default email. If that is also
        // null or empty, the field keeps its layout content and shows the hint.
        if(    this.email != null && !this.email.equals("")) //$NON-NLS-1$
        {
            emailView.setText(this.email);
        }
        else
        {
            String email = APMServicesUtils.getDefaultEmail(getActivity());
            if(    email != null && !email.equals("")) //$NON-NLS-1$
            {
                emailView.setText(email);
            }
        }
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMForgetPasswordTitle")); //$NON-NLS-1$
    }
    
    /**
     * Set the email shown by default in the email field
     * 
     * @param email Email (Can be null)
     */
    public void setEmail(String email)
    {
        // Must be called before onCreateView to be used as the prefill.
        this.email = email;
    }
    
    /**
     * Set a listener on this view
     * 
     * @param listener Listener (Can be null)
     */
    public void setListener(APMForgetPasswordFragmentListener listener)
    {
        this.listener = listener;
    }
}
