/*
 * Lists club offers of one kind for the selected car. onCreate reads the kind, wires item taps and
 * asks BOUserService for the offers. The answer arrives as a success or error event on the main
 * thread. The success handler refills offers, keeps the first filter group and builds a title-only
 * adapter. A tap opens OfferDetailFragment for the offer at that position, pushed on the back
 * stack so Back returns to the list.
 */
package com.peldeto.mym.activity.clubs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peldeto.bouser.mym.bo.ClubFilterGroupBO;
import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.event.BOGetClubOffersErrorEvent;
import com.peldeto.bouser.mym.event.BOGetClubOffersSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The DS Club's events or benefits of the selected car, loaded from the back office. Tapping an
 * offer opens its details (OfferDetailFragment) over the list.
 */
public class ClubDSOfferListActivity extends BaseActivity {

    /**
     * Values of the type extra; any value other than EVENT, such as 5, gives a benefit list.
     */
    public static final int EVENT = 0;
    public static final int BENEFIT = 1;
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private boolean isEvent;
    private ListView list;
    private final List<ClubOfferBO> offers = new ArrayList<>();
    /**
     * Starts as an empty group, so the detail fragment gets a non-null group even when the answer
     * carries no filters.
     */
    private ClubFilterGroupBO filterGroup = new ClubFilterGroupBO();

    public static void launchActivity(Context context, int type) {
        Intent intent = new Intent(context, ClubDSOfferListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_offer_list);
        initToolbar();
        // A missing extra defaults to EVENT.
        isEvent = getIntent().getIntExtra(EXTRA_TYPE, EVENT) == EVENT;
        setTitle(R.string.Club_Title);
        list = findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes offers directly, which holds because the titles are built from
                // offers in the same order.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, OfferDetailFragment.newInstance(offers.get(position), isEvent, filterGroup))
                        .addToBackStack(OfferDetailFragment.class.getSimpleName())
                        .commit();
            }
        });
        try {
            // Sent on every onCreate, including after recreation, so the list is reloaded each
            // time.
            BOUserService.getInstance(this).getClubOffers(isEvent, getSelectedCarVin());
        } catch (NoConnectivityException e) {
            // Without connectivity no request goes out and the list stays empty.
            showNetworkError();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning from another screen records the view again.
        pushOpenScreenEvent("DS_SERVICES", isEvent ? "DSCLUB_EVENT" : "DSCLUB_BENEFIT");
    }

    public void onEventMainThread(BOGetClubOffersSuccessEvent event) {
        // Cleared first, so a repeated answer replaces the list rather than doubling it.
        offers.clear();
        if (event.getOffers() != null) {
            offers.addAll(event.getOffers());
        }
        // The categories shown on a benefit come from the first filter group.
        if (event.getFilters1() != null && !event.getFilters1().isEmpty()) {
            // A later answer with no filters keeps the previous group.
            filterGroup = event.getFilters1().get(0);
        }
        List<String> titles = new ArrayList<>();
        for (ClubOfferBO offer : offers) {
            titles.add(offer.getTitle());
        }
        // A new adapter is built each time; an answer with no offers shows an empty list.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    public void onEventMainThread(BOGetClubOffersErrorEvent event) {
        // The list already shown is left as it is.
        showError(null, event.getErrorCode());
    }
}
