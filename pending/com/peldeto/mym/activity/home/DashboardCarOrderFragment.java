/*
 * Shows the dashboard card for a selected car that has an order: a brand-dependent header, an
 * order status label and a button that opens order tracking. onCreateView and refreshData fetch
 * the order from UserProfileService by the user's email and the car's order id, while onEvent
 * applies the order carried by a UserGetOrderSuccessEvent for the selected car. Each path runs
 * refreshHeader before refreshButtonOrder, because refreshHeader is what looks up btnOrder. The
 * inflated root is kept in a field so later refreshes can reach the views, and refreshData does
 * nothing until it is set.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.event.UserGetOrderSuccessEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.commande.SuiviCommandeActivity;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.FontManager;

/**
 * Layout when the car exists with order
 */
public class DashboardCarOrderFragment extends AbstractDashboardCarFragment {


    /**
     * Looked up in onCreateView and restyled on every refreshButtonOrder call.
     */
    private TextView txtOrder;
    /**
     * btnOrder and imgHalo are assigned by refreshHeader on each run, not in onCreateView.
     */
    private View btnOrder, imgHalo;
    private ViewGroup root;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Kept in a field so refreshData and onEvent can redraw the same views later.
        root = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_order, container, false);
        txtOrder = (TextView) root.findViewById(R.id.txt_order);

        refreshHeader(root);
        // The returned order may be null; refreshButtonOrder then hides the button, and onEvent
        // can redraw later with the order from the event.
        refreshButtonOrder(UserProfileService.getInstance().getOrder(getUserEmail(), getSelectedCar().getOrderId(),
                "USER_CAR_ORDER"));
        return root;
    }


    private void refreshHeader(final ViewGroup root) {
        if (root == null) {
            return;
        }

        final View imgMy = root.findViewById(R.id.txt_dashboard_my);

        // The label is made visible or invisible here, but the branch below can override it to
        // GONE, so this step must run first.
        if (isCitroen()) {
            imgMy.setVisibility(View.VISIBLE);
        } else {
            imgMy.setVisibility(View.INVISIBLE);
        }

        imageDashboardCar = (ImageView) root.findViewById(R.id.img_dashboard);
        imageDashboardCar.setVisibility(View.VISIBLE);

        imgHalo = root.findViewById(R.id.img_car_halo);
        // The halo is only ever made visible for DS and is left as inflated otherwise; a null
        // check guards layouts that lack it.
        if (isDS() && imgHalo != null) {
            imgHalo.setVisibility(View.VISIBLE);
        }

        btnOrder = root.findViewById(R.id.btn_order);
        final UserCarBO userCar = getSelectedCar();
        // When the car has a VIN that differs from its order id, the halo, label and image are all
        // hidden. For example, a VIN "A" with order id "B" hides them, while equal values or a
        // null VIN keep the visibility set above.
        if (userCar != null &&
                (userCar.getVin() != null && !userCar.getVin().equals(userCar.getOrderId()))) {
            if (imgHalo != null) {
                imgHalo.setVisibility(View.GONE);
            }
            root.findViewById(R.id.txt_dashboard_my).setVisibility(View.GONE);
            root.findViewById(R.id.img_dashboard).setVisibility(View.GONE);
        }

    }

    private void refreshButtonOrder(final OrderBO orderBO) {


        // The tracking button only appears when the order has at least one available step; a null
        // order or a null or empty step list hides it.
        if (orderBO == null || orderBO.getAvailableSteps() == null || orderBO.getAvailableSteps().isEmpty()) {
            btnOrder.setVisibility(View.GONE);
        } else {
            btnOrder.setVisibility(View.VISIBLE);

            btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Intent intent = new Intent(getContext(), SuiviCommandeActivity.class);
                    // The whole order object travels to SuiviCommandeActivity under "EXTRA_BO",
                    // captured from the final parameter when the listener is set.
                    intent.putExtra("EXTRA_BO", orderBO);
                    startActivity(intent);
                }
            });
        }

        // Steps above 6 switch the label to the waiting text. For example, current step 7 gives
        // Dashboard_CommandWaiting and step 6 gives Dashboard_CommandInProgress. A null order
        // takes the in-progress branch.
        if (orderBO != null && orderBO.getCurrentStep() > 6) {
            if (!isDS()) {
                // The one-argument setTextAppearance exists from API 23; older devices need the
                // overload that takes a Context.
                if (Build.VERSION.SDK_INT >= 23) {
                    txtOrder.setTextAppearance(R.style.Home_TextOrder_Unexpected);
                } else {
                    txtOrder.setTextAppearance(getActivity(), R.style.Home_TextOrder_Unexpected);
                }
                // Text appearance does not include a background, so the background is read from
                // the same style and applied separately. For DS both are left untouched and only
                // the text changes.
                UIUtils.setViewBackground(getContext(), txtOrder, UIUtils.getBackgroundFromStyle(getContext(), R.style.Home_TextOrder_Unexpected));
            }
            txtOrder.setText(R.string.Dashboard_CommandWaiting);
        } else {
            txtOrder.setText(R.string.Dashboard_CommandInProgress);

            if (!isDS()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    txtOrder.setTextAppearance(R.style.Home_TextOrder);
                } else {
                    txtOrder.setTextAppearance(getActivity(), R.style.Home_TextOrder);
                }
                UIUtils.setViewBackground(getContext(), txtOrder, UIUtils.getBackgroundFromStyle(getContext(), R.style.Home_TextOrder));
            }
        }

        // The font always comes from Home_TextOrder, including when the label uses the Unexpected
        // style.
        FontManager.getInstance().setFont(txtOrder, UIUtils.getFontFromStyle(getContext(), R.style.Home_TextOrder));

    }


    /**
     * Refresh display for the given car
     *
     * @param car
     */
    public void refreshData(final UserCarBO car) {

        // refreshData can be called before onCreateView has run, and in that case nothing is
        // drawn.
        if (root == null) {
            return;
        }
        refreshHeader(root);
        refreshImage(car);
        // The order is looked up by the car passed in, while refreshHeader reads getSelectedCar().
        refreshButtonOrder(UserProfileService.getInstance().getOrder(getUserEmail(), car.getOrderId(), "USER_CAR_ORDER"));

    }

    public void onEvent(UserGetOrderSuccessEvent event) {
        // An event is applied only when its order id equals the selected car's order id, ignoring
        // case. For example, "ab12" matches "AB12". Events for other orders are dropped.
        if (getSelectedCar() != null && event.getOrderId() != null && event.getOrderId().equalsIgnoreCase(getSelectedCar().getOrderId())) {
            refreshHeader(root);
            refreshButtonOrder(event.getOrderBO());
        }
    }

}
