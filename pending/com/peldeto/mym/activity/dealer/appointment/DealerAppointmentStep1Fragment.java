/*
 * Lets the user pick the interventions for the first step of a dealer appointment or quote, loads
 * the dealer's operations through BOUserService and hands the choice to the host activity.
 * onCreateView reads the fragment arguments into fields and calls reloadAll. When a maintenance
 * step is given, its operations are requested first and their success event chains the dealer
 * operation request; otherwise that request goes out directly. The operation success event filters
 * the dealer interventions, and showInterventions builds a ListInterventionAdapter over them,
 * giving it selectedIntervention and a checkbox map. Checkbox changes come back through
 * onInterventionSelected, which rebuilds the selection and toggles the validate button, and
 * validate passes the result to the Step1FragmentListener that onActivityCreated bound to the
 * activity.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.bouser.mym.event.BOGetOperationsForMaintenanceStepErrorEvent;
import com.peldeto.bouser.mym.event.BOGetOperationsForMaintenanceStepSuccessEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent;
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's InterventionListener so that checkbox changes in the intervention list
 * come back here through onInterventionSelected.
 */
public class DealerAppointmentStep1Fragment extends AbstractDealerAppointmentStepFragment implements ListInterventionAdapter.InterventionListener {
    /**
     * Callback the host activity must implement. validate calls it with the grouped package
     * selection, the checked interventions, the maintenance-step operations and the dealer's
     * package and intervention lists, in that order.
     */
    interface Step1FragmentListener {
        void onOperationsSelected(List<OperationBO> operationList, List<OperationBO> operationList_2, List<OperationBO> operationList_3, List<OperationBO> operationList_4, List<OperationBO> interventionList);
    }
    /**
     * Rows shown in the intervention list. Each showInterventions call rebuilds it from
     * dealerListInterventions, then adds maintenance-step, non-editable and edition entries at the
     * front.
     */
    private List<OperationBO> listIntervention = new ArrayList<>();
    private static final String EXTRA_IS_DEALER_PREFERRED = "EXTRA_IS_DEALER_PREFERRED";
    private Step1FragmentListener mListener;
    private Button btnReload;
    private Button btnValidate;
    private TextView errorTextView;
    private TextView txtForfaitNotEditable;
    private TextView txtForfaits;
    private View containerView;
    private String comment;
    private TextView txtOperationAdd;
    private List<OperationBO> listOperationForfait = new ArrayList<>();
    private List<PackageBO> selectedPackages = new ArrayList<>();
    private DealerBO dealerBO;
    private boolean isDealerPref;
    /**
     * Number of maintenance-step operations placed at the head of listIntervention, given to the
     * adapter with the list. It is zero when no such operations were returned.
     */
    private int firstoperationListSize;
    private Map<PackageBO, CustomCheckBox> mapOperationForfait = new HashMap<>();
    /**
     * Cleared before each adapter is built and then handed to it. refreshInterventionSelection
     * rebuilds selectedIntervention from the checked entries only, so an operation without an
     * entry here drops out of the selection on the next refresh.
     */
    private Map<OperationBO, CustomCheckBox> mapInterventionForfait = new HashMap<>();
    private RecyclerView interventionList;
    private boolean interventionListInited;
    private MaintenanceStepBO maintenanceStepBO;
    private ListInterventionAdapter interventionAdapter;
    private ArrayList<OperationBO> selectedOperationBOs = new ArrayList<>();
    private ArrayList<OperationBO> selectedIntervention = new ArrayList<>();
    /**
     * Copy of the operations returned for the maintenance step. It stays null until that response
     * arrives, and showInterventions treats null the same as empty.
     */
    private ArrayList<OperationBO> contextOperations;
    private boolean operationWasAdded;
    private boolean othersPackagesAdded = false;
    private boolean isDevis = false;
    private boolean isInEdition = false;
    /**
     * Dealer catalogue lists. onCreateView reads them from the arguments only while they are null,
     * so lists already built by this instance survive a new view.
     */
    private List<OperationBO> dealerListPackages, dealerListInterventions;
    private boolean forfaitListOpened = false;
    private boolean interventionListOpened = false;
    private ViewGroup root, container;
    private NestedScrollView scrollView;
    private ArrayList<String> alertCodes;
    private ArrayList<OperationBO> listOperationsNotEditables = new ArrayList<>();
    private ArrayList<OperationBO> appointmentBO;

