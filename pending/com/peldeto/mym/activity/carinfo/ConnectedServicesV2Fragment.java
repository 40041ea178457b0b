/*
 * Builds the connected-services screen for the selected car by placing one layout block into the
 * inflated container, chosen from the car's compatibility, its secure-code state and its BTA
 * contract. refreshData clears the container and resets the summary fields. It then routes to one
 * of the BTA branches (missing code, no pack yet, subscribed pack) or to a SmartApps-only block.
 * Every BTA branch except the level-3 pack also embeds a comparison child fragment for the current
 * pack level. The screen is rebuilt when the secure-code activity result reaches onActivityResult
 * with RESULT_OK, or when a UserContractBTASuccessEvent arrives, which EventBus delivers only
 * between onStart and onStop. initBTA fills btaPackLevel and btaContract, and the later init
 * methods read them, so those fields must be set before any of those methods run.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;

import de.greenrobot.event.EventBus;

/**
 * Menu de connectivité dans «mes services connectés» de «mon véhicule»
 */
public class ConnectedServicesV2Fragment extends BaseFragment
{
    /**
     * Constantes
     */
    private static final int REQUESTCODE_CODESECURE = 131;
    /**
     * Brand names passed as the format argument of the connect-pack title string;
     * setConnectPackText chooses which one is used.
     */
    private static final String CITROEN = "CITROËN";
    private static final String PEUGEOT = "PEUGEOT";
    private static final String DS = "DS";

    /**
     * La vue
     */
    private ViewGroup container;

    /**
     * Membres de synthèse de traitement
     */
    private UserCarBO selectedCar;
    /**
     * Reset to 0 on every refresh and set only when a contract with a level above 0 is found, so
     * it is 0 in every branch except the subscribed one; it is the level handed to the comparison
     * fragment.
     */
    private int btaPackLevel;
    /**
     * Stays null unless initBTA looked a contract up; initBTAPackSubscribed is reached only when
     * it is non-null, so that method dereferences it without checks.
     */
    private UserContractBO btaContract;

