/*
 * Lets the user pick a dealer on an embedded dealer locator map and returns it to the caller as
 * "EXTRA_BO" in a RESULT_OK intent. The map fragment reports picks through onDealerSelected, which
 * stores the dealer and switches the validate button on or off. Dealer info clicks open a details
 * fragment on the back stack above the map.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.base.framework.callback.DealerLocatorMapFragmentListener;
import com.peldeto.bouser.mym.bo.DealerExtraBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.UIUtils;

public class AdvisorDealerLocatorActivity extends BaseActivity implements DealerLocatorMapFragmentListener {

    private DealerBO selectedDealerBO;
    private DealerExtraBO selectedDealerExtraBO;
    private Button btnValidate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_dealer_locator);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Init views
        btnValidate = findViewById(R.id.btn_validate);

        setTitle(R.string.Advisor_Review_Dealer_VN_Title);

        //we launch the dealer locator fragment
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_EMBEDDED",true);
        bundle.putBoolean("EXTRA_CHECK_PRDV", false);
        // Neither field has been assigned yet at this point, so the map is opened with null for
        // both extras.
        bundle.putParcelable("EXTRA_BO_MMX",selectedDealerBO );
        bundle.putParcelable("EXTRA_DEALER_EXTRA_BO",selectedDealerExtraBO);
        bundle.putBoolean("mmx", true);

        Fragment fragment = FragmentHelperKt.getModuleFragment(Fragments.DealerLocatorMapFragment.INSTANCE, bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_locator, fragment, Fragments.DealerLocatorMapFragment.class.getSimpleName())
                .commit();

        // No dealer is selected yet, so this starts the button disabled with no click listener.
        enableValidate();
    }

    /**
     * The click listener is attached only while a dealer is selected and removed otherwise, so
     * validating can never return a null dealer.
     */
    private void enableValidate() {
        boolean enable = selectedDealerBO != null;
        btnValidate.setEnabled(enable);
        UIUtils.enableButton(this, btnValidate, enable);
        if (enable) {
            btnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onValidate();
                }
            });
        } else {
            btnValidate.setOnClickListener(null);
        }
    }

    private void onValidate() {
        Intent intent = new Intent();
        // The cast picks the Parcelable overload of putExtra for the dealer.
        intent.putExtra("EXTRA_BO", (Parcelable) selectedDealerBO);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDealerSelected(DealerBO dealerToSelect, boolean fromSearch) {
        // Each selection replaces the previous one; a null dealer disables the validate button
        // again.
        this.selectedDealerBO = dealerToSelect;
        enableValidate();
    }

    @Override
    public void onDealerInfoClicked(DealerBO selectedDealer, String sVinCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_DEALER_MMX", selectedDealer);
        bundle.putString("EXTRA_FROM", "");
        bundle.putBoolean("EXTRA_EMBEDDED", false);
        bundle.putBoolean("mmx", true);
        Fragment dealerDetailsFragment = FragmentHelperKt.getModuleFragment(Fragments.DealerDetailsFragment.INSTANCE, bundle);
        // Details go into fragment_container, not the map's container, and are added to the back
        // stack so Back returns to the map.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, dealerDetailsFragment, Fragments.DealerDetailsFragment.class.getSimpleName())
                .addToBackStack(Fragments.DealerDetailsFragment.class.getSimpleName())
                .commit();
    }
}