    /**
     * Packs every input into the fragment arguments; onCreateView reads them back under the same
     * keys. operationBOs is cast to ArrayList, so a List of another runtime type fails here with
     * ClassCastException.
     */
    public static DealerAppointmentStep1Fragment newInstance(List<OperationBO> operationBOs,
                                                             DealerBO dealerBO, boolean isDealerPref,
                                                             MaintenanceStepBO maintenanceStepBO,
                                                             ArrayList<String> alertCodes,
                                                             ArrayList<OperationBO> dealerListPackages,
                                                             ArrayList<OperationBO> dealerListInterventions,
                                                             ArrayList<OperationBO> selectedOperationBOs,
                                                             ArrayList<OperationBO> selectedInterventions,
                                                             String comment, boolean isDevis,
                                                             boolean isInEdition,
                                                             ArrayList<OperationBO> listOperationsNotEditables,
                                                             ArrayList<OperationBO> selectedInterventionsAppointment) {
        DealerAppointmentStep1Fragment fragment = new DealerAppointmentStep1Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_FORFAITS", (ArrayList) operationBOs);
        bundle.putStringArrayList("EXTRA_ALERT_CODES", alertCodes);
        bundle.putParcelable("EXTRA_PDV", dealerBO);
        bundle.putParcelable("EXTRA_MAINTENANCE_STEP", maintenanceStepBO);
        bundle.putBoolean(EXTRA_IS_DEALER_PREFERRED, isDealerPref);
        bundle.putParcelableArrayList("EXTRA_DEALER_PACKAGES", dealerListPackages);
        bundle.putParcelableArrayList("EXTRA_DEALER_INTERVENTIONS", dealerListInterventions);
        bundle.putParcelableArrayList("EXTRA_SELECTION", selectedOperationBOs);
        bundle.putParcelableArrayList("EXTRA_INTERVENTION", selectedInterventions);
        bundle.putParcelableArrayList("EXTRA_INTERVENTIONS_NOT_EDITABLES", listOperationsNotEditables);
        bundle.putString("EXTRA_COMMENT", comment);
        bundle.putBoolean("EXTRA_ISDEVIS", isDevis);
        bundle.putBoolean("EXTRA_IS_IN_EDITION", isInEdition);
        bundle.putParcelableArrayList("EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT", selectedInterventionsAppointment);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Operations passed as EXTRA_FORFAITS. Maintenance-step results that carry packages replace
     * them, as does the alert-filtered dealer list. They are saved back under the same key.
     */
    private List<OperationBO> listContextOperations = null;

    /**
     * Binds the views, restores state from the arguments and starts the network load. The content
     * stays INVISIBLE until a response or error handler shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_dealer_appointment_step_1, container, false);
        containerView = root.findViewById(R.id.container);
        containerView.setVisibility(View.INVISIBLE);
        scrollView = (NestedScrollView) root.findViewById(R.id.scrollView);
        btnValidate = (Button) root.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate);
        btnReload = (Button) root.findViewById(R.id.btn_reload);
        errorTextView = (TextView) root.findViewById(R.id.errorTextView);
        // Any touch on the content area closes the soft keyboard. Returning false leaves the event
        // to the views underneath.
        root.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.closeKeyboard(v);
                return false;
            }
        });

        txtForfaitNotEditable = (TextView) root.findViewById(R.id.tv_edit_forfaits_not_editable);
        txtForfaits = (TextView) root.findViewById(R.id.tv_forfaits);
        interventionList = (RecyclerView) root.findViewById(R.id.interventionList);
        interventionListOpened = false;

        listContextOperations = getArguments().getParcelableArrayList("EXTRA_FORFAITS");
        dealerBO = getArguments().getParcelable("EXTRA_PDV");
        isDealerPref = getArguments().getBoolean(EXTRA_IS_DEALER_PREFERRED, false);
        maintenanceStepBO = getArguments().getParcelable("EXTRA_MAINTENANCE_STEP");
        alertCodes = getArguments().getStringArrayList("EXTRA_ALERT_CODES");

        // Arguments only fill fields that are still unset or empty, so values already set on this
        // instance are kept when the view is created again.
        if(dealerListInterventions == null)
            dealerListInterventions = getArguments().getParcelableArrayList("EXTRA_DEALER_INTERVENTIONS");

        if(dealerListPackages == null)
            dealerListPackages = getArguments().getParcelableArrayList("EXTRA_DEALER_PACKAGES");

        if(selectedOperationBOs.isEmpty())
            selectedOperationBOs = getArguments().getParcelableArrayList("EXTRA_SELECTION");

        if(selectedIntervention.isEmpty())
          selectedIntervention = getArguments().getParcelableArrayList("EXTRA_INTERVENTION");

        // appointmentBO is read only in edition and stays null otherwise; it is passed to the
        // adapter in either case.
        isInEdition = getArguments().getBoolean("EXTRA_IS_IN_EDITION");
        if(isInEdition){
            appointmentBO = getArguments().getParcelableArrayList("EXTRA_INTERVENTIONS_SELECTED_APPOINTMENT");
        }
        if (comment == null)
            comment = getArguments().getString("EXTRA_COMMENT");

        isDevis = getArguments().getBoolean("EXTRA_ISDEVIS");
        listOperationsNotEditables = getArguments().getParcelableArrayList("EXTRA_INTERVENTIONS_NOT_EDITABLES");

        // A Bundle returns null for a missing key, so each list is made non-null before use.
        if (selectedIntervention == null) {
            selectedIntervention = new ArrayList<>();
        }

        if(selectedOperationBOs == null) {
            selectedOperationBOs = new ArrayList<>();
        }else {
            // Flattens the packages of every preselected operation into selectedPackages. An
            // operation with null packages adds nothing.
            selectedPackages.clear();
            for (OperationBO operationBO : selectedOperationBOs) {
                if (operationBO.getPackages() != null)
                    selectedPackages.addAll(operationBO.getPackages());
            }
        }

        if (dealerListPackages == null) {
            dealerListPackages = new ArrayList<>();
        }

        if (dealerListInterventions == null) {
            dealerListInterventions = new ArrayList<>();
        }

        // Starts the asynchronous load. Results arrive through the event handlers below, which
        // make the content visible again.
        reloadAll();

        preventAutoScroll();
        setEditableMessage();
        return root;
    }

    /**
     * In edition, the note about packages that cannot be changed replaces the usual package
     * heading.
     */
    private void setEditableMessage() {

        if(isInEdition){
            txtForfaitNotEditable.setVisibility(View.VISIBLE);
            txtForfaits.setVisibility(View.GONE);
        }else{
            txtForfaitNotEditable.setVisibility(View.GONE);
            txtForfaits.setVisibility(View.VISIBLE);
        }
    }

    // Keeps the scroll view at the top while the first layouts happen
    private void preventAutoScroll() {
        final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        };

        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        // The listener is removed after 500 ms so that later layout passes no longer force the
        // scroll to the top. Before JELLY_BEAN only the older method name exists, so that one is
        // used there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                } else {
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
                }
            }
        }, 500);
    }

    /**
     * Can run twice for one response (see the alert branch below). Each run starts from a cleared
     * listIntervention and skips interventions that are already selected.
     */
    private void operationAddAction() {
        operationWasAdded = true;


        root.findViewById(R.id.operationView).setVisibility(View.VISIBLE);

        showInterventions();
    }

    /**
     * Builds the rows in layers: dealer interventions first, then the selected non-editable ones
     * in front of them, then the maintenance-step operations at the very front, then, in edition,
     * any selected intervention still missing. Example: dealer [D1, D2], selected non-editable N
     * and context [C1, C2] give [C1, C2, N, D1, D2] with firstoperationListSize 2.
     */
    private void showInterventions(){
        getListIntervention();

        interventionList.setVisibility(View.VISIBLE);
        if(listOperationsNotEditables!=null && !listOperationsNotEditables.isEmpty()){
            for(int i = 0; i < listOperationsNotEditables.size(); i++) {
                OperationBO operationBO = listOperationsNotEditables.get(i);
                // Each match is inserted at index 0, so several non-editable entries end up at the
                // head in reverse order.
                if(selectedIntervention.contains(operationBO))
                    listIntervention.add(0, operationBO);
            }
        }

        if(contextOperations!=null && !contextOperations.isEmpty()){
            listIntervention.addAll(0, contextOperations);
            // Every maintenance-step operation starts out checked. The contains check keeps
            // selectedIntervention free of duplicates when this runs again.
            for (OperationBO operationBO : contextOperations){
                if(!selectedIntervention.contains(operationBO))
                    selectedIntervention.add(operationBO);
            }
            firstoperationListSize = contextOperations.size();
        }else{
            firstoperationListSize = 0;
        }

        if(isInEdition){
            for (OperationBO operationBO : selectedIntervention){
                if(!listIntervention.contains(operationBO))
                    listIntervention.add(0, operationBO);
            }
        }

        mapInterventionForfait.clear();
        // Each call creates a fresh adapter that replaces the previous one, and hands it the
        // current selection list and the map that was just cleared.
        interventionAdapter = new ListInterventionAdapter(this, getActivity(), listIntervention, selectedIntervention, mapInterventionForfait, firstoperationListSize, listOperationsNotEditables, appointmentBO, isInEdition);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        interventionList.setHasFixedSize(true);
        interventionList.setLayoutManager(layoutManager);
        interventionList.setItemAnimator(new DefaultItemAnimator());
        interventionList.setNestedScrollingEnabled(false);
        interventionListInited = true;
        interventionList.setAdapter(interventionAdapter);

        // collapse ends with the list GONE, and expand leaves it at WRAP_CONTENT height. The list
        // is hidden only when nothing is selected and the first package operation has packages.
        if(selectedIntervention.size() == 0 && listOperationForfait.size() != 0
                && listOperationForfait.get(0).getPackages() != null
                && listOperationForfait.get(0).getPackages().size() != 0) {
            collapse(interventionList);
        }else {
            expand(interventionList);
        }

        // Runs after the step above may have preselected maintenance-step operations, so the
        // button reflects them.
        enableValidate();
    }

    private void getListIntervention(){
        listIntervention.clear();
        listIntervention.addAll(dealerListInterventions);
    }

    /**
     * Handles the dealer operation list. The quote flow keeps only type 0, edition keeps only type
     * 2, and otherwise every operation is kept; the quote check wins when both flags are set. No
     * packages are taken from this response, so dealerListPackages ends empty.
     */
    public void onEventMainThread(BOReloadOperationsSuccessEvent event) {
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showOverlayProgress(false);
        // Any successful response hides the retry button. Both dealer lists are rebuilt from
        // scratch for this response.
        btnReload.setVisibility(View.GONE);
        dealerListInterventions = new ArrayList<>();
        dealerListPackages = new ArrayList<>();

        for (OperationBO operationBO : event.getOperationBOs()) {
            if (isDevis) {
                if(operationBO.getType() == 0)
                    dealerListInterventions.add(operationBO);
            } else if(isInEdition){
                if (operationBO.getType() == 2)
                    dealerListInterventions.add(operationBO);
            }else{
                dealerListInterventions.add(operationBO);
            }
        }

        // An empty response, with context operations and no package operation, shows the retry
        // view. Without a maintenance step the list is built even when empty; with one, only a
        // non-empty response builds it.
        if (event.getOperationBOs().size() == 0 && listContextOperations != null
                && listOperationForfait.size() == 0) {
            setErrorView();
        } else if (maintenanceStepBO == null) {
            operationAddAction();
        } else if (event.getOperationBOs().size() > 0) {
            operationAddAction();
        }

        // With alert codes, the context list becomes the dealer interventions that match those
        // alerts, and the list is built again after the branch above.
        if (alertCodes != null) {
            listContextOperations = BOUserService.getInstance(getContext()).filterOperationsListByAlerts(dealerListInterventions, alertCodes);
            operationAddAction();
        }
    }

    /**
     * Shows the retry view whose button repeats only the dealer operation request.
     */
    public void onEventMainThread(BOReloadOperationsErrorEvent event) {
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showOverlayProgress(false);
        onErrorReloadOperations();
    }

    private void setErrorView() {
        containerView.setVisibility(View.VISIBLE);
        onErrorReloadContext();
    }

    /**
     * Entry point for a full load. With a maintenance step, its operations are requested first and
     * the success handler then calls reloadOperations; without one, the operation request goes out
     * directly. dealerBO must be set, because its id is read for every request.
     */
    private void reloadAll() {
        if (maintenanceStepBO != null) {
            try {
                BOUserService.getInstance(getContext()).reloadOperationsForMaintenanceStep(getUserEmail(), dealerBO.getId(), MMXCarHelper.getSelectedVin(getContext()), maintenanceStepBO);
                ((BaseActivity) getActivity()).showOverlayProgress(true);
                // The overlay and hidden content apply only after the request call returns without
                // a connectivity error.
                containerView.setVisibility(View.INVISIBLE);
            } catch (NoConnectivityException e) {
                setErrorView();
            }
        } else {
            reloadOperations();
        }
    }

    /**
     * Requests the dealer operations. When offline, the network message and the retry view appear
     * right away, without waiting for an error event.
     */
    private void reloadOperations() {
        try {

            BOUserService.getInstance(getContext()).reloadOperations(getUserEmail(), dealerBO.getId(), MMXCarHelper.getSelectedVin(getContext()), isDealerPref);
            ((BaseActivity) getActivity()).showOverlayProgress(true);
            containerView.setVisibility(View.INVISIBLE);
        } catch (NoConnectivityException exception) {
            containerView.setVisibility(View.VISIBLE);
            showNetworkError();
            onErrorReloadOperations();
        }
    }

    /**
     * Stores the maintenance-step result, then requests the dealer operations. The overlay hidden
     * here is shown again by reloadOperations.
     */
    public void onEvent(BOGetOperationsForMaintenanceStepSuccessEvent event) {
        containerView.setVisibility(View.VISIBLE);
        // listContextOperations is replaced only when the first returned operation carries
        // packages. contextOperations is always replaced by a copy of the returned list, or by an
        // empty list when none is returned.
        if(event.getMaintenanceStepOperationBOs() != null
                && event.getMaintenanceStepOperationBOs().size() > 0
                && ((OperationBO) event.getMaintenanceStepOperationBOs().get(0)).getPackages() != null
                && ((OperationBO) event.getMaintenanceStepOperationBOs().get(0)).getPackages().size() > 0) {
            listContextOperations = event.getMaintenanceStepOperationBOs();
        }
        if (event.getMaintenanceStepOperationBOs() != null) {
            contextOperations = new ArrayList<>(event.getMaintenanceStepOperationBOs());
        } else {
            contextOperations = new ArrayList<>();
        }
        ((BaseActivity) getActivity()).showOverlayProgress(false);
        btnReload.setVisibility(View.GONE);
        reloadOperations();
    }

    /**
     * A failed maintenance-step request shows the error with its code, and a retry that restarts
     * the whole load.
     */
    public void onEvent(BOGetOperationsForMaintenanceStepErrorEvent event) {
        showError(getString(R.string.Common_Error), event.getErrorCode());
        onErrorReloadContext();
    }

    /**
     * Each error handler replaces the reload button's listener, so the retry matches the step that
     * failed. This one repeats only the dealer operation request.
     */
    private void onErrorReloadOperations() {
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showOverlayProgress(false);
        btnReload.setVisibility(View.VISIBLE);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadOperations();
            }
        });
        hideViewForError();
        root.setVisibility(View.VISIBLE);
    }

    /**
     * operationView is made INVISIBLE rather than GONE, so it keeps its space while the error text
     * shows.
     */
    private void hideViewForError() {
        errorTextView.setVisibility(View.VISIBLE);
        root.findViewById(R.id.operationView).setVisibility(View.INVISIBLE);
    }

    private void showViewForError(){
        errorTextView.setVisibility(View.GONE);
        root.findViewById(R.id.operationView).setVisibility(View.VISIBLE);
    }

    /**
     * The retry here runs reloadAll, which repeats the maintenance-step request as well.
     */
    private void onErrorReloadContext() {
        containerView.setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).showOverlayProgress(false);
        btnReload.setVisibility(View.VISIBLE);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAll();
            }
        });
        hideViewForError();
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Records the screen view under the quote or appointment name, then binds the host as
     * listener. A host that does not implement Step1FragmentListener fails here with a message
     * naming its class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(!isDevis) {
            taggingRepository.pushOpenScreenEvent("PRDV_INTERVENTION");
        } else {
            taggingRepository.pushOpenScreenEvent("QUOTATION_INTERVENTION");
        }
        try {
            mListener = (Step1FragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName()
                    + " must implement Step1FragmentListener");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void deleteDuplicateOperation(){
        ArrayList<OperationBO> listIntervention_11 = new ArrayList<>();
        for (OperationBO operationBO : listIntervention) {

            if(operationBO !=null && !listIntervention_11.contains(operationBO) )
                if(operationBO.getPackages() != null && operationBO.getPackages().size() > 0)
                    listIntervention_11.add(operationBO);
        }
        listIntervention.removeAll(listIntervention);
        listIntervention.addAll(listIntervention_11);
        if(listIntervention.size() == 0 && !isInEdition){
            listIntervention.removeAll(listIntervention);
            listIntervention.add(getDefaultOperation());
        }
    }

    private OperationBO getDefaultOperation() {
        OperationBO operationBO = new OperationBO();
        operationBO.setTitle(getString(R.string.Appointment_Quotation_VehicleInspection_NoQuote));
        return operationBO;
    }

    private OperationBO getDefaultOperationForfait(){
        for(OperationBO operationBO : selectedIntervention)
            if(operationBO.getId() == -1)
                return operationBO;

        return null;
    }

    private void refreshState() {
        if (othersPackagesAdded) {
            listOperationForfait.addAll(dealerListPackages);
        }

        if (! selectedOperationBOs.isEmpty() || !selectedIntervention.isEmpty()) {
            root.findViewById(R.id.operationView).setVisibility(View.VISIBLE);
            errorTextView.setVisibility(View.GONE);
            showInterventions();
            OperationBO operationForfait = getDefaultOperationForfait();
            if(operationForfait != null){
                List<PackageBO> packages = operationForfait.getPackages();
                for (PackageBO packageBO : packages){
                    CustomCheckBox customCheckBox = mapInterventionForfait.get(packageBO);
                    if(customCheckBox != null)
                        customCheckBox.setChecked(true);
                }
            }

        }
    }

    /**
     * Writes the current selection and load flags under the argument keys. EXTRA_SELECTION here
     * holds the flat package list rather than operations.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA_COMMENT", comment);
        outState.putParcelableArrayList("EXTRA_SELECTION", (ArrayList) selectedPackages);

        outState.putParcelableArrayList("EXTRA_FORFAITS", (ArrayList) listContextOperations);
        outState.putBoolean("EXTRA_INTERVENTION_INITED", interventionListInited);
        outState.putBoolean("EXTRA_PACKAGE_ADDED", operationWasAdded);
        outState.putBoolean("EXTRA_OTHER_PACKAGE_ADDED", othersPackagesAdded);
        outState.putParcelable("EXTRA_PDV", dealerBO);
        outState.putParcelable("EXTRA_MAINTENANCE_STEP", maintenanceStepBO);
        outState.putBoolean(EXTRA_IS_DEALER_PREFERRED, isDealerPref);

        super.onSaveInstanceState(outState);
    }


    /**
     * Validation needs at least one checked intervention. When there is none, the click listener
     * is removed as well as the button disabled, so validate is only reached with a non-empty
     * selection.
     */
    private void enableValidate() {
        boolean enable = (!selectedIntervention.isEmpty());
        UIUtils.enableButton(getContext(), btnValidate, enable);
        btnValidate.setEnabled(enable);

        if (enable) {
            btnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validate();
                }
            });
        } else {
            btnValidate.setOnClickListener(null);
        }
    }

    /**
     * contextOperations is still null here if no maintenance-step response arrived.
     */
    private void validate() {
        List<OperationBO> operationBOs = getSelectedOperationList();

        if (!selectedIntervention.isEmpty()) {
            mListener.onOperationsSelected(operationBOs, selectedIntervention, contextOperations, dealerListPackages, dealerListInterventions);
        }
    }

    /**
     * Groups selectedPackages into operations. Child packages are first nested under the selected
     * package whose reference equals their parent reference. Each remaining package is attached to
     * a copy of every package operation that contains it, and packages that match none go into one
     * placeholder operation. Example: P1 and P2 in operation O, with P3 in none, give [copy of O
     * with P1 and P2, placeholder with P3].
     */
    private List<OperationBO> getSelectedOperationList(){
        List<OperationBO> finalSelection = new ArrayList<>();
        List<PackageBO> selectedPackagesTemp = new ArrayList<>(selectedPackages);
        List<PackageBO> toRemove = new ArrayList<>();
        List<PackageBO> sbToRemove;

        // Only the list is copied, so clearing subpackages here changes the PackageBO objects held
        // in selectedPackages too, and resets any nesting left from an earlier call.
        for(PackageBO packageBO :  selectedPackagesTemp){
            if(packageBO.getSubpackages() != null)
                packageBO.getSubpackages().clear();
        }

        sbToRemove = new ArrayList<>();
        // Example: when P2's parent reference equals P1's reference, P2 is added to P1's
        // subpackages and removed from the top level, so only P1 is looked up below.
        for(PackageBO SP1 :  selectedPackagesTemp) {
            for(PackageBO SP2 :  selectedPackagesTemp) {
                if(SP1.getParentReference().equals(SP2.getReference())) {
                    SP2.getSubpackages().add(SP1);
                    sbToRemove.add(SP1);
                }
            }
        }
        selectedPackagesTemp.removeAll(sbToRemove);
        for(PackageBO packageBO : selectedPackagesTemp){
            for(OperationBO operationBO : listOperationForfait){
                if(operationBO.getPackages().contains(packageBO)) {
                    toRemove.add(packageBO);

                    // If an entry equal to this operation is already in finalSelection, the
                    // package joins it. Otherwise a copy with the same icon, alerts, title, code
                    // and id starts with its own package list, which leaves the source operation's
                    // packages unchanged.
                    if (finalSelection.contains(operationBO)) {
                        int index = finalSelection.indexOf(operationBO);
                        finalSelection.get(index).getPackages().add(packageBO);
                    } else {
                        OperationBO newOperation = new OperationBO();
                        newOperation.setIcon(operationBO.getIcon());
                        newOperation.setAlerts(operationBO.getAlerts());
                        newOperation.setTitle(operationBO.getTitle());
                        newOperation.setCode(operationBO.getCode());
                        newOperation.setId(operationBO.getId());
                        newOperation.setPackages(new ArrayList<PackageBO>());
                        newOperation.getPackages().add(packageBO);
                        finalSelection.add(newOperation);
                    }
                }
            }
        }
        selectedPackagesTemp.removeAll(toRemove);

        // Leftover packages go into one operation with id -1, empty title and icon, and no code or
        // alerts. Id -1 is the marker that getDefaultOperationForfait searches for.
        if(selectedPackagesTemp.size() > 0) {
            OperationBO defaultOp = new OperationBO();
            defaultOp.setIcon("");
            defaultOp.setAlerts(null);
            defaultOp.setTitle("");
            defaultOp.setCode(null);
            defaultOp.setId(-1);
            defaultOp.setPackages(new ArrayList<PackageBO>());
            defaultOp.getPackages().addAll(selectedPackagesTemp);
            finalSelection.add(defaultOp);
        }

        return finalSelection;
    }

    private List<OperationBO> toOperationForfaitList() {

        List<PackageBO> lstForfaitTemp = new ArrayList<>(selectedPackages);
        selectedOperationBOs.clear();
        List<PackageBO> packageTemp = new ArrayList<>();
        for (PackageBO packageBO : lstForfaitTemp) {

            for (OperationBO operationForfaitBO : listOperationForfait) {

                if (operationForfaitBO.getPackages().contains(packageBO)) {
                    packageTemp.add(packageBO);
                    if (selectedOperationBOs.contains(operationForfaitBO)) {
                        int index = selectedOperationBOs.indexOf(operationForfaitBO);
                        selectedOperationBOs.get(index).getPackages().add(packageBO);

                    } else {
                        OperationBO OperationBOTemp = new OperationBO();
                        OperationBOTemp.setIcon(operationForfaitBO.getIcon());
                        OperationBOTemp.setAlerts(operationForfaitBO.getAlerts());
                        OperationBOTemp.setTitle(operationForfaitBO.getTitle());
                        OperationBOTemp.setCode(operationForfaitBO.getCode());
                        OperationBOTemp.setId(operationForfaitBO.getId());

                        OperationBOTemp.setPackages(new ArrayList<PackageBO>());
                        OperationBOTemp.getPackages().add(packageBO);
                        selectedOperationBOs.add(OperationBOTemp);
                    }
                }

            }
        }

        lstForfaitTemp.removeAll(packageTemp);
        if(lstForfaitTemp.size() > 0) {
            OperationBO defaultOp = new OperationBO();
            defaultOp.setIcon("");
            defaultOp.setAlerts(null);
            defaultOp.setTitle("");
            defaultOp.setCode(null);
            defaultOp.setId(-1);
            defaultOp.setPackages(new ArrayList<PackageBO>());
            defaultOp.getPackages().addAll(lstForfaitTemp);
            selectedOperationBOs.add(defaultOp);
        }

        return selectedOperationBOs;
    }

    private void refreshSelection() {
        selectedPackages.clear();
        for (Map.Entry<PackageBO, CustomCheckBox> entry : mapOperationForfait.entrySet()) {
            CustomCheckBox checkBox = entry.getValue();

            if (checkBox.isChecked()) {
                selectedPackages.add(entry.getKey());
            }
        }
    }

    /**
     * Rebuilds the selection from the checkbox map on every change, so selectedIntervention
     * follows HashMap iteration order rather than row order.
     */
    private void refreshInterventionSelection() {
        selectedIntervention.clear();
        for (Map.Entry<OperationBO, CustomCheckBox> entry : mapInterventionForfait.entrySet()) {
            CustomCheckBox checkBox = entry.getValue();

            if (checkBox.isChecked()) {
                selectedIntervention.add(entry.getKey());
            }
        }
    }


    @Override
    public void onInterventionSelected() {
        refreshInterventionSelection();
        enableValidate();
    }

    /**
     * Measures the view, sets its height to 1 px, makes it visible, and grows the height toward
     * the measured value. At time 1 the height returns to WRAP_CONTENT, so later content changes
     * resize it. With a zero duration the first frame already reports time 1, so the list appears
     * at full size at once; a 400 px target would be 200 px at time 0.5.
     */
    private void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(0);
        v.startAnimation(a);
    }

    /**
     * Shrinks from the last measured height toward zero and sets GONE at time 1. With a zero
     * duration that final step comes right away; a 300 px view would be 225 px at time 0.25.
     */
    private void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(0);
        v.startAnimation(a);
    }
}
