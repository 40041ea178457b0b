/*
 * Lists generosity actions in one of two modes, the current screen (request type null) or global
 * (request type "global"), chosen by two toggle buttons. onViewCreated picks the first mode from
 * whether the current class id has any actions, and the buttons switch modes later. setGlobalMode
 * recolours the toggles, and loadGenerosities fades the list out, fetches the list and then shows
 * either the list or a "no actions" label. The globalMode field is shared by these steps: a
 * successful response is applied only if it was requested for the mode still selected. Tapping a
 * row sends the generosity to an optional listener, or opens it through the navigator.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.GenerosityAdapter;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.model.APMGenerosities;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.generosity.APMGenerosityListListener;
import com.evrara.apmservices.sdk.generosity.APMServicesGenerosity;
import com.evrara.apmservices.utils.APMLocalizedString;

import java.util.HashMap;

/**
 * The fragment is the click listener for both mode toggles and the item-click listener for the
 * list.
 */
public class APMManageGenerosityFragment extends APMFragment implements AdapterView.OnItemClickListener {
    //
    // User interface
    //
    private TextView noActionsText = null;
    private TextView currentScreenButton = null;
    private TextView globalButton = null;
    private ImageView lineImage = null;
    private ListView listView = null;

    //
    // Data
    //
    private GenerosityAdapter adapter = null;
    /**
     * The last list received; it stays in the fragment when the view is recreated, and
     * refreshAdapter binds it to the new ListView.
     */
    private APMGenerosities generosities = null;
    /**
     * False means current-screen mode and true means global mode. It is set before the request
     * starts, so responses can be checked against it.
     */
    private boolean globalMode = false;

    //
    // Listener
    //
    public interface APMManageGenerosityFragmentListener {
        public void onGenerosityClicked(APMGenerosity generosity);
    }

    /**
     * When this is null, tapping a row opens the generosity through APMFragmentNavigator instead.
     */
    private APMManageGenerosityFragmentListener listener = null;

    /*-----------------------------------------------------------------------*/
    /* Private methods                                                       */
    /*-----------------------------------------------------------------------*/

