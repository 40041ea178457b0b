/*
 * Shows the connected-services card or cards for the selected car on each resume. refreshView
 * clears llContainer and rebuilds it in a fixed order: initConnectPack first, because it sets
 * isConnectPackActivitate, which initConnectBL then reads to decide whether to add the Bluetooth
 * card. The shared onClickListener is created in onStart and dropped in onStop, so cards built in
 * onResume always bind a live listener. Button clicks either open the tutorial, open the
 * secure-code screen, or open a browser on a URL built from the user profile and the car's VIN.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.view.activities.DrivingDataSettingsActivity;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.BTACodeSecureActivity;
import com.base.view.activities.UpdateNavCoActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;
import com.peldeto.mym.view.ItemInformationView;

/**
 * Fragment des contracts lié a BTA
 */
public class ConnectPackFragment extends BaseServiceCoFragment {

    /**
     * Car read once in initView; every later build step and the secure-code URL use this value.
     */
    private UserCarBO selectedCar;
    /**
     * Set by initConnectPack on each refresh and read by initConnectBL straight after; true only
     * when the car is BTA-compatible and its secure code checks out.
     */
    private boolean isConnectPackActivitate = false;
    private View.OnClickListener onClickListener;
    /**
     * Card titles indexed by contract level, so level must stay between 0 and 3; index 0 is also
     * used when there is no contract or no secure code.
     */
    private final int[] tabIdTitleExpandable = new int[]{
            R.string.ConnectedServices_BrandConnectPack_Title,
            R.string.ConnectedServices_BTA_Pack_Monitoring_Title,
            R.string.ConnectedServices_BTA_Pack_Mapping_Title,
            R.string.ConnectedServices_BTA_Pack_Tracking_Title};

    /**
     * Feature lists for levels 1 to 3; a level-n contract lists the first n arrays, so it has one
     * fewer entry than the title table.
     */
    private final int[] tabIdFunction = new int[]{
            R.array.connect_pack_monitoring,
            R.array.connect_pack_mapping,
            R.array.connect_pack_tracking};

    private TextView tvTuto;

