/*
 * Shows the gifts available for the current user's balance, with an optional balance view and a
 * message for when there are none. onCreateView inflates and styles the views and binds a single
 * adapter over the gifts collection. onViewCreated then sets the title, hides the list and calls
 * loadGifts, which refills that same collection and fades in either the list or the empty message.
 * Tapping a gift hands it to an optional listener or else pushes a gift page into the container,
 * and onResume refreshes the balance when the theme enables it.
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
import com.evrara.apm.adapter.APMGiftAdapter;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apm.views.balance.APMBalanceView;
import com.evrara.apmservices.animations.APMAnimationsUtils;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.model.APMGifts;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.gift.APMGiftListListener;
import com.evrara.apmservices.sdk.gift.APMServicesGift;
import com.evrara.apmservices.utils.APMLocalizedString;

public class APMGiftsFragment extends APMFragment implements AdapterView.OnItemClickListener {
    
    // data members
    private ListView giftListView;
    private TextView noGiftsTextView;

    /**
     * Created only once; because the base class retains the instance, later view recreations reuse
     * it with the same gifts collection.
     */
    private APMGiftAdapter giftAdapter ;
    
    /**
     * The adapter wraps this exact object, so loads must change its contents in place instead of
     * reassigning the field.
     */
    private APMGifts gifts = new APMGifts();

    private ImageView lineView2;
    private APMBalanceView balanceView;

    /** Callbacks listener */
    private APMGiftsFragmentListener giftListener;
    
    // Loads the gift list for the user's balance
    private void loadGifts() {
        showProgress();
        // The balance is sent as its decimal text; for example, a balance of 150 becomes "150".
        APMServicesGift.giftList("", "" + APMServicesPublic.sharedInstance().getUser().getUserBalance(), new APMGiftListListener() {
            @Override
            public void giftListSuccess(APMGifts pGifts) {

                // If instance of fragment still exist / active
                if (isFragmentActive()) {
                    hideProgress();

                    // clear plus addAll replaces the contents while keeping the reference the
                    // adapter holds, and notifyDataSetChanged then redraws the list.
                    gifts.clear();
                    gifts.addAll(pGifts);

                    giftAdapter.notifyDataSetChanged();

                    // Example: with zero gifts, the empty message fades in over 500 ms while the
                    // list fades out.
                    if (gifts.size() > 0) {
                        APMAnimationsUtils.animateShowWithAlpha(giftListView, true, 500, null);
                        APMAnimationsUtils.animateHideWithAlpha(noGiftsTextView, true, 500, null);
                    } else {
                        APMAnimationsUtils.animateShowWithAlpha(noGiftsTextView, true, 500, null);
                        APMAnimationsUtils.animateHideWithAlpha(giftListView, true, 500, null);
                    }
                }
            }

            @Override
            public void failure(APMException exception) {
                // If instance of fragment still exist / active
                if (isFragmentActive()) {
                    hideProgress();

                    // error code 2: log the user out, nothing else to do here
                    if (exception.errorCode == 2) {
                        APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                    } else {
                        // Other errors show an error dialog and fall back to the empty message.
                        APMErrorHandler.showError(getActivity(), exception);
                        APMAnimationsUtils.animateShowWithAlpha(noGiftsTextView, true, 500, null);
                        APMAnimationsUtils.animateHideWithAlpha(giftListView, true, 500, null);
                    }
                }
            }
        });
    }



    /** Return true if the fragment share the back press, false oterwise */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.apm_f_gifts, container, false);
        giftListView = (ListView) view.findViewById(R.id.ListViewGift);
        noGiftsTextView = (TextView) view.findViewById(R.id.TextViewNoGift);
        balanceView = (APMBalanceView) view.findViewById(R.id.APMBalanceView);
        lineView2 = (ImageView) view.findViewById(R.id.ImageViewLine1);


        // The theme flag decides whether the balance view and its separator line take up any space
        // at all; GONE removes both from the layout.
        if (APMPublic.sharedInstanceBadgeManager().getBool(APMTheme.APM_THEME_BALANCE_ENABLED)) {
            balanceView.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);

            lineView2.setBackgroundColor(APMPublic.sharedInstanceBadgeManager().getInt(APMTheme.APM_THEME_BADGE_BIG_LINE_COLOR));

        } else {
            balanceView.setVisibility(View.GONE);
            lineView2.setVisibility(View.GONE);
        }

        
        APMViewStyler.styleLabel(noGiftsTextView);
        noGiftsTextView.setText(APMLocalizedString.getInstance().stringForKey("APMGiftsLabelNoGifts"));
        
        APMViewStyler.styleListView(view.getContext(), giftListView, true);

        giftListView.setOnItemClickListener(this);
        if (giftAdapter == null) {
            // The application context lets the adapter outlive the activity that the retained
            // fragment is later attached to.
            giftAdapter = new APMGiftAdapter(getActivity().getApplicationContext(), R.layout.apm_c_gift, gifts);
        }

        giftListView.setAdapter(giftAdapter);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the gift list are handled.
        if (parent.getId() == giftListView.getId()) {
            APMGift gift = giftAdapter.getItem(position);
            if (gift != null) {
                if (giftListener != null) {
                    giftListener.giftClicked(gift);
                } else {
                    APMFragmentNavigator.pushGiftFragment(getContainerFragment(), gift, null, headerShown);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Safe to use here because onCreateView has already assigned giftListView before the first
        // resume.
        AnalyticsTracker.APMAnalyticsTracker.trackScreen(giftListView.getContext());

        // Matches the visibility rule in onCreateView, so a hidden balance view is never
        // refreshed.
        if (APMPublic.sharedInstanceBadgeManager().getBool(APMTheme.APM_THEME_BALANCE_ENABLED)) {
            balanceView.updateBalance();
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateTitle(APMLocalizedString.getInstance().stringForKey("APMGiftsTitle"));

        // Stays invisible until loadGifts fades it in, which avoids showing stale or empty rows.
        giftListView.setVisibility(View.INVISIBLE);

        // Each view creation issues a new request, so returning to this screen refetches the list.
        loadGifts();
    }

    /**
     * Must be set to reroute clicks; when left null, tapping a gift pushes the gift page.
     */
    public void setListener(APMGiftsFragmentListener pListener) { giftListener = pListener; }


    // interfaces
    public interface APMGiftsFragmentListener {
        void giftClicked(APMGift gift);
    }

}