    /**
     * load generosity list
     */
    private void loadGenerosities(final String type) {
        // Captures the mode this request belongs to, so the response can later be compared with
        // the mode selected by then.
        final boolean requestGlobal = type != null && type.equals("global");

        // display progress
        showProgress();

        // hide list view at first
        APMAnimationsUtils.animateHideWithAlpha(listView, true, 200L, new APMAnimationListener() {

            // The service is called only after the 200 ms fade-out ends, so the new content never
            // appears while the old list is still fading.
            @Override
            public void onAnimationEnd() {
                // get generosity list with given type
                APMServicesGenerosity.generosityList(type, new APMGenerosityListListener() {

                    // The failure path checks only that the fragment is active, not which mode
                    // issued the request.
                    @Override
                    public void failure(APMException e) {
                        // check if fragment in active
                        if (isFragmentActive()) {
                            // hide progress
                            hideProgress();

                            // Error code 2 logs the user out and shows neither the label nor an
                            // error message.
                            if (e.errorCode == 2) { // invalid user session
                                APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                            } else { // other errors
                                // update no actions label
                                updateNoActionsLabel(type);

                                // display error
                                APMErrorHandler.showError(getActivity(), e);

                                // display no actions
                                APMAnimationsUtils.animateShowWithAlpha(noActionsText, true, 500L, null);
                                // The label fades in and the list fades out over the same 500 ms,
                                // so one replaces the other.
                                APMAnimationsUtils.animateHideWithAlpha(listView, true, 500L, null);
                            }
                        }
                    }

                    // A response for a different mode is dropped. For example, if the user taps
                    // Global and then Current Screen before the global list arrives, requestGlobal
                    // is true, globalMode is false, and the global list is ignored.
                    @Override
                    public void generosityListSuccess(APMGenerosities generosities) {
                        // check if fragment is active and the response matches the current mode
                        if (isFragmentActive() && requestGlobal == globalMode) {
                            // hide progress
                            hideProgress();

                            // set generosities
                            APMManageGenerosityFragment.this.generosities = generosities;

                            // check if there are generosities
                            if (APMManageGenerosityFragment.this.generosities.size() > 0) {
                                // The list is made invisible before the adapter is replaced, so
                                // the new rows appear only through the fade-in that follows.
                                listView.setVisibility(View.INVISIBLE);

                                // display generosity list
                                refreshAdapter(true);

                                // The list fades in while the label fades out.
                                APMAnimationsUtils.animateShowWithAlpha(listView, true, 500L, null);
                                APMAnimationsUtils.animateHideWithAlpha(noActionsText, true, 500L, null);
                            } else { // no actions here
                                // update no actions label
                                updateNoActionsLabel(type);

                                // display no actions
                                APMAnimationsUtils.animateShowWithAlpha(noActionsText, true, 500L, null);
                                // An empty result is handled the same way as a failure, showing
                                // the label for the requested type.
                                APMAnimationsUtils.animateHideWithAlpha(listView, true, 500L, null);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * refresh adapter
     */
    private void refreshAdapter(boolean reload) {
        // With a null or empty list, nothing changes and the adapter keeps whatever it showed
        // before.
        if (generosities != null && generosities.size() > 0) {
            // Passing reload as true always builds a new adapter around the current list.
            // Otherwise an adapter is built only when none exists, and an existing one is just
            // notified of changes.
            if (adapter == null || reload) {
                // The adapter gets the application context, not the activity.
                adapter = new GenerosityAdapter(getActivity().getApplicationContext(), R.layout.apm_c_generosity,
                        generosities);
                // Setting the adapter again binds the list to the ListView, which matters after
                // the view has been recreated.
                listView.setAdapter(adapter);
            } else {
                // Refreshes rows from the existing adapter's data without replacing the adapter.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * update no actions label
     */
    private void updateNoActionsLabel(String type) {
        // Global mode uses a fixed localized message. Current-screen mode puts the class id into
        // the localized template's format placeholder, and only when the class id is null does it
        // fall back to the literal text.
        if (type != null && type.equals("global")) { // global actions
            noActionsText.setText(APMLocalizedString.getInstance().stringForKey("APMManageGenerosityLabelNoActionsGlobal"));
        } else if (APMServicesPublic.sharedInstance().getClassId() != null) { // current screen
            noActionsText.setText(String.format(
                    APMLocalizedString.getInstance().stringForKey("APMManageGenerosityLabelNoActions"),
                    APMServicesPublic.sharedInstance().getClassId()));
        } else {
            // Reached only for current-screen mode when getClassId() returns null.
            noActionsText.setText("No classID");
        }
    }

    /**
     * switch global/current screen mode
     */
    private void setGlobalMode(boolean global) {
        // Only the mode and the toggle colours change here; callers start the matching load
        // themselves.
        globalMode = global;

        // The selected toggle takes the button background colour with the popup background as its
        // text colour, and the other toggle takes the reverse, so the two always look opposite.
        if (globalMode) { // global mode is activated
            currentScreenButton.setBackgroundColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
            currentScreenButton.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));

            globalButton.setBackgroundColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));
            globalButton.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        } else { // current screen mode is active
            globalButton.setBackgroundColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
            globalButton.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));

            currentScreenButton.setBackgroundColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_BUTTON_BACKGROUND));
            currentScreenButton.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                    APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        }
    }

    /*-----------------------------------------------------------------------*/
    /* Lifecycles and system binders                                         */
    /*-----------------------------------------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the framework adds the
        // returned view.
        View view = inflater.inflate(R.layout.apm_f_manage_generosity, container, false);

        // find view
        listView = (ListView) view.findViewById(R.id.ListViewGenerosity);
        noActionsText = (TextView) view.findViewById(R.id.TextViewNoAction);
        currentScreenButton = (TextView) view.findViewById(R.id.ButtonCurrentScreen);
        globalButton = (TextView) view.findViewById(R.id.ButtonGlobal);
        lineImage = (ImageView) view.findViewById(R.id.ImageViewLine1);

        // configure behaviour
        currentScreenButton.setOnClickListener(this);
        globalButton.setOnClickListener(this);

        // set texts
        globalButton.setText(APMLocalizedString.getInstance().stringForKey("APMManageGenerosityLabelGlobalAction"));

        // style
        APMViewStyler.styleListView(view.getContext(), listView, true);
        APMViewStyler.styleTextView(noActionsText);
        // This initial text is the unformatted template; updateNoActionsLabel replaces it with the
        // right message before the label is shown.
        noActionsText.setText(APMLocalizedString.getInstance().stringForKey("APMManageGenerosityLabelNoActions"));
        APMViewStyler.styleToggleButton(currentScreenButton);
        currentScreenButton.setText(APMLocalizedString
                .getInstance()
                .stringForKey(
                        "APMManageGenerosityLabelCurrentAction"));
        APMViewStyler.styleToggleButton(globalButton);
        lineImage.setBackgroundColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(
                APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR));

        // configure behaviour
        listView.setOnItemClickListener(this);

        // init data
        adapter = null;
        // Resetting adapter to null forces refreshAdapter to build a new one if a list survives
        // from an earlier view, so it is attached to this new ListView.
        refreshAdapter(false);

        // return view
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The mode is chosen and a load is started only while the inherited paused flag is set;
        // otherwise the current globalMode is kept.
        if (paused) {
            // check whether there are actions on the current screen
            HashMap currentScreenActions = APMServicesPublic.sharedInstance().getActionsForClassId(
                    APMServicesPublic.sharedInstance().getClassId());
            // A null type requests current-screen actions; "global" requests global ones.
            String type = null;

            // update mode
            if (currentScreenActions != null && currentScreenActions.size() > 0) { // current screen actions
                // For example, a map with three entries for the current class id selects
                // current-screen mode, while a null or empty map selects global mode.
                globalMode = false;
            } else { // global actions
                type = "global";
                globalMode = true;
            }

            // load generosities with right type
            loadGenerosities(type);
        }

        // set mode
        setGlobalMode(globalMode);

        // update title
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMManageGenerosityTitle"));
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press, so this fragment never consumes one.
        return false;
    }

    @Override
    public void onResume() {
        // listView is used here for its context, so the view must already have been created.
        super.onResume();

        // track view
        AnalyticsTracker.INSTANCE.trackView(listView.getContext());
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    /* Interface implementation                                                                                      */
    /* OnClickListener                                                                                               */
    /*---------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        // Tapping the toggle that is already selected does nothing, so it starts no reload.
        if (currentScreenButton.getId() == v.getId()) { // current screen clicked
            // check if mode changed
            if (globalMode) {
                // set mode
                setGlobalMode(false);

                // load current screen generosities
                loadGenerosities(null);
            }
        } else if (globalButton.getId() == v.getId()) { // global clicked
            // check if mode changed
            if (!globalMode) {
                // set mode
                setGlobalMode(true);

                // load global generosities
                loadGenerosities("global");
            }
        } else {
            // Any view other than the two toggles goes to the inherited click handler.
            super.onClick(v);
        }
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    /* Interface implementation                                                                                      */
    /* OnItemClickListener                                                                                           */
    /*---------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks from any list other than this fragment's are ignored.
        if (parent.getId() == listView.getId()) {
            // get selected generosity
            APMGenerosity generosity = adapter.getItem(position);

            // Rows for which the adapter returns a null generosity are ignored.
            if (generosity != null) {
                if (listener != null) { // listener exists
                    listener.onGenerosityClicked(generosity);
                } else { // open generosity
                    // headerShown is handed on so the generosity screen matches this fragment's
                    // header setting.
                    APMFragmentNavigator.showGenerosity(getContainerFragment(), generosity, headerShown);
                }
            }
        }
    }

    /*-----------------------------------------------------------------------*/
    /* Setters                                                               */
    /*-----------------------------------------------------------------------*/

    /**
     * set listener
     * 
     * @param listener
     *            listener
     */
    public void setListener(APMManageGenerosityFragmentListener listener) {
        // The listener replaces the default navigation for every later row tap.
        this.listener = listener;
    }
}
