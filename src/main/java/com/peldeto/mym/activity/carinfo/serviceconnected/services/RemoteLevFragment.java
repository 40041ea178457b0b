/*
 * Shows the remote LEV connected-service card for the selected car: an expandable item whose body
 * holds the FDS feature list, contract info and an identification/activation prompt. On each
 * resume, initView reloads the REMOTELEV contract and service record. When the status is not 103
 * and no steps are cached, it fetches the UVS identification steps through StepsManager.
 * initViewWithStatus then picks texts and button visibility from the contract status and the count
 * of to-do steps. The click listener, rebuilt in onStart, reads the same steps to choose which
 * activity to open, while the EventBus handlers redraw the card when contracts arrive and dismiss
 * the loader when steps are updated.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSError;
import com.peldeto.bouser.mym.event.BOGetUserContractSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.carinfo.serviceconnected.RemoteLevActivationTutoActivity;
import com.peldeto.mym.events.OnConnectivityErrorEvent;
import com.peldeto.mym.events.OnStepsUpdatedEvent;
import com.peldeto.mym.smartaccess.StepsManager;
import com.base.view.activities.EnrolmentStepActivity;
import com.base.view.activities.SmartAccessStepsActivity;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class RemoteLevFragment extends BaseServiceCoFragment {

    private static final String TAG = RemoteLevFragment.class.getSimpleName();

    /**
     * Feature descriptions keyed by code; a HashMap gives no iteration order, so initFDS may list
     * the two items in either order.
     */
    private Map<String, FDS> mapFDS = new HashMap<String, FDS>() {
        {
            put("NBM01", new FDS(R.string.ConnectedServices_RemoteLev_NBM01_Title, R.drawable.ic_charge,
                    R.string.ConnectedServices_RemoteLev_NBM01_Description));
            put("NAS01", new FDS(R.string.ConnectedServices_RemoteLev_NAS01_Title, R.drawable.ic_clim,
                    R.string.ConnectedServices_RemoteLev_NAS01_Description));
        }
    };

    private ItemExpandableView itemExpandableView;
    private View body;
    private LinearLayout llBodyFDS;
    private TextView tvMore;
    private Button btnValidate;
    private InfoContractView icvContract;
    private View.OnClickListener onClickListener;
    private UserContractBO userContractBo;
    private TextView itemIdentification;
    private CustomButton btnContinueIdentification;
    private Steps steps;
    /**
     * Kept between calls: when steps is null, both initViewWithStatus and the click handler reuse
     * the last computed value, which starts at 0.
     */
    private int stepsToDo = 0; // number of remaining identification steps
    private TextView tvDescription;
    /**
     * Must be set through setOnCloseFragmentCallback before a non-network step-loading failure,
     * because the error dialog's action calls it.
     */
    private CloseFragmentCallback closeFragmentCallback;

    public static RemoteLevFragment newInstance() {
        return new RemoteLevFragment();
    }

    @Override
    protected void findViewById(View v) {
        super.findViewById(v);
        // The card view is built in code and its body's children are looked up once here; later
        // calls only change their text and visibility.
        itemExpandableView = new ItemExpandableView(getContext());
        itemExpandableView.setView(getString(R.string.ConnectedServices_REMOTELEV_Title, getString(R.string.LEV_ServiceName)), R.drawable.ic_remotelev, R.style.expandableService, R.layout.view_expandable_remotelev);
        body = itemExpandableView.getBody();
        llBodyFDS = (LinearLayout) body.findViewById(R.id.ll_body_fds);
        tvMore = (TextView) body.findViewById(R.id.tv_more);
        btnValidate = (Button) body.findViewById(R.id.btn_activate);
        icvContract = (InfoContractView) body.findViewById(R.id.icv_info_contract);
        itemIdentification = (TextView) body.findViewById(R.id.item_identification_remotelev);
        btnContinueIdentification = (CustomButton) body.findViewById(R.id.btn_continue_identification);
        tvDescription = (TextView) body.findViewById(R.id.description_remotelev);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new listener is built on every start because onStop clears the field; setListener at
        // the end attaches it to the three clickable views.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_activate:
                    case R.id.tv_more:
                        // The renewal click is tagged only while tv_more shows the renewal label;
                        // both views then open the subscription page, passing the stored
                        // isSamsRemotelevInWebview flag.
                        if (tvMore.getText().toString().equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))){
                            taggingRepository.pushClickEvent("CONNECTED_SERVICES_RLEV", "CLICK_RLEV_DETAIL_BUTTON", "OPEN_RENEW_SAMS_RLEV");
                        }
                        subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsRemotelevInWebview());
                        break;
                    case R.id.btn_continue_identification:
                        taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_CONTINUE_ACTIVATION_BUTTON", "OPEN_CAR_REMOTE_ACTIVATION");
                        // The to-do count and whether the next step is DEVICE_ACTIVATION are
                        // recomputed at click time, so routing follows the latest steps.
                        boolean isLastToDoStepDeviceActivation = false;
                        if (steps != null) {
                            stepsToDo = steps.getToDoSteps().size();
                            if (steps.getNextToDoStep() != null) {
                                isLastToDoStepDeviceActivation = Step.Name.DEVICE_ACTIVATION.equals(steps.getNextToDoStep().getName());
                            }
                        }
                        // Statuses 102 and 2: no steps left opens the tutorial, exactly one step
                        // left that is DEVICE_ACTIVATION opens the enrolment screen with its
                        // stepper hidden, and anything else, for example 3 steps, opens the
                        // smart-access steps flow. Statuses other than 2, 101 and 102 do nothing
                        // here. userContractBo is non-null once initView has run, since it
                        // substitutes a status-0 contract.
                        if (userContractBo.getStatus() == 102 ||  userContractBo.getStatus() == 2) {
                            if (stepsToDo == 0) {
                                startActivity(new Intent(getContext(), RemoteLevActivationTutoActivity.class));
                            } else {
                                if (stepsToDo == 1 && isLastToDoStepDeviceActivation) {
                                    Intent stepperIntent = new Intent(getContext(), EnrolmentStepActivity.class);
                                    stepperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    stepperIntent.putExtra("ARG_HIDE_STEPPER", true);
                                    startActivity(stepperIntent);
                                } else {
                                    Intent smartAccessStepsIntent = new Intent(getContext(), SmartAccessStepsActivity.class);
                                    smartAccessStepsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(smartAccessStepsIntent);
                                }
                            }
                        } else if (userContractBo.getStatus() == 101) {
                            Class<?> cl = RemoteLevActivationTutoActivity.class;
                            if (stepsToDo == 1 && isLastToDoStepDeviceActivation) {
                                cl = EnrolmentStepActivity.class;
                            }
                            Intent intent = new Intent(getContext(), cl);
                            startActivity(intent);
                        }
                        break;

                }
            }
        };
        setListener();
    }



    @Override
    protected void initView() {
        super.initView();

        // Runs on every resume and again after steps or contracts arrive, so the container is
        // cleared before the card is re-added.
        userContractBo = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "REMOTELEV");
        llContainer.removeAllViews();
        llContainer.addView(itemExpandableView);

        // A subscription URL on the service record shows tv_more and the activate button, but
        // initViewWithStatus then sets both again from the status, so its result is what remains.
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("remotelev_", getSelectedCar().getVin(), false);
        if (servicesConnectedBO != null && !TextUtils.isEmpty(servicesConnectedBO.getSubscriptionURL())) {
            tvMore.setVisibility(View.VISIBLE);
            btnValidate.setVisibility(View.VISIBLE);
        }

        if (userContractBo != null) {
            if (userContractBo.getStatus() != 103) {
                // Status 103 skips steps entirely; otherwise the cached steps for this VIN are
                // used, and only when none are cached is a remote fetch started, which calls
                // initView again on success.
                steps = StepsManager.getInstance(getContext()).getSteps(getSelectedCar().getVin());
                if (steps == null) {//no steps available
                    initUvs(userContractBo.getAssociationID());
                }
            }
        }

        initFDS();

        // A missing contract is replaced by one with status 0, so the status switch falls to its
        // default no-contract branch and later clicks don't hit a null contract.
        if (userContractBo == null) {
            userContractBo = new UserContractBO();
            userContractBo.setStatus(0);
        }

        if (userContractBo != null) {
            initViewWithStatus(userContractBo.getStatus());
        }

        String descriptionText = getString(R.string.ConnectedServices_REMOTELEV_Intro, getString(R.string.LEV_ServiceName));
        tvDescription.setText(descriptionText);
    }

    @Override
    protected void setListener() {
        // Called at the end of onStart, after the listener it attaches has been built.
        btnValidate.setOnClickListener(onClickListener);
        tvMore.setOnClickListener(onClickListener);
        btnContinueIdentification.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole card is redrawn on each resume, for example after returning from an activity
        // opened by the click handler.
        initView();
    }

    /**
     * Resets the views it manages to a base state, then applies one status branch; branches 2, 101
     * and 102 depend on stepsToDo and isLastToDoStepDeviceActivation, computed just below.
     */
    private void initViewWithStatus(int status) {
        boolean isLastToDoStepDeviceActivation = false;
        // This reset runs on every call, so a status change between initView runs leaves no
        // disabled button or contract view behind.
        btnValidate.setVisibility(View.GONE);
        btnValidate.setEnabled(true);
        btnValidate.setBackgroundColor(getContext().getColor(R.color.btnValidateBackground));
        icvContract.setVisibility(View.GONE);
        if(steps != null){
            stepsToDo = steps.getToDoSteps().size();
            if (steps.getNextToDoStep() != null) {
                isLastToDoStepDeviceActivation = Step.Name.DEVICE_ACTIVATION.equals(steps.getNextToDoStep().getName());
            }
        }
        if (2 != status) {
            tvMore.setVisibility(View.VISIBLE);
        }

        switch (status) {
            // Status 103 shows the Services_Contrat_Pending_Subscription text and a visible but
            // disabled activate button in the disabled color.
            case 103:
                itemIdentification.setText(getString(R.string.Services_Contrat_Pending_Subscription));
                itemIdentification.setVisibility(View.VISIBLE);
                btnValidate.setVisibility(View.VISIBLE);
                btnValidate.setEnabled(false);
                btnValidate.setBackgroundColor(getContext().getColor(R.color.btnValidateBackgroundDisabled));
                break;
            // Status 2 hides tv_more, fills the contract dates and shows the step prompt only
            // while steps remain: 3 steps gives the multi-step text with 3, one ordinary step the
            // one-step text, and one DEVICE_ACTIVATION step the enrolment text and button label.
            case 2:
                tvMore.setVisibility(View.GONE);
                initDateContract(userContractBo, "REMOTELEV", icvContract, tvMore);
                if (steps != null && stepsToDo > 0) {
                    if (stepsToDo > 1) {
                        itemIdentification.setText(getString(R.string.StrongAuth_MultiStepsLeft, String.valueOf(stepsToDo)));
                    } else { //Only one step remaining
                        if (!isLastToDoStepDeviceActivation)
                            itemIdentification.setText(R.string.StrongAuth_OneStepLeft);
                        else
                            itemIdentification.setText(R.string.SDEnrolement);
                    }
                    itemIdentification.setVisibility(View.VISIBLE);
                    btnContinueIdentification.setVisibility(View.VISIBLE);
                    btnContinueIdentification.setText(getString(stepsToDo == 1 && isLastToDoStepDeviceActivation ? R.string.StrongAuth_Enrolment : R.string.ConnectedServices_RemoteLev_Continue_Activation));
                    taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_WITH_CONTRAT");
                } else{
                    itemIdentification.setVisibility(View.GONE);
                    btnContinueIdentification.setVisibility(View.GONE);

                }
                break;
            // Status 101 shows the prompt only with 0 or 1 steps left: 0 gives the information
            // text and 1 the one-step text. With 2 or more steps only the continue button is
            // hidden.
            case 101:
                if (steps != null && stepsToDo <= 1) {
                    itemIdentification.setText(stepsToDo == 0 ? R.string.ConnectedServices_RemoteLev_Information : R.string.StrongAuth_OneStepLeft);
                    itemIdentification.setVisibility(View.VISIBLE);
                    btnContinueIdentification.setVisibility(View.VISIBLE);
                    btnContinueIdentification.setText(getString(stepsToDo == 1 && isLastToDoStepDeviceActivation ? R.string.StrongAuth_Enrolment : R.string.ConnectedServices_RemoteLev_Continue_Activation));
                    taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_WITH_CONTRAT");
                } else {
                    btnContinueIdentification.setVisibility(View.GONE);
                }
                break;
            // Status 102 with steps loaded always shows the continue button, and shows the count
            // text only while steps remain: 1 gives the one-step text, 4 the multi-step text with
            // 4.
            case 102:
                if (steps != null) {
                    if (stepsToDo != 0) {
                        itemIdentification.setText(stepsToDo == 1 ? getString(R.string.StrongAuth_OneStepLeft) : getString(R.string.StrongAuth_MultiStepsLeft, String.valueOf(stepsToDo)));
                        itemIdentification.setVisibility(View.VISIBLE);
                    }
                    btnContinueIdentification.setVisibility(View.VISIBLE);
                    btnContinueIdentification.setText(getString(R.string.ConnectedServices_RemoteLev_Continue_Activation));
                    taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_WITH_CONTRAT");
                }

                break;
            // Any other status, including the 0 used when no contract exists, offers the activate
            // button and tags the no-contract screen.
            default:
                btnValidate.setVisibility(View.VISIBLE);
                taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_NO_CONTRAT");
                break;
        }


    }

    /**
     * Shows the loader and asks StepsManager for the selected car's REMOTELEV steps; each callback
     * dismisses the loader first. On success the steps are stored and initView reruns. On failure
     * a toast shows the error code and message. Network or unknown errors are then posted as
     * OnConnectivityErrorEvent, and any other error shows a dialog whose action closes the
     * fragment through closeFragmentCallback.
     */
    private void initUvs(String associationId) {
        showLoader();
        StepsManager.getInstance(getContext()).updateSteps("REMOTELEV", getSelectedCar(), false, new UVSCallback<Steps>() {
            @Override
            public void onSuccess(Steps steps) {
                dismissLoader();
                RemoteLevFragment.this.steps = steps;
                initView();
            }

            @Override
            public void onFailure(UVSError error) {
                dismissLoader();
                UIUtils.showToast(ctx, "GetSteps ERROR: " + error.getCode() + " failure : " + error.getMessage(), Toast.LENGTH_SHORT);
                if (error instanceof UVSError.NetworkError || error instanceof UVSError.UnknownError) {
                    EventBus.getDefault().post(new OnConnectivityErrorEvent());
                } else {
                    showErrorWithCallButton(getString(R.string.Service_Unavailable), getString(R.string.Dysfontionnal_OperationFailed), () -> closeFragmentCallback.closeFragment());
                }
            }
        });
    }

    /**
     * Rebuilds the feature list from scratch on each initView, with one expandable item per
     * non-null map entry; each item's body view is itself the description TextView.
     */
    private void initFDS() {
        llBodyFDS.removeAllViews();
        for (FDS fds : mapFDS.values()) {
            if (fds != null) {
                ItemExpandableView itemExpandableView = new ItemExpandableView(getContext());
                itemExpandableView.setViewFDS(fds.getIdTitle(), fds.getIdDrawable(), R.style.fds_title, R.layout.item_fds_detail);
                View bodyFds = itemExpandableView.getBody();
                ((TextView) bodyFds).setText(fds.getIdDescription());
                llBodyFDS.addView(itemExpandableView);
            }
        }
    }

    /**
     * EventBus delivers this on the posting thread. The last REMOTELEV contract in the list wins,
     * and if none matches the previous contract is kept; the card is redrawn either way.
     */
    public void onEvent(BOGetUserContractSuccessEvent event) {
        for (UserContractBO contractBO : event.getContractBOs()) {
            if (contractBO.getType().equals("REMOTELEV")) {
                userContractBo = contractBO;
            }
        }
        initView();
    }

    public void setOnCloseFragmentCallback(CloseFragmentCallback closeFragmentCallback) {
        this.closeFragmentCallback = closeFragmentCallback;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so that the next onStart builds and attaches a fresh listener.
        onClickListener = null;
    }

    /**
     * EventBus delivers this on the main thread, so the loader can be dismissed directly; the
     * event's steps are not read here.
     */
    public void onEventMainThread(OnStepsUpdatedEvent event) {
        dismissLoader();
    }

    /**
     * Holds the title string, icon drawable and description string resource IDs for one feature
     * entry.
     */
    private class FDS {
        private int idTitle;
        private int idDrawable;
        private int idDescription;

        public FDS(int idTitle, int idDrawable, int idDescription) {
            this.idTitle = idTitle;
            this.idDrawable = idDrawable;
            this.idDescription = idDescription;
        }

        public int getIdTitle() {
            return idTitle;
        }

        public int getIdDrawable() {
            return idDrawable;
        }

        public int getIdDescription() {
            return idDescription;
        }
    }

    /**
     * Implemented by the host so the fragment can ask to be closed after a step-loading error.
     */
    public interface CloseFragmentCallback {
        void closeFragment();
    }
}
