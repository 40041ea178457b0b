/*
 * Card that starts an advisor product review for the selected car. Tapping the card's first child
 * logs a click and requests the vehicle review configuration, then shows a progress view. On a
 * success event, an allowed configuration launches AdvisorDealerAddReviewActivity with the
 * preferred APV dealer. A refused one shows a message with the maximum calendar days and calls
 * updateReview(true). An error event shows a message chosen by its error code.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent;
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class CardAdvisorVehicleFragment extends BaseFragment {

    private ViewGroup root;
    private View progressLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = (ViewGroup)inflater.inflate(R.layout.fragment_card_advisor, container, false);

        // Init views
        progressLayout = root.findViewById(R.id.progress);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the selected car once the activity exists; refreshData can also be called later
        // with another car.
        refreshData(getSelectedCar());
    }


    public void refreshData(final UserCarBO car) {

            // With a null car no listener is set, and any listener attached earlier stays in
            // place.
            if (car != null) {
                root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // The analytics click is pushed before the request, so it is logged
                            // even when the network is missing.
                            pushClickEvent("ADVISOR_PRODUCT_REVIEW", "CLICK_ADVISOR_PRODUCT_BUTTON", "OPEN_ADVISOR_FORM", "");

                            //Retrieve the configuration of creation of the review
                            BOUserService.getInstance(getContext()).getAdvisorVehicleReviewConfiguration(car.getVin());
                            // Shown only if the request did not throw NoConnectivityException.
                            progressLayout.setVisibility(View.VISIBLE);
                        } catch (NoConnectivityException e) {
                            showNetworkError();
                        }
                    }
                });
            }



    }


    @SuppressWarnings("unused")
    public void onEvent(BOGetAdvisorReviewConfigurationSuccessEvent event) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }

        if(event.getConfigurationBO().isAllowed()) {
            DealerBO dealerToSelect = getPreferedDealer(EnumBusiness.APV);

            AdvisorDealerAddReviewActivity.launchActivityForCar(getContext(), dealerToSelect, event.getConfigurationBO());

        }else{
            // The maximum calendar days is passed as a string into the formatted message.
            String message = getString(R.string.Advisor_Review_Dealer_Error_Not_Allowed, String.valueOf(event.getConfigurationBO().getMaxCalendarDays()));
            showError("", message);
            // Only the refused case updates the review state.
            carRepository.updateReview(true);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(BOGetAdvisorReviewConfigurationErrorEvent event) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        // The error code is turned into a user message and shown with an empty title.
        showError("", getErrorMessageByCode(event.getErrorCode()));
    }
}
