/*
 * Runs the add-a-car screen: the user types a 17-character VIN and a mileage, the VIN is looked up
 * remotely, and the matching vehicle is shown before it is saved to the user's profile.
 * TxtVINKeyListener starts the lookup through UserProfileService.getVehicleInfo once the VIN is
 * complete and well formed. The reply arrives as a CarInfoSuccessEvent or CarInfoErrorEvent
 * delivered through EventBus, and the success handler keeps the returned UserCarBO in carBO and
 * sets isVINvalid. The validate button then fills carBO with the VIN, email and mileage and calls
 * addUserCar. That result returns as a UserCarAdded event, which either closes the activity with
 * RESULT_OK or shows an error.
 */
package com.peldeto.mym.activity.car;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.event.CarInfoErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.CarInfoSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.AppUtils;
import com.peldeto.mym.vehicle.view.activities.AddCarHelpVINActivity;
import com.peldeto.mym.utilities.CarUtility;
import com.peldeto.mym.utilities.LibLogger;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * View fields are assigned in onActivityCreated. isVINvalid, lastVIN and carBO carry the lookup
 * state that the watchers, the button and the event handlers share.
 */
public class AddVINFragment extends BaseFragment {
    /**
     * Package name that the error-106 dialog either launches, when installed, or opens in the Play
     * Store.
     */
    private static final String MYDS_APP = "com.peldeto.mym.myds";

    /**
     * The car image is made wider than the screen: on a 1080 px wide screen it becomes (int)(1080
     * * 1.5) = 1620 px.
     */
    private static final double IMAGE_EXPAND_RATIO = 1.5;

    UserProfileService userProfileService;
    /**
     * Set only from the lookup success event; the validate handler then writes VIN, email and
     * mileage into this object before sending it to addUserCar.
     */
    private UserCarBO carBO;

