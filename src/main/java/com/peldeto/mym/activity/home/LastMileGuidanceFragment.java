/*
 * Shows a dismissable card with a destination address that opens walking navigation to it, for one
 * hour after the destination's time. The location arrives as a parcelable argument. Once the
 * listener is resolved from the parent fragment or else the activity, refreshData checks the time
 * window and a per-car, per-destination preference flag. It then either fills the card or tells
 * the listener the card expired. Swiping the card away stores the flag as false and hands the
 * listener an undo click that deletes the flag, so the default of true applies again.
 */
package com.peldeto.mym.activity.home;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.animation.SwipeDismissTouchListener;
import com.base.utils.MapUtils;

import java.util.Date;

public class LastMileGuidanceFragment extends BaseFragment {

    /**
     * Key prefix; the full key appends the car VIN and the destination date in epoch milliseconds,
     * so each car and destination pair has its own flag.
     */
    private static final String PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX = "PREF_LMG_SHOW_";
    private static final String EXTRA_BO = "EXTRA_BO";
    private ViewGroup root;
    private ViewGroup groupContent;

    public interface LastMileGuidanceFragmentListener {
        void onLastMileGuidanceCardDismissed(View.OnClickListener onUndoClickListener);

        // Quand la carte doit s'arrêter d'être affichée
        void onLastMileGuidanceCardExpired();
    }

    private LastMileGuidanceFragmentListener mListener;
    private UserCarBO selectedCar;
    /**
     * Display window in minutes; checkDisplayed turns it into 60 * 60 * 1000 = 3,600,000 ms.
     */
    private final static int SHOW_LAST_MILE_GUIDANCE_DURING_MIN = 60;
    private TextView txtAddress;
    private TextView btnNavigate;

    public static LastMileGuidanceFragment newInstance(LocationBO locationBO) {

        LastMileGuidanceFragment fragment = new LastMileGuidanceFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, locationBO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.fragment_lastmileguidance, container, false);
        // The first child is the card itself, so a swipe removes only that child from root.
        groupContent = (ViewGroup) root.getChildAt(0);

        ImageView imgPicto = (ImageView) root.findViewById(R.id.imgPicto);
        txtAddress = (TextView) root.findViewById(R.id.txt_address);
        btnNavigate = (TextView) root.findViewById(R.id.btn_navigate);

        if (imgPicto != null) {
            if (!isDS()) {
                imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorLastMileGuidancePicto), PorterDuff.Mode.SRC_IN);
            }
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // A parent fragment takes priority over the hosting activity as listener; whichever host
        // is used must implement the interface, or this rethrows with the host's class name.
        if (getParentFragment() != null) {
            try {
                this.mListener = (LastMileGuidanceFragmentListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment().getClass().getSimpleName() + " must implement LastMileGuidanceFragmentListener");
            }
        } else {
            try {
                this.mListener = (LastMileGuidanceFragmentListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement LastMileGuidanceFragmentListener");
            }
        }

        // Runs after the views exist and the listener is set, and refreshData needs both.
        if (getArguments() != null) {
            refreshData((LocationBO) getArguments().getParcelable(EXTRA_BO));
        }


    }

    public void refreshData(final LocationBO destinationBO) {

        // Must be read before checkDisplayed, which builds the preference key from this car's VIN.
        selectedCar = getSelectedCar();

        // A null location, one outside the window, or one dismissed earlier makes the listener
        // hide the card, and nothing on the card is updated.
        if (destinationBO == null || !this.checkDisplayed(destinationBO)) {
            this.mListener.onLastMileGuidanceCardExpired();
            return;
        }

        // Il y aura montrage. On met à jour l'information de la carte
        txtAddress.setText(destinationBO.getAddress());

        // Tapping anywhere on the card does the same as the navigate button: it logs the same
        // click event and starts walking navigation to the address.
        groupContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                taggingRepository.pushClickEvent("HOME_LAST_MILE_GUIDANCE", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY");

                new MapUtils(getContext()).launchGoogleMapsForNavigationWalking(Float.MAX_VALUE, Float.MAX_VALUE, destinationBO.getAddress());
            }
        });

        btnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("HOME_LAST_MILE_GUIDANCE", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY");

                new MapUtils(getContext()).launchGoogleMapsForNavigationWalking(Float.MAX_VALUE, Float.MAX_VALUE, destinationBO.getAddress());
            }
        });

        /** swipe **/
        groupContent.setOnTouchListener(new SwipeDismissTouchListener(root, null,
                new SwipeDismissTouchListener.DismissCallbacks() {

                    @Override
                    public boolean canDismiss(Object token) {
                        return true;
                    }

                    // Removes the card view and stores false under the key, so later refreshes
                    // report the card as expired; commit writes synchronously, before the listener
                    // receives its undo action.
                    @Override
                    public void onDismiss(View view, Object token) {

                        root.removeView(groupContent);
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                                .putBoolean(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX +
                                                selectedCar.getVin() + destinationBO.getDate().getTime()
                                        , false
                                )
                                .commit();

                        mListener.onLastMileGuidanceCardDismissed(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Undo deletes the key rather than writing true, so checkDisplayed
                                // falls back to its default of true while the destination is still
                                // inside the window.
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
                                sharedPreferences.edit()
                                        .remove(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX + selectedCar.getVin() + destinationBO.getDate().getTime())
                                        .commit();

                            }
                        });
                    }
                }));

    }

    private boolean checkDisplayed(LocationBO destinationBO) {

        Date now = new Date();

        // Example: a destination dated 30 minutes ago gives 1,800,000 ms, under 3,600,000, so the
        // stored flag decides; 90 minutes ago gives 5,400,000, so the result is false. A future
        // date gives a negative value and counts as valid.
        long distanceInMs = now.getTime() - destinationBO.getDate().getTime();
        boolean stillValid = distanceInMs < SHOW_LAST_MILE_GUIDANCE_DURING_MIN * 60 * 1000;
        boolean result = false;
        if (stillValid) {
            result = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                    PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX + selectedCar.getVin() + destinationBO.getDate().getTime()
                    , true);
        }
        // Once the window has passed, the flag is deleted, so keys for expired destinations do not
        // pile up in the default preferences.
        if (!stillValid) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .remove(PREF_SHOW_LAST_MILE_GUIDANCE_PREFIX + selectedCar.getVin() + destinationBO.getDate().getTime())
                    .commit();

        }
        return result;
    }
}