    /**
     * Arguments bundle is empty; all data comes from the selected car and the user at build time.
     */
    public static ConnectPackFragment newInstance() {
        Bundle args = new Bundle();
        ConnectPackFragment fragment = new ConnectPackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_co_connectivity, container, false);
        findViewById(view);
        initView();
        return view;
    }

    @Override
    protected void findViewById(View view) {
        super.findViewById(view);
        tvTuto = view.findViewById(R.id.tv_tuto);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every start; it is the listener handed to the buttons that the cards create
        // in onResume, which runs after onStart.
        onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.btn_tuto) {
                    Intent intent = ActivityHelperKt.intentTo(getContext(), Activities.BluetoothTutoActivity.INSTANCE);
                    startActivity(intent);
                } else if (id == R.id.btn_code_secure) {
                    // Tag is pushed before the activity starts, so it is recorded even if the
                    // launch fails.
                    taggingRepository.pushClickEvent("CONNECTED_SERVICES_BTA", "CLICK_SECURE_CODE", "OPEN_SECURE_CODE");

                    startActivity(new Intent(getContext(), BTACodeSecureActivity.class));
                } else if (id == R.id.btn_care) {
                    taggingRepository.pushClickEvent("CONNECTED_SERVICES_BTA", "CLICK_GET_SECURE_CODE", "OPEN_CARE");
                    // The URL is built at click time, so it reflects the current user and car.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getUrlCodeSecure())));
                }
            }
        };
    }

    @Override
    protected void initView() {
        super.initView();
        selectedCar = getSelectedCar();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * Removing all views first stops repeated resumes from stacking duplicate cards.
     */
    private void refreshView() {
        llContainer.removeAllViews();
        initConnectPack();
        initConnectBL();
        openView();
    }

    /**
     * Si une seule vue est affichée, on remplace le texte du tutoriel par l'intro commune.
     */
    @Override
    protected void openView() {
        super.openView();
        // Counting children only works because openView runs after both cards have been added.
        if (llContainer.getChildCount() == 1) {
            tvTuto.setText(R.string.ConnectedServices_Common_Intro2);
        }
    }


    /**
     * Affiche le pack connecté si le véhicule est compatible BTA, selon l'état du code secure
     */
    private void initConnectPack() {
        // Cars that are not BTA-compatible add no card here and only clear the flag.
        if (selectedCar.isBTACompatible()) {
            if (BTACodeSecureUtils.isCodeSecureOK(getContext(), selectedCar.getVin())) {
                isConnectPackActivitate = true;
                // The contract is looked up by email, VIN and the "bta" key; a null result still
                // shows the level-0 card, without contract dates.
                UserContractBO userContract = UserProfileService.getInstance().getUserContract(getUserEmail(), selectedCar.getVin(), "bta");
                if (userContract == null) {
                    displayConnectPackView(0, null, false);
                } else {
                    displayConnectPackView(userContract.getLevel(), userContract, false);
                }
            } else {
                isConnectPackActivitate = false;
                // Without a valid secure code the card shows the secure-code prompt, always at
                // level 0 with no contract.
                displayConnectPackView(0, null, true);
            }
        }
        else
        {
            isConnectPackActivitate = false;
        }
    }

    /**
     * Construction de la vu des connectPack
     */
    private void displayConnectPackView(int level, UserContractBO contract, boolean isNotConnected) {
        // Example: a level-2 contract takes title index 2, formatted with the brand name.
        String title = getString(tabIdTitleExpandable[level], getString(R.string.brand_name));
        ItemExpandableView itemExpandableView = new ItemExpandableView(getContext());
        itemExpandableView.setView(title, R.drawable.ic_smartapps, R.style.expandableService, R.layout.view_expandable_connect_pack);
        View bodyView = itemExpandableView.getBody();
        TextView tvMsg = (TextView) bodyView.findViewById(R.id.tv_msg);
        tvMsg.setText(getString(R.string.ConnectedServices_BTA_Intro, getString(R.string.brand_name)));

        // Only the not-connected case shows the secure-code box and binds its two buttons, so
        // those buttons do nothing in any other state.
        if (isNotConnected) {
            RelativeLayout rlCodeSecure = bodyView.findViewById(R.id.rl_code_secure);
            rlCodeSecure.setVisibility(View.VISIBLE);

            TextView txtTitle = bodyView.findViewById(R.id.txt_codesecure_title);
            txtTitle.setText(getString(R.string.ConnectedServices_BTA_CodeSecure_Box_Question, getString(R.string.brand_name)));

            TextView txtHelp2 = bodyView.findViewById(R.id.txt_codesecure_help_2);
            txtHelp2.setText(getString(R.string.ConnectedServices_BTA_CodeSecure_Box_Answer2, getString(R.string.brand_name)));

            View btnCodeScure = bodyView.findViewById(R.id.btn_code_secure);
            btnCodeScure.setOnClickListener(onClickListener);

            View btnCare = bodyView.findViewById(R.id.btn_care);
            btnCare.setOnClickListener(onClickListener);

            tvMsg.setVisibility(View.VISIBLE);
        }

        // The intro message is shown whenever there is no contract, which covers both the
        // not-connected case and a missing contract.
        if (contract == null) {
            tvMsg.setVisibility(View.VISIBLE);
        }


        if (contract != null) {
            InfoContractView icvDateConnectPack = bodyView.findViewById(R.id.icv_date_connect_pack);
            icvDateConnectPack.setVisibility(View.VISIBLE);
            // With a contract, its dates fill the info view and the card icon switches to its
            // coloured state.
            initDateContract(contract, "bta", icvDateConnectPack, null);
            itemExpandableView.enableIconColor();
        }

        if (level != 0) {

            TextView tvLevel = (TextView) bodyView.findViewById(R.id.tv_level);
            String descContract = "";

            // Builds one bullet line per feature from the first `level` arrays. Example: level 2
            // joins every monitoring entry, then every mapping entry, each as "• item " followed
            // by a newline.
            for (int i = 0; i < level; i++) {
                String[] tabString = getResources().getStringArray(tabIdFunction[i]);
                for (int j = 0; j < tabString.length; j++) {
                    descContract += "\u2022 " + tabString[j] + " \n";
                }
            }

            tvLevel.setText(descContract);

            tvLevel.setVisibility(View.VISIBLE);
        }

        llContainer.addView(itemExpandableView);
    }

    /**
     * Affiche les services bluetooth intégrés si le pack connecté n'est pas actif
     */
    private void initConnectBL() {

        // The Bluetooth card is an alternative to an active connect pack, never shown alongside
        // it.
        if (!isConnectPackActivitate)
        {
            // Eligibility is either smart-apps v1 support or CEA eligibility; the CEA text inside
            // is gated separately by a protocol check.
            if(selectedCar.isSmartAppsV1Compatible() || MymUserCarBOEligibility.isCEAEligible(selectedCar))
            {
                String title = getString(R.string.ConnectedServices_InegratedServices, getString(R.string.brand_name));

                ItemExpandableView itemExpandableView = new ItemExpandableView(getContext());
                itemExpandableView.setView(title, R.drawable.ic_connected_bluetooth, R.style.expandableService, R.layout.view_expandable_bluetooth);
                View bodyView = itemExpandableView.getBody();

                TextView btnTuto = (TextView) bodyView.findViewById(R.id.btn_tuto);
                btnTuto.setOnClickListener(onClickListener);

                //RCC and Data save
                initRCC((LinearLayout) bodyView.findViewById(R.id.group_info));

                //For CEA
                initCEA(bodyView);

                llContainer.addView(itemExpandableView);
            }
        }
    }

    /**
     * On check si un save auto de trips est en cour.
     */
    private void initRCC(LinearLayout layout) {
        // Trip saving counts as on when the earliest recorded trip for this VIN is non-null; any
        // exception from the lookup leaves it off.
        boolean isSaveOn = false;
        try {
            if (pimsFacadeDataSource.getEarliestTrip(selectedCar.getVin()) != null)
                isSaveOn = true;
        } catch (Exception e) {
        }

        // The RCC software-update notice is added only when saving is off and the car's protocol
        // list contains "update_software_rcc"; a null protocol list skips it.
        if (!isSaveOn) {
            if(selectedCar.getProtocolsEligibility() != null && selectedCar.getProtocolsEligibility().contains("update_software_rcc")) //TODO remove string => put in a constant
            {
                ItemInformationView itemInformationView = new ItemInformationView(getContext());
                itemInformationView.setView(R.string.ConnectedServices_Bluetooth_RCC_Infos_Title,
                        R.string.ConnectedServices_Bluetooth_RCC_Infos_Text,
                        R.string.Common_More);
                itemInformationView.setOnClickButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateNavCoActivity.launchActivity(getActivity());
                    }
                });
                layout.addView(itemInformationView);
            }
        }


        // This trips-data save item is always added, with the saving state passed in, after the
        // optional RCC notice.
        ItemInformationView itemInformationView = new ItemInformationView(getContext());
        itemInformationView.setView(R.string.ConnectedServices_Bluetooth_TripsData_Save_Title,
                R.string.ConnectedServices_Bluetooth_TripsData_Save_Text,
                R.string.ConnectedServices_Bluetooth_TripsData_Save_Button,
                isSaveOn);
        itemInformationView.setVisibilitySeparator(View.INVISIBLE);
        itemInformationView.setOnClickButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DrivingDataSettingsActivity.class));
            }
        });
        layout.addView(itemInformationView);
    }

    /**
     * Construction du CEA
     */
    private void initCEA(View bodyView)
    {
        // The two CEA text views are filled and shown only when the protocol list contains "cea";
        // otherwise they keep their layout visibility.
        if(selectedCar.getProtocolsEligibility() != null && selectedCar.getProtocolsEligibility().contains("cea")) //TODO remove string
        {
            TextView tvHowTo = bodyView.findViewById(R.id.cea_how_to);
            TextView tvContactNumber = bodyView.findViewById(R.id.cea_contact_number);

            Parameters parameters = Parameters.getInstance(getContext());
            String brandName = getString(R.string.brand_name);
            tvHowTo.setText(getString(R.string.ConnectedServices_Bluetooth_CEA_HowTo, brandName));
            // The contact line is formatted with the brand name plus the help phone and email from
            // Parameters.
            tvContactNumber.setText(getString(R.string.ConnectedServices_Bluetooth_CEA_HowTo_ContactNumber, brandName, parameters.getTelHelp(), parameters.getEmailHelp()));

            tvHowTo.setVisibility(View.VISIBLE);
            tvContactNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Construction de l'url a ouvrir dans le navigateur pour récupérer le code secure
     */
    private String getUrlCodeSecure() {
        UserBO user = getUser();

        // Base URL is the middleware root joined to the configured secure-code path; every
        // parameter below is appended with a leading "&".
        String temp = Parameters.getInstance(getContext()).getURLMiddleware() + Parameters.getInstance(getContext()).getUrlCodeSecure();

        // Without a user or a car, the bare URL is returned with no parameters.
        if (user != null && selectedCar != null) {
            // Each value is passed through Uri.encode, so spaces or "&" inside a name cannot break
            // the query string.
            temp += "&vin=" + Uri.encode(selectedCar.getVin()) + "&email=" + Uri.encode(user.getEmail()) + "&lastname=" + Uri.encode(user.getLastName()) + "&firstname=" + Uri.encode(user.getFirstName());
            // Phone, city and postal code are appended only when non-empty; civility is appended
            // whenever the title is non-null, as its string form.
            if (!TextUtils.isEmpty(user.getMobile())) {
                temp += "&phone=" + Uri.encode(user.getMobile());
            }
            if (!TextUtils.isEmpty(user.getCity())) {
                temp += "&city=" + Uri.encode(user.getCity());
            }
            if (!TextUtils.isEmpty(user.getZipCode())) {
                temp += "&postalcode=" + Uri.encode(user.getZipCode());
            }
            if (user.getTitle() != null) {
                temp += "&civility=" + Uri.encode(String.valueOf(user.getTitle()));
            }
        }
        return temp;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop and rebuilt in the next onStart before onResume rebuilds the cards.
        onClickListener = null;
    }

    @Override
    protected void setListener() {

    }
}
