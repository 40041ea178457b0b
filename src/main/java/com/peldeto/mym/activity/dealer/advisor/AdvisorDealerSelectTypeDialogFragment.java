/*
 * Dialog offering two choices, APV and VN, for the dealer passed in its arguments. Each choice
 * requests the advisor dealer review configuration for the selected car's VIN with that type and
 * shows a progress view. The outcome arrives through the two onEvent methods. Success hides the
 * progress and closes the dialog, while an error only hides it, leaving the dialog open for
 * another try. With no network, the request throws and the error is shown by the host activity.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.peldeto.mym.utilities.UIUtils;

import org.koin.java.KoinJavaComponent;

/**
 * Fragment qui demande d'indiquer s'il s'agit d'un Atelier de vente ou d'un Atelier de proximité
 */
public class AdvisorDealerSelectTypeDialogFragment extends BaseDialogFragment {

    /**
     * Argument key under which newInstance stores the dealer.
     */
    private static final String EXTRA_BO = "EXTRA_BO";
    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    private View progressLayout;

    /**
     * The dealer is passed through the arguments Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static AdvisorDealerSelectTypeDialogFragment newInstance(DealerBO dealerBO) {
        AdvisorDealerSelectTypeDialogFragment fragment = new AdvisorDealerSelectTypeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_BO, dealerBO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.MyBase_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);

        ViewGroup dialogContent = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_advisor_apv_or_vn, null);

        DealerBO dealerBO = getArguments().getParcelable(EXTRA_BO);
        // The dealer only gates the wiring: without it the dialog shows its layout with no click
        // handlers and progressLayout stays null.
        if (dealerBO != null) {

            // Init views
            TextView textApv = dialogContent.findViewById(R.id.btn_apv);
            TextView textVn = dialogContent.findViewById(R.id.btn_vn);
            progressLayout = dialogContent.findViewById(R.id.progress);

            UIUtils.colorCompoundDrawableLeft(getContext(), R.style.Advisor_Form_TextHint, textApv, true);
            UIUtils.colorCompoundDrawableLeft(getContext(), R.style.Advisor_Form_TextHint, textVn, true);

            textApv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        BOUserService.getInstance(getContext()).getAdvisorDealerReviewConfiguration(carRepository.getSelectedCarVin(), EnumTypeDealer.APV);
                        // The progress view is shown only after the request call returns without
                        // throwing, so a missing network never leaves it spinning.
                        progressLayout.setVisibility(View.VISIBLE);
                    } catch (NoConnectivityException e) {
                        ((BaseActivity)getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
                    }
                }
            });

            textVn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same flow as the APV choice, with the VN dealer type.
                        BOUserService.getInstance(getContext()).getAdvisorDealerReviewConfiguration(carRepository.getSelectedCarVin(), EnumTypeDealer.VN);
                        progressLayout.setVisibility(View.VISIBLE);
                    } catch (NoConnectivityException e) {
                        ((BaseActivity)getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
                    }
                }
            });

        }

        builder.setView(dialogContent);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @SuppressWarnings("unused")
    public void onEvent(BOGetAdvisorReviewConfigurationSuccessEvent event) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        dismissAllowingStateLoss();
    }

    @SuppressWarnings("unused")
    public void onEvent(BOGetAdvisorReviewConfigurationErrorEvent event) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

}
