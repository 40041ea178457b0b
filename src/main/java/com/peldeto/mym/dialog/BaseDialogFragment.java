package com.peldeto.mym.dialog;

import androidx.fragment.app.DialogFragment;

import com.base.view.fragments.BaseFragmentViewModel;

import org.koin.java.KoinJavaComponent;

/**
 * Base of the app's dialogs: a DialogFragment that sends its analytics events (screen openings,
 * clicks) through the fragments' shared view model, as the app's BaseFragment does.
 */
public class BaseDialogFragment extends DialogFragment {

    protected final BaseFragmentViewModel baseFragmentViewModel = KoinJavaComponent.get(BaseFragmentViewModel.class);

    /**
     * @param screenName the name of the screen
     * @param eventName the name of the event
     */
    public void pushOpenScreenEvent(String screenName, String eventName) {
        baseFragmentViewModel.pushOpenScreenEvent(screenName, eventName);
    }

    public void pushClickEvent(String cCategory, String cAction, String cLabel, String cValue) {
        baseFragmentViewModel.pushClickEvent(cCategory, cAction, cLabel, cValue);
    }
}
