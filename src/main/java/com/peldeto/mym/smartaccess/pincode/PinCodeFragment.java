/*
 * Hosts one PIN code screen that works in one of three modes: create, edit or reset. The mode is
 * read from the arguments in onCreate and picks which presenter is built, and that presenter
 * drives the screen. After the view is inflated and bound it receives onViewReady, then uses this
 * fragment's setters to fill texts, hide sections, attach text watchers and the validate listener,
 * read the entered PINs and show errors. The PIN callback and text notifier are handed to the
 * presenter in onCreate, so they must be set through their setters before then. The fragment holds
 * no PIN logic itself.
 */
package com.peldeto.mym.smartaccess.pincode;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.smartaccess.pincode.createcodepin.CreatePinCodeFragmentPresenter;
import com.peldeto.mym.smartaccess.pincode.editcodepin.EditPinCodeFragmentPresenter;
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetPinCodePresenter;
import com.peldeto.mym.utilities.UIUtils;

public class PinCodeFragment extends BaseFragment {

    /**
     * Mode of the screen; each value maps to one presenter class in onCreate.
     */
    public enum TypeFragmentPin {
        CREATE,
        EDIT,
        RESET
    }

    /**
     * Arguments key under which newInstance stores the serialized mode.
     */
    private static final String ARG_TYPE_FRAGMENT_PIN = "typeFragmentPin";

    /**
     * Read from the arguments in onCreate; switching on it while null throws a
     * NullPointerException, so instances need the argument that newInstance stores.
     */
    private TypeFragmentPin typeFragmentPin;
    /**
     * Handed to the presenter in onCreate, so a value set after that point is not seen by the
     * presenter.
     */
    private PinCodeFragmentPresenter.PinCodeCallback pinCodeCallback;
    private PinCodeFragmentPresenter.TextPinChangeNotifier textPinChangeNotifier;

    private TextView tvTitleOfFragment;
    private ConstraintLayout oldPinLayout;

    private TextView tvDescriptionOldPin;
    private View dividerOldPinTop;
    private TextView tvOldPin;
    private EditText editOldPin;
    private View dividerOldPinBottom;

    private TextView tvDescriptionPin;
    private View dividerPinTop;
    private TextView tvPin;
    private EditText editPin;
    private View dividerPinBottom;

    private RelativeLayout confirmPinLayout;
    private TextView tvConfirmPin;
    private EditText editPinConfirm;
    private View dividerConfirmPinBottom;

    private TextView tvError;
    private TextView tvErrorOldPin;
    private TextView tvErrorPin;

    private Button mBtnValidate;

    /**
     * Chosen in onCreate from the mode; onViewCreated calls it and relies on it being set.
     */
    private PinCodeFragmentPresenter presenter;

