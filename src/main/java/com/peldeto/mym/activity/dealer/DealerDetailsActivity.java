/*
 * Shows one dealer's details, passed as a Parcelable extra, with a contact sheet in a sliding-up
 * panel. There are three launchers: a plain one with origin flags, one with a PRDV flag whose
 * false value hides the panel and its button, and a for-result one for the dealer-change flow.
 * onCreate sets up the fragments and the panel. onStart hands the dealer to the contact sheet, and
 * the options menu is inflated only when the launch did not come from the locator.
 */
package com.peldeto.mym.activity.dealer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.maintenance.view.fragments.ContactSheetFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class DealerDetailsActivity extends AbstractDealerActivity {

    private static final String EXTRA_DEALER = "EXTRA_DEALER";
    private static final String EXTRA_FROM = "EXTRA_FROM";
    private static final String EXTRA_FROM_DEALER_LOCATOR = "EXTRA_FROM_DEALER_LOCATOR";
    /**
     * Package-private so other classes in the dealer package can use the key.
     */
    static final String EXTRA_SHOW_PRDV_BUTTONS = "EXTRA_SHOW_PRDV_BUTTONS";

    private SlidingUpPanelLayout slidingUpPanelLayout;

    public static void launchActivity(final Context ctx, final DealerBO item, final String from, boolean fromDealerLocator) {
        final Intent intent = new Intent(ctx, DealerDetailsActivity.class);
        // The cast requires DealerBO to be Parcelable; otherwise it throws ClassCastException
        // before the activity starts.
        intent.putExtra(EXTRA_DEALER, (Parcelable) item);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, fromDealerLocator);
        ctx.startActivity(intent);
    }

    /**
     * This launcher leaves out EXTRA_FROM_DEALER_LOCATOR, so its default of true applies in
     * onCreateOptionsMenu and no menu is inflated.
     */
    public static void launchActivity(final Context ctx, final DealerBO item, final boolean showPrdvButtons) {
        final Intent intent = new Intent(ctx, DealerDetailsActivity.class);
        intent.putExtra(EXTRA_DEALER, (Parcelable) item);
        intent.putExtra(EXTRA_SHOW_PRDV_BUTTONS, showPrdvButtons);
        ctx.startActivity(intent);
    }

    /**
     * The request code is both the startActivityForResult code and an extra, so the caller's
     * onActivityResult can match it. The action lets the screen know it belongs to the
     * dealer-change flow.
     */
    public static void launchActivityForResultDealerChange(final Activity activity, final DealerBO item, final String from) {
        final Intent intent = new Intent(activity, DealerDetailsActivity.class);
        intent.putExtra(EXTRA_DEALER, (Parcelable) item);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FROM_DEALER_LOCATOR, true);
        intent.setAction(AbstractDealerActivity.ACTION_USER_DEALER_CHANGE);
        intent.putExtra(EXTRA_REQUEST_CODE, REQUEST_CODE_USER_DEALER_CHANGE);
        activity.startActivityForResult(intent, REQUEST_CODE_USER_DEALER_CHANGE);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_details);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // replace with a tag means a recreated activity swaps in one contact sheet instead of
        // stacking copies. onStart finds it through this tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_contact, ContactSheetFragment.newInstance(-1.0F, false),  ContactSheetFragment.class.getSimpleName())
                .commit();

        // The details fragment is added only on first creation, because the fragment manager
        // restores it afterwards. The panel, contact button, padding and sheet height belong to the
        // freshly inflated views, so they are set up on every creation, including recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, DealerDetailsFragment.newInstance((DealerBO) getIntent().getParcelableExtra(EXTRA_DEALER), false))
                    .commit();
        }
        slidingUpPanelLayout= findViewById(R.id.sliding_layout);
        // Defaults to true, so launchers that do not set the extra show the contact panel.
        final boolean showPrdvButtons = getIntent().getBooleanExtra(EXTRA_SHOW_PRDV_BUTTONS, true);

        if (!showPrdvButtons) {
            // Height 0 hides the collapsed strip, and the button is also removed and its listener
            // dropped.
            slidingUpPanelLayout.setPanelHeight(0);
            final View btnContact = findViewById(R.id.btn_contact);
            btnContact.setVisibility(View.GONE);
            btnContact.setOnClickListener(null);
        } else {
            final FrameLayout frameContainer = findViewById(R.id.fragment_container);
            // Adds the button height to the existing bottom padding so the last details stay above
            // the button. For example, 16px padding with a 48px button height becomes 64px.
            final int bottomPadding = getResources().getDimensionPixelSize(R.dimen.button_height);
            frameContainer.setPadding(frameContainer.getPaddingLeft(), frameContainer.getPaddingTop(),
                    frameContainer.getPaddingRight(), frameContainer.getPaddingBottom() + bottomPadding);

            findViewById(R.id.btn_contact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Each tap toggles between expanded and collapsed.
                    if (SlidingUpPanelLayout.PanelState.EXPANDED == slidingUpPanelLayout.getPanelState()) {
                        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {
                        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                }
            });
        }
        // Set scrollable view
        slidingUpPanelLayout.setScrollableView(findViewById(R.id.scrollView));
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("DEALER_LOCATOR_DETAILS");
        // The dealer is read from the launch intent on each start. super.onStart runs first, so
        // the transaction committed in onCreate has executed and the tag lookup finds the sheet.
        final DealerBO dealer = getIntent().getParcelableExtra(EXTRA_DEALER);
        ((ContactSheetFragment)getFragmentByTag(ContactSheetFragment.class.getSimpleName())).setDataForDealer(dealer, false);
        // Set fade on click listener
        if(slidingUpPanelLayout != null)   {
            slidingUpPanelLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tapping the faded area outside the panel closes it.
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Defaults to true, so the menu appears only when a caller passed false explicitly, as
        // ContactFragment does.
        final boolean showDealerLocatorImages = getIntent().getBooleanExtra(EXTRA_FROM_DEALER_LOCATOR, true);
        if (!showDealerLocatorImages) {
            getMenuInflater().inflate(R.menu.menu_dealer_details, menu);
        }
        // Returning true keeps the menu, even if nothing was inflated.
        return true;
    }

}
