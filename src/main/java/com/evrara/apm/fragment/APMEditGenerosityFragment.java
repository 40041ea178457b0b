/*
 * Builds the screen for editing one generosity's amount and frequency, and saves or removes it
 * through APMServicesGenerosity. The caller hands over the generosity with setGenerosity before
 * onCreate, which copies its stored amount and frequency into selectedValue and frequencyPosition.
 * onCreateView binds and styles the widgets, then runs the three sync helpers so the labels and
 * buttons reflect that state. Taps arrive in onClick: the value and frequency fields open pick
 * lists that update the state and refresh their label, and save and remove start asynchronous
 * service calls. Each service callback touches the UI only while isFragmentActive() is true, then
 * either notifies the optional listener or pops back and shows a confirmation dialog.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.FrequencyListAdapter;
import com.evrara.apm.adapter.ValueListAdapter;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.dialogs.ConfirmDialog;
import com.evrara.apm.dialogs.ListDialogCallbacks;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.model.APMFrequency;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.generosity.APMGenerosityRemoveListener;
import com.evrara.apmservices.sdk.generosity.APMGenerositySaveListener;
import com.evrara.apmservices.sdk.generosity.APMServicesGenerosity;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

/**
 * This Fragment shows all informations about one generosity and you can update them if you need.<br>
 * For remove or save a generosity it uses {@link APMServicesGenerosity APMServicesGenerosity}.<br>
 * 
 * @see APMServicesGenerosity
 */
public class APMEditGenerosityFragment extends APMFragment
{    
    /** Listen events from this Fragment (Optional) */
    public interface APMEditGenerosityFragmentListener 
    {
        /**
         * Notify that the generosity has been saved
         * 
         * @param generosity Current generosity
         */
        void generositySaved(APMGenerosity generosity);
        /**
         * Notify that the generosity has been removed
         * 
         * @param generosity Current generosity
         */
        void generosityRemoved(APMGenerosity generosity);
    }
    
    /**
     * Generosity being edited. It is set by setGenerosity and replaced by the object returned from
     * a successful save or remove, so the listener receives the service's result rather than the
     * object first passed in.
     */
    private                             APMGenerosity                   generosity;
    /**
     * Optional receiver of save and remove results. When it is null, a success instead pops back
     * through the container fragment and shows a message dialog.
     */
    private                             APMEditGenerosityFragmentListener listener;
    
    private                             ScrollView                      scrollView;
    
    /**
     * Declared as a TextView despite its name. onCreateView fills it with localized icon text, and
     * handleLeftClick shows it only while the generosity is active.
     */
    public                              TextView                        m_imageViewGenerosityConnected;
    public                              ImageView                       m_imageViewLine1;
    public                              TextView                        m_textViewGenerosityAction;
    
    private                             TextView                        frequencyView;
    private                             TextView                        valueView;
    
    private                             TextView                        saveView;
    private                             TextView                        removeView;
    
    /**
     * Key of the chosen frequency, as returned by APMFrequency.getPosition() and looked up again
     * with getFromPosition. Null means no frequency is chosen yet, which blocks saving.
     */
    private                             Integer                         frequencyPosition;
    /**
     * Chosen amount kept as text for display. Saving passes it through Integer.parseInt, so it
     * must hold a decimal integer. Null means no amount is chosen yet.
     */
    private                             String                          selectedValue;
    
    /**
     * Update informations with the generosity
     */
    private void handleLeftClick()
    {
        // With no generosity set, the action label, the icon and the remove button keep the state
        // they have in the layout.
        if(generosity != null)
        {
            if(m_textViewGenerosityAction != null)
            {
                // A null tag label is shown as an empty string, so no stale text stays in the
                // field.
                m_textViewGenerosityAction.setText(generosity.getTagLabel() != null ? generosity.getTagLabel() : "");
            }
            if(m_imageViewGenerosityConnected != null)
            {
                if(this.generosity.isActived())
                {
                    m_imageViewGenerosityConnected.setVisibility(View.VISIBLE);
                }
                else
                {
                    m_imageViewGenerosityConnected.setVisibility(View.GONE);
                }
            }
                
            // Unlike the two widgets above, removeView is used without a null check, so this
            // method may only run after onCreateView has bound it. Remove is offered only for an
            // active generosity.
            if(this.generosity.isActived())
            {
                this.removeView.setVisibility(View.VISIBLE);
            }
            else
            {
                this.removeView.setVisibility(View.GONE);
            }
        }
    }
    
