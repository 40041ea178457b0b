/*
 * Shows one maintenance step that has not been performed: a header with the estimated date and
 * mileage, the vehicle's own next-maintenance report when one is available, the list of
 * operations, a sliding contact panel and an optional partner banner. newInstance stores the step
 * and the declarable flag as arguments. onActivityCreated reads them back, binds the views, adds
 * the contact sheet child fragment and builds the header, list and banners in that order. onResume
 * then fills the sliding panel, which looks up that child fragment by tag. The declare button
 * starts the declaration screen with the host activity as launcher.
 */
package com.peldeto.mym.activity.maintenance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.BulletSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.base.domain.entities.CarInfoMyM;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.fragments.ContactSheetFragment;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.PrefereTotalView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;

public class MaintenanceDetailsFragment extends BaseFragment {


    /**
     * Same key strings as the activity's extras, used here for both the arguments and the saved
     * state.
     */
    private static final String EXTRA_BO = "EXTRA_BO";
    private static final String EXTRA_STEP_DECLARABLE = "EXTRA_STEP_DECLARABLE";

    private SlidingUpPanelLayout slidingPaneLayout;
    private ViewGroup panelActions;
    private MaintenanceStepBO maintenanceStepBO;
    private boolean isStepDeclarable;
    private TextView txtInfoSmartApps;
    private TextView txtTitle;
    private TextView txtPrice;
    private LinearLayout listOperations;
    private ImageView imgPicto;
    private ImageView imgHelp;
    private ImageView titleHelpImage;
    private ViewGroup root;
    private View priceView;

