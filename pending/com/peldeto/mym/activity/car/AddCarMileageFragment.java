/*
 * Shows the car passed in through the arguments, asks for its mileage and submits the car with
 * that mileage through UserProfileService. Views are bound in onCreateView, then onActivityCreated
 * reads the car and fills them, so the car must be read only after the views exist. Results come
 * back as EventBus events, received only between onStart and onStop. A success hands the car to
 * the host activity's listener. Error code 104 starts a reload of the user's cars, and the reload
 * event then looks up the selected car before reporting success or failure.
 */
package com.peldeto.mym.activity.car;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarAddedSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserCarsReloadSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * Add car: give the mileage of the car.
 */
public class AddCarMileageFragment extends BaseFragment {

    /**
     * Argument key under which newInstance parcels the car and onActivityCreated reads it back.
     */
    private static final String EXTRA_BO = "EXTRA_BO";
    /**
     * Width multiplier for the car and halo images; on a 1080 px wide screen they become 1620 px
     * wide, wider than the screen.
     */
    private static final double IMAGE_EXPAND_RATIO = 1.5;

    private ViewGroup root;
    private AddCarMileageFragmentListener mListener;
    private EditText editMileage;
    private Button btnValidate;
    private TextView txtCarModel;
    private TextView txtCarShortModel;
    private TextView txtVIN;
    private TextView txtImmat;
    private UserCarBO carBO;
    private ImageView imgCar;
    private ImageView imgCarHalo;
    private ProgressBar pbLoadingCarImage;

