/*
 * Provides the dealer-choice step of the appointment flow: it embeds a dealer locator map as a
 * child fragment and enables a validate button only for a suitable dealer. onCreateView keeps the
 * button, and onActivityCreated reads the arguments, disables the button and embeds the locator.
 * The locator calls back onDealerSelected, which replaces the selected dealer, asks the step view
 * model to fetch its flag and then re-evaluates the button in enableValidate. Validating hands the
 * dealer to a view model shared with the hosting activity, and isDevis only changes the screen
 * name sent in onResume.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.domain.entities.DealerSelectedData;
import com.base.framework.callback.DealerLocatorMapFragmentListener;
import com.base.view.viewmodel.DealerAppointmentSharedViewModel;
import com.base.view.viewmodel.DealerAppointmentStepLocatorViewModel;
import com.peldeto.bouser.mym.bo.DealerExtraBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.UIUtils;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.koin.android.compat.SharedViewModelCompat;
import org.koin.java.KoinJavaComponent;

public class DealerAppointmentStepLocatorFragment extends BaseFragment implements DealerLocatorMapFragmentListener {

    /**
     * Holds the current choice. It is seeded from the arguments, then replaced by every locator
     * callback.
     */
    private DealerBO selectedDealerBO;
    /**
     * Only forwarded to the embedded locator. It stays null unless the arguments carry the
     * EXTRA_DEALER_EXTRA_BO key.
     */
    private DealerExtraBO selectedDealerExtraBO;

    public static DealerAppointmentStepLocatorFragment newInstance(DealerBO dealerBO, boolean isDevis) {
        DealerAppointmentStepLocatorFragment fragment = new DealerAppointmentStepLocatorFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_BO", dealerBO);
        args.putBoolean("EXTRA_ISDEVIS", isDevis);
        fragment.setArguments(args);
        return fragment;
    }

    private Button btnValidate;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dealer_appointment_step_locator, container, false);
        btnValidate = rootView.findViewById(R.id.btn_validate);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dealerAppointmentStepLocatorViewModel.viewReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            // A missing key defaults to false, so the screen is reported under the PRDV name.
            if(getArguments().getBoolean("EXTRA_ISDEVIS", false)) {
                pushOpenScreenEvent("DEVIS_DEALER_LOCATOR", "DEALER_LOCATOR");
            } else {
                pushOpenScreenEvent("PRDV_DEALER_LOCATOR", "DEALER_LOCATOR");
            }
        }
    }

    /**
     * Koin resolves this lazily, on the first getValue, as a view model shared with the hosting
     * activity. Other fragments of the flow see the same instance and the dealer passed in
     * onValidate.
     */
    private final Lazy<DealerAppointmentSharedViewModel> dealerAppointmentSharedViewModel =
            SharedViewModelCompat.sharedViewModel(this, DealerAppointmentSharedViewModel.class);

    /**
     * Resolved from Koin when the fragment is constructed, so it is already available in
     * onViewCreated.
     */
    private final DealerAppointmentStepLocatorViewModel dealerAppointmentStepLocatorViewModel =
            KoinJavaComponent.get(DealerAppointmentStepLocatorViewModel.class);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            selectedDealerBO = getArguments().getParcelable("EXTRA_BO");
            selectedDealerExtraBO = getArguments().getParcelable("EXTRA_DEALER_EXTRA_BO");
        }

        // The button starts disabled even when the arguments already supply a dealer. It only
        // becomes enabled through a locator callback.
        btnValidate.setEnabled(false);
        UIUtils.enableButton(getContext(), btnValidate, false);

        // Embed dealer locator fragment

        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_EMBEDDED", true);
        bundle.putBoolean("EXTRA_CHECK_PRDV", true);
        bundle.putParcelable("EXTRA_BO_MMX", selectedDealerBO);
        bundle.putParcelable("EXTRA_DEALER_EXTRA_BO", selectedDealerExtraBO);
        bundle.putString("MMX", "MMX");

        // The locator goes into fragment_container_locator, the same container that
        // onDealerInfoClicked later uses for the dealer details.
        addChildFragment(R.id.fragment_container_locator,
                FragmentHelperKt.getModuleFragment(Fragments.DealerLocatorMapFragment.INSTANCE, bundle),
                Fragments.DealerLocatorMapFragment.class.getSimpleName(),
                true);

    }

    private void enableValidate() {

        // All cases need a non-null dealer and isCaracRrdvi true. For example, a PRDV dealer in
        // another country that is neither ERCS nor RI gives false. An ERCS or RI dealer passes
        // whatever its country.
        boolean enable =
                selectedDealerBO != null && (
                        (isDealerPRDV(selectedDealerBO) && DealerHelper.isDealerSameCountry(getContext(), selectedDealerBO)) ||
                                DealerHelper.isDealerERCS(selectedDealerBO) || DealerHelper.isDealerRI(selectedDealerBO)
                ) && dealerAppointmentStepLocatorViewModel.isCaracRrdvi();
        btnValidate.setEnabled(enable);
        UIUtils.enableButton(getContext(), btnValidate, enable);
        if(enable) {
            // The click listener is attached only while the button is enabled and removed
            // otherwise. Without this, a lambda from an earlier eligible dealer could still
            // validate.
            btnValidate.setOnClickListener(v -> onValidate());
        }
        else {
            btnValidate.setOnClickListener(null);
        }
    }

    private void onValidate() {

        // Sends the dealer held at click time, with the second argument fixed to false.
        dealerAppointmentSharedViewModel
                .getValue()
                .onDealerSelected(new DealerSelectedData(selectedDealerBO, false));

    }

    private StepLocatorFragmentListener mListener;

    @Override
    public void onDealerSelected(DealerBO dealerBO, boolean isFlipped) {
        // Called back by the embedded locator. It replaces any dealer taken from the arguments and
        // re-evaluates the button once the dealer detail that the search stored is read.
        selectedDealerBO = dealerBO;
        // enableValidate is passed as the completion callback, so the button reflects the flag
        // fetched for this dealer and not the previous one.
        dealerAppointmentStepLocatorViewModel.fetchCaracRdvi(this::enableValidate);
    }

    @Override
    public void onDealerInfoClicked(@NotNull DealerBO dealerBO, @NotNull String sender) {
        Bundle bundle = new Bundle();
        // Opens the dealer details inside the same locator container and passes an empty
        // EXTRA_FROM value. The sender parameter is not used.
        bundle.putParcelable("EXTRA_DEALER_MMX", dealerBO);
        bundle.putString("EXTRA_FROM", "");
        bundle.putBoolean("EXTRA_EMBEDDED", true);
        bundle.putBoolean("mmx", true);

        addChildFragment(
                R.id.fragment_container_locator,
                FragmentHelperKt.getModuleFragment(Fragments.DealerDetailsFragment.INSTANCE, bundle),
                Fragments.DealerDetailsFragment.class.getSimpleName(),
                true
        );

    }

    /**
     * Declares the same onDealerSelected signature that the fragment receives through
     * DealerLocatorMapFragmentListener.
     */
    @Deprecated
    interface StepLocatorFragmentListener {

        @Deprecated
        void onDealerSelected(DealerBO dealerBO, boolean isFlipped);
    }

}