    /**
     * Argument keys must match the reads in onActivityCreated and onSaveInstanceState.
     */
    public static MaintenanceDetailsFragment newInstance(MaintenanceStepBO step, boolean isDeclarable) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, step);
        args.putBoolean(EXTRA_STEP_DECLARABLE, isDeclarable);

        MaintenanceDetailsFragment fragment = new MaintenanceDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_maintenance_details, container, false);

        return root;
    }

    /**
     * A declarable step gets a menu chosen by its performed state, and a non-declarable step gets
     * none. onCreateOptionsMenu is only called while setHasOptionsMenu is true.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (maintenanceStepBO.isPerformed() && isStepDeclarable) {
            inflater.inflate(R.menu.menu_maintenance_item_performed, menu);
        } else if (isStepDeclarable) {
            inflater.inflate(R.menu.menu_maintenance_item, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TextView txtAction;

        // While this stays false, onCreateOptionsMenu is not called and no menu is inflated.
        setHasOptionsMenu(false);

        // The contact sheet is added under its simple class name as tag; initSlidingPanel finds it
        // by that same tag.
        getChildFragmentManager().beginTransaction().replace(
                R.id.fragment_container_contact,
                ContactSheetFragment.Companion.newInstance(-1.0f,false),
                ContactSheetFragment.class.getSimpleName()).commit();

        slidingPaneLayout = (SlidingUpPanelLayout) getView().findViewById(R.id.sliding_layout);
        panelActions = (ViewGroup) slidingPaneLayout.findViewById(R.id.panel_maintenance);
        txtTitle = (TextView) getView().findViewById(R.id.txt_title);
        txtInfoSmartApps = (TextView) getView().findViewById(R.id.txt_info_smartapps);
        imgPicto = (ImageView) getView().findViewById(R.id.imgPicto);
        listOperations = (LinearLayout) getView().findViewById(R.id.list);
        txtAction = (TextView) getView().findViewById(R.id.btn_declare);
        imgHelp = (ImageView) getView().findViewById(R.id.helpImage);
        titleHelpImage = (ImageView) getView().findViewById(R.id.titleHelpImage);
        priceView = getView().findViewById(R.id.priceView);
        txtPrice = (TextView) getView().findViewById(R.id.price);
        TextView unitText = (TextView) getView().findViewById(R.id.unit);
        unitText.setText(UnitService.getInstance(getContext()).getDefaultPriceUnit());

        // Arguments take precedence over saved state. Later code dereferences maintenanceStepBO
        // without a null check, so one of the two must supply it.
        if (getArguments() != null) {
            maintenanceStepBO = getArguments().getParcelable(EXTRA_BO);
            isStepDeclarable = getArguments().getBoolean(EXTRA_STEP_DECLARABLE);
        } else if (savedInstanceState != null && savedInstanceState.getParcelable(EXTRA_BO) != null) {
            maintenanceStepBO = savedInstanceState.getParcelable(EXTRA_BO);
            isStepDeclarable = savedInstanceState.getBoolean(EXTRA_STEP_DECLARABLE);
        }

        // The title gets the theoretical date and rounded mileage only when the theoretical
        // mileage is positive; at zero the plain title set by the activity is kept.
        if (maintenanceStepBO.getMileageTheo() > 0) {
            getActivity().setTitle(getString(R.string.MaintenanceDetails_Title) + " (" + displayDateTheo(maintenanceStepBO) + " / " + UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(maintenanceStepBO.getMileageTheo()) + ")");
        }

        if (txtAction != null) {
            txtAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getContext() is cast to Activity so the declaration screen is started from
                    // the host activity rather than from this fragment.
                    MaintenanceDeclarationActivity.launchActivityForResult((Activity) getContext(), maintenanceStepBO);
                }
            });
            // The button keeps its listener but is removed from the layout when the step cannot be
            // declared.
            if (!isStepDeclarable) {
                txtAction.setVisibility(View.GONE);
            }
        }

        if (imgHelp != null) {
            imgHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpButtonClicked();
                }
            });
        }

        if (titleHelpImage != null) {
            titleHelpImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHelpButtonClicked();
                }
            });
        }

        // Tapping the faded area behind an open panel collapses it.
        slidingPaneLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        // initHeader, populateListOperations and hidePriceBanner need the views bound above and
        // the step read from the arguments.
        initHeader();
        populateListOperations();
        hidePriceBanner();
        initPreferTotal();
    }

    /**
     * Hides the price row and shrinks the collapsed panel to 55dp converted to pixels. For
     * example, at a display density of 2.0 this is 110 px; the int cast drops any fraction.
     */
    private void hidePriceBanner() {
        priceView.setVisibility(View.GONE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getActivity().getResources().getDisplayMetrics());
        slidingPaneLayout.setPanelHeight(height);
    }

    /**
     * The OK button has an empty listener, so pressing it only dismisses the dialog.
     */
    private void onHelpButtonClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.MaintenanceDetails_HelpTitle))
                .setMessage(getString(R.string.MaintenanceDetails_Help))
                .setNegativeButton(getString(R.string.user_response_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Saves the same keys that onActivityCreated falls back on when it has no arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_BO, maintenanceStepBO);
        outState.putBoolean(EXTRA_STEP_DECLARABLE, isStepDeclarable);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the contact listener and the contact sheet data are set again
        // each time the fragment comes back.
        initSlidingPanel();
    }

    private void initHeader() {
        // The picto's drawable is tinted white and its background, when it has one, is tinted with
        // the header color.
        imgPicto.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        if (imgPicto.getBackground() != null) {
            imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.maintenanceDetailsHeaderBackground), PorterDuff.Mode.SRC_IN);
        }

        String mileage = UnitService.getInstance(getContext()).getDistanceWithUnit(maintenanceStepBO.getMileageComputed());
        // Only the date and year flags are passed, so the month is written in full.
        String date = DateUtils.formatDateTime(getContext(), maintenanceStepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);

        String text = getString(R.string.MaintenanceDetails_Estimated) + " " + getString(R.string.Common_Date_At_Mileage, date, mileage);

        // The "Estimated" prefix and 0.9f are passed so that part of the title can be sized apart
        // from the rest.
        UIUtils.spanRelativeSizeTextView(txtTitle, text, getString(R.string.MaintenanceDetails_Estimated), 0.9f);

        // Last stored maintenance record for the signed-in user and the selected car; it may be
        // null, which hides the vehicle info below.
        final MaintenanceBO maintenanceBO = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(getUserEmail(), carRepository.getSelectedCarVin());

        // Only cars that pass the eligibility check or are SmartApps V1 compatible ask for the
        // vehicle's latest report.
        if (MymUserCarBOEligibility.isCEAEligible(getSelectedCar()) || getSelectedCar().isSmartAppsV1Compatible()) {

            carHelperRepository.getLastCarInfo(carRepository.getSelectedCarVin(), new CallBackListener<CarInfoMyM>() {
                @Override
                public void invoke(CarInfoMyM serviceResponse) {
                    // The callback writes the reported values into maintenanceBO and changes no
                    // view; the text built below reads whatever values maintenanceBO holds when
                    // that code runs.
                    if (serviceResponse != null && maintenanceBO != null) {
                        maintenanceBO.setCarMaintenancePassed(serviceResponse.getMaintenancePassed());
                        maintenanceBO.setCarNextMaintenanceDays(serviceResponse.getNextMaintenanceDays());
                        maintenanceBO.setCarNextMaintenanceDistance(serviceResponse.getNextMaintenanceDistance());
                    }
                }

                @Override
                public void onError(Failure failure) {
                    MyMLogger.INSTANCE.e("getLastCarInfo error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                }
            });
        }
        UserCarBO userCar = getSelectedCar();
        // No car, an incompatible car or no stored record all fall back to the title's help icon.
        if (userCar == null || userCar.isNoneCompatible() || maintenanceBO == null) {
            hideCarInfo();
        } else {
            txtInfoSmartApps.setVisibility(View.VISIBLE);
            imgHelp.setVisibility(View.VISIBLE);
            titleHelpImage.setVisibility(View.GONE);

            String nextMaintenanceMileage = null;
            String nextMaintenanceDate = null;
            long nextDistance = maintenanceBO.getCarNextMaintenanceDistance();

            // The next maintenance mileage is the last maintenance mileage plus the remaining
            // distance, e.g. 45000 + 15000 gives 60000 with the unit. It is skipped when the
            // distance is not positive or maintenance is overdue.
            if (nextDistance > 0 && !maintenanceBO.isCarMaintenancePassed()) {
                nextMaintenanceMileage = UnitService.getInstance(getContext()).getDistanceWithUnit(maintenanceBO.getMileage() + maintenanceBO.getCarNextMaintenanceDistance());
            }
            // This date uses the abbreviated month, unlike the header date.
            if (maintenanceBO.getCarNextMaintenanceAsDate() != null && !maintenanceBO.isCarMaintenancePassed()) {
                nextMaintenanceDate = DateUtils.formatDateTime(getContext(), maintenanceBO.getCarNextMaintenanceAsDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR);
            }

            // Order of choice: date and mileage together, then date only, then mileage only, then
            // "to be done" when overdue, otherwise hidden. An overdue car leaves both values null,
            // so it always reaches the "to be done" branch.
            if (nextMaintenanceMileage != null && nextMaintenanceDate != null) {
                String infoDateMileage = getString(R.string.Common_Date_At_Mileage, nextMaintenanceDate, nextMaintenanceMileage);
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + infoDateMileage);
            } else if (nextMaintenanceDate != null) {
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + nextMaintenanceDate);
            } else if (nextMaintenanceMileage != null) {
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + nextMaintenanceMileage);
            } else if (maintenanceBO.isCarMaintenancePassed()) {
                txtInfoSmartApps.setText(getString(R.string.MaintenanceDetails_VehicleInfo) + " :\n" + getString(R.string.Maintenance_ToBeDone));
            } else {
                hideCarInfo();
            }
        }

    }

    /**
     * The help icon moves from the info line to the title, so help stays reachable when the info
     * is hidden.
     */
    private void hideCarInfo() {
        this.imgHelp.setVisibility(View.GONE);
        this.txtInfoSmartApps.setVisibility(View.GONE);
        titleHelpImage.setVisibility(View.VISIBLE);
    }

    /**
     * The action panel is hidden for a performed step; for any other step it is shown and bound.
     */
    private void initSlidingPanel() {

        if (maintenanceStepBO.isPerformed()) {
            panelActions.setVisibility(View.GONE);
            return;
        } else {
            panelActions.setVisibility(View.VISIBLE);
        }

        TextView txtContact = (TextView) getView().findViewById(R.id.btn_contact);
        txtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a collapsed panel expands; every other state, expanded or not, collapses
                // it.
                if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout.getPanelState()) {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        ContactSheetFragment contactSheetFragmentImpl = ((ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName()));

        // The contact sheet gets a new one-element list holding the step's operation, plus the
        // step itself; -1.0f matches the value used when the sheet was created.
        contactSheetFragmentImpl.setDataForMaintenanceStep(-1.0f, new ArrayList<>(Collections.singletonList(maintenanceStepBO.getOperationBO())), maintenanceStepBO);
    }

    private void populateListOperations() {
        if (maintenanceStepBO != null && maintenanceStepBO.getOperations() != null) {
            for (MaintenanceOperationBO op : maintenanceStepBO.getOperations()) {
                // Each row is inflated with attachToRoot false and added by hand only when it is
                // kept.
                ViewGroup item = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.item_maintenace_operation, listOperations, false);

                // The row layout must have the title as child 0 and the details as child 1.
                TextView txtTitle = (TextView) item.getChildAt(0);
                TextView txtDetails = (TextView) item.getChildAt(1);

                // Operations with an empty title are skipped entirely, details included.
                if (!TextUtils.isEmpty(op.getTitle())) {
                    SpannableString span = new SpannableString(op.getTitle());
                    // A bullet with a 15 px gap covers the whole title.
                    span.setSpan(new BulletSpan(15), 0, op.getTitle().length(), 0);
                    txtTitle.setText(span);

                    if (op.getDetails() != null && !op.getDetails().isEmpty()) {
                        // Details are joined one per line with a dash, e.g. ["oil", "filter"]
                        // becomes " - oil\n - filter".
                        txtDetails.setText(" - " + TextUtils.join("\n - ", op.getDetails()));
                    } else {
                        txtDetails.setVisibility(View.GONE);
                    }

                    listOperations.addView(item);
                }
            }
        }

    }

    private void initPreferTotal() {
        PrefereTotalView vc = root.findViewById(R.id.prefere_total);
        // When the parameter is on, the banner shows the configured logo and its info tap opens a
        // web view; when it is off, the banner is hidden.
        if(Parameters.getInstance(getContext()).isPrefereTotal()) {
            vc.loadLogo(Parameters.getInstance(getContext()).getUrlPreferTotalLogo());
            vc.setOnClickInfoListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intRedirectionWebView = new Intent(MaintenanceDetailsFragment.this.getContext(), WebviewSimpleActivity.class);
                    // The page title is built from the brand name and passed with the URL as
                    // extras.
                    intRedirectionWebView.putExtra("arg_title", mRes.getString(R.string.Prefer_Total_Title, mRes.getString(R.string.brand_name)));
                    intRedirectionWebView.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlPrefereTotal());
                    startActivity(intRedirectionWebView);
                }
            });
        } else {
            vc.setVisibility(View.GONE);
        }
    }
}