    @SuppressWarnings("nls")
    private boolean handleRightClick()
    {
        // Checks run in a fixed order and only the first failing one shows a dialog. A false
        // coverage check shows the common error, a missing amount asks for a generosity, and a
        // missing frequency asks for a frequency. True is returned only when all three pass.
        if(APMServicesUtils.checkCoverage())
        {
            if(selectedValue != null)
            {
                if(frequencyPosition != null)
                {
                    return true;
                }
                else
                {
                    APMErrorHandler.showMessageDialog(     getActivity(),
                                                                null,
                                                                APMLocalizedString.getInstance().stringForKey("APMEditGenerosityMessagePleaseSelectFrequency"), //$NON-NLS-1$
                                                                true);
                }
            }
            else
            {
                APMErrorHandler.showMessageDialog(     getActivity(),
                                                            null,
                                                            APMLocalizedString.getInstance().stringForKey("APMEditGenerosityMessagePleaseSelectGenerosity"), //$NON-NLS-1$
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
    
    /**
     * Synchronize frequency part with the data which has been downloaded previously
     */
    @SuppressWarnings("nls")
    private void updateHeaderVisibility()
    {
        // If the service has not loaded any frequencies, the frequency label keeps whatever text
        // it already has.
        if(APMServicesPublic.sharedInstance().getFrequencies() != null)
        {
            if(frequencyPosition == null)
            {
                frequencyView.setText(APMLocalizedString.getInstance().stringForKey("APMEditGenerosityTextFieldFrequency"));
            }
            else
            {
                // For example, frequencyPosition 3 is resolved with getFromPosition(3) and that
                // frequency's label is shown. If no frequency matches or its label is null, the
                // placeholder prompt is shown instead.
                APMFrequency frequency = APMServicesPublic.sharedInstance().getFrequencies().getFromPosition(frequencyPosition);
                if(frequency != null && frequency.getLabel() != null)
                {
                    frequencyView.setText(frequency.getLabel());
                }
                else
                {
                    frequencyView.setText(APMLocalizedString.getInstance().stringForKey("APMEditGenerosityTextFieldFrequency"));
                }
            }
        }
    }
    
    /**
     * Synchronize value part with the selected value
     */
    @SuppressWarnings("nls")
    private void updateSubHeaderLeftVisibility()
    {
        // Shows the chosen amount as it is stored, or the localized prompt text when nothing has
        // been chosen.
        valueView.setText(selectedValue != null ? selectedValue : APMLocalizedString.getInstance().stringForKey("APMEditGenerosityTextFieldGenerosity"));
    }
    
    @Override
    public boolean onBackPressed()
    {
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        // Views are told apart by their ids, and any id not matched here is handed on to
        // APMFragment.onClick.
        if(v.getId() == this.valueView.getId())
        {
            showValues();
        }
        else if(v.getId() == this.frequencyView.getId())
        {
            showFrequencies();
        }
        else if(v.getId() == this.saveView.getId())
        {
            // The save request starts only after handleRightClick has validated the input, so
            // parseInt below receives non-null text and frequencyPosition is non-null.
            if(handleRightClick())
            {
                showProgress();
                APMServicesGenerosity.generositySave(   this.generosity,
                                                        Integer.parseInt(selectedValue),
                                                        frequencyPosition,
                                                        new APMGenerositySaveListener() 
                                                        {    
                                                            @Override
                                                            public void generositySaveSuccess(APMGenerosity generosity)
                                                            {
                                                                // The request may finish after the fragment has been
                                                                // detached, so all UI work, including hiding the
                                                                // progress, is skipped in that case.
                                                                if(APMEditGenerosityFragment.this.isFragmentActive())
                                                                {
                                                                    APMEditGenerosityFragment.this.hideProgress();
                                                                    APMEditGenerosityFragment.this.generosity = generosity;   
                                                                    if(listener != null)
                                                                    {
                                                                        listener.generositySaved(APMEditGenerosityFragment.this.generosity); 
                                                                    }
                                                                    else
                                                                    {
                                                                        // Without a listener, the fragment leaves the screen
                                                                        // through its container's back handling and then
                                                                        // shows the saved message, titled with the action
                                                                        // name.
                                                                        getContainerFragment().onBackPressed();
                                                                        APMErrorHandler.showMessageDialog(     getActivity(),
                                                                                                                    generosity.getActionName(),
                                                                                                                    APMLocalizedString.getInstance().stringForKey("APMEditGenerosityPopupMessageGenerositySaved"), true); //$NON-NLS-1$
                                                                    }
                                                                }
                                                            }
                                                            
                                                            @Override
                                                            public void failure(APMException error)
                                                            {
                                                                if(APMEditGenerosityFragment.this.isFragmentActive())
                                                                {
                                                                    APMEditGenerosityFragment.this.hideProgress();
                                                                    // Error code 2 logs the user out through
                                                                    // APMPrivateManager instead of showing a dialog. Any
                                                                    // other code is shown with showErrorDialog.
                                                                    if(error.errorCode == 2)
                                                                    {
                                                                        APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                                                                    }
                                                                    else
                                                                    {
				                                                        APMErrorHandler.showErrorDialog(getActivity(), error);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                        
            }
        }
        else if(v.getId() == this.removeView.getId())
        {
            // Remove is gated only by the coverage check and a yes/no confirmation. The chosen
            // amount and frequency are not needed.
            if(APMServicesUtils.checkCoverage())
            {
                APMErrorHandler.showConfirmDialog(     this.getActivity(),
                                                            null,
                                                            APMLocalizedString.getInstance().stringForKey("APMEditGenerosityPopupMessageDeleteGenerosity"), //$NON-NLS-1$
                                                            APMLocalizedString.getInstance().stringForKey("APMCommonYes"), //$NON-NLS-1$
                                                            APMLocalizedString.getInstance().stringForKey("APMCommonNo"), //$NON-NLS-1$
                                                            new ConfirmDialog.ConfirmDialogListener()
                                                            {

                                                                @Override
                                                                public void onCancel(APMErrorHandler dialog) {}

                                                                @Override
                                                                public void onConfirm(APMErrorHandler dialog)
                                                                {
                                                                    // The progress appears only after the user confirms,
                                                                    // just before the remove request is sent.
                                                                    showProgress();
                                                                    
                                                                    APMServicesGenerosity.generosityRemove( 
                                                                                                            generosity,
                                                                                                            new APMGenerosityRemoveListener() 
                                                                                                            {    
                                                                                                                @Override
                                                                                                                public void generosityRemoveSuccess(APMGenerosity generosity)
                                                                                                                {
                                                                                                                    if(APMEditGenerosityFragment.this.isFragmentActive())
                                                                                                                    {
                                                                                                                        APMEditGenerosityFragment.this.hideProgress();
                                                                                                                        // The generosity returned by the service replaces
                                                                                                                        // the current one, so the listener or the titled
                                                                                                                        // dialog uses the updated object.
                                                                                                                        APMEditGenerosityFragment.this.generosity = generosity;     
                                                                                                                        if(listener != null)
                                                                                                                        {
                                                                                                                            listener.generosityRemoved(APMEditGenerosityFragment.this.generosity); 
                                                                                                                        }
                                                                                                                        else
                                                                                                                        {
                                                                                                                            getContainerFragment().onBackPressed();
                                                                                                                            APMErrorHandler.showMessageDialog(     getActivity(),
                                                                                                                                                                        generosity.getActionName(),
                                                                                                                                                                        APMLocalizedString.getInstance().stringForKey("APMEditGenerosityPopupMessageGenerosityRemoved"), true); //$NON-NLS-1$
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                                
                                                                                                                @Override
                                                                                                                public void failure(APMException error)
                                                                                                                {
                                                                                                                    if(APMEditGenerosityFragment.this.isFragmentActive())
                                                                                                                    {
                                                                                                                        APMEditGenerosityFragment.this.hideProgress();
                                                                                                                        // The same error-code-2 logout rule applies as in
                                                                                                                        // the save failure handler.
                                                                                                                        if(error.errorCode == 2)
                                                                                                                        {
                                                                                                                            APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                                                                                                                        }
                                                                                                                        else
                                                                                                                        {
                                                                                                                            APMErrorHandler.showErrorDialog(getActivity(), error);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        );
                                                                                                            
                                                                
                                                                }
                                                            },
                                                            null,
                                                            true
                                                        );
            }
            else
            {
                APMErrorHandler.showMessageDialog(     getActivity(),
                                                            null,
                                                            APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage"), //$NON-NLS-1$
                                                            true);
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
        
        // Prefills the editing state from the generosity given by setGenerosity. A generosity set
        // after onCreate is still saved or removed, but its amount and frequency are not copied
        // here. For example, a stored value of 50 becomes selectedValue "50".
        if(generosity != null)
        {
            if(generosity.getGenerosityValue() != null)
            {
                selectedValue = generosity.getGenerosityValue()+""; //$NON-NLS-1$
            }
            if(generosity.getGenerosityFrequence() != null)
            {
                frequencyPosition = generosity.getGenerosityFrequence();
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.apm_f_edit_generosity, container, false);
        scrollView                  = (ScrollView)  view.findViewById(R.id.ScrollView);
        // The connected marker is a TextView that shows a localized icon string, colored with the
        // theme's badge background color.
        m_imageViewGenerosityConnected =            (TextView)      view.findViewById(R.id.ImageViewGenerosityConnected);
        m_imageViewLine1            =            (ImageView)     view.findViewById(R.id.ImageViewLine1);
        m_textViewGenerosityAction  =            (TextView)      view.findViewById(R.id.TextViewGenerosityAction);
        valueView                   = (TextView) view.findViewById(R.id.TextViewValue);
        frequencyView               =           (TextView)      view.findViewById(R.id.TextViewFrequency);
        saveView                    = (TextView) view.findViewById(R.id.TextViewSave);
        removeView                  = (TextView) view.findViewById(R.id.TextViewRemove);
        
        m_imageViewGenerosityConnected.setText(APMLocalizedString.getInstance().stringForKey("APMEditGenerosityIconCheck")); //$NON-NLS-1$
        m_imageViewGenerosityConnected.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_WIN_BACKGROUND));
        
        APMViewStyler.applyTheme(view.getContext(),  scrollView             );
        APMViewStyler.applyTheme(view.getContext(),  valueView         );
        APMViewStyler.applyTheme(view.getContext(),  frequencyView     );
        APMViewStyler.styleLabel(                   m_textViewGenerosityAction  );
        m_imageViewLine1.setBackgroundColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));
        APMViewStyler.styleButton(                   saveView              );
        
        saveView.setText(APMLocalizedString.getInstance().stringForKey("APMEditGenerosityButtonEnableAction")); //$NON-NLS-1$
        // Each interactive view registers this fragment as both its click and its touch listener.
        // Touch handling comes from APMFragment.
        saveView.setOnClickListener(this);
        saveView.setOnTouchListener(this);

        APMViewStyler.styleButton(                   removeView              );
        
        removeView.setText(APMLocalizedString.getInstance().stringForKey("APMEditGenerosityButtonDisableAction")); //$NON-NLS-1$
        removeView.setOnClickListener(this);
        removeView.setOnTouchListener(this);
        
        frequencyView.setOnClickListener(this);
        frequencyView.setOnTouchListener(this);
        valueView.setOnClickListener(this);
        valueView.setOnTouchListener(this);
        
        // These three sync calls need every view above to be bound. They render the state that
        // onCreate took from the generosity.
        handleLeftClick();
        updateSubHeaderLeftVisibility();
        updateHeaderVisibility();
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);
        // The title is set after super.onViewCreated has run.
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMEditGenerosityTitle")); //$NON-NLS-1$
    }
    
    /**
     * Set the current generosity which has to be updated
     * 
     * @param generosity   Generosity which has to be udated
     */
    public void setGenerosity(APMGenerosity generosity)
    {
        // Must be called before onCreate for the amount and frequency fields to be prefilled from
        // this generosity.
        this.generosity = generosity;
    }
    
    /**
     * Set a listener on this view
     * 
     * @param listener Listener (Can be null)
     */
    public void setListener(APMEditGenerosityFragmentListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Display a list view which contains all frequencies
     */
    public void showFrequencies()
    {
        // When the service has no frequencies loaded, or the list is empty, the tap does nothing
        // and shows no message.
        if(    APMServicesPublic.sharedInstance().getFrequencies() != null && APMServicesPublic.sharedInstance().getFrequencies().size() > 0)
        {
            // The adapter reads the shared frequency list from APMServicesPublic directly, and the
            // same list later resolves the chosen key in updateHeaderVisibility.
            final FrequencyListAdapter adapter = new FrequencyListAdapter(   getActivity().getApplicationContext(), 
                                                                                                            R.layout.apm_c_frequency, 
                                                                                                            APMServicesPublic.sharedInstance().getFrequencies());

            APMErrorHandler.showListDialog(     getActivity(),
                                                        APMLocalizedString.getInstance().stringForKey("APMEditGenerosityMessagePleaseSelectFrequency"), //$NON-NLS-1$
                                                        adapter,
                                                        new ListDialogCallbacks.ItemClickListener() 
                                                        {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                                                            {
                                                                APMFrequency frequency = adapter.getItem(position);
                                                                if(frequency != null)
                                                                {
                                                                    // The frequency's own getPosition() value is stored
                                                                    // rather than the list row index, because
                                                                    // updateHeaderVisibility and the save request look
                                                                    // it up by that key.
                                                                    frequencyPosition = frequency.getPosition();
                                                                    updateHeaderVisibility();
                                                                }
                                                            }
                                                        },
                                                        true);
            
        }
    }
    
    /**
     * Display a list view which contains all values
     */
    public void showValues()
    {
        // As with frequencies, a missing or empty value list makes the tap do nothing.
        if(    APMServicesPublic.sharedInstance().getValues() != null && APMServicesPublic.sharedInstance().getValues().size() > 0)
        {
            final ValueListAdapter adapter = new ValueListAdapter(   getActivity().getApplicationContext(), 
                                                                                                        R.layout.apm_c_value, 
                                                                                                        APMServicesPublic.sharedInstance().getValues());

            APMErrorHandler.showListDialog(     getActivity(),
                                                        APMLocalizedString.getInstance().stringForKey("APMEditGenerosityMessagePleaseSelectGenerosity"), //$NON-NLS-1$
                                                        adapter,
                                                        new ListDialogCallbacks.ItemClickListener() 
                                                        {

                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                                                            {
                                                                // The picked string becomes the amount that will
                                                                // later be parsed as an int on save. A null item
                                                                // leaves the previous choice unchanged.
                                                                String value = adapter.getItem(position);
                                                                if(value != null)
                                                                {
                                                                    selectedValue = value;
                                                                    updateSubHeaderLeftVisibility();
                                                                }
                                                            }
                                                        },
                                                        true);
            
        }
    }
}
