/*
 * Builds the connected-services screen for the selected car. It empties the root container, then
 * adds one layout picked from the car's compatibility flags, the secure-code state and the user's
 * "bta" contract level. refreshData resets the contract and level fields and routes to the
 * missing-code, no-contract, subscribed or Bluetooth-only builder. Each builder appends one layout
 * through setContentLayout and may embed a pack-comparison child fragment. The screen is rebuilt
 * when the secure-code activity returns OK for request 131, or when a BTA success event arrives on
 * the EventBus, which is subscribed only between onStart and onStop.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.base.view.activities.DrivingDataSettingsActivity;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.ConnectivityServiceExpandableViewGroup;
import com.peldeto.mym.view.ItemInformationView;

import de.greenrobot.event.EventBus;

public class ConnectedServicesFragment extends BaseFragment {

    /**
     * Level of the subscribed pack. It is reset to 0 on each refresh and set only when a contract
     * with a level above 0 is found, so 0 means no pack; initBTAOnlyContent uses it to pick the
     * header title.
     */
    private int btaPackLevel;
    /**
     * Null unless initBTA found a contract; initBTAPackSubscribed dereferences it unchecked
     * because it is only reached when a contract with a positive level exists.
     */
    private UserContractBO btaContract;
    private UserCarBO selectedCar;
    /**
     * Root view of the fragment; refreshData empties it and each builder path then appends exactly
     * one content layout to it.
     */
    private ViewGroup container;
    /**
     * Set by the builders that show a subscribe button just before initButtonEshop, which reads it
     * from this field.
     */
    private Button btnEshop;
    private SharedPreferencesHelper sharedPreferencesHelper;

    /**
     * Theme colors for active and inactive service icons; they must be resolved before any builder
     * runs because every path tints an icon with them.
     */
    private int colorEnabled;
    private int colorDisabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because returning it from onCreateView lets the
        // framework attach it; the field shadows the parameter, hence "this".
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_connected_services_v2, container, false);
        // Kept for initButtonEshop, which checks whether the e-shop is enabled and reads its URL
        // at click time.
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        colorEnabled = getColorByAttribute(R.attr.colorServiceActive);

        // Runs after the colors are set, since the builders tint icons with colorEnabled and
        // colorDisabled.
        refreshData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On s'abonne aux événements du bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // On se désabonne du bus
        EventBus.getDefault().unregister(this);
        // Unregistering before super.onStop means no event can reach refreshData once the fragment
        // has stopped, which pairs with the register in onStart.
        super.onStop();
    }

    private void refreshData() {
        // Without this a refresh would stack a second layout under the first instead of replacing
        // it.
        container.removeAllViews();
        selectedCar = getSelectedCar();
        // Reset so a contract or level from the previous refresh does not leak into titles, tints
        // or the comparison level.
        btaContract = null;
        btaPackLevel = 0;

        // -- BTA compatible --
        if (selectedCar.isBTACompatible()) {
            // BTA takes priority: a car that is both BTA and SmartApps/CEA compatible goes through
            // initBTA, whose builders add the Bluetooth group themselves where needed.
            initBTA();
        }

        // -- SmartApps compatible --
        else if (selectedCar.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(selectedCar)) {
            // A car matching neither branch leaves the container empty.
            initBluetoothOnly(getLastCarInfo(selectedCar.getVin()) != null);
        }
    }

    /**
     * Decision tree: a missing secure code gives the code-entry screen; otherwise the contract is
     * fetched, and a null contract or a level of 0 or less gives the subscribe screen. For
     * example, level 2 is stored in btaPackLevel and leads to the mapping layout.
     */
    private void initBTA() {
        // -- BTA with missing code secure --
        if (!BTACodeSecureUtils.isCodeSecureOK(getContext(), selectedCar.getVin())) {
            initBTAMissingCodeSecure();
        }

        // -- BTA with code secure OK --
        else {
            // The contract is looked up by user email, VIN and the service key "bta".
            btaContract = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "bta");

            // -- BTA with code secure OK but no BTA service yet --
            if ((btaContract == null) || (btaContract.getLevel() <= 0)) {
                initNoBTASubscribedYet();
            }

            // -- BTA pack already subscribed --
            else {
                // Stored before building because initBTAPackSubscribed and initBTAOnlyContent read
                // the field, not the contract, for the layout and the title.
                btaPackLevel = btaContract.getLevel();
                initBTAPackSubscribed();
            }
        }
    }

    /**
     * For SmartApps or CEA cars it builds the combined layout with both a Bluetooth group and a
     * BTA group. The BTA group starts expanded if the host activity's intent carries
     * EXTRA_OPEN_BTA true. Other cars get the BTA-only shell. Either way, the code-entry
     * sub-layout supplies the views wired below.
     */
    private void initBTAMissingCodeSecure() {
        ViewGroup containerRoot;

        if(selectedCar.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(selectedCar)) {
            containerRoot = setContentLayout(R.layout.layout_connectivity_v3_bluetooth_and_bta);
            initBluetoothExpandableGroup(containerRoot);
            ConnectivityServiceExpandableViewGroup btaGroup = (ConnectivityServiceExpandableViewGroup) containerRoot.findViewById(R.id.group_bta);
            btaGroup.addContent(getString(R.string.ConnectedServices_BrandConnectPack_Title, getString(R.string.brand_name)), R.drawable.ic_smartapps, R.layout.layout_connectivity_v3_sub_bta_need_code_secure, getActivity().getIntent().getBooleanExtra("EXTRA_OPEN_BTA", false));
        } else {
            containerRoot = initBTAOnlyContent(R.layout.layout_connectivity_v3_sub_bta_need_code_secure);
        }


        // These lookups work in both branches because both inflate the need-code-secure sub-layout
        // inside containerRoot.
        ImageView icQuestion = (ImageView) containerRoot.findViewById(R.id.ic_question);
        icQuestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).showInfoDialog(getString(R.string.ConnectedServices_BTA_CodeSecure_Title), getString(R.string.ConnectedServices_BTA_CodeSecure_Presentation));
            }
        });
        View enterCodeSecure = containerRoot.findViewById(R.id.btn_code_secure);
        // The shared listener starts the entry activity with request 131; an OK result there makes
        // onActivityResult rebuild the screen.
        enterCodeSecure.setOnClickListener(onClickCodeSecureEnter);

        icQuestion.setColorFilter(UIUtils.getTextColor(getContext(), R.style.ServicesCO_Text), PorterDuff.Mode.SRC_IN);

        // Boutton "Care"
        if (!TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlCodeSecure())) {
            // This analytics event is pushed while the layout is built, not when the button is
            // tapped.
            MymGTMService.getInstance(getContext()).pushClickEvent("ConnectedServices::BTA", "click::GetSecureCode:Button", "open-web-care");
            View care = containerRoot.findViewById(R.id.btn_care);
            care.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The URL is built at tap time, so it reflects the user and car current at
                    // that moment.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrlCodeSecure())));
                }
            });
        } else {
            // With no configured URL, both the button and its explanatory label are hidden.
            containerRoot.findViewById(R.id.btn_care).setVisibility(View.GONE);
            containerRoot.findViewById(R.id.txt_label_get_code_secure).setVisibility(View.GONE);
        }

        // Titre de la box grise
        TextView answerTitle = (TextView) containerRoot.findViewById(R.id.txt_codesecure_title);
        answerTitle.setText(getString(R.string.ConnectedServices_BTA_CodeSecure_Box_Question, getString(R.string.brand_name)));

        // Point 2 de la box grise
        TextView answer2 = (TextView) containerRoot.findViewById(R.id.txt_codesecure_help_2);
        answer2.setText(getString(R.string.ConnectedServices_BTA_CodeSecure_Box_Answer2, getString(R.string.brand_name)));

        // Mise en forme des pastilles 1 et 2 de la box grise
        View point1 = containerRoot.findViewById(R.id.txt_1);
        applyCircleBackground(point1);
        View point2 = containerRoot.findViewById(R.id.txt_2);
        applyCircleBackground(point2);

        // btaPackLevel is still 0 here, because refreshData reset it and this path never sets it.
        initBTAPackCompareFragment(btaPackLevel);
    }

    /**
     * Uses the same layout choice as the missing-code screen, but with the no-contract sub-layout
     * and a plain "Subscribe" button.
     */
    private void initNoBTASubscribedYet() {
        ViewGroup containerRoot;

        if(selectedCar.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(selectedCar)) {
            containerRoot = setContentLayout(R.layout.layout_connectivity_v3_bluetooth_and_bta);
            initBluetoothExpandableGroup(containerRoot);
            ConnectivityServiceExpandableViewGroup btaGroup = (ConnectivityServiceExpandableViewGroup) containerRoot.findViewById(R.id.group_bta);
            btaGroup.addContent(getString(R.string.ConnectedServices_BrandConnectPack_Title, getString(R.string.brand_name)), R.drawable.ic_smartapps, R.layout.layout_connectivity_v3_sub_bta_with_code_secure_no_contract, getActivity().getIntent().getBooleanExtra("EXTRA_OPEN_BTA", false));
        } else {
            containerRoot = initBTAOnlyContent(R.layout.layout_connectivity_v3_sub_bta_with_code_secure_no_contract);
        }

        // The sub-layout's subscribe button becomes btnEshop; initButtonEshop then shows or hides
        // it from the preferences.
        btnEshop = (Button) containerRoot.findViewById(R.id.subscribe);
        btnEshop.setText(R.string.Common_Subscribe);
        initButtonEshop();

        initBTAPackCompareFragment(btaPackLevel);
    }

    /**
     * Always uses the BTA-only shell, with no Bluetooth group even for SmartApps cars. Any level
     * other than 2 or 3 falls to the monitoring layout. The rest of the method fills the dates or
     * the status and tints the icon.
     */
    private void initBTAPackSubscribed() {
        int packSubscrived = btaPackLevel;
        ViewGroup containerRoot;

        // 3 : tracking, 2 : mapping, sinon monitoring
        if (3 == packSubscrived) {
            containerRoot = initBTAOnlyContent(R.layout.layout_connectivity_v3_sub_tracking);
        } else {
            if (2 == packSubscrived) {
                containerRoot = initBTAOnlyContent(R.layout.layout_connectivity_v3_sub_mapping);
            } else {
                containerRoot = initBTAOnlyContent(R.layout.layout_connectivity_v3_sub_monitoring);
            }
        }

        // On n'affiche le boutton "eshop" que si le pack n'est pas au niveau maximal (le 3 tracking)
        if (btaPackLevel < 3) {
            btnEshop = (Button) containerRoot.findViewById(R.id.subscribe);
            // The label differs from the no-contract path because this button offers an upgrade
            // rather than a first subscription.
            btnEshop.setText(R.string.ConnectedServices_BTA_SubscribeMoreButton);

            initButtonEshop();
        }

        // Date de souscription et de fin de validité
        TextView startDateTextView = (TextView) containerRoot.findViewById(R.id.txt_date_start_value);
        TextView endDateTextView = (TextView) containerRoot.findViewById(R.id.txt_date_end_value);
        ImageView icon = (ImageView) containerRoot.findViewById(R.id.icon);

        // -- BTA pack active --
        if (btaContract.isBTAActive()) {
            // Dates are written only when both are present; otherwise the layout's default text
            // stays.
            if ((btaContract.getContractStartDate() != null) && (btaContract.getContractEndDate() != null)) {
                startDateTextView.setText(DateUtils.formatDateTime(getContext(), btaContract.getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                endDateTextView.setText(DateUtils.formatDateTime(getContext(), btaContract.getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
            }
            // Re-applies the tint that initBTAOnlyContent already set from the same active check.
            icon.getBackground().setColorFilter(colorEnabled, PorterDuff.Mode.SRC_IN);
        }

        // -- BTA pack not active --
        else {
            icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
            // The start date defaults to a dash. Standby overwrites it with the status text and
            // sets the end to a dash. The other listed statuses keep the start dash and put the
            // status in the end field, so status 3 shows "-" and the suspended text. Unlisted
            // statuses leave the end field at its layout default.
            startDateTextView.setText("-");
            switch (btaContract.getStatus()) {
                // standby
                case 1:
                    startDateTextView.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                    endDateTextView.setText("-");
                    break;

                case 3:// suspendue
                    endDateTextView.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));
                    break;

                case 4:// resilier
                    endDateTextView.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));
                    break;

                case 6:// annulee
                    endDateTextView.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));
                    break;

                case 7:// resiliee pour perte
                    endDateTextView.setText(getString(R.string.ConnectedVehicle_Status_TerminatedForLoss_7));
                    break;

                case 8:// resiliee par l'expiration de la periode d'activation
                    endDateTextView.setText(getString(R.string.ConnectedVehicle_Status_TerminatedExpired_8));
                    break;

                case 12:
                    endDateTextView.setText(getString(R.string.ConnectedVehicle_Status_TerminatedStandbyTime_12));
                    break;
            }
        }

        // On n'ajoute le comparatif des packs supérieurs que si le pack n'est pas au niveau maximal
        if (btaPackLevel < 3) {
            initBTAPackCompareFragment(btaPackLevel);
        }
    }

    /**
     * Fills the group_bluetooth slot collapsed, with the integrated-services title. Lookups go
     * through the group after addContent because the tutorial button comes from the sub-layout it
     * inflates. The CEA text and the RCC and trip items are then added inside that group.
     */
    private void initBluetoothExpandableGroup(ViewGroup containerRoot) {
        ConnectivityServiceExpandableViewGroup bluetoothExpandableGroup = (ConnectivityServiceExpandableViewGroup) containerRoot.findViewById(R.id.group_bluetooth);
        bluetoothExpandableGroup.addContent(getString(R.string.ConnectedServices_InegratedServices, getString(R.string.brand_name)), R.drawable.ic_connected_bluetooth, R.layout.layout_connectivity_v3_sub_bluetooth, false);

        TextView btn = (TextView) bluetoothExpandableGroup.findViewById(R.id.btn_tuto);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
            }
        });
        setCEAVisibilty(bluetoothExpandableGroup);
        initRCC(bluetoothExpandableGroup);
    }

    /**
     * A car is treated as having trips if an earliest trip exists for its VIN; an
     * UnknownCarException counts as no trips. The RCC item appears only with no trips and the
     * "update_software_rcc" eligibility. The trip-data item is always added, with hasTrips passed
     * to its view.
     */
    private void initRCC(ViewGroup parent){
        // This local shadows the field: items go into group_info of the given parent, not into the
        // fragment root.
        ViewGroup container =(ViewGroup) parent.findViewById(R.id.group_info);

        boolean hasTrips=false;

        //Check whether trips exist for the car
        try {
            if (CarProtocolStrategyService.getInstance().getEarliestTrip(selectedCar.getVin())!=null)
                hasTrips=true;
        } catch (UnknownCarException e) {
            hasTrips=false;
        }

        //Add RCC info view
        if(!hasTrips && selectedCar.getProtocolsEligibility()!=null && selectedCar.getProtocolsEligibility().contains("update_software_rcc")) {
            ItemInformationView itemInformationView = new ItemInformationView(getContext());
            itemInformationView.setView(R.string.ConnectedServices_Bluetooth_RCC_Infos_Title, R.string.ConnectedServices_Bluetooth_RCC_Infos_Text,R.string.Common_More);
            itemInformationView.setOnClickItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavCoServiceActivity.launchActivity(getActivity());
                }
            });
            itemInformationView.setOnClickButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavCoServiceActivity.launchActivity(getActivity());
                }
            });
            container.addView(itemInformationView);
        }

        //Add trips info view
        ItemInformationView viewTripDatas = new ItemInformationView(getContext());
        viewTripDatas.setView(R.string.ConnectedServices_Bluetooth_TripsData_Save_Title,R.string.ConnectedServices_Bluetooth_TripsData_Save_Text,R.string.ConnectedServices_Bluetooth_TripsData_Save_Button,hasTrips);
        viewTripDatas.setVisibilitySeparator(View.INVISIBLE);
        viewTripDatas.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DrivingDataSettingsActivity.class));
            }
        });
        container.addView(viewTripDatas);

    }

    /**
     * Inflates the BTA-only shell and attaches the sub-layout directly into container_bta. The
     * header title and the icon tint are set from btaPackLevel and btaContract as they stand at
     * call time.
     */
    private ViewGroup initBTAOnlyContent(int subLayoutId) {
        ViewGroup containerRoot = setContentLayout(R.layout.layout_connectivity_v3_bta_only);
        ViewGroup container = (ViewGroup) containerRoot.findViewById(R.id.container_bta);
        LayoutInflater.from(getContext()).inflate(subLayoutId, container, true);

        String title = getString(R.string.ConnectedServices_BrandConnectPack_Title, getString(R.string.brand_name));
        // Levels 1, 2 and 3 each get a pack title; 0 or any other value keeps the generic title.
        // For example, level 2 gives the mapping title and level 0 the generic one.
        if (btaPackLevel == 1) {
            title = getString(R.string.ConnectedServices_BTA_Pack_Monitoring_Title, getString(R.string.brand_name));
        } else if (btaPackLevel == 2) {
            title = getString(R.string.ConnectedServices_BTA_Pack_Mapping_Title, getString(R.string.brand_name));
        } else if (btaPackLevel == 3) {
            title = getString(R.string.ConnectedServices_BTA_Pack_Tracking_Title, getString(R.string.brand_name));
        }

        // titre : monitoring, mapping or tracking
        TextView txt = (TextView) containerRoot.findViewById(R.id.txt_header_title);
        txt.setText(title);

        // Icone
        ImageView icon = (ImageView) containerRoot.findViewById(R.id.icon);
        // On the missing-code and no-contract paths, btaContract is null here, so the icon is
        // always tinted inactive.
        if ((btaContract != null) && btaContract.isBTAActive()) {
            icon.getBackground().setColorFilter(colorEnabled, PorterDuff.Mode.SRC_IN);
        } else {
            icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        }
        icon.setImageResource(R.drawable.ic_smartapps);
        icon.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);

        return containerRoot;
    }

    /**
     * The icon is always tinted inactive here, and the RCC and trip items are added before the CEA
     * text is set.
     */
    private void initBluetoothOnly(boolean lastCarInfoExist) {
        ViewGroup containerRoot = setContentLayout(R.layout.layout_connectivity_v3_bluetooth_only);
        TextView titleTextView = (TextView) containerRoot.findViewById(R.id.txt_title);
        ImageView icon = (ImageView) containerRoot.findViewById(R.id.icon);
        TextView btn = (TextView) containerRoot.findViewById(R.id.btn_tuto);

        icon.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);
        icon.setImageResource(R.drawable.ic_connected_bluetooth);
        icon.setColorFilter(ContextCompat.getColor(getContext(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        titleTextView.setText(getString(R.string.ConnectedServices_InegratedServices, getString(R.string.brand_name)));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
            }
        });
        initRCC(containerRoot);
        setCEAVisibilty(containerRoot);
    }

    /**
     * Initialisation CEA text view visibility
     *
     * @param containerRoot
     */
    private void setCEAVisibilty(ViewGroup containerRoot) {
        // Only cars whose eligibility list contains "cea" get the text set and the views made
        // visible; other cars keep the layout's visibility. The contact text is formatted with the
        // brand, the help phone and the help email.
        if (selectedCar.getProtocolsEligibility() != null && selectedCar.getProtocolsEligibility().contains("cea")) {
            TextView ceaHowTo = (TextView) containerRoot.findViewById(R.id.cea_how_to);
            TextView ceaContactNumber = (TextView) containerRoot.findViewById(R.id.cea_contact_number);
            Parameters params = Parameters.getInstance(getContext());
            String brand = getString(R.string.brand_name);
            ceaHowTo.setText(getString(R.string.ConnectedServices_Bluetooth_CEA_HowTo, brand));
            ceaContactNumber.setText(getString(R.string.ConnectedServices_Bluetooth_CEA_HowTo_ContactNumber, brand, params.getTelHelp(), params.getEmailHelp()));
            ceaHowTo.setVisibility(View.VISIBLE);
            ceaContactNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The boolean tells the comparison whether the car also has SmartApps or CEA services. replace
     * keeps at most one comparison fragment in the slot. commitAllowingStateLoss lets refreshes
     * from results or events commit even after the state was saved.
     */
    private void initBTAPackCompareFragment(int packLevel) {
        ConnectedServicesCompareFragment fragment = ConnectedServicesCompareFragment.newInstance(packLevel, getSelectedCar().isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(MymService.getInstance().getSelectedCar()));
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_compare, fragment).commitAllowingStateLoss();
    }

    /**
     * Inflating with the container as parent gives the correct layout params; attaching is then
     * done explicitly so the new view can be returned for lookups.
     */
    private ViewGroup setContentLayout(int layoutId) {
        ViewGroup content = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        container.addView(content);
        return content;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 131 : saisie du code secure
        if ((131 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            refreshData();
        }
    }

    private View.OnClickListener onClickCodeSecureEnter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MymGTMService.getInstance(getActivity()).pushClickEvent("ConnectedServices::BTA", "click::SecureCode:Button", "open-secure-code");
            startActivityForResult(new Intent(getContext(), BTACodeSecureActivity.class), 131);
        }
    };

    /**
     * EventBus calls this on the posting thread, and refreshData changes views, so it relies on
     * the event being posted from the main thread. The success is recorded for the event's VIN
     * before the refresh, so the rebuild reads the updated code state.
     */
    public void onEvent(final UserContractBTASuccessEvent event) {
        BTACodeSecureUtils.setCodeSecureSuccess(getContext(), event.getVin());
        refreshData();
    }

    /**
     * Draws a transparent 25dp circle with a 1dp outline in the services text color, used behind
     * the numbered points. setBackground only exists from API 16; older devices use
     * setBackgroundDrawable.
     */
    private void applyCircleBackground(View point) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke(UIUtils.dpToPx(getContext(), 1), UIUtils.getTextColor(getContext(), R.style.ServicesCO_Text));
        shape.setSize(UIUtils.dpToPx(getContext(), 25), UIUtils.dpToPx(getContext(), 25));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            point.setBackground(shape);
        } else {
            point.setBackgroundDrawable(shape);
        }
    }

    /**
     * Joins the middleware base and the configured code path, then appends user fields with "&",
     * so the configured path must already start a query string. With a null user or car the bare
     * URL is returned. For example, VIN "ABC" adds "&vin=ABC".
     */
    private String getUrlCodeSecure() {
        UserBO user = getUser();
        UserCarBO car = getSelectedCar();
        String url = Parameters.getInstance(getContext()).getURLMiddleware() + Parameters.getInstance(getContext()).getUrlCodeSecure();

        if ((user != null) && (car != null)) {
            url += "&vin=" + Uri.encode(car.getVin()) + "&email=" + Uri.encode(user.getEmail()) + "&lastname=" + Uri.encode(user.getLastName()) + "&firstname="
                    + Uri.encode(user.getFirstName());
            // Phone, city and postal code are added only when non-empty; the title is appended
            // from its string form without encoding.
            if (!TextUtils.isEmpty(user.getMobile())) {
                url += "&phone=" + Uri.encode(user.getMobile());
            }

            if (!TextUtils.isEmpty(user.getCity())) {
                url += "&city=" + Uri.encode(user.getCity());
            }

            if (!TextUtils.isEmpty(user.getZipCode())) {
                url += "&postalcode=" + Uri.encode(user.getZipCode());
            }

            if (user.getTitle() != null) {
                url += "&civility=" + user.getTitle();
            }
        }

        return url;
    }

    /**
     * Does nothing when no button was found. If the e-shop is enabled, the button is shown and
     * wired; otherwise it is hidden.
     */
    private void initButtonEshop() {
        // Si l'on a un bouton d'accès à l'eboutique
        if (null != btnEshop) {
            // Si la eboutique est configuré active
            if (sharedPreferencesHelper.isEboutiqueEnabled()) {
                btnEshop.setVisibility(View.VISIBLE);
                btnEshop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The URL is read at tap time, so a preference change after setup still
                        // applies; an empty URL shows an error dialog instead of opening the web
                        // view.
                        String eboutiqueUrl = sharedPreferencesHelper.getEboutiqueConnectPacksURL();
                        if (!TextUtils.isEmpty(eboutiqueUrl)) {
                            MymGTMService.getInstance(getContext()).pushClickEvent("ConnectedServices::BTA", "click::Subscribe::Button", "open-webview-eshop");
                            WebviewEBoutiqueActivity.launchActivity(getContext(), eboutiqueUrl, false);
                        } else {
                            ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.Services_Navigation_Subscribe_Error_Popin));
                        }
                    }
                });
            } else {
                btnEshop.setVisibility(View.GONE);
            }
        }
    }
}
