/*
 * Map-based dealer locator that hosts the map fragment and a contact sheet in a sliding panel,
 * hidden until a dealer is selected. As the map listener, a selection fills the sheet and shows
 * the panel button, while a null selection hides everything again. An info click opens details, in
 * its for-result form when this activity was itself started with the dealer-change action.
 * onActivityResult then passes an OK result back up and finishes. A tap outside an open panel
 * collapses it.
 */
package com.peldeto.mym.activity.dealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.base.framework.callback.DealerLocatorMapFragmentListener;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mym.R;
import com.peldeto.mym.dealer.view.fragments.DealerLocatorMapFragment;
import com.peldeto.mym.maintenance.view.fragments.ContactSheetFragment;
import com.peldeto.mym.utilities.AnimationUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class DealerLocatorActivity extends AbstractDealerActivity implements DealerLocatorMapFragmentListener {

    private SlidingUpPanelLayout slidingUpPanelLayout;
    public static final String EXTRA_DEALER_TYPE = "EXTRA_DEALER_TYPE_FILTER";
    private View btnContact;
    private FrameLayout frameContainer;

    public static void launchActivity(final Context ctx, final EnumBusiness filterType) {
        final Intent intent = new Intent(ctx, DealerLocatorActivity.class);
        // EnumBusiness is an enum, so it goes into the intent as a Serializable extra.
        intent.putExtra(EXTRA_DEALER_TYPE, filterType);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer);

        setTitle(R.string.DealerLocator_FindDealer);

        // Both fragments are tagged, so onDealerSelected can find the contact sheet later by its
        // tag.
        getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DealerLocatorMapFragment.newInstance(false, null, null),  DealerLocatorMapFragment.class.getSimpleName())
                    .commit();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1.0F, false),  ContactSheetFragment.class.getSimpleName())
                .commit();
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // The panel starts with no visible strip until onDealerSelected gives it a height.
        slidingUpPanelLayout.setPanelHeight(0);
        btnContact = findViewById(R.id.btn_contact);
        frameContainer = findViewById(R.id.container);
        // Each tap toggles between expanded and collapsed.
        btnContact.setOnClickListener(v -> {
           if(SlidingUpPanelLayout.PanelState.EXPANDED == slidingUpPanelLayout.getPanelState()) {
               slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
           } else {
               slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
           }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Only a finger-down while the panel is not collapsed is checked. Raw screen coordinates
        // are used because the panel rectangle is global.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            final Rect outRect = new Rect();
            slidingUpPanelLayout.findViewById(R.id.container_panel).getGlobalVisibleRect(outRect);

            if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                // The tap is consumed, so it closes the panel without also reaching the map below.
                return true; // Return true (consume event)
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 50 is forwarded, with the same code in the extra.
        // finish then returns the user past this locator to whoever started it. Other results are
        // ignored.
        if (requestCode == REQUEST_CODE_USER_DEALER_CHANGE && Activity.RESULT_OK == resultCode) {
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_USER_DEALER_CHANGE);
            setResult(resultCode, intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Collapsing on stop means the panel is closed when the user comes back.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    public void onDealerSelected(final DealerBO dealer, final boolean favorite) {
        // A null dealer means the selection was cleared. The panel collapses and hides, and the
        // map container padding is reset to 0.
        if(dealer == null) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingUpPanelLayout.setPanelHeight(0);
            frameContainer.setPadding(0, 0, 0, 0);
        } else {
            ((ContactSheetFragment)getFragmentByTag(ContactSheetFragment.class.getSimpleName())).setDataForDealer(dealer, favorite);
            // The collapsed strip gets the button height, so the contact button fades in as a
            // visible bar.
            slidingUpPanelLayout.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.button_height));
            AnimationUtils.showFadeIn(btnContact);
        }
    }

    @Override
    public void onDealerInfoClicked(final DealerBO dealer, final String from) {
        final String intentAction = getIntent().getAction();
        // The action this activity was started with decides whether the details screen joins the
        // dealer-change result chain.
        if (AbstractDealerActivity.ACTION_USER_DEALER_CHANGE.equals(intentAction)) {
            DealerDetailsActivity.launchActivityForResultDealerChange(this, dealer, from);
        } else {
            DealerDetailsActivity.launchActivity(this, dealer, from, true);
        }
    }
}