    /**
     * The car travels in the argument bundle, which the framework keeps when it re-creates the
     * fragment, rather than in a field.
     */
    public static AddCarMileageFragment newInstance(UserCarBO carBO) {
        AddCarMileageFragment fragment = new AddCarMileageFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_BO, carBO);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.fragment_add_car_input_mileage, container, false);
        btnValidate = (Button) root.findViewById(R.id.btn_validate);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.closeKeyboard(getActivity().getCurrentFocus());
                onValidate();
            }
        });

        editMileage = (EditText) root.findViewById(R.id.edit_mileage);
        editMileage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done triggers validation only with some text typed; returning false leaves the
                // keyboard's default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && v.getText().length() != 0) {
                    btnValidate.callOnClick();
                }
                return false;
            }
        });

        editMileage.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Scrolling to the bottom before each edit keeps the field and button in view
                // while typing.
                fixScroll();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only while the field holds text, matching the disabled
                // state set at the end of init.
                enableButtonValidate(!s.toString().isEmpty());
            }
        });

        editMileage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Delay the scroll so it happens once the keyboard is shown
                if (hasFocus)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fixScroll();
                        }
                    }, 500);
            }
        });

        root.findViewById(R.id.img_mileage_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MymGTMService.getInstance(getContext()).pushClickEvent("AddVehicle", "click::Help::Icon", "open-help-km");
                ((BaseActivity) getContext()).showInfoDialog(getString(R.string.AddVehicle_Help_Title), getString(R.string.AddVehicle_Help_Text));
            }
        });

        txtCarModel = (TextView) root.findViewById(R.id.txtCarModel);
        txtCarShortModel = (TextView) root.findViewById(R.id.txtCarShortModel);
        pbLoadingCarImage = (ProgressBar)root.findViewById(R.id.pgLoadingCarImage);
        imgCar = (ImageView) root.findViewById(R.id.imgCar);
        imgCarHalo = (ImageView) root.findViewById(R.id.imgCarHalo);
        // Unless the inherited flag check returns true, both images are widened and the halo takes
        // half the screen height, e.g. 960 px on a 1920 px tall screen.
        if ( ! isCitroen()){
            int width = UIUtils.getScreenWidth(getActivity());
            // Compound assignment on an int truncates the double product: 1080 * 1.5 gives 1620,
            // and 1081 * 1.5 gives 1621.
            width *= IMAGE_EXPAND_RATIO;
            FrameLayout.LayoutParams paramsCar = (FrameLayout.LayoutParams)imgCar.getLayoutParams();
            paramsCar.width = width;
            imgCar.setLayoutParams(paramsCar);

            RelativeLayout.LayoutParams paramsHalo = (RelativeLayout.LayoutParams)imgCarHalo.getLayoutParams();
            paramsHalo.height = UIUtils.getScreenHeight(getActivity()) / 2;
            paramsHalo.width = width;
            imgCarHalo.setLayoutParams(paramsHalo);
        }
        txtImmat = (TextView) root.findViewById(R.id.txt_immat_value);
        txtVIN = (TextView) root.findViewById(R.id.txt_vin_value);

        // Close the keyboard when touching outside the input
        root.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the container still handles it
                // normally.
                UIUtils.closeKeyboard(v);
                return false;
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mListener = (AddCarMileageFragmentListener) getActivity();
        } catch (ClassCastException e) {
            // Rethrown with a message naming the host class, since the listener is required for
            // every success path.
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + AddCarMileageFragmentListener.class.getSimpleName());
        }

        // Read here rather than in onCreateView because init writes into views that onCreateView
        // created first.
        carBO = getArguments().getParcelable(EXTRA_BO);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means results that arrive while the
        // fragment is stopped never reach these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void fixScroll() {
        ScrollView sv = (ScrollView) root.findViewById(R.id.scrollView);
        // 10000 only needs to exceed the content height; ScrollView clamps the offset, so this
        // lands at the bottom.
        sv.scrollTo(0, 10000);
    }

    private void init() {
        // The placeholder is written into carBO itself, so it also goes out with the car that
        // onValidate submits.
        if (TextUtils.isEmpty(carBO.getShortModel()))
            carBO.setShortModel(getResources().getString(R.string.VehicleSpecs_Unknown_Model));

        txtCarModel.setText(carBO.getModel());
        // The short model is upper-cased, with the brand prefix resource and a space before it
        // when that resource is non-empty.
        if (!TextUtils.isEmpty(carBO.getShortModel()))
            if (!TextUtils.isEmpty(getString(R.string.current_car_brand_prefix)))
                txtCarShortModel.setText(getString(R.string.current_car_brand_prefix) + " " + carBO.getShortModel().toUpperCase());
            else
                txtCarShortModel.setText(carBO.getShortModel().toUpperCase());
        else
            txtCarShortModel.setText(getString(R.string.VehicleSpecs_Unknown_Model));

        // The spinner shows and the image and halo hide until Glide delivers the picture in
        // onResourceReady.
        showCarHalo(false);
        imgCar.setVisibility(View.GONE);
        pbLoadingCarImage.setVisibility(View.VISIBLE);

        Glide.with(this).load(carBO.getUrlVisuel()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imgCar.setImageDrawable(resource);
                imgCar.setVisibility(View.VISIBLE);
                showCarHalo(true);
                pbLoadingCarImage.setVisibility(View.GONE);
            }
        });
        txtVIN.setText(carBO.getVin());
        // With no registration number, both its label and its value are hidden, not left blank.
        if (TextUtils.isEmpty(carBO.getImmat())) {
            root.findViewById(R.id.txt_immat).setVisibility(View.GONE);
            txtImmat.setVisibility(View.GONE);
        } else {
            txtImmat.setText(carBO.getImmat());
        }
        enableButtonValidate(false);
    }

    private void enableButtonValidate(boolean enable) {
        btnValidate.setEnabled(enable);
        // setEnabled controls clicks, while the helper applies the matching look.
        UIUtils.enableButton(getContext(), btnValidate, enable);
    }

    private void onValidate() {
        try {
            // The typed value is parsed as a float, converted by UnitService from the display unit
            // back to the stored one, then cast to long, which drops any fraction.
            carBO.setMileage((long) UnitService.getInstance(getContext()).getUnconvertedDistance(Float.valueOf(editMileage.getText().toString())));
            UserProfileService.getInstance().addUserCar(carBO, new Date());
            // The overlay goes up only once the request is sent, and the event handlers below take
            // it down.
            showOverlayProgress(true);
        } catch (NoConnectivityException e) {
            // No connectivity throws before the overlay is shown, so only the network error
            // appears.
            showNetworkError();
        }
    }

    private void showCarHalo(boolean enable) {
        // The halo becomes visible only when asked and when the drawable resolves; otherwise
        // INVISIBLE keeps its layout space.
        if(ContextCompat.getDrawable(getActivity(), R.drawable.add_car_halo)!= null && enable)
            imgCarHalo.setVisibility(View.VISIBLE);
        else imgCarHalo.setVisibility(View.INVISIBLE);
    }

    /*****************************************************************************
     * Events from the UserProfileService
     *****************************************************************************/
    public void onEvent(UserCarAddedSuccessEvent e) {
        // When the inherited check returns true, the overlay is left up while the host handles the
        // success.
        if ( ! isDS()) {
            showOverlayProgress(false);
        }

        mListener.onCarAddedSuccess(e.getUserCarBO());
    }

    /**
     * Code 104 starts a reload that ends in UserCarsReloadSuccessEvent; every other code is shown
     * at once as an error message.
     */
    public void onEvent(UserCarAddedErrorEvent e) {

        // 104: the car already exists, reload the user's cars
        if (e.getErrorCode() == 104) {
            try {
                // The force flag is set before the reload request, so it is in place when
                // reloadUserCars runs.
                UserProfileService.getInstance().setForceReload(true);
                UserProfileService.getInstance().reloadUserCars(UserProfileService.getInstance().getConnectedUser());
            } catch (NoConnectivityException e1) {
                showNetworkError();
            }
        } else {
            showOverlayProgress(false);
            showError(getString(R.string.Common_Error), getErrorMessageByCode(e.getErrorCode()));
        }
    }

    /**
     * Any reload success received while registered runs the check, not only the one started for
     * code 104.
     */
    public void onEvent(UserCarsReloadSuccessEvent event) {
        checkCarExists();
    }

    private void checkCarExists() {
        // If the inherited lookup finds no selected car after the reload, the user sees the same
        // message as for code 104.
        UserCarBO loadedCar = getSelectedCar();
        if (loadedCar != null) {
            showOverlayProgress(false);
            mListener.onCarAddedSuccess(loadedCar);
        } else {
            showOverlayProgress(false);
            showError(getString(R.string.Common_Error), getErrorMessageByCode(104));
        }
    }

    /* --------------------------------------------------
     * Listener
     * -------------------------------------------------- */
    public interface AddCarMileageFragmentListener {
        void onCarAddedSuccess(UserCarBO carBO);
    }
}