    ProgressBar pbLoadingData;
    LinearLayout layoutProgressbarAddingCar;
    RelativeLayout frameCarInfo, frameShapedCar;
    TextView txtCarModel;
    TextView txtCarShortModel;
    EditText txtVIN, txtMileage;
    /**
     * Set to true only by the CarInfoSuccessEvent handler. The watcher's length and format
     * branches and the lookup error handler reset it to false, and the validate button saves
     * nothing while it is false.
     */
    boolean isVINvalid;
    ImageView imgCar;
    ImageView imgCarHalo;
    Button btnValidate;
    BroadcastReceiver brCarInfo;
    private TextInputLayout textInputLayoutVIN, textInputLayoutMileage;
    /**
     * VIN text that the lookup event handlers compare with the current field text; they act only
     * when the two are equal.
     */
    String lastVIN;
    /**
     * Used for the input length filter, the visible counter and the "complete VIN" checks in the
     * watchers and the button handler.
     */
    private final int maxCharacters = 17; //A VIN has 17 characters
    ProgressBar pbWaitingImageCar;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onActivityCreated finds every child view through it.
        rootView = inflater.inflate(R.layout.fragment_add_car_input_vin, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Incializations
        userProfileService = UserProfileService.getInstance();
        textInputLayoutVIN = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutVIN);
        textInputLayoutMileage = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutMileage);
        txtVIN = ((EditText) rootView.findViewById(R.id.editVIN));
        txtMileage = ((EditText) rootView.findViewById(R.id.editMileage));
        textInputLayoutVIN.setCounterEnabled(true);
        textInputLayoutVIN.setCounterMaxLength(maxCharacters);
        //Upper case principal text
        txtVIN.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(maxCharacters)});

        txtVIN.addTextChangedListener(new TxtVINKeyListener());
        // The listener already on the field is captured and called first, so installing this one
        // keeps that behaviour rather than replacing it.
        final View.OnFocusChangeListener existingVinFocusListener = txtVIN.getOnFocusChangeListener();
        txtVIN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (existingVinFocusListener != null) {
                    existingVinFocusListener.onFocusChange(view, hasFocus);
                }
                // The keyboard is closed only when focus did not move to the mileage field, which
                // would need it again.
                if (!hasFocus) {
                    if (!txtMileage.hasFocus())
                        UIUtils.closeKeyboard(txtVIN);
                    // The edit text's tint is reset to R.color.editText only when an error is
                    // shown and its text contains a slash.
                    if (textInputLayoutVIN.isErrorEnabled() &&
                            !TextUtils.isEmpty(textInputLayoutVIN.getError())
                            && textInputLayoutVIN.getError().toString().contains("/")) {
                        ViewCompat.setBackgroundTintList(txtVIN,
                                ColorStateList.valueOf(ContextCompat
                                        .getColor(getContext(), R.color.editText)));
                    }
                } else {
                    // On gaining focus, the scroll to the VIN anchor runs 500 ms later instead of
                    // at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fixScrollVINIfNeeded();
                        }
                    }, 500);
                }
            }
        });
        txtVIN.requestFocus();

        rootView.findViewById(R.id.img_vin_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddCarHelpVINActivity.class));

            }
        });

        // The mileage field gets the same wrapping of any earlier focus listener; its keyboard is
        // closed only when focus did not go to the VIN field.
        txtMileage.addTextChangedListener(new TxtMileageKeyListener());
        final View.OnFocusChangeListener existingMileageFocusListener = txtMileage.getOnFocusChangeListener();
        txtMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (existingMileageFocusListener != null) {
                    existingMileageFocusListener.onFocusChange(view, hasFocus);
                }
                if (!hasFocus && !txtVIN.hasFocus()) {
                    UIUtils.closeKeyboard(txtMileage);
                }
            }
        });

        rootView.findViewById(R.id.img_mileage_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getContext()).showInfoDialog(getString(R.string.AddVehicle_Help_Title),
                        getString(R.string.AddVehicle_Help_Text));
            }
        });


        btnValidate = (Button) rootView.findViewById(R.id.btnValidate);
        // The button starts with the disabled colour. enableBtnValidate only recolours it, so it
        // stays clickable and the click handler does its own checks.
        enableBtnValidate(false);
        frameCarInfo = (RelativeLayout) rootView.findViewById(R.id.frameCarInfo);
        frameCarInfo.setVisibility(View.GONE);

        frameShapedCar = (RelativeLayout) rootView.findViewById(R.id.frameShapedCar);
        frameShapedCar.setVisibility(View.VISIBLE);
        frameShapedCar.requestFocus();

        pbLoadingData = (ProgressBar) rootView.findViewById(R.id.pbLoadingData);
        pbLoadingData.setVisibility(View.GONE);

        layoutProgressbarAddingCar = (LinearLayout) rootView
                .findViewById(R.id.layoutProgressbarAddingCar);
        layoutProgressbarAddingCar.setVisibility(View.GONE);

        pbWaitingImageCar = (ProgressBar) rootView.findViewById(R.id.pgLoadingCarImage);

        txtCarModel = (TextView) rootView.findViewById(R.id.txtCarModel);
        txtCarShortModel = (TextView) rootView.findViewById(R.id.txtCarShortModel);
        imgCar = (ImageView) rootView.findViewById(R.id.imgCar);
        imgCarHalo = (ImageView) rootView.findViewById(R.id.imgCarHalo);

        // The halo gets the image's width and half the screen height: on a 1080x1920 screen it is
        // 1620 px wide and 960 px tall.
        int screenWidth = UIUtils.getScreenWidth(getActivity());

        FrameLayout.LayoutParams paramsImg = (FrameLayout.LayoutParams)
                imgCar.getLayoutParams();
        paramsImg.width = (int) (screenWidth * IMAGE_EXPAND_RATIO);
        imgCar.setLayoutParams(paramsImg);

        RelativeLayout.LayoutParams paramsHalo = (RelativeLayout.LayoutParams)
                imgCarHalo.getLayoutParams();
        double screenHeight = UIUtils.getScreenHeight(getActivity());
        paramsHalo.height = (int) (screenHeight
                * .5);
        paramsHalo.width = paramsImg.width;
        imgCarHalo.setLayoutParams(paramsHalo);
        //Click on button validate
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If empty, a error message is displayed to the user to fill in the mileage field.
                boolean expandedMileage = (false);
                if (TextUtils.isEmpty(txtMileage.getText().toString())) {
                    setError(textInputLayoutMileage, getString(R.string.Common_Error_MandatoryField));
                    fixScrollMileageIfNeeded();
                    expandedMileage = (true);
                }
                //user enters its vin number and mileage is filled in then :
                String vinField = txtVIN.getText().toString();
                // Checks run in order: missing or short VIN or empty mileage, then a full-length
                // VIN with invalid characters, and only then the save. An empty mileage with a
                // complete VIN only gets the mileage error set above.
                if (TextUtils.isEmpty(vinField) ||
                        vinField.length() < maxCharacters ||
                        TextUtils.isEmpty(txtMileage.getText().toString())) {
                    if (TextUtils.isEmpty(vinField)) {
                        if (!expandedMileage) fixScrollVINIfNeeded();
                        setError(textInputLayoutVIN, getString(R.string.Common_Error_MandatoryField));

                    } else if (vinField.length() < maxCharacters) {
                        fixScrollVINIfNeeded();
                        CharSequence error;
                        // A short VIN gets the invalid-character message when it holds a forbidden
                        // character, and otherwise the incomplete-VIN message.
                        if (CarUtility.hasForbiddenChar(vinField)) {
                            error = getString(R.string.Common_Error_UnvalidCharacter);
                        } else {
                            error = getString(R.string.AddVehicle_Error_IncompleteVin);
                        }
                        setError(textInputLayoutVIN, error);
                    }
                } else if (CarUtility.VIN_FORMAT_VALIDATION.INVALID_CHARACTERS == CarUtility.isVINformatValid(vinField)) {
                    setError(textInputLayoutVIN, getString(R.string.Common_Error_UnvalidCharacter));
                } else {
                    //if vin is valid the continue
                    if (isVINvalid) {
                        try {
                            // Fields are locked while the add request runs and unlocked by either
                            // UserCarAdded handler. The mileage text is parsed as a long.
                            setEnableFields(false);
                            carBO.setVin(txtVIN.getText().toString());
                            carBO.setUserEmail(getUserEmail());
                            carBO.setMileage(Long.parseLong(txtMileage.getText().toString()));
                            //progress bar
                            layoutProgressbarAddingCar.setVisibility(View.VISIBLE);
                            // Its result comes back as UserCarAddedSuccessEvent or
                            // UserCarAddedErrorEvent, not as a return value.
                            userProfileService.addUserCar(carBO, new Date());
                        } catch (NoConnectivityException e) {
                            setEnableFields(true);
                            layoutProgressbarAddingCar.setVisibility(View.GONE);
                            showNetworkError();
                            return;
                        }
                    }
                }

            }

        });

    }

    // Notify at activity the success on car-info request
    public void onEvent(CarInfoSuccessEvent event) {
        // The reply is handled only while lastVIN equals the field's current text. The watcher
        // sets lastVIN on every change that is free of forbidden characters.
        if (lastVIN != null && lastVIN.equals(txtVIN.getText().toString())) {
            // isVINvalid is set before enableBtnValidate so that the button gets the enabled
            // colour, provided the mileage is filled in.
            isVINvalid = true;
            enableBtnValidate(true);
            pbLoadingData.setVisibility(View.GONE);
            showVehicle(true);

            carBO = event.getUserCarBO();
            //Hide the progress bar
            pbLoadingData.setVisibility(View.GONE);
            //Fill the text of car model
            if (carBO.getShortModel() == null || carBO.getShortModel().length() == 0) {
                carBO.setShortModel(getResources().getString(R.string.VehicleSpecs_Unknown_Model));
            }
            txtCarModel.setText(carBO.getModel());

            if (!TextUtils.isEmpty(carBO.getShortModel())) {
                // With a non-empty brand prefix, the label reads prefix, space, uppercased short
                // model, and the prefix gets its own colour. For example, prefix "AB" and short
                // model "x1" give "AB X1".
                if (!TextUtils.isEmpty(getString(R.string.current_car_brand_prefix))) {
                    UIUtils.colorTextView(txtCarShortModel, getString(R.string.current_car_brand_prefix)
                                    + " " + carBO.getShortModel().toUpperCase(),
                            getString(R.string.current_car_brand_prefix),
                            getResources().getColor(R.color.textInfoShortModelBrand)
                    );
                } else {
                    txtCarShortModel.setText(carBO.getShortModel().toUpperCase());
                }
            } else {
                txtCarShortModel.setText(getString(R.string.VehicleSpecs_Unknown_Model));
            }
            // The halo and old image are hidden and a spinner is shown until Glide returns the
            // drawable; onResourceReady then shows the image and halo and hides the spinner.
            showCarHalo(false);
            imgCar.setVisibility(View.GONE);
            pbWaitingImageCar.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(carBO.getUrlVisuel())
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imgCar.setImageDrawable(resource);
                            imgCar.setVisibility(View.VISIBLE);
                            showCarHalo(true);
                            pbWaitingImageCar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    // Notify at activity the error on car-info request
    public void onEvent(CarInfoErrorEvent event) {
        if (lastVIN != null && lastVIN.equals(txtVIN.getText().toString())) {
            // A failed lookup clears isVINvalid and swaps the vehicle card back to the silhouette
            // frame.
            isVINvalid = false;
            pbLoadingData.setVisibility(View.GONE);
            //if there's an error i have to reset the form
            showVehicle(false);
            //Show error
            if (event.getErrorCode() == 106) {
                final boolean isInstalled =
                        AppUtils.isApplicationInstalled(getContext(), MYDS_APP);
                final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
                adb.setMessage(getErrorMessageByCode(event.getErrorCode())).setPositiveButton(getString(R.string.Register_CGU_Button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (isInstalled)
                                    AppUtils.launchApplicationByPackageName(getContext(), MYDS_APP);
                                else
                                    AppUtils.lauchPlayStoreForPackage(getContext(), MYDS_APP);
                            }
                        });
                adb.setNegativeButton(getString(R.string.Common_Cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the text runs TxtVINKeyListener, which resets lastVIN,
                                // the button colour and the vehicle frame.
                                txtVIN.setText(null);
                                textInputLayoutVIN.setErrorEnabled(false);
                            }
                        });
                ((BaseActivity) getActivity()).showDialog(adb);
            } else {
                // Every other code gets both a general error dialog and the code's message under
                // the VIN field.
                showError(getString(R.string.Common_Error), event.getErrorCode());
                setError(textInputLayoutVIN, getErrorMessageByCode(event.getErrorCode()));
            }
        }
    }

    // Notify at activity the success on car add action
    public void onEvent(UserCarAddedSuccessEvent event) {
        // After a successful save, the new car is made the selected car using the email and the
        // VIN from the event. A click event is pushed with the button label, and the activity
        // finishes with RESULT_OK.
        setEnableFields(true);

        // Set the car added as the new current car
        userProfileService.setSelectedCar(getUserEmail(), event.getUserCarBO().getVin());

		/* GTM Tracking */
        //GA Event on button Add Valid
        MymGTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY, GTM_EVENT_ACTION_VALIDATE, btnValidate.getText().toString());


        //Hide the progress bar
        layoutProgressbarAddingCar.setVisibility(View.GONE);

        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    // Notify at activity the error on user car add action
    public void onEvent(UserCarAddedErrorEvent event) {
        // On save failure the fields are unlocked and the progress layout hidden, so the user can
        // correct the input and press validate again; carBO keeps the values just written.
        setEnableFields(true);
        //Hide the progress bar
        layoutProgressbarAddingCar.setVisibility(View.GONE);
        showError(getString(R.string.Common_Error), event.getErrorCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus calls the onEvent methods by parameter type, while registered between
        // onCreate and onDestroy, so replies posted while paused are still received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the VIN on every resume runs the watcher, which resets the form. Any reply
        // handled while paused therefore cannot leave a stale vehicle shown.
        txtVIN.setText(null);
        textInputLayoutVIN.setErrorEnabled(false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // BaseFragment.onStop unregisters; the registration taken in onCreate is kept until
        // onDestroy so that replies posted while stopped still arrive.
        EventBus.getDefault().register(this);

        //Removing red color of input text
        textInputLayoutMileage.setErrorEnabled(false);
        textInputLayoutVIN.setErrorEnabled(false);
    }

    /**
     * Private class TxtVINKeyListener for handling frontal validation
     *
     * @see TextWatcher
     */
    private class TxtVINKeyListener implements TextWatcher {
        public TxtVINKeyListener() {
        }

        /**
         * getCurrentFocus can return null, and the resulting NullPointerException is caught and
         * logged instead of crashing.
         */
        private void hideKeyboard() {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (NullPointerException e) {
                LibLogger.getOnServer().e(this.getClass(), "hideKeyboard", "Problem when hiding keyboard", e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit first clears any earlier VIN error and tint, then re-evaluates the text
            // from scratch.
            textInputLayoutVIN.setErrorEnabled(false);
            txtVIN.getBackground().clearColorFilter();
            // A forbidden character shows an error and skips the rest: lastVIN, isVINvalid and the
            // vehicle frame are left unchanged.
            if (CarUtility.hasForbiddenChar(txtVIN.getText().toString())) {
                setError(textInputLayoutVIN, getString(R.string.Common_Error_UnvalidCharacter));
            } else if (txtVIN.getText().toString().length() == maxCharacters) {
                if (CarUtility.VIN_FORMAT_VALIDATION.OK == CarUtility.isVINformatValid(txtVIN.getText().toString())) {
                    // isVINvalid stays false until the lookup reply arrives. enableBtnValidate
                    // checks it, so the button keeps the disabled colour until the success handler
                    // recolours it.
                    isVINvalid = false;
                    //enable button validate if mileage is filled in
                    if (txtMileage.getText().toString().length() > 0) {
                        enableBtnValidate(true);
                    }
                    //Hides keyboard
                    hideKeyboard();

                    //Switching to "loading data" view
                    pbLoadingData.setVisibility(View.VISIBLE);

                    //Getting the data from the web
                    try {
                        // lastVIN is recorded before the request so that the reply handlers can
                        // match it against the field.
                        lastVIN = txtVIN.getText().toString();
                        userProfileService.getVehicleInfo(txtVIN.getText().toString(), null);
                    } catch (NoConnectivityException e) {
                        pbLoadingData.setVisibility(View.GONE);
                        showNetworkError();
                    }

                } else {
                    // A full-length VIN whose format check is not OK resets the lookup state like
                    // an incomplete VIN does, and no error is shown until validate is pressed.
                    isVINvalid = false;
                    lastVIN = txtVIN.getText().toString();
                    //Unregister the broadcastReceiver
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brCarInfo);

                    //Leaving the "loading data" view
                    pbLoadingData.setVisibility(View.GONE);
                    //disable button validate and hide frame car info
                    enableBtnValidate(false);
                    showVehicle(false);
                }

            } else {
                // Shorter text, including the empty text set in onResume, resets the lookup state.
                // lastVIN becomes the current text, the spinner is hidden, the button gets the
                // disabled colour and the silhouette is shown.
                isVINvalid = false;
                lastVIN = txtVIN.getText().toString();
                //Unregister the broadcastReceiver
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(brCarInfo);

                //Leaving the "loading data" view
                pbLoadingData.setVisibility(View.GONE);
                //disable button validate and hide frame car info
                enableBtnValidate(false);
                showVehicle(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Do nothing
        }
    }

    /**
     * Private class TxtMileageKeyListener for handling frontal validation
     *
     * @see TextWatcher
     */
    private class TxtMileageKeyListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Every mileage edit clears the field error and scrolls to the mileage anchor. The
            // layout error is cleared only when the VIN field is not empty.
            txtMileage.setError(null);
            fixScrollMileageIfNeeded();
            if (!TextUtils.isEmpty(txtVIN.getText().toString())) {
                textInputLayoutMileage.setError(null);
            }
            // The button colour is recomputed from the VIN length, its format and a non-empty
            // mileage; enableBtnValidate also requires isVINvalid.
            if (txtVIN.getText().toString().length() == maxCharacters
                    && CarUtility.isVINformatValid(txtVIN.getText().toString())
                        == CarUtility.VIN_FORMAT_VALIDATION.OK && txtMileage.getText().toString().length() > 0) {
                enableBtnValidate(true);
            } else {
                enableBtnValidate(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Do nothing
        }
    }

    /**
     * Null or empty messages are ignored rather than clearing the layout, so any error already
     * shown stays visible.
     */
    private void setError(final TextInputLayout ti, final CharSequence error) {
        if (!TextUtils.isEmpty(error))
            ti.setError(error);
    }

    /**
     * Method to enable/disable button validate
     *
     * @param enable
     */
    private void enableBtnValidate(boolean enable) {

        // All three conditions must hold for the enabled colour. Only the background changes; the
        // button is never disabled.
        if (enable && isVINvalid && (txtMileage.getText().toString().length() > 0)) {
            btnValidate.setBackgroundColor(getResources().getColor(R.color.btnValidateBackground));
        } else {
            btnValidate.setBackgroundColor(getResources().getColor(R.color.btnValidateBackgroundDisabled));
        }
    }

    /**
     * Method to show the background halo light
     *
     * @param isVisible
     */
    private void showCarHalo(boolean isVisible) {
        // The halo is shown only when requested and the add_car_halo drawable resolves. Otherwise
        // it is INVISIBLE, keeping its space in the layout.
        if (ContextCompat.getDrawable(getActivity(), R.drawable.add_car_halo) != null && isVisible) {
            imgCarHalo.setVisibility(View.VISIBLE);
        } else {
            imgCarHalo.setVisibility(View.INVISIBLE);
        }
    }


    private void fixScrollVINIfNeeded() {
        // The VIN scroll is skipped while the mileage field shows an error, so the mileage error
        // stays on screen.
        if (textInputLayoutMileage.getError() == null) {
            {
                // Scrolls so that the VIN anchor sits 180 dp below the top: an anchor at 900 px
                // with 180 dp equal to 540 px gives scrollTo(0, 360).
                getActivity().findViewById(R.id.scrollView).scrollTo(0,
                        getView().findViewById(R.id.anchorForScrollVin).getTop()
                                - UIUtils.dpToPx(getContext(), 180));

            }
        }
    }

    private void fixScrollMileageIfNeeded() {
        // The offset is in raw pixels: an anchor whose bottom is at 1200 px gives scrollTo(0,
        // 1280).
        getActivity().findViewById(R.id.scrollView).scrollTo(0,
                getView().findViewById(R.id.anchorForScrollMileage).getBottom() + 80);
    }

    /**
     * Method to show fill the car information cadre
     *
     * @param isVisible
     */
    private void showVehicle(boolean isVisible) {
        // Exactly one of the two frames is visible: the filled-in vehicle card after a successful
        // lookup, otherwise the car silhouette.
        if (isVisible) {
            frameCarInfo.setVisibility(View.VISIBLE);
            frameShapedCar.setVisibility(View.GONE);

        } else {
            frameCarInfo.setVisibility(View.GONE);
            frameShapedCar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Enable/disable text fields
     *
     * @param enable
     */
    private void setEnableFields(boolean enable) {
        // Both inputs are toggled together so that neither the VIN nor the mileage can change
        // while an add request is running.
        txtVIN.setEnabled(enable);
        txtMileage.setEnabled(enable);
    }

    /**
     * Category and action strings passed with the button label to MymGTMService after a car is
     * added successfully.
     */
    private static final String GTM_EVENT_CATEGORY = "Forms::AddVehicle";
    private static final String GTM_EVENT_ACTION_VALIDATE = "Validate::AddVehicle";

}