    /**
     * The type is kept in the arguments bundle so that it survives recreation. The callbacks
     * are not, so they have to be given before onCreate runs.
     */
    public static PinCodeFragment newInstance(TypeFragmentPin typeFragmentPin) {
        PinCodeFragment fragment = new PinCodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE_FRAGMENT_PIN, typeFragmentPin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeFragmentPin = (TypeFragmentPin) getArguments().getSerializable(ARG_TYPE_FRAGMENT_PIN);
        }
        // CREATE and RESET also push an open-screen tagging event and pass the text notifier,
        // while EDIT passes only the PIN callback and pushes nothing.
        switch (typeFragmentPin) {

            case CREATE:
                taggingRepository.pushOpenScreenEvent("MYACCOUNT_CHANGE_PIN");
                presenter = new CreatePinCodeFragmentPresenter(getContext(), this);
                presenter.setPinCodeSetCallback(pinCodeCallback);
                presenter.setPinTextListener(textPinChangeNotifier);
                break;
            case EDIT:
                presenter = new EditPinCodeFragmentPresenter(getContext(), this);
                presenter.setPinCodeSetCallback(pinCodeCallback);
                break;
            case RESET:
                taggingRepository.pushOpenScreenEvent("MYACCOUNT_RESET");
                presenter = new ResetPinCodePresenter(getContext(), this);
                presenter.setPinCodeSetCallback(pinCodeCallback);
                presenter.setPinTextListener(textPinChangeNotifier);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view;
        // Inflated without attaching to the container; the returned view is added by the fragment
        // framework.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_code_pin, container, false);
        findViewById(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after findViewById has bound the fields, because the presenter starts using
        // the setters and getters from here.
        presenter.onViewReady();
    }

    /**
     * Binds each view field from the layout; every setter and getter below uses these fields and
     * so only works after onCreateView.
     */
    protected void findViewById(ViewGroup view) {
        oldPinLayout = view.findViewById(R.id.oldPinLayout);
        tvTitleOfFragment = view.findViewById(R.id.tvTitleOfFragment);

        tvError = view.findViewById(R.id.tv_error);

        tvDescriptionOldPin = view.findViewById(R.id.tvDescriptionOldPin);
        dividerOldPinTop = view.findViewById(R.id.dividerOldPinTop);
        tvOldPin = view.findViewById(R.id.tvOldPin);
        editOldPin = view.findViewById(R.id.edittext_oldPin);
        dividerOldPinBottom = view.findViewById(R.id.dividerOldPinBottom);

        tvErrorOldPin = view.findViewById(R.id.tv_error_oldPin);

        tvDescriptionPin = view.findViewById(R.id.tvDescriptionPin);
        dividerPinTop = view.findViewById(R.id.dividerPinTop);
        tvPin = view.findViewById(R.id.tvPin);
        editPin = view.findViewById(R.id.edittext_pin);
        dividerPinBottom = view.findViewById(R.id.dividerPinBottom);

        confirmPinLayout = view.findViewById(R.id.confirmPinLayout);
        tvConfirmPin = view.findViewById(R.id.tvConfirmPin);
        editPinConfirm = view.findViewById(R.id.edittext_check_pin);
        dividerConfirmPinBottom = view.findViewById(R.id.dividerConfirmPinBottom);

        tvErrorPin = view.findViewById(R.id.tv_error_pin);

        mBtnValidate = view.findViewById(R.id.btn_validate);
    }

    public void setPinCodeCallback(PinCodeFragmentPresenter.PinCodeCallback pinCodeCallback) {
        this.pinCodeCallback = pinCodeCallback;
    }

    public void setTextPinChangeNotifier(PinCodeFragmentPresenter.TextPinChangeNotifier textPinChangeNotifier) {
        this.textPinChangeNotifier = textPinChangeNotifier;
    }

    /**
     * Sets the enabled state and also lets UIUtils restyle the button to match it.
     */
    public void enableButtonValidate(boolean enable) {
        mBtnValidate.setEnabled(enable);
        UIUtils.enableButton(getContext(), mBtnValidate, enable);
    }

    /**
     * Delegates unchanged to BaseFragment, as does showNetworkError.
     */
    @Override
    public void showError(final String title, final String error) {
        super.showError(title, error);
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }

    /**
     * General error line for the screen; hiding it removes it from the layout with GONE but keeps
     * its last text.
     */
    public void showErrorInFragment(boolean show, String error){
        if (show) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(error);
        } else {
            tvError.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the old PIN error and switches both old PIN dividers between the error and
     * light drawables, so the field's frame follows the error state.
     */
    public void showErrorOldPin(boolean show, String error){
        if (show) {
            tvErrorOldPin.setVisibility(View.VISIBLE);
            tvErrorOldPin.setText(error);
            dividerOldPinTop.setBackground(getResources().getDrawable(R.drawable.divider_error));
            dividerOldPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_error));

        } else {
            tvErrorOldPin.setVisibility(View.GONE);
            dividerOldPinTop.setBackground(getResources().getDrawable(R.drawable.divider_light));
            dividerOldPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_light));
        }
    }

    /**
     * The new PIN error also recolours the confirm field's bottom divider, so one message marks
     * both the PIN and its confirmation.
     */
    public void showErrorPin(boolean show, String error){
        if (show) {
            tvErrorPin.setVisibility(View.VISIBLE);
            tvErrorPin.setText(error);
            dividerPinTop.setBackground(getResources().getDrawable(R.drawable.divider_error));
            dividerPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_error));
            dividerConfirmPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_error));
        } else {
            tvErrorPin.setVisibility(View.GONE);
            dividerPinTop.setBackground(getResources().getDrawable(R.drawable.divider_light));
            dividerPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_light));
            dividerConfirmPinBottom.setBackground(getResources().getDrawable(R.drawable.divider_light));
        }
    }

    /**
     * These getters return the current field text, so a field left untouched yields an empty
     * string.
     */
    public String getOldPinCodeFromEdit() {
        return editOldPin.getText().toString();
    }

    public String getPinCodeFromEdit() {
        return editPin.getText().toString();
    }

    public String getConfirmPinFromEdit() {return editPinConfirm.getText().toString();}

    /**
     * True removes the old PIN section from the layout with GONE rather than leaving an empty gap;
     * false shows it again.
     */
    public void hideOldPinLayout(boolean hide){
        oldPinLayout.setVisibility(hide?View.GONE:View.VISIBLE);
    }

    public void hideValidateButton(boolean hide){ mBtnValidate.setVisibility(hide?View.GONE:View.VISIBLE); }

    /**
     * The divider below the confirm section sits outside its layout, so it is hidden and shown
     * together with it.
     */
    public void hideConfirmPinLayout(boolean hide){
        confirmPinLayout.setVisibility(hide?View.GONE:View.VISIBLE);
        dividerConfirmPinBottom.setVisibility(hide?View.GONE:View.VISIBLE);
    }

    public void hideTitle(boolean hide){
        tvTitleOfFragment.setVisibility(hide?View.GONE:View.VISIBLE);
    }

    public void setTextTitleOfFragment(String text){ tvTitleOfFragment.setText(text); }

    public void setTextDescriptionOldPin(String text){ tvDescriptionOldPin.setText(text); }

    public void setTextOldPin(String text){ tvOldPin.setText(text); }

    public void setTextDescriptionPin(String text){ tvDescriptionPin.setText(text); }

    public void setTextPin(String text){ tvPin.setText(text); }

    public void setTextConfirmPin(String text){ tvConfirmPin.setText(text); }

    /**
     * Watchers are added, not replaced, so calling one of these setters twice leaves both watchers
     * firing on each change.
     */
    public void setOldPintEditTextWatcher(TextWatcher textWatcher){ editOldPin.addTextChangedListener(textWatcher); }

    public void setPintEditTextWatcher(TextWatcher textWatcher){
        editPin.addTextChangedListener(textWatcher);
    }

    public void setConfirmPintEditTextWatcher(TextWatcher textWatcher){ editPinConfirm.addTextChangedListener(textWatcher); }

    /**
     * Setting a click listener replaces any earlier one on the validate button.
     */
    public void setOnClickValidateListener(View.OnClickListener clickListener){ mBtnValidate.setOnClickListener(clickListener); }
}