    /**
     * Ecouteur appuis bouton «Saisir le code secret»
     */
    private View.OnClickListener onClickCodeSecureEnter = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The analytics click is pushed before the secure-code screen is launched.
            MymGTMService.getInstance(getActivity()).pushClickEvent("ConnectedServices::BTA", "click::SecureCode:Button",
                    "open-secure-code");
            // Launched from the host activity, so the result with request code 131 first reaches
            // the activity's onActivityResult; the refresh in this fragment's onActivityResult
            // runs only when that result is passed on to it.
            getActivity().startActivityForResult(new Intent(getContext(), BTACodeSecureActivity.class),
                    REQUESTCODE_CODESECURE);
        }
    };

    /**
     * The parameter named container shadows the field, hence this.container below; the inflated
     * root is kept because every content block is later added to it and cleared from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate la vue
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_connected_services_v2, container, false);

        // Vue prêt à l'emploi
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs only once the view from onCreateView exists, since refreshData starts by calling
        // removeAllViews on the stored container.
        refreshData();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with unregister in onStop, so onEvent fires only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Rafraîchir les données à afficher
     */
    private void refreshData()
    {
        // Réinitialisation des membres de synthèse
        container.removeAllViews();

        // Récoltes des données complémentaires de l'interface
        selectedCar = getSelectedCar();

        // Réinitialisation des membres de synthèse
        btaPackLevel = 0;
        btaContract = null;

        // Si le véhicule est BTA
        if (selectedCar.isBTACompatible())
        {
            // BTA is checked first, so a car that is both BTA and SmartApps V1 compatible goes
            // through initBTA, which handles the SmartApps variants itself; a car with neither
            // flag leaves the container empty.
            initBTA();
        }
        else if (selectedCar.isSmartAppsV1Compatible())
        {
            // True when a last car info exists for this VIN under the SMARTAPPS_V1 protocol;
            // initSmartAppsOnly then shows the activated icon.
            initSmartAppsOnly(getLastCarInfo(selectedCar.getVin(), EnumProtocol.SMARTAPPS_V1) != null);
        }
    }

    /**
     * Initialisation pour les véhicules BTA
     */
    private void initBTA()
    {
        // Vérifie si le code secret est enregistré et valide
        if (BTACodeSecureUtils.isCodeSecureOK(getContext(), selectedCar.getVin()))
        {
            // Récolte des données complémentaires de l'interface
            btaContract = UserProfileService.getInstance().getUserContract(getUserEmail(),
                    selectedCar.getVin(), "bta");

            // Si le contrat BTA existe et possède un pack
            if ((btaContract != null) && (btaContract.getLevel() > 0))
            {
                // Example: an active contract of level 2 sets btaPackLevel to 2, and
                // initBTAPackSubscribed then shows the mapping block.
                btaPackLevel = btaContract.getLevel();
                initBTAPackSubscribed();
            }
            else
            {
                // Reached with a valid code when no contract exists or its level is 0 or below;
                // btaPackLevel stays 0.
                initNoBTASubscribedYet();
            }
        }
        else
        {
            // No contract lookup happens without a valid code, so btaContract stays null and
            // btaPackLevel stays 0 for this branch.
            initBTAMissingCodeSecure();
        }
    }

    /**
     * Initialisation sans code secret
     */
    private void initBTAMissingCodeSecure()
    {
        TextView txtBtnTuto;
        TextView txtTitle2;
        TextView txtConnectPackTitle;
        TextView txtBluetoothPackTitle;

        // Placement du bloc: si véhicule SmartApps V1
        ViewGroup blockConnectivity;
        // Three layouts: a SmartApps V1 car with recorded V1 info gets the bluetooth-activated
        // block, one without that info gets the intro block, and a BTA-only car gets the BTA-only
        // block. Each must contain btn_code_secure and ic_question, because both are looked up
        // after the branch with no null check.
        if (selectedCar.isSmartAppsV1Compatible()
                && (getLastCarInfo(selectedCar.getVin(), EnumProtocol.SMARTAPPS_V1) != null))
        {
            blockConnectivity = setContentLayout(R.layout.layout_connectivity_bluetooth_activated);

            // Texte pack connect
            txtConnectPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksTitle);

            // Texte pack bluetooth
            txtBluetoothPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksBLTitle);

            // Lien «en savoir plus»
            txtBtnTuto = (TextView) blockConnectivity.findViewById(R.id.help);
            txtBtnTuto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
                }
            });

            // Set text
            setConnectPackText(txtConnectPackTitle);
            // setBleutoothPackText accepts a null view, but setConnectPackText calls setText
            // directly, so connectPacksTitle must exist in each layout.
            setBleutoothPackText(txtBluetoothPackTitle);
        }
        // Si véhicule SmartApps V1
        else if (selectedCar.isSmartAppsV1Compatible())
        {
            blockConnectivity = setContentLayout(R.layout.layout_connectivity_without_code_secure);

            // Texte pack connect
            txtConnectPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksTitle);

            // Texte pack bluetooth
            txtBluetoothPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksBLTitle);

            // Texte pack bluetooth
            setBleutoothPackText(txtBluetoothPackTitle);

            // Texte pack BTA
            setConnectPackText(txtConnectPackTitle);

            // Texte intro
            TextView txtTitle1 = (TextView) blockConnectivity.findViewById(R.id.connectedServicesTitle1);
            txtTitle2 = (TextView) blockConnectivity.findViewById(R.id.connectedServicesTitle2);

            // Lien «en savoir plus»
            txtBtnTuto = (TextView) blockConnectivity.findViewById(R.id.help);
            txtBtnTuto.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
                }
            });
            txtTitle1.setText(getString(R.string.ConnectedServices_Intro));
            // The intro texts are set only in this variant; the other two layouts keep whatever
            // text they define.
            txtTitle2.setText(getString(R.string.ConnectedServices_Intro_Part2));
        }
        // Si véhicule standard BTA
        else
        {
            blockConnectivity = setContentLayout(R.layout.layout_connectivity_bta_only_without_code_secure);

            // Texte pack BTA
            txtConnectPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksTitle);

            // Set text
            setConnectPackText(txtConnectPackTitle);
        }

        // Bouton «saisir le code secret»
        blockConnectivity.findViewById(R.id.btn_code_secure).setOnClickListener(onClickCodeSecureEnter);

        // Chargement dynamique du fragment de comparatif
        initBTAPackCompareFragment(btaPackLevel);

        // Lien explication sur le code secret
        ImageView icQuestion = (ImageView) blockConnectivity.findViewById(R.id.ic_question);
        // The click handler casts the context to BaseActivity, so the fragment must be hosted by a
        // BaseActivity for the info dialog to open.
        icQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((BaseActivity) getContext()).showInfoDialog(getString(R.string.ConnectedServices_BTA_CodeSecure_Title),
                        getString(R.string.ConnectedServices_BTA_CodeSecure_Presentation));
            }
        });
    }

    /**
     * Initialisation quand pas encore abonné
     */
    private void initNoBTASubscribedYet()
    {
        TextView txtConnectedServicesTitle1;
        TextView txtConnectPack;
        TextView txtBluetoothPackTitle;
        // A single layout serves the "valid code, no pack" state whether or not the car also
        // supports SmartApps; only the intro texts differ below.
        ViewGroup blockConnectivitySubscribeCapable = setContentLayout(R.layout.layout_connectivity_with_code_secure);

        // Texte pack connect
        txtConnectPack = (TextView) blockConnectivitySubscribeCapable.findViewById(R.id.connectPacksTitle);

        // Texte pack bluetooth
        txtBluetoothPackTitle = (TextView) blockConnectivitySubscribeCapable.findViewById(R.id.connectPacksBLTitle);

        // Texte pack bluetooth
        setBleutoothPackText(txtBluetoothPackTitle);
        {
            setConnectPackText(txtConnectPack);
        }
        // Texte intro
        txtConnectedServicesTitle1 = (TextView) blockConnectivitySubscribeCapable
                .findViewById(R.id.connectedServicesTitle1);
        TextView txtConnectedServicesTitle2 = (TextView) blockConnectivitySubscribeCapable
                .findViewById(R.id.connectedServicesTitle2);

        // Hidden when the e-shop URL parameter is empty; otherwise, a tap pushes an analytics
        // event and opens the e-shop web view.
        Button subscribe = (Button) blockConnectivitySubscribeCapable.findViewById(R.id.subscribe);

        // vehicule Smarapps V1
        if (selectedCar.isBTACompatible() && selectedCar.isSmartAppsV1Compatible())
        {
            // This method is reached only through initBTA, so the first test is always true here
            // and the SmartApps V1 flag alone picks the two-part intro; BTA-only cars get the BTA
            // intro with the second title removed from the layout by GONE.
            txtConnectedServicesTitle1.setText(getString(R.string.ConnectedServices_Intro));
            txtConnectedServicesTitle2.setText(getString(R.string.ConnectedServices_Intro_Part2));
        }
        else
        {
            txtConnectedServicesTitle1.setText(getString(R.string.ConnectedServices_BTA_Intro));
            txtConnectedServicesTitle2.setVisibility(View.GONE);
        }

        // Chargement dynamique du fragment de comparatif
        initBTAPackCompareFragment(btaPackLevel);

        // Souscrire à la BTA
        if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlEboutique()))
            subscribe.setVisibility(View.GONE);
        else
            subscribe.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MymGTMService.getInstance(getContext()).pushClickEvent("ConnectedServices::BTA",
                            "click::Subscribe::Button", "open-webview-eshop");
                    startActivity(new Intent(getContext(), WebviewEBoutiqueActivity.class));
                }
            });
    }

    /**
     * Vue si abonné
     */
    private void initBTAPackSubscribed()
    {
        TextView txtStartDate;
        TextView txtEndDate;
        TextView txtPackTitle;

        // Placement du bloc
        ViewGroup blockConnectivity;
        // Level 3 uses the tracking block without a subscribe button or a comparison fragment.
        // Level 2 uses mapping, and any other level (1, or 4 and above) falls to monitoring; both
        // of these get the subscribe button and the comparison fragment.
        if (3 == btaPackLevel)
        {
            blockConnectivity = setContentLayout(R.layout.layout_connectivity_tracking);
            txtPackTitle = (TextView) blockConnectivity.findViewById(R.id.tracking_title);

            // Texte pack BTA
            TextView txtConnectPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksTitle);

            setConnectPackText(txtConnectPackTitle);
        }
        else
        {
            if (2 == btaPackLevel)
            {
                blockConnectivity = setContentLayout(R.layout.layout_connectivity_mapping);
                txtPackTitle = (TextView) blockConnectivity.findViewById(R.id.mapping_title);

                // Texte pack BTA
                TextView txtConnectPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksTitle);
                setConnectPackText(txtConnectPackTitle);
            }
            else
            {
                blockConnectivity = setContentLayout(R.layout.layout_connectivity_monitoring);
                txtPackTitle = (TextView) blockConnectivity.findViewById(R.id.monitoring_title);

                // Texte pack BTA
                TextView txtConnectPackTitle = (TextView) blockConnectivity.findViewById(R.id.connectPacksTitle);
                setConnectPackText(txtConnectPackTitle);
            }

            // Button
            Button subscribe = (Button) blockConnectivity.findViewById(R.id.subscribe);

            // Souscrire à la BTA
            if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlEboutique()))
                subscribe.setVisibility(View.GONE);
            else
                subscribe.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MymGTMService.getInstance(getContext()).pushClickEvent("ConnectedServices::BTA",
                                "click::Subscribe::Button", "open-webview-eshop");
                        startActivity(new Intent(getContext(), WebviewEBoutiqueActivity.class));
                    }
                });

            // Chargement dynamique du fragment de comparatif
            initBTAPackCompareFragment(btaPackLevel);
        }

        // Remplissage des dates
        txtStartDate = (TextView) blockConnectivity.findViewById(R.id.txt_date_start_value);
        txtEndDate = (TextView) blockConnectivity.findViewById(R.id.txt_date_end_value);

        // Pack actif
        if (btaContract.isBTAActive())
        {
            // Draws the subscribed icon in the right-hand drawable slot of the pack title. The
            // dates are written only when both are present, formatted with day and year; otherwise
            // the layout's default texts remain.
            txtPackTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getContext(), R.drawable.ic_bta_contract_subscribed), null);

            // Si on a les info associées
            if ((btaContract.getContractStartDate() != null) && (btaContract.getContractEndDate() != null))
            {
                txtStartDate.setText(DateUtils.formatDateTime(getContext(), btaContract.getContractStartDate()
                        .getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
                txtEndDate.setText(DateUtils.formatDateTime(getContext(), btaContract.getContractEndDate().getTime(),
                        DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
            }
        }
        else
        {
            // For an inactive contract, the icon is cleared and the start date is set to "-",
            // while the end-date text is chosen from the status code below.
            txtPackTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            txtStartDate.setText("-");

            // Example: status 3 leaves the start as "-" and shows the suspended text as the end.
            // Status 1 overwrites the start with the standby text and sets the end to "-".
            // Unlisted statuses leave the end date as the layout default.
            switch (btaContract.getStatus())
            {
                case 1:
                    txtStartDate.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                    txtEndDate.setText("-");
                    break;

                case 3:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));
                    break;

                case 4:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));
                    break;

                case 6:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));
                    break;

                case 7:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_TerminatedForLoss_7));
                    break;

                case 8:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_TerminatedExpired_8));
                    break;

                case 12:
                    txtEndDate.setText(getString(R.string.ConnectedVehicle_Status_TerminatedStandbyTime_12));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Initialisation pour les véhicules avec SmartApps et sans BTA
     *
     * @param smartAppActivated Si l'application est activée (première utilisation réalisée)
     */
    private void initSmartAppsOnly(final boolean smartAppActivated)
    {
        // SmartApps-only cars always get this bluetooth block; only the icons on the services
        // label change.
        ViewGroup blockConnectivity = setContentLayout(R.layout.layout_connectivity_bluetooth);

        TextView btnTuto = (TextView) blockConnectivity.findViewById(R.id.btn_tuto);

        TextView imagePicto = (TextView) blockConnectivity.findViewById(R.id.IntegrateServices);

        Drawable imgActivated = getContext().getResources().getDrawable(R.drawable.ic_bta_contract_subscribed);

        Drawable imgBluetooth = getContext().getResources().getDrawable(R.drawable.icon_bluetooth);

        if (smartAppActivated)
        {
            // The bluetooth icon always sits on the left; the subscribed icon is added on the
            // right only when the V1 car info exists.
            imagePicto.setCompoundDrawablesWithIntrinsicBounds(imgBluetooth, null, imgActivated, null);
        }
        else
        {
            imagePicto.setCompoundDrawablesWithIntrinsicBounds(imgBluetooth, null, null, null);
        }

        btnTuto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getContext(), SmartAppsInfoActivity.class));
            }
        });
    }

    /**
     * Initialiser le fragment de comparatif pour un niveau de pack
     *
     * @param btaPackLevel Niveau de pack choisi par l'utilisateur depuis son vehicule
     */
    private void initBTAPackCompareFragment(int btaPackLevel)
    {
        // replace removes any earlier comparison fragment in fragment_container_compare, so
        // repeated refreshes do not stack children. commitAllowingStateLoss lets the commit
        // proceed even after state has been saved, but a commit made then may be lost on restore.
        // The car is read again through getSelectedCar rather than the field.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_compare, ConnectedServicesCompareFragment.newInstance(btaPackLevel,
                        getSelectedCar().isSmartAppsV1Compatible())).commitAllowingStateLoss();
    }

    /**
     * Définir le layout du container avec le layout donné
     *
     * @param resourceId Layout associé
     * @return Vue inflatée
     */
    private ViewGroup setContentLayout(int resourceId)
    {
        // Inflate la nouvelle vue
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(resourceId, this.container, false);

        // Ajout au container
        this.container.addView(layout);

        // Retour
        return layout;
    }

    /**
     * Only request code 131 with RESULT_OK triggers a rebuild; a cancelled result or any other
     * code leaves the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Si l'activité de code secure s'est bien terminé
        if (REQUESTCODE_CODESECURE == requestCode && resultCode == Activity.RESULT_OK)
        {
            // Réactualisation des données
            refreshData();
        }
    }

    /**
     * Retour de validation du code secret
     *
     * @param event Evénement
     */
    public void onEvent(UserContractBTASuccessEvent event)
    {
        // Records the success for the VIN carried by the event, which may differ from selectedCar,
        // before rebuilding the screen.
        BTACodeSecureUtils.setCodeSecureSuccess(getContext(), event.getVin());
        refreshData();
    }

    /**
     * Set the connect pack text View with the current car marque
     *
     * @param txtConnectPack Textview correspondant au pack connect
     */
    private void setConnectPackText(TextView txtConnectPack)
    {
        // The brand checks are independent, so if several were true the last one (DS) would win;
        // if none is true, the view keeps its layout text.
        if (isCitroen())
            txtConnectPack.setText(getString(R.string.ConnectedServices_BrandConnectPack_Title, CITROEN));

        if (isPeugeot())
            txtConnectPack.setText(getString(R.string.ConnectedServices_BrandConnectPack_Title, PEUGEOT));

        if (isDS())
            txtConnectPack.setText(getString(R.string.ConnectedServices_BrandConnectPack_Title, DS));

    }

    /**
     * Set the bluetooth pack text View with the current car marque
     *
     * @param txtBluetoothPack Texiew correspondant au pack bluetooth
     */
    private void setBleutoothPackText(TextView txtBluetoothPack)
    {
        // The null check lets layouts that lack connectPacksBLTitle pass through; the text is the
        // same for every brand.
        if (txtBluetoothPack != null)
            txtBluetoothPack.setText(getString(R.string.ConnectedServices_InegratedServices));

    }
}
