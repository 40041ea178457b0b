/*
 * Runs a step-by-step flow for booking a dealer service appointment, or a package quotation when
 * isDevis is set. The steps are a dealer locator, operation selection (Step1), a summary of the
 * chosen interventions (Step1Selected), a time-slot agenda (Step2) and confirmation (Step3); a
 * success event then shows Step4. Each step is a fragment that swaps into one container and calls
 * back into this activity. The activity keeps the selections in its fields and passes them to the
 * next fragment's newInstance. Each back stack entry is named after its fragment's simple class
 * name, and the back handling and the edit shortcuts rely on those names.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.event.BORequestAppointmentSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.dealer.AbstractDealerActivity;
import com.peldeto.mym.dialog.InfoAndActionDialogFragment;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SalesforceManager;
import com.peldeto.mym.view.InappBrowser;

import java.util.ArrayList;
import java.util.List;

public class DealerAppointmentActivity extends AbstractDealerActivity
        implements DealerAppointmentStepLocatorFragment.StepLocatorFragmentListener,
        DealerAppointmentStep1Fragment.Step1FragmentListener,
        DealerAppointmentStep2Fragment.Step2FragmentListener,
        DealerAppointmentStep3Fragment.Step3FragmentListener,
        DealerAppointmentStep1SelectedFragment.Step1SelectedFragmentListener {

    /**
     * Intent extra keys, package-private so the step fragments in this package can use the same
     * names. A key's string value does not always match its constant's name.
     */
    static final String EXTRA_PDV = "EXTRA_PDV";
    static final String EXTRA_OPERATIONS = "EXTRA_OPERATIONS";
    static final String EXTRA_APPOINTMENT = "EXTRA_APPOINTMENT";
    static final String EXTRA_DEALER_PACKAGES = "EXTRA_DEALER_PACKAGES";
    static final String EXTRA_COMMENT = "EXTRA_COMMENT";
    static final String EXTRA_DEALER_INTERVENTIONS = "EXTRA_DEALER_INTERVENTIONS";
    static final String EXTRA_PACKAGE_INITED = "EXTRA_PACKAGE_INITED";
    static final String EXTRA_INTERVENTION_INITED = "EXTRA_INTERVENTION_INITED";
    static final String EXTRA_ISDEVIS = "EXTRA_ISDEVIS";
    static final String EXTRA_ALERT_CODES = "EXTRA_ALERT_CODES";
    static final String EXTRA_MAINTENANCE_STEP = "EXTRA_MAINTENANCE_STEP";
    static final String EXTRA_SKIP_STEP_DEALER_LOCATOR = "EXTRA_SKIP_STEP_DEALER_LOCATOR";
    static final String EXTRA_SKIP_STEP_SELECT_OPERATIONS = "EXTRA_SKIP_STEP_SELECT_OPERATIONS";
    static final String EXTRA_IS_IN_EDITION = "EXTRA_IS_IN_EDITION";
    static final String EXTRA_FORFAITS = "EXTRA_FORFAITS";
    static final String EXTRA_SELECTION = "EXTRA_SELECTION";
    static final String EXTRA_OTHER_PACKAGE_ADDED = "EXTRA_OTHER_PACKAGE_ADDED";
    static final String EXTRA_PACKAGE_ADDED = "EXTRA_PACKAGE_ADDED";
    static final String EXTRA_SELECTION_INTERVENTION = "EXTRA_INTERVENTION";
    static final String EXTRA_DATE = "EXTRA_DATE";
    static final String EXTRA_AGENDA = "EXTRA_AGENDA";
    static final String EXTRA_DEALER_EXTRA_BO =  "EXTRA_DEALER_EXTRA_BO";
    static final String EXTRA_INTERVENTIONS_NOT_EDITABLES = "EXTRA_INTERVENTIONS_NOT_EDITABLES";
    static final String EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT = "EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT";
    static final String EXTRA_COMING_FROM = "EXTRA_COMING_FROM";

    /**
     * Dealer the step fragments currently work with. onDealerSelected compares its id,
     * case-insensitively, with the newly chosen dealer to decide whether to discard the current
     * selections.
     */
    private DealerBO selectedDealerBO;
    private boolean isInEdition = false;
    /**
     * Dealer passed in the intent. It is kept apart from selectedDealerBO so every fresh locator
     * starts from it, and so previous operations are loaded only when an initial dealer exists.
     */
    private DealerBO initialDealerBO;
    /**
     * Null until a slot is chosen in Step2. It is cleared whenever a different dealer is picked.
     */
    private DealerAgendaBO.TimeSlotBO selectedDate;
    /**
     * Agenda already loaded by Step2, handed back to a new Step2 so it can reuse it. It is cleared
     * on a dealer change and when the date is edited.
     */
    private DealerAgendaBO loadedAgendaBO;
    private MaintenanceStepBO maintenanceStepBO;
    private ArrayList<String> alertCodes;
    private ArrayList<OperationBO> contextOperationBOs;
    private ArrayList<OperationBO> dealerListPackages;
    private ArrayList<OperationBO> dealerListInterventions;
    /**
     * Operations confirmed from the summary step. onDateSelected and onEvent each split this list
     * by operation type.
     */
    private ArrayList<OperationBO> selectedInterventions;
    private ArrayList<OperationBO> selectedForfaits;
    private ArrayList<OperationBO> listOperationsNotEditables;
    private String comment;
    private String phone;
    private boolean isDevis = false;
    /**
     * Becomes true once a quotation is turned into an appointment. From then on, step 1 skips the
     * agenda, and onClickEditForfaits can restore quotation mode.
     */
    private boolean wasDevisBefore;
    private boolean withMobility;
    /**
     * Id of the user's preferred APV dealer, or null when there is none, in which case no dealer
     * counts as preferred.
     */
    private String prefDealerAPDVId;
    /**
     * Existing appointment from the intent. When non-null, the flow edits it: its comment and
     * operations seed the state, and onDateSelected mutates this same object.
     */
    private DealerAppointmentBO dealerAppointmentBO;
    /**
     * Operations of the edited appointment. Only onCreate fills it, and only on the path that
     * skips a step with an appointment present.
     */
    private ArrayList<OperationBO> appointmentList;
    /**
     * Routing code read in onCreate, defaulting to 3. The value 1 sends the flow straight to the
     * summary result, and 0 reuses the edited appointment's time slot instead of showing the
     * agenda.
     */
    private int comingFrom;
    private boolean skipDealerLocator;
    private boolean skipSelectOperations;
    private Toolbar toolbar;
    /**
     * Mutable copy of the context operations, so step 1 can replace it with its actionable list
     * without touching the intent's list.
     */
    private List<OperationBO> listContextOperations = new ArrayList<>();

    @Deprecated
    public static void launchActivity(Context context, DealerBO dealerBO, ArrayList<OperationBO> operationBOs, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * Sets comingFrom to 1, so when an appointment is also passed, onCreate skips both the locator
     * and Step1. The dealer step is skipped whenever dealerBO is non-null, and the operation step
     * when isForfait is true.
     */
    public static void launchActivityFromOperations(Context context, ArrayList<OperationBO> operationBOs, DealerAppointmentBO dealerAppointmentBO, DealerBO dealerBO, boolean isForfait, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putExtra(EXTRA_APPOINTMENT, dealerAppointmentBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null);
        intent.putExtra(EXTRA_SKIP_STEP_SELECT_OPERATIONS, isForfait);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        intent.putExtra(EXTRA_COMING_FROM, 1);
        context.startActivity(intent);
    }

    public static void launchActivityFromDealerLocator(Context context, DealerBO dealerBO, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * previousScreen becomes comingFrom. dontAddList is given to Step1 as the operations that
     * cannot be edited.
     */
    public static void launchActivityFromDealerLocatorForEdition(Context context, DealerBO dealerBO, boolean isDevis, DealerAppointmentBO dealerAppointmentBO, ArrayList<OperationBO> dontAddList, int previousScreen ) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null);
        intent.putExtra(EXTRA_APPOINTMENT, dealerAppointmentBO);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        intent.putExtra(EXTRA_COMING_FROM, previousScreen);
        intent.putParcelableArrayListExtra(EXTRA_INTERVENTIONS_NOT_EDITABLES, dontAddList);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, DealerBO dealerBO, ArrayList<OperationBO> operationBOs, MaintenanceStepBO maintenanceStepBO, ArrayList<String> alertCodes, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putStringArrayListExtra(EXTRA_ALERT_CODES, alertCodes);
        intent.putExtra(EXTRA_MAINTENANCE_STEP, maintenanceStepBO);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * Unlike the overload above, the locator is skipped only when a dealer is given and
     * skipForfaitStep is true; with either missing, the flow starts at the locator.
     */
    public static void launchActivity(Context context, DealerBO dealerBO, ArrayList<OperationBO> operationBOs, MaintenanceStepBO maintenanceStepBO, ArrayList<String> alertCodes, boolean skipForfaitStep, boolean isDevis) {
        Intent intent = new Intent(context, DealerAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV, dealerBO);
        intent.putParcelableArrayListExtra(EXTRA_OPERATIONS, operationBOs);
        intent.putStringArrayListExtra(EXTRA_ALERT_CODES, alertCodes);
        intent.putExtra(EXTRA_MAINTENANCE_STEP, maintenanceStepBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null && skipForfaitStep);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_appointment);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // All intent values are read before routing below, because the step callbacks invoked from
        // onCreate read these fields.
        skipDealerLocator = getIntent().getBooleanExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, false);
        skipSelectOperations = getIntent().getBooleanExtra(EXTRA_SKIP_STEP_SELECT_OPERATIONS, false);
        dealerAppointmentBO  = getIntent().getParcelableExtra(EXTRA_APPOINTMENT);
        listOperationsNotEditables = getIntent().getParcelableArrayListExtra(EXTRA_INTERVENTIONS_NOT_EDITABLES);
        isDevis = getIntent().getBooleanExtra(EXTRA_ISDEVIS, false);
        comingFrom = getIntent().getIntExtra(EXTRA_COMING_FROM, 3);

        if (isDevis) {
            setTitle(getString(R.string.Maintenance_Packages));
        } else {
            setTitle(getString(R.string.Appointment_Title));
        }

        DealerBO dealerBO = getPreferedDealer(EnumBusiness.APV);
        if (dealerBO != null) {
            prefDealerAPDVId = dealerBO.getId();
        }
        // Both fields start as the same dealer. So when onCreate calls onDealerSelected with it,
        // the ids match and the preset selections are kept.
        selectedDealerBO = initialDealerBO = getIntent().getParcelableExtra(EXTRA_PDV);
        contextOperationBOs = getIntent().getParcelableArrayListExtra(EXTRA_OPERATIONS);
        maintenanceStepBO = getIntent().getParcelableExtra(EXTRA_MAINTENANCE_STEP);
        alertCodes = getIntent().getStringArrayListExtra(EXTRA_ALERT_CODES);
        if(contextOperationBOs != null){
            listContextOperations = new ArrayList<>(contextOperationBOs);
        }
        // Start routing. If either skip flag is set, an existing appointment seeds the selections
        // with its operations, and a launch with comingFrom 1 jumps straight to the summary
        // result. Otherwise the initial dealer is selected, in edit mode only when an appointment
        // exists. Without any skip flag the locator is shown.
        if (skipSelectOperations || skipDealerLocator){
            if (dealerAppointmentBO != null) {
                selectedInterventions = new ArrayList<>();
                appointmentList = new ArrayList<>();
                selectedForfaits = new ArrayList<>();
                for (OperationBO operationBO: dealerAppointmentBO.getOperations()) {
                    selectedInterventions.add(operationBO);
                    appointmentList.add(operationBO);
                }
                // On this path the locator and Step1 are never pushed, so the back stack starts at
                // Step2, or at Step3 in quotation mode.
                if (comingFrom == 1){
                    onOperationsStep1Selected(selectedInterventions, dealerAppointmentBO.getComment());
                } else {
                    onDealerSelected(initialDealerBO,true);
                }
            } else {
                onDealerSelected(initialDealerBO,false);
            }
        } else {
            showFreshLocator();
        }
        // Keeps the navigation icon in step with the top entry after each back stack change: a
        // close icon on Step3 and a back arrow everywhere else.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                if (isStep3CurrentFragment()) {
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
                    }
                } else {
                    if (toolbar != null) {
                        toolbar.setNavigationIcon(R.drawable.ic_back);
                    }
                }
            }
        });
    }

    /**
     * check is current fragment is step3
     *
     * @return boolean
     */
    private boolean isStep3CurrentFragment() {
        // Only a stack of at least two entries counts, and only the name of the top entry is
        // compared. Step3 is pushed under its class's simple name, so the name matches even though
        // that fragment has no tag.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 2) {
            String currentFragment = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            return DealerAppointmentStep3Fragment.class.getSimpleName().equalsIgnoreCase(currentFragment);
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {

            // On the confirmation step, Up closes the whole flow instead of returning to the
            // agenda.
            if (isStep3CurrentFragment()) {
                finish();
            } else {
                onBackPressed();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Clears any progress overlay left by a pending request before navigating.
        showOverlayProgress(false);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }

        // With one entry or none left, the locator's own child stack is popped while it holds more
        // than one entry. Otherwise, or when no locator fragment is found by its tag, the activity
        // finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            DealerAppointmentStepLocatorFragment fragment = (DealerAppointmentStepLocatorFragment) getFragmentByTag(DealerAppointmentStepLocatorFragment.class.getSimpleName());
            if (null != fragment) {
                if (fragment.getChildFragmentManager().getBackStackEntryCount() <= 1) {
                    finish();
                } else {
                    fragment.getChildFragmentManager().popBackStackImmediate();
                }
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDealerSelected(DealerBO dealer, boolean isINEdition) {
        // These checks run in order before the native flow. ERCS dealers open their online form
        // URL and RI dealers get a call-or-close dialog; in both cases the current step stays. If
        // the native appointment or quotation flow is disabled, a webview activity replaces this
        // one.
        if (DealerHelper.isDealerERCS(dealer)) {
            //launch url inapp browser
            taggingRepository.pushClickEvent("HOME_O2C_PRDV_ERCS_SELECTED", "CLICK_O2C_APPOINTMENT", "OPEN_O2C_CHOOSE_THIS_GARAGE");
            InappBrowser browser = new InappBrowser(this,
                    R.color.toolbar_background,
                    R.drawable.ic_back);
            browser.launchUrl(this, Uri.parse(dealer.getOnlineFormUrl()));
            return;
        } else if (DealerHelper.isDealerRI(dealer)) {
            //launch permissive dialog
            taggingRepository.pushClickEvent("HOME_O2C_PRDV_RI_SELECTED", "CLICK_O2C_APPOINTMENT", "OPEN_O2C_CHOOSE_THIS_GARAGE");

            InfoAndActionDialogFragment confirmationFragment = InfoAndActionDialogFragment.newInstance(
                    null,
                    0,
                    false,
                    getString(R.string.O2C_Appointment_DealerLocator_WarningRI),
                    R.style.styleTextInfoRiO2C,
                    getString(R.string.DealerLocator_CallButton),
                    null,
                    getString(R.string.Common_Close),
                    null,
                    false,
                    null);

            confirmationFragment.setOneActionListener( (dialog, which) -> {
                taggingRepository.pushClickEvent("HOME_O2C_PRDV_RI_SELECTED", "CLICK_O2C_APPOINTMENT", "OPEN_O2C_CALL_THIS_GARAGE");
                PhoneUtils.callNumber(this, dealer.getPhoneNumber());

            });
            confirmationFragment.setTwoActionListener( (dialog, which) -> dialog.dismiss() );

            showDialog(confirmationFragment);
            return;
        } else if (!isDevis && !Parameters.getInstance(this).isPRDVNative()) {
            WebviewAppointmentActivity.launchActivity(this, dealer, false, contextOperationBOs, maintenanceStepBO, alertCodes, true);
            finish();
            return;
        } else if (isDevis && !Parameters.getInstance(this).isForfaitNative()) {
            WebviewForfaitActivity.launchActivity(this, dealer.getId());
            finish();
            return;
        }

        // Picking a different dealer, or the first dealer, discards the packages, interventions,
        // comment and chosen slot, since they belonged to the previous dealer. Reselecting the
        // same id keeps them.
        if (selectedDealerBO == null || !dealer.getId().equalsIgnoreCase(selectedDealerBO.getId())) {
            dealerListPackages = new ArrayList<>();
            dealerListInterventions = new ArrayList<>();
            selectedInterventions = new ArrayList<>();
            selectedForfaits = new ArrayList<>();
            comment = null;
            loadedAgendaBO = null;
            selectedDate = null;
            // Previous user operations are fetched only when the flow was started with a dealer
            // and the chosen dealer is the preferred one. Two calls, with arguments 2 and 0, fill
            // the interventions and packages lists. The context operations are also restored from
            // the intent copy.
            if  (initialDealerBO != null && dealer.getId().equalsIgnoreCase(prefDealerAPDVId) ) {
                dealerListInterventions = (ArrayList<OperationBO>) BOUserService.getInstance(this).getLastUserOperations(getUserEmail(), getSelectedCar().getVin(), 2, null);
                dealerListPackages = (ArrayList<OperationBO>) BOUserService.getInstance(this).getLastUserOperations(getUserEmail(), getSelectedCar().getVin(), 0, null);
                if (contextOperationBOs != null) {
                    listContextOperations = new ArrayList<>(contextOperationBOs);
                }
            }
        }
        selectedDealerBO = dealer;
        // An edited appointment's comment overrides the current one every time a dealer is
        // selected.
        if (dealerAppointmentBO != null){
            comment = dealerAppointmentBO.getComment();
        }
        goToStep1Fragment(isINEdition);
    }

    private void goToStep1Fragment(boolean isInEdition) {
        // The edit flag stored here is later passed to the summary, confirmation and Step4
        // fragments.
        this.isInEdition = isInEdition;
        // Uses equalsIgnoreCase on the dealer's id, so a null prefDealerAPDVId simply yields
        // false.
        boolean isPref = selectedDealerBO.getId().equalsIgnoreCase(prefDealerAPDVId);
        Fragment fragment = DealerAppointmentStep1Fragment.newInstance((ArrayList<OperationBO>) listContextOperations,
                selectedDealerBO,
                isPref,
                maintenanceStepBO,
                alertCodes,
                dealerListPackages,
                dealerListInterventions,
                selectedForfaits,
                selectedInterventions,
                comment,
                isDevis,isInEdition, listOperationsNotEditables, appointmentList);
        // The entry is named after Step1's simple class name, which onClickEditForfaits pops back
        // to.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, DealerAppointmentStep1Fragment.class.getSimpleName()).addToBackStack(DealerAppointmentStep1Fragment.class.getSimpleName()).commit();
    }

    @Override
    public void onOperationsSelected(List<OperationBO> forfaits,
                                     List<OperationBO> interventions,
                                     List<OperationBO> actionnable, List<OperationBO> dealerPackages, List<OperationBO> dealerInterventions) {
        // The casts require step 1 to pass ArrayList instances. The dealer lists are kept so that
        // a new Step1 created after a dealer reselection shows them again.
        selectedForfaits = (ArrayList<OperationBO>) forfaits;
        selectedInterventions = (ArrayList<OperationBO>) interventions;
        dealerListInterventions = (ArrayList<OperationBO>) dealerInterventions;
        dealerListPackages = (ArrayList<OperationBO>) dealerPackages;
        listContextOperations = (ArrayList<OperationBO>) actionnable;

        // The summary gets the comment held by the activity, so edits reported through
        // onCommentChanged carry over.
        Fragment fragment = DealerAppointmentStep1SelectedFragment.newInstance(interventions, comment,isInEdition, listContextOperations);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0)
                .replace(R.id.fragment_container, fragment, DealerAppointmentStep1SelectedFragment.class.getSimpleName())
                .addToBackStack(DealerAppointmentStep1SelectedFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onDateSelected(DealerAgendaBO.TimeSlotBO dateBo, DealerAgendaBO loadedAgendaBeginning) {
        selectedDate = dateBo;
        loadedAgendaBO = loadedAgendaBeginning;
        // A new appointment is built from the current phone, mobility choice and dealer, with
        // contact option 0. When editing, the existing object is flagged as a modification, and
        // onConfirmed later reads that flag back.
        DealerAppointmentBO appointmentBO = new DealerAppointmentBO();
        if (dealerAppointmentBO == null) {
            appointmentBO.setComment(comment);
            appointmentBO.setTimeSlotBO(selectedDate);
            appointmentBO.setContactPhone(phone);
            appointmentBO.setContactOption(0);
            appointmentBO.setWithMobilitySolution(withMobility);
            appointmentBO.setDealerBO(selectedDealerBO);
        } else {
            appointmentBO = dealerAppointmentBO;
            appointmentBO.setModificationRdv(true);
            appointmentBO.setTimeSlotBO(selectedDate);
            appointmentBO.setComment(comment);
            isInEdition = true;
        }

        ArrayList<OperationBO> packageList = new ArrayList<>();
        ArrayList<OperationBO> intervetionList = new ArrayList<>();

        // Type 2 operations without packages go to the package list; everything else, including
        // type 2 operations that carry packages, goes to the intervention list. For example, a
        // type 2 operation with one package and a type 0 operation both land in the intervention
        // list.
        if (!selectedInterventions.isEmpty()) {
            for (OperationBO operation: selectedInterventions) {
                if (2 == operation.getType() && (operation.getPackages() == null || operation.getPackages().isEmpty())) {
                    packageList.add(operation);
                } else {
                    intervetionList.add(operation);
                }
            }
        }

        // Step3 is pushed without a tag but under its class's simple name, which is what
        // isStep3CurrentFragment checks. The !wasDevisBefore argument distinguishes an appointment
        // converted from a quotation.
        Fragment fragment = DealerAppointmentStep3Fragment.newInstance(new ArrayList<>(intervetionList), new ArrayList<>(packageList), appointmentBO, isDevis, !wasDevisBefore, isInEdition);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0)
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(DealerAppointmentStep3Fragment.class.getSimpleName()).commit();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
        }
    }

    @Override
    public void onConfirmed(String phone, boolean withMobilitySolution, String comment) {
        this.phone = phone;
        // Forfaits come first in the request list, then the interventions.
        ArrayList<OperationBO> operationList = new ArrayList<>(selectedForfaits);
        operationList.addAll(selectedInterventions);

        // A new appointment sends basket id 0 and no modification flag. An edited one sends its
        // own basket id and whatever onDateSelected set.
        int basketId = 0;
        boolean isModif = false;
        if (dealerAppointmentBO != null) {
            basketId = dealerAppointmentBO.getBasketId();
            isModif = dealerAppointmentBO.isModificationRdv();
        }
        try {
            // The comment and mobility values sent are the ones passed in from Step3, not the
            // fields. The outcome arrives as BORequestAppointmentSuccessEvent in onEvent.
            BOUserService.getInstance(this).requestAppointment(getUserEmail(),
                    selectedDealerBO,
                    MMXCarHelper.getSelectedVin(this),
                    operationList,
                    selectedDate,
                    comment,
                    phone,
                    0,
                    withMobilitySolution,
                    basketId,
                    isModif, selectedDealerBO.getId());
            // The overlay is shown only when the call did not throw. onEvent and onBackPressed
            // hide it again.
            showOverlayProgress(true);
        } catch (NoConnectivityException ex) {
            showNetworkError();
        }
    }

    @Override
    public void onClickEditForfaits(String phone, boolean withMobiltySolution, String comment) {
        this.phone = phone;
        this.withMobility = withMobiltySolution;
        // A converted quotation returns to quotation mode when its forfaits are edited.
        isDevis = wasDevisBefore || isDevis;
        // Flag 0 pops down to the Step1 entry but keeps it, so operation selection is shown again
        // with its current state.
        getSupportFragmentManager().popBackStackImmediate(DealerAppointmentStep1Fragment.class.getSimpleName(), 0);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        if (isDevis) {
            this.toolbar.setTitle(getString(R.string.Maintenance_Packages));
        } else {
            this.toolbar.setTitle(getString(R.string.Appointment_Title));
        }
    }

    @Override
    public void onClickEditDealer(String phone, boolean withMobiltySolution, String comment) {

        this.phone = phone;
        this.withMobility = withMobiltySolution;
        // A quotation has no date step, so its flow counts one entry fewer. With more entries than
        // that, the stack is popped back to the locator entry, which stays, or is emptied before a
        // fresh locator is pushed when no locator entry exists. With exactly that
        // many, the entries are popped and a fresh locator is pushed. The pops are queued before
        // the commit, so they run first.
        int steps = isDevis ? 2 : 3;
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        // For example, a non-quotation flow started at the locator holds Locator, Step1,
        // Step1Selected, Step2 and Step3, five entries against three steps, so it pops back to the
        // locator entry. Without a locator entry the pop by name fails, and the stack is cleared
        // from entry 0 inclusive.
        if (getSupportFragmentManager().getBackStackEntryCount() > steps) {
            if (!getSupportFragmentManager().popBackStackImmediate(DealerAppointmentStepLocatorFragment.class.getSimpleName(), 0)) {
                getSupportFragmentManager().popBackStackImmediate(getSupportFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showFreshLocator();
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() == steps) {
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().popBackStack();
            if (steps > 2) {
                getSupportFragmentManager().popBackStack();
            }
            showFreshLocator();
        }
    }

    /**
     * The tag and the back stack name are both the class's simple name, so onBackPressed finds the
     * fragment by tag and onClickEditDealer can pop to it by name.
     */
    private void showFreshLocator() {
        // Always starts from the intent's dealer and the current quotation mode, not from the last
        // selected dealer.
        DealerAppointmentStepLocatorFragment locatorFragment = DealerAppointmentStepLocatorFragment.newInstance(initialDealerBO, isDevis);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, locatorFragment, DealerAppointmentStepLocatorFragment.class.getSimpleName()).addToBackStack(DealerAppointmentStepLocatorFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onClickEditDateForCreation(String phone, boolean isModeMobilite, boolean withMobilitySolution, String comment) {
        this.phone = phone;
        // Clearing the cached agenda makes any later Step2 built by this activity load a fresh
        // one.
        loadedAgendaBO = null;
        this.withMobility = withMobilitySolution;
        // Pops the top entry, the confirmation step, returning to whatever entry lies beneath it.
        getSupportFragmentManager().popBackStack();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        // In mobility mode the step 2 agenda is invalidated so that it reloads, when a Step2
        // fragment with that tag exists.
        if (isModeMobilite) {
            DealerAppointmentStep2Fragment step2Fragment = (DealerAppointmentStep2Fragment) getFragmentByTag(DealerAppointmentStep2Fragment.class.getSimpleName());
            if (step2Fragment != null) {
                step2Fragment.invalidateAgenda();
            }
        }
    }

    @Override
    public void onClickQuotationToAppointment() {
        // Switches to appointment mode and pushes the agenda on top of the current entries,
        // reusing the chosen dealer, slot and loaded agenda.
        isDevis = false;
        wasDevisBefore = true;
        this.toolbar.setTitle(getString(R.string.Appointment_Title));
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        }
        Fragment fragment = DealerAppointmentStep2Fragment.newInstance(selectedDealerBO, selectedDate, loadedAgendaBO);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0)
                .replace(R.id.fragment_container, fragment, DealerAppointmentStep2Fragment.class.getSimpleName())
                .addToBackStack(DealerAppointmentStep2Fragment.class.getSimpleName()).commit();
    }

    @Override
    public void onCommentChanged(String newComment) {
        comment = newComment;
    }

    /**
     * Handles the success of the request sent in onConfirmed.
     */
    public void onEvent(BORequestAppointmentSuccessEvent event) {
        showOverlayProgress(false);
        //drop all fragments from backstack
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack only queues a pop, so the entry count stays the same during the loop, and
        // one pop is queued for each entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);

        if (isDevis) {
            this.toolbar.setTitle(getString(R.string.Maintenance_Packages));
        } else {
            this.toolbar.setTitle(getString(R.string.Appointment_Title));
            // Only real appointments, not quotations, are passed to SalesforceManager.
            SalesforceManager.getInstance(this).updateDealerAppointment(event.getDealerAppointmentBO());
        }

        ArrayList<OperationBO> operationBOs = new ArrayList<>();
        // Type 0 operations, and type 2 operations that carry packages, are appended to
        // selectedForfaits; all others go to operationBOs. For example, a type 2 operation with no
        // packages ends up in operationBOs.
        for (OperationBO operation: selectedInterventions) {
            if (0 == operation.getType()
                    || (2 == operation.getType()
                    && operation.getPackages() != null
                    && operation.getPackages().size() > 0)) {
                selectedForfaits.add(operation);
            } else {
                operationBOs.add(operation);
            }
        }

        // Step4 is added rather than replaced and is not put on the back stack, so Back cannot
        // return from it to the earlier steps.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container,
                        DealerAppointmentStep4Fragment.newInstanceAsStep4(
                                event.getDealerAppointmentBO(),
                                new ArrayList<>(selectedForfaits),
                                new ArrayList<>(operationBOs),
                                isInEdition
                        )
                ).commit();
    }

    @Override
    public void onOperationsStep1Selected(List<? extends OperationBO> interventions, String comment) {
        // The cast requires an ArrayList. The list becomes the selection used by onDateSelected,
        // onConfirmed and onEvent.
        selectedInterventions = (ArrayList<OperationBO>) interventions;
        this.comment = comment;

        // Quotations, and appointments converted from one, skip the agenda and go straight to
        // confirmation with the slot already held, which may still be null for a quotation.
        if (isDevis || wasDevisBefore) {
            onDateSelected(selectedDate, loadedAgendaBO);
        } else {
            // comingFrom 0 reuses the edited appointment's slot, so it needs dealerAppointmentBO
            // to be non-null.
            if (comingFrom == 0){
                selectedDate = dealerAppointmentBO.getTimeSlotBO();
                onDateSelected(selectedDate, loadedAgendaBO);
            } else {
                // Otherwise the agenda is shown, given the previous slot and agenda so it can
                // restore them.
                Fragment fragment = DealerAppointmentStep2Fragment.newInstance(selectedDealerBO, selectedDate, loadedAgendaBO);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, 0)
                        .replace(R.id.fragment_container, fragment, DealerAppointmentStep2Fragment.class.getSimpleName())
                        .addToBackStack(DealerAppointmentStep2Fragment.class.getSimpleName()).commit();
            }
        }
    }
}
