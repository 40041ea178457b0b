/*
 * Shows the activation steps of the selected car and the terms to accept before starting them.
 * Each onResume rebuilds the screen from StepsManager. initStepStatusView adds one StepStatusView
 * row per step and works out nextStep, and initView sets the button label, the clickable terms
 * link and whether the button is enabled. The validate button pushes a click event chosen from
 * nextStep. It then opens the activity StepsManager names as the next step, or finishes the host
 * activity when there is none. The terms checkbox keeps the button enabled only while ticked,
 * until at least one step is done.
 */
package com.peldeto.mym.smartaccess.steps;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.StepStatusView;
import com.peldeto.mym.view.TextLinkView;

import java.util.List;

public class SmartAccessStepsFragment extends BaseFragment {

    private static String KEY_SAMS_DEEP_LINK = "KEY_SAMS_DEEP_LINK";

    private LinearLayout mContainerStep;
    private TextLinkView mLinkCGUSmartAcces;
    private TextLinkView mLinkCGUIdOwner;

    private CheckBox mCBCGUSmartAcces;
    private CheckBox mCBCGUIdOwner;

    private Button mBtnValidate;

    private LinearLayout mCguSmartAcces;
    private LinearLayout mCguStrongAuth;

    /**
     * Which undone step comes next, used only to choose tagging labels; it stays 0 when every step
     * is done or there are no steps.
     */
    private int nextStep = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_list, container, false);
        taggingRepository.pushOpenScreenEvent("SERVICE_SUBSCRIPTION_GENERAL_ONBOARDING");
        findViewById(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no steps stored for this car's VIN, the host activity is asked to finish.
        if (StepsManager.getInstance(getContext()).getSteps(getSelectedCar().getVin()) == null) {
            getParentActivity().finish();
        }

        // Rebuilt on each resume, so statuses changed in the step activities show when the user
        // comes back.
        initView();
    }

    private void initView() {
        initStepStatusView();
        // Before any step is done, the button follows the terms checkbox.
        enableButtonValidate(mCBCGUSmartAcces.isChecked());
        Steps stepStatuses = StepsManager.getInstance(getContext()).getSteps(getSelectedCar().getVin());
        if (stepStatuses != null) {
            // Equal sizes mean no step is done yet. For example, 3 steps with 3 to do gives the
            // first-step label, while 3 steps with 1 to do gives the continue label.
            if (stepStatuses.getSteps().size() == stepStatuses.getToDoSteps().size()) {
                mBtnValidate.setText(getString(R.string.Steps_First_Step));
            } else {
                mBtnValidate.setText(getString(R.string.ConnectedServices_RemoteLev_Continue_Activation));
            }

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(final View widget) {
                    // The span opens the terms page only when the tapped view is link1, the smart
                    // access terms text.
                    if (widget.getId() == R.id.link1) {
                        Intent intentUrl = new Intent(getActivity(), WebviewSimpleActivity.class);
                        intentUrl.putExtra("arg_title", getString(R.string.LEV_CGU_Title, getString(R.string.LEV_ServiceName)));
                        intentUrl.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlCguREMOTELEV());
                        startActivity(intentUrl);
                    }
                }

                @Override
                public void updateDrawState(final TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.textColor));
                    ds.setUnderlineText(true);
                }
            };

            text = getString(R.string.StrongAuth_AssociationRoute_Caremote_UCG,
                    getString(R.string.StrongAuth_AssociationRoute_Caremote_UGC_Text_LinkCondition));
            ss = new SpannableString(text);
            String toCondition = getString(R.string.StrongAuth_AssociationRoute_Caremote_UGC_Text_LinkCondition);

            // The span runs from the first occurrence of the link text to the end of the whole
            // string, so any text after the link is clickable too.
            ss.setSpan(clickableSpan, text.indexOf(toCondition), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mLinkCGUSmartAcces.setText(ss);
            mLinkCGUSmartAcces.setMovementMethod(LinkMovementMethod.getInstance()); // without LinkMovementMethod, link can not click

            // Once at least one step is done, the terms block is hidden and the button is enabled
            // whatever the checkbox state.
            if (stepStatuses.getToDoSteps().size() < stepStatuses.getSteps().size()) {
                mCguSmartAcces.setVisibility(View.GONE);
                enableButtonValidate(true);
            }
        }

        // Runs on each resume, and both setters replace the listeners set on the previous resume.
        setListener();
    }

    private void initStepStatusView() {

        // Old rows are removed first so that resuming does not add duplicate rows.
        mContainerStep.removeAllViews();
        // Recomputed from the current step statuses on each refresh
        nextStep = 0;
        Steps stepStatuses = StepsManager.getInstance(getContext()).getSteps(getSelectedCar().getVin());
        if (stepStatuses != null) {
            List<Step> steps = stepStatuses.getSteps();
            boolean isStepDo = false;
            boolean isLastStep = false;
            for (int index = 0; index < steps.size(); index++) {
                Step step = steps.get(index);
                isStepDo = step.getStatus() == Step.Status.ALREADY_DONE;
                // Only the last row gets hideSeparator set, so no separator follows it.
                isLastStep = (index == steps.size() - 1);

                switch (step.getName()) {
                    case MEDIUM_CAR_KEY:
                        addStepStatus(R.string.StrongAuth_AssociationRoute_Caremote_key, isStepDo, isLastStep);
                        // Together the three cases give TRUSTED_PHONE (1) priority over
                        // DEVICE_ACTIVATION (2), which beats MEDIUM_CAR_KEY (3), whatever the list
                        // order. For example, with the key and device undone and the phone done,
                        // the key sets 3 and the device then replaces it with 2.
                        if (!isStepDo && nextStep == 0) {
                            nextStep = 3;
                        }
                        break;
                    case DEVICE_ACTIVATION:
                        addStepStatus(R.string.StrongAuth_DeviceEnrolment_EnrolDevice, isStepDo, isLastStep);
                        if (!isStepDo && (nextStep == 0 || nextStep == 3)) {
                            nextStep = 2;
                        }
                        break;
                    case TRUSTED_PHONE:
                        addStepStatus(R.string.StrongAuth_PhoneNumCertification_TrustedPhoneNumber, isStepDo, isLastStep);
                        if (!isStepDo) {
                            nextStep = 1;
                        }
                        break;
                    default:
                        // Any other step name ends the rebuild with an IllegalStateException
                        // carrying that name.
                        throw new IllegalStateException(step.getName().name());
                }

            }
        }

    }

    private void addStepStatus(int title, boolean checked, boolean hideSeparator) {
        StepStatusView stepStatusView = new StepStatusView(getContext());
        stepStatusView.initView(getString(title), checked, hideSeparator);
        mContainerStep.addView(stepStatusView);

    }

    /**
     * Ticking or unticking the terms checkbox enables or disables the validate button.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = (buttonView, isChecked) -> enableButtonValidate(isChecked);
    private String text;
    private SpannableString ss;

    /**
     * nextStep 0 and 1 share the first-step labels. Navigation does not use nextStep; StepsManager
     * picks the next intent from the car's VIN.
     */
    private void onValidateBtnClick() { //0-> Activité des steps  /1-> NumeroTrusted /2-> EnrollerSonDevice/ 3-> Connecter la clé BLE

        String categoryName;
        String actionName;
        String labelName;
        if (nextStep == 2) {
            categoryName = "CATEGORY_LEV";
            actionName = "CLICK_SECONDSTEP_BUTTON";
            labelName = "OPEN_REGISTER_PHONE_PAGE";
        } else if (nextStep == 3) {
            categoryName = "CATEGORY_LEV";
            actionName = "CLICK_thirdstep_STEPS_BUTTON";
            labelName = "OPEN_CONNECT_KEY_PAGE";
        } else {
            categoryName = "CATEGORY_LEV";
            actionName = "CLICK_FIRST_STEPS_BUTTON";
            labelName = "OPEN_TRUST_NUMBER_PAGE";
        }

        taggingRepository.pushClickEvent(categoryName, actionName, labelName);
        Intent nextStepActivityIntent = StepsManager.getInstance(getContext()).getNextStepActivityIntent(getContext(), getSelectedCar().getVin());
        if (nextStepActivityIntent != null) {
            startActivity(nextStepActivityIntent);
        } else {
            // With no next step activity the flow is over, so the host activity is finished.
            getParentActivity().finish();
        }
    }

    private void setListener() {
        mBtnValidate.setOnClickListener(view -> onValidateBtnClick());
        mCBCGUSmartAcces.setOnCheckedChangeListener(onCheckedChangeListener);

    }

    private void findViewById(View view) {
        mContainerStep = view.findViewById(R.id.container_step_status);

        mLinkCGUSmartAcces = view.findViewById(R.id.link1);
        mLinkCGUIdOwner = view.findViewById(R.id.link2);

        mCBCGUIdOwner = view.findViewById(R.id.checkBoxCguIdOwner);
        mCBCGUSmartAcces = view.findViewById(R.id.checkBoxCguSmartAcces);

        mBtnValidate = view.findViewById(R.id.validate);

        mCguSmartAcces = view.findViewById(R.id.cgu_smart_acces);
        mCguStrongAuth  = view.findViewById(R.id.cgu_strong_auth);
    }

    /**
     * Sets the enabled state and lets UIUtils restyle the button to match.
     */
    private void enableButtonValidate(boolean enable) {
        mBtnValidate.setEnabled(enable);
        UIUtils.enableButton(getContext(), mBtnValidate, enable);
    }

}
