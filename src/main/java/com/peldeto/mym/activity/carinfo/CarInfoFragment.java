/*
 * Shows the selected vehicle's details tab: model and picture, VIN and plate, mileage, fuel price,
 * and cards for connected services, contracts, documentation, mobility pass and finance contract.
 * onCreateView binds the views and sizes the car image per brand, onViewCreated subscribes to the
 * shared and fragment view models, and both those emissions and onResume call refreshData.
 * refreshData reads getSelectedCar and fans out to one init or refresh method per section, each of
 * which decides its own visibility. Mileage and fuel price edits go through dialogs whose
 * listeners write to repositories and notify the view models. onStart builds the click listener
 * shared by the fuel type, mobility pass and finance items, and onStop clears it.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import com.base.domain.entities.CarInfoMyM;
import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.TaggingData;
import com.base.domain.entities.VehicleDeleteData;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.utils.OneTimeWorkManager;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.base.view.dialogs.EditCarMileageDialogFragment;
import com.base.view.viewmodel.CarInfoFragmentViewModel;
import com.base.view.viewmodel.MainTabSharedViewModel;
import com.base.view.viewmodel.UpdateMileageBOSharedViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.event.UserDeleteVehicleErrorEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.ItemConnectedServicesView;

import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;

import kotlin.Lazy;
import kotlin.Unit;

import org.koin.android.compat.SharedViewModelCompat;
import org.koin.java.KoinJavaComponent;

/**
 * Relies on members inherited from BaseFragment, such as getSelectedCar, the brand checks, the
 * repositories and the overlay and error helpers.
 */
public class CarInfoFragment extends BaseFragment {

    /**
     * Width factor for the car picture on non-Citroën brands and for the DS halo; on a 1080 px
     * wide screen the image becomes (int) (1080 × 1.5) = 1620 px, wider than the screen.
     */
    private static final double IMAGE_EXPAND_RATIO = 1.5;
    /**
     * Resolved lazily on the first getValue() and shared with the hosting activity, so other tabs
     * talk to the same instance.
     */
    private final Lazy<MainTabSharedViewModel> mainTabSharedViewModel = SharedViewModelCompat.sharedViewModel(this, MainTabSharedViewModel.class);

    /**
     * Set true at the end of onCreateView and false in onDestroyView, so setUserVisibleHint only
     * refreshes when the views are bound.
     */
    private boolean viewIsCreated = false;
    /**
     * Written by refreshCardMobilityPassV1 and read by the click listener, which tags the click
     * and passes the flag as an intent extra.
     */
    private boolean isMoblityPassV2Eligible;
    private TextView txtCarModel;
    private TextView txtCarShortModel;
    private TextView txtMileage;
    private TextView txtVIN;
    private TextView txtImmat;
    private ImageView rockseLogoImageView;

    private View groupInfoImmat;
    private TextView btnDelete;
    private View dividerDeleteTop;
    private View dividerDeleteBottom;
    private ViewGroup groupInfoMileage;
    private ViewGroup frameNoCar;
    private ViewGroup frameOneCar;
    private View frameCarInfo;
    private LinearLayout layoutTypeFuel;
    private TextView tvTypeFuel;

    private ImageView imgCar;
    private ImageView imgCarHalo;
    private ProgressBar pbWaitingImageCar;
    private ViewGroup groupInfoFuelPrice;
    private UserProfileService userProfileService;
    private ItemConnectedServicesView mItemDocumention;
    private ItemConnectedServicesView mItemContract;
    private ItemConnectedServicesView mItemServiceCo;
    /**
     * Built in onStart and set to null in onStop, so it only exists between those two callbacks.
     */
    private View.OnClickListener onClickListener;
    private ItemConnectedServicesView itemMobilityPassV1;
    private ItemConnectedServicesView itemContractFinance;
    private TextView txtFuelCost;
    private CarInfoFragmentViewModel carInfoFragmentViewModel;
    private UpdateMileageBOSharedViewModel updateMileageBOSharedViewModel;
    /**
     * Taken from getActivity() in onCreateView; isMobilityPassV2Enable reads preferences through
     * it.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_tab_car_info, container, false);
        // The three collaborators are fetched again each time the view is created: a singleton
        // service and two instances from the Koin container.
        userProfileService = UserProfileService.getInstance();
        carInfoFragmentViewModel = KoinJavaComponent.get(CarInfoFragmentViewModel.class);
        updateMileageBOSharedViewModel = KoinJavaComponent.get(UpdateMileageBOSharedViewModel.class);
        mContext = getActivity();

        // Must run before enableDisableSettingComponents, which reads the groupInfoMileage field
        // this fills.
        findViewById(view);
        // getCompoundDrawables returns left, top, right and bottom, so index 0 is each text's left
        // icon; SRC_IN keeps the icon's shape and replaces its colours with the theme accent.
        if (isCitroen()) {
            final Drawable sharingDrawable = ((TextView) view.findViewById(R.id.text1)).getCompoundDrawables()[0];
            sharingDrawable.setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            final Drawable savingDrawable = ((TextView) view.findViewById(R.id.text2)).getCompoundDrawables()[0];
            savingDrawable.setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
            final Drawable regrettingDrawable = ((TextView) view.findViewById(R.id.text3)).getCompoundDrawables()[0];
            regrettingDrawable.setColorFilter(getColorByAttribute(R.attr.colorAccent), PorterDuff.Mode.SRC_IN);
        }

        imgCar = view.findViewById(R.id.imgCar);
        rockseLogoImageView = view.findViewById(R.id.car_info_rocks_e_iv);

        imgCarHalo = view.findViewById(R.id.imgCarHalo);

        // Screen width in pixels, shared by the image and halo sizing below.
        final int finalWidth = UIUtils.getScreenWidth(requireActivity());

        // Non-Citroën brands widen the picture beyond the screen; Citroën keeps its width and
        // centres it horizontally instead. The casts require imgCar to sit in a FrameLayout.
        if (!isCitroen()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgCar.getLayoutParams();
            lp.width = (int) (finalWidth * IMAGE_EXPAND_RATIO);
            imgCar.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                    imgCar.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            imgCar.setLayoutParams(lp);
        }
        // DS also enlarges the halo: half the screen height and 1.5 × its width, e.g. 960 × 1620
        // px on a 1080 × 1920 screen. The cast requires its parent to be a RelativeLayout.
        if (isDS()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgCarHalo.getLayoutParams();
            lp.height = (int) (UIUtils.getScreenHeight(requireActivity()) * 0.5);
            lp.width = (int) (finalWidth * IMAGE_EXPAND_RATIO);
            imgCarHalo.setLayoutParams(lp);
        }

        pbWaitingImageCar = view.findViewById(R.id.pgLoadingCarImage);

        frameNoCar = view.findViewById(R.id.frameNoCar);
        frameOneCar = view.findViewById(R.id.frameOneCar);

        // May hide the mileage row for good; nothing later in this class makes it visible again.
        enableDisableSettingComponents();

        // New Vehicle
        Button btnAddVehicle = view.findViewById(com.peldeto.mym.mycitroen.R.id.btn_add);
        // Button of the empty state; it records a tagging event and leaves navigation to the
        // shared view model.
        btnAddVehicle.setOnClickListener(view1 -> {
            pushClickEvent("NO_VEHICLE", "CLICK_ADD_VEHICLE", "OPEN_ADD_VEHICLE", "");
            mainTabSharedViewModel.getValue().openAddVehiclePage();
        });

        // onStart assigns the listener to this item again once the listener has been built.
        itemMobilityPassV1.setOnClickListener(onClickListener);
        viewIsCreated = true;

        return view;
    }


    /**
     * Hides the mileage row when the mileage update feature is switched off in preferences; when
     * it is on, the row keeps its layout visibility.
     */
    private void enableDisableSettingComponents() {
        if (!SharedPreferencesHelper.getInstance(ctx).getMileageUpdateEnable()) {
            groupInfoMileage.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the view fields from the inflated root; it takes the root as a parameter rather than
     * searching the fragment's own view.
     */
    private void findViewById(View view) {
        txtCarModel = view.findViewById(R.id.txtCarModel);
        txtCarShortModel = view.findViewById(R.id.txtCarShortModel);
        txtVIN = view.findViewById(R.id.txtVIN);
        txtMileage = view.findViewById(R.id.txtMileage);
        txtImmat = view.findViewById(R.id.txt_immat);
        groupInfoImmat = view.findViewById(R.id.layout_immat);
        txtFuelCost = view.findViewById(R.id.txt_car_fuel_cost);
        btnDelete = view.findViewById(R.id.btn_delete);
        dividerDeleteTop = view.findViewById(R.id.divider_delete1);
        dividerDeleteBottom = view.findViewById(R.id.divider_delete2);
        groupInfoFuelPrice = view.findViewById(R.id.layout_fuel_price);
        groupInfoMileage = view.findViewById(R.id.layout_mileage);
        mItemDocumention = view.findViewById(R.id.item_documentation);
        mItemContract = view.findViewById(R.id.item_contract);
        itemMobilityPassV1 = view.findViewById(R.id.item_mobility_pass_v1);
        mItemServiceCo = view.findViewById(R.id.item_service_co);
        itemContractFinance = view.findViewById(R.id.item_finance_contract);
        layoutTypeFuel = view.findViewById(R.id.layout_type_fuel);
        tvTypeFuel = view.findViewById(R.id.txt_type_fuel);
        frameCarInfo = view.findViewById(R.id.frameCarInfo);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Dispatches on view id. The fuel type text opens a web view with the URL that
        // initTypeFuel stored in its tag; the mobility pass item only sends a tagging event when
        // V2 eligible but always forwards the flag; the finance item opens its activity.
        onClickListener = view -> {
            if (view.getId() == R.id.txt_type_fuel) {
                Intent intent = new Intent(getActivity(), WebviewSimpleActivity.class);
                intent.putExtra("arg_title", getString(R.string.FuelType));
                intent.putExtra("arg_url", (String) view.getTag());
                startActivity(intent);
            } else if (view.getId() == R.id.item_mobility_pass_v1) {
                if (isMoblityPassV2Eligible) {
                    pushClickEvent("MOBILITY_PASS_V2", "CLICK_MOBILITY_PASS_V2_BUTTON", "OPEN_MOBILITY_PASS_V2", "");
                }
                Intent intent = new Intent(getContext(), MobilityPassV1Activity.class);
                intent.putExtra("EXTRA_IS_MOBILITY_PASS_V2_ELIGIBLE", isMoblityPassV2Eligible);
                startActivity(intent);
            } else if (view.getId() == R.id.item_finance_contract) {
                Intent intent = new Intent(getContext(), FinanceContractActivity.class);
                startActivity(intent);
            }
        };
        // The fuel type text is not attached here; initTypeFuel attaches it on each refresh.
        itemMobilityPassV1.setOnClickListener(onClickListener);
        itemContractFinance.setOnClickListener(onClickListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing here with getViewLifecycleOwner ties every observer to the view, so they are
        // removed in onDestroyView and added once more when the view is recreated, without piling
        // up.
        initObserver();
    }

    private void initObserver() {

        // The emitted value is ignored; any new-trip signal reloads the whole tab.
        mainTabSharedViewModel.getValue().subscribeToNewTrips().observe(getViewLifecycleOwner(), doRefresh -> refreshData());
        // Only a true value hides the overlay shown by onClickDelete after a successful vehicle
        // deletion.
        mainTabSharedViewModel.getValue().isVehicleDeletionComplete.observe(getViewLifecycleOwner(), isDeleteComplete -> {
            if (isDeleteComplete) {
                showOverlayProgress(false);
            }
        });

        mainTabSharedViewModel.getValue().isContractUpdated.observe(getViewLifecycleOwner(), isContractUpdated -> {
            if (isContractUpdated) {
                refreshCardContract();
            }
        });

        // On success the overlay stays up and the deletion data goes to the shared view model,
        // which later reports completion through isVehicleDeletionComplete. On failure the overlay
        // goes at once; code -1 shows the network error and any other code a mapped message.
        carInfoFragmentViewModel.vehicleDeleted.observe(getViewLifecycleOwner(), event -> {
            if (event instanceof ResultEvent.Success) {
                mainTabSharedViewModel.getValue().vehicleDeleted((VehicleDeleteData) ((ResultEvent.Success) event).getValue());
            } else if (event instanceof ResultEvent.Failure) {
                showOverlayProgress(false);
                int errorCode = ((ResultEvent.Failure) event).getErrorCode();
                if (errorCode == -1) {
                    showNetworkError();
                } else {
                    showError(getString(R.string.Common_Error), getErrorMessageByCode(errorCode));
                }
            }
        });

        // Unlike vehicle deletion, the overlay is hidden on every event here, success or failure,
        // before the result is handled.
        carInfoFragmentViewModel.orderVehicleDeleted.observe(getViewLifecycleOwner(), event -> {
            showOverlayProgress(false);
            if (event instanceof ResultEvent.Success) {
                mainTabSharedViewModel.getValue().isOrderVehicleDeleted(true);
            } else if (event instanceof ResultEvent.Failure) {
                int errorCode = ((ResultEvent.Failure) event).getErrorCode();
                if (errorCode == -1) {
                    showNetworkError();
                } else {
                    showError(getString(R.string.Common_Error), getErrorMessageByCode(errorCode));
                }
            }
        });

        // Redraws the fuel price row from the selected car when the shared flag becomes true;
        // false values are ignored.
        mainTabSharedViewModel.getValue().isFuelPriceUpdatedJava.observe(getViewLifecycleOwner(), isUpdated -> {
            if (isUpdated) {
                toggleEditPrice(true);
            }
        });

        // A change of selected vehicle reloads every section.
        carInfoFragmentViewModel.getVehicleChange().observe(getViewLifecycleOwner(), unit -> {
            refreshData();
        });

        // A mileage update from elsewhere only reloads the mileage text and its edit state.
        updateMileageBOSharedViewModel.subscribeToUpdateMileageBO().observe(getViewLifecycleOwner(), unit -> onUpdateMileageBO());
    }


    /**
     * The fuel type row is shown only when the feature preference is on, the info URL is non-null
     * and the car is neither remote LEV nor O2X eligible; any other case hides it. The URL is kept
     * in the view tag for the click listener.
     */
    private void initTypeFuel(UserCarMergeBO car) {
        String urlInfoFuel = Parameters.getInstance(getContext()).getUrlInfoFuel();
        if (SharedPreferencesHelper.getInstance(ctx).getInfoFuelEnable()) {
            if (urlInfoFuel != null
                    && !MymUserCarBOEligibility.isRemoteLevEligible(car)
                    && !MymUserCarBOEligibility.isO2XEligible(car)) {
                layoutTypeFuel.setVisibility(View.VISIBLE);
                tvTypeFuel.setOnClickListener(onClickListener);
                tvTypeFuel.setTag(urlInfoFuel);
            } else {
                layoutTypeFuel.setVisibility(View.GONE);
            }
        } else {
            layoutTypeFuel.setVisibility(View.GONE);
        }
    }

    /**
     * When preferences mark the mileage as updated and the tab becomes visible, the tab reloads if
     * its views exist; the flag is cleared either way, so a second visibility change does not
     * reload again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (SharedPreferencesHelper.getInstance(ctx).isMileageUpdated() && isVisibleToUser) {
            if (viewIsCreated) {
                refreshData();
            }
            SharedPreferencesHelper.getInstance(ctx).setMileageUpdate(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MyMLogger.INSTANCE.i("ParentActivity: " + getParentActivity() + ", Fragment: " + getChildFragmentManager());
        // Reloads on every resume, so values changed on other screens are shown when the user
        // comes back.
        refreshData();

        // onClickEditFuelPrice returns without a dialog if no car is selected, yet the flag is
        // consumed in both cases.
        if (getActivity().getIntent().hasExtra("FLAG_TAB_CARINFO_FUEL_PRICE")) {
            onClickEditFuelPrice();
            // consume the flag so the dialog opens only once
            getActivity().getIntent().removeExtra("FLAG_TAB_CARINFO_FUEL_PRICE");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops setUserVisibleHint from touching views that are being torn down.
        viewIsCreated = false;
    }

    /**
     * Shows either the car frame or the empty state. With a car, each section's method is called
     * in turn and decides its own visibility; without one, the empty texts are set and the
     * car-dependent cards are hidden.
     */
    private void refreshData() {

        UserCarMergeBO car = getSelectedCar();

        if (car != null) {
            if (frameNoCar != null) {
                frameNoCar.setVisibility(View.GONE);
            }
            if (frameOneCar != null) {
                frameOneCar.setVisibility(View.VISIBLE);
            }

            // car is non-null in this branch, which matters because initModelAndImage reads
            // car.getModel() outside any null check.
            initModelAndImage(car);
            initVin(car);
            initMileage();
            initFuelPrice(car);
            refreshCardConnectedServices(car);
            refreshCardContract();
            // The navigation update card is skipped entirely for BSFR-eligible users, so an
            // existing child card is neither refreshed nor removed then.
            if (!carInfoFragmentViewModel.isBsfrEligible()) {
                refreshCardNavCoServiceFragment(car);
            }
            refreshCardMobilityPassV1(car);
            refreshCardDocumentation(car);
            refreshContractFinance();
            initTypeFuel(car);

            // Delete button
            UIUtils.addRippleToBackground(btnDelete);
            btnDelete.setVisibility(View.VISIBLE);
            dividerDeleteTop.setVisibility(View.VISIBLE);
            dividerDeleteBottom.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The DELETE_VEHICLE event is pushed on the click itself, before the user
                    // confirms.
                    TaggingData taggingData = new TaggingData();
                    taggingData.setEvent("DELETE_VEHICLE");
                    baseFragmentViewModel.pushCustomEvent(taggingData);
                    onClickDelete();
                }
            });

        } else {
            if (frameNoCar != null) {
                frameNoCar.setVisibility(View.VISIBLE);
                ((TextView) frameNoCar.findViewById(com.peldeto.mym.mycitroen.R.id.title_empty)).setText(R.string.DefaultContent_Title_Vehicle);
                ((TextView) frameNoCar.findViewById(com.peldeto.mym.mycitroen.R.id.txt_empty_description)).setText(R.string.DefaultContent_Content_Vehicle);
            }
            // INVISIBLE rather than GONE keeps the frame's space in the layout while the empty
            // state is shown.
            frameOneCar.setVisibility(View.INVISIBLE);

            mItemServiceCo.setVisibility(View.GONE);
            mItemContract.setVisibility(View.GONE);
            mItemDocumention.setVisibility(View.GONE);
        }
    }

    /**
     * The plate row shows only for a non-empty plate. The VIN is shown for a delivered car, or for
     * an order whose VIN differs from its order ID; an order whose VIN equals its order ID, or a
     * null car, shows the not-applicable text.
     */
    private void initVin(UserCarMergeBO car) {

        if (car != null && !TextUtils.isEmpty(car.getImmat())) {
            groupInfoImmat.setVisibility(View.VISIBLE);
            txtImmat.setText(car.getImmat());
        } else {
            groupInfoImmat.setVisibility(View.GONE);
        }

        if (car != null && !car.isOrder()) {
            txtVIN.setText(car.getVin());
        } else if (car != null && !car.getVin().equals(car.getOrderId())) {
            txtVIN.setText(car.getVin());
        } else {
            txtVIN.setText(R.string.Common_NonApplicable);
        }

    }

    /**
     * Sets the short model text, the model line and the background, then shows a spinner while
     * Glide loads the picture from the car's image URL.
     */
    private void initModelAndImage(UserCarMergeBO car) {

        if (isAdded()) {
            if (car != null && !TextUtils.isEmpty(car.getShortModel())) {
                // With a non-empty brand prefix the text reads "prefix model", and colorTextView
                // colours the prefix part with textInfoShortModelBrand.
                if (!TextUtils.isEmpty(getActivity().getString(R.string.current_car_brand_prefix))) {
                    UIUtils.colorTextView(txtCarShortModel, getString(R.string.current_car_brand_prefix) + " " + car.getShortModel(), getString(R.string.current_car_brand_prefix), ContextCompat.getColor(requireContext(), R.color.textInfoShortModelBrand));
                } else {
                    txtCarShortModel.setText(car.getShortModel());
                }
            } else {
                txtCarShortModel.setText(getString(R.string.VehicleSpecs_DefaultName));
            }

            // Clearing the background and resetting the frame colour undoes the O2X logo and
            // colour that a previously shown car may have set.
            txtCarShortModel.setBackgroundResource(0);
            frameCarInfo.setBackgroundResource(R.color.colorCarInfoImageBackground);
        }

        // Runs whether or not the fragment is added: for an O2X car on Citroën, the short model
        // text is replaced by the white logo background.
        if (MymUserCarBOEligibility.isO2XEligible(car) && UIUtils.isCitroen(getContext())) {
            frameCarInfo.setBackgroundResource(R.color.colorCloudyBlueO2C);
            txtCarShortModel.setText(null);
            txtCarShortModel.setBackgroundResource(R.drawable.logo_ami_blanc);
        }

        boolean isModelEmpty = TextUtils.isEmpty(car.getModel());

        // The model line shows unless the model is empty or the brand is OV; when hidden, an O2X
        // car on Opel blanks the short model and shows the logo image instead.
        if (!isModelEmpty && !UIUtils.isOV(getContext())) {
            txtCarModel.setVisibility(View.VISIBLE);
            txtCarModel.setText(car.getModel());
        } else {
            txtCarModel.setVisibility(View.GONE);
            if (MymUserCarBOEligibility.isO2XEligible(car)
                    && UIUtils.isOpel(getContext())) {
                txtCarShortModel.setText("");
                rockseLogoImageView.setVisibility(View.VISIBLE);
            } else {
                rockseLogoImageView.setVisibility(View.GONE);
            }
        }

        // The placeholder becomes the image's drawable; the next block then hides the image and
        // halo and shows the spinner until Glide delivers.
        imgCar.setImageDrawable(getResources().getDrawable(R.drawable.ic_domtom_info));
        imgCar.setVisibility(View.VISIBLE);
        showCarHalo(true);
        pbWaitingImageCar.setVisibility(View.GONE);

        // Load car image from picture URL
        imgCar.setVisibility(View.GONE);
        showCarHalo(false);
        pbWaitingImageCar.setVisibility(View.VISIBLE);

        // Only success is handled in this target: it swaps in the loaded drawable, restores image
        // and halo and hides the spinner. Without a success callback the spinner stays visible.
        Glide.with(getContext()).load(car.getUrlVisuel()).into(new SimpleTarget<GlideDrawable>() {
            @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imgCar.setImageDrawable(resource);
                imgCar.setVisibility(View.VISIBLE);
                showCarHalo(true);
                pbWaitingImageCar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for confirmation, then reads the selected car again at confirm time. An order with an
     * oid is deleted as an order; a delivered car has its VIN-tagged background work cancelled
     * before deletion; an order without an oid does nothing and gets no overlay. Results arrive
     * through the observers set up in initObserver.
     */
    private void onClickDelete() {

        String title = getString(R.string.Vehicle_Delete_Confirm);
        ((BaseActivity) getActivity()).showConfirmDialog(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserCarMergeBO car = getSelectedCar();
                if (car == null) {
                    return;
                }

                String orderId = car.getOid();
                // car still in order
                if (car.isOrder() && orderId != null) {
                    pushClickEvent("VEHICLEPAGE", "CLICK_DELETE", "DELETE_CAR_INORDER", "");
                    carInfoFragmentViewModel.deleteOrderVehicle(orderId);
                } else if (!car.isOrder()) {
                    pushClickEvent("VEHICLEPAGE", "CLICK_DELETE", "DELETE_CAR", "");
                    OneTimeWorkManager.Companion.cancelWorkByTag(ctx, car.getVin());
                    carInfoFragmentViewModel.deleteVehicle();
                }
                // This condition is true exactly when one of the two branches above started a
                // deletion, so the overlay always has a result that will hide it.
                if (!car.isOrder() || orderId != null) {
                    showOverlayProgress(true);
                }
            }
        });

    }

    /**
     * Reloads mileage after a successful send of car data.
     */
    public void onEventMainThread(BOSendCarDataSuccessEvent event) {
        initMileage();
    }

    public void onUpdateMileageBO() {
        initMileage();
    }

    /**
     * Does nothing once the view is gone. The halo is shown only when asked and the add_car_halo
     * resource resolves; otherwise it becomes INVISIBLE, keeping its space.
     */
    private void showCarHalo(boolean show) {
        if (getView() == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.add_car_halo);
        if ((drawable != null) && (show)) {
            imgCarHalo.setVisibility(View.VISIBLE);
        } else {
            imgCarHalo.setVisibility(View.INVISIBLE);
        }
    }

    // Mileage
    private void initMileage() {
        UserCarMergeBO selectedCar = getSelectedCar();
        if (selectedCar != null && !selectedCar.isOrder()) {
            getLastCarInfo(selectedCar.getVin(), new CallBackListener<CarInfoMyM>() {
                @Override public void invoke(CarInfoMyM carInfo) {
                    // The (long) cast drops any fractional part, so 12345.9 becomes 12345.
                    long mileage = carInfo != null ? (long) carInfo.getMileage() : selectedCar.getMileage();
                    long mileageInCurrentUnit = carInfoFragmentViewModel.getMileage(mileage);
                    // The view model converts the stored value to the display unit; if it returns
                    // 7456 and the unit is "mi", the text reads "7456 mi".
                    final String displayText = mileageInCurrentUnit + " " + carInfoFragmentViewModel.getDistanceUnit();
                    txtMileage.setText(displayText);
                    carInfoFragmentViewModel.isUnitDistanceChanged(false);
                    // Called after setText because toggleEditMileage restyles whatever text is
                    // already in the view.
                    toggleEditMileage(true);
                }

                @Override public void onError(Failure failure) {
                    // On error only a log line is written, so the previous mileage text and edit
                    // state stay as they were.
                    MyMLogger.INSTANCE.e("getLastCarInfo error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                }
            });

        } else {
            txtMileage.setText(R.string.Common_NonApplicable);
            toggleEditMileage(false);
        }
    }

    /**
     * Does nothing when the fragment is not added. Enabled: the text gets the editable style (a
     * plain colour on Citroën, a span over the whole text elsewhere), a ripple background and a
     * click that opens the editor. Disabled: all three are removed and the plain style is applied.
     */
    private void toggleEditMileage(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        if (enabled) {
            Context context = getContext();
            if (context != null && UIUtils.isCitroen(context)) {
                txtMileage.setTextColor(UIUtils.getTextColor(context, R.style.CarInfo_Value_Editable));
            } else {
                UIUtils.spanTextApperanceTextView(txtMileage, txtMileage.getText().toString(), txtMileage.getText().toString(), R.style.CarInfo_Value_Editable);
            }
            groupInfoMileage.setBackground(UIUtils.getDrawableByAttribute(getContext(), R.attr.selectableItemBackground));
            groupInfoMileage.setClickable(true);
            groupInfoMileage.setOnClickListener(view -> onClickEditMileage());

        } else {
            groupInfoMileage.setBackground(null);
            groupInfoMileage.setClickable(false);
            groupInfoMileage.setOnClickListener(null);
            UIUtils.spanTextApperanceTextView(txtMileage, txtMileage.getText().toString(), txtMileage.getText().toString(), R.style.CarInfo_Value);
        }
    }

    /**
     * Fetches the latest car info again so the dialog starts from the freshest mileage, falling
     * back to the car's stored value as initMileage does.
     */
    private void onClickEditMileage() {
        final UserCarMergeBO selectedCar1 = getSelectedCar();
        if (selectedCar1 == null) {
            return;
        }

        pushClickEvent("VEHICLEPAGE", "INPUT_MILEAGE", "SET_MILEAGE", "VEHICLEPAGE");

        getLastCarInfo(selectedCar1.getVin(), new CallBackListener<CarInfoMyM>() {
            @Override public void invoke(CarInfoMyM carInfo) {
                long mileage = carInfo != null ? (long) carInfo.getMileage() : selectedCar1.getMileage();
                // The dialog gets the VIN, the current mileage in km and the prompt message.
                EditCarMileageDialogFragment fragment = EditCarMileageDialogFragment.Companion.newInstance(
                        selectedCar1.getVin(),
                        mileage,
                        getContext().getString(R.string.Vehicle_Mileage_Message));
                fragment.setListener(newMileageKM -> {
                    // Only a strictly higher reading is saved; an equal or lower value just closes
                    // the dialog. The dialog hands the value on in km, so storage always stays in
                    // km, and it is shown in the display unit.
                    if (newMileageKM > mileage) {
                        carRepository.updateMileage(newMileageKM);
                        // The screen shows the new value converted to the display unit with its
                        // unit suffix.
                        txtMileage.setText(carInfoFragmentViewModel.getMileage(newMileageKM) + " " + carInfoFragmentViewModel.getDistanceUnit());
                        UIUtils.spanTextApperanceTextView(txtMileage, txtMileage.getText().toString(), txtMileage.getText().toString(), R.style.CarInfo_Value_Editable);
                        // The repository receives the new km value as a decimal string.
                        salesforceManagerRepository.sendRealMileageSalesForce(String.valueOf(newMileageKM));
                    } else {
                        fragment.dismiss();
                    }
                });
                // The tag "dialog-mileage" identifies the dialog in the child fragment manager.
                fragment.show(getChildFragmentManager(), "dialog-mileage");
            }

            @Override public void onError(Failure failure) {
                MyMLogger.INSTANCE.e("onClickEditMileage error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
            }
        });
    }

    // FUEL PRICE -----------------------------------------------------------------------------------------------

    private void initFuelPrice(UserCarMergeBO car) {
        // Editing is offered only for a connected, delivered car that is not remote LEV eligible;
        // every other car has the row hidden.
        boolean canEdit = MymUserCarBOEligibility.isConnectedCar(car) && !car.isOrder() && !MymUserCarBOEligibility.isRemoteLevEligible(car);
        toggleEditPrice(canEdit);
    }

    // Enable or disable the edition of the price per litre
    private void toggleEditPrice(boolean enable) {
        if (enable) {
            groupInfoFuelPrice.setVisibility(View.VISIBLE);
            if (isPeugeot()) {
                // mutate() gives this icon its own state before tinting, so the colour does not
                // reach other drawables loaded from the same resource; the icon is then set back
                // as the start drawable.
                Drawable iconDrawable = ((TextView) groupInfoFuelPrice.getChildAt(0)).getCompoundDrawables()[0];
                if (iconDrawable != null) {
                    iconDrawable.mutate();
                    DrawableCompat.setTint(DrawableCompat.wrap(iconDrawable), Color.parseColor("#103c61"));
                    TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds((TextView) groupInfoFuelPrice.getChildAt(0), iconDrawable, null, null, null);
                }
            }
            ImageView imgInfo = groupInfoFuelPrice.findViewById(com.peldeto.mym.mycitroen.R.id.icon_info);
            imgInfo.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorIconInfo), PorterDuff.Mode.SRC_IN);
            UserCarMergeBO selectedCar = getSelectedCar();
            // A positive price is formatted with its unit, the info icon is hidden and 16 dp of
            // end padding fills its place; zero or a negative value shows the undefined text and
            // an info icon that opens an explanation popup.
            if ( selectedCar != null && selectedCar.getPricePerLiter() > 0) {
                txtFuelCost.setText(UnitService.getInstance(getContext()).getFormattedFuelPriceWithUnit(selectedCar.getPricePerLiter()));
                imgInfo.setVisibility(View.GONE);
                txtFuelCost.setPadding(0,0, UIUtils.dpToPx(requireContext(), 16),0);
            } else {
                txtFuelCost.setText(R.string.VehicleSpecs_FuelPrice_Undefined);
                txtFuelCost.setPadding(0,0,0,0);
                imgInfo.setVisibility(View.VISIBLE);
                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.Vehicle_FuelPricePopup_Message_First));
                    }
                });
            }
            // The whole row opens the fuel price dialog, whether or not a price is set.
            groupInfoFuelPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEditFuelPrice();
                }
            });
        }

        else {
            groupInfoFuelPrice.setVisibility(View.GONE);
        }

    }

    // Show dialog to capture fuel price
    public void onClickEditFuelPrice() {
        final UserCarMergeBO car1 = getSelectedCar();
        if (car1 == null) {
            return;
        }
        // A car with a positive price gets the future-price hint; one without a price gets the
        // first-price hint.
        String hint = car1.getPricePerLiter() > 0 ?
                getString(R.string.Vehicle_FuelPricePopup_Message_Future) :
                getString(R.string.Vehicle_FuelPricePopup_Message_First);
        TripFuelPriceDialogFragment fragment = TripFuelPriceDialogFragment.newInstance(car1.getPricePerLiter(), hint);
        // The listener keeps car1, so the price is saved for the car selected when the dialog
        // opened.
        fragment.setListener(fuelPriceTextValue -> saveFuelPriceValue(fuelPriceTextValue, car1));
        fragment.show(getChildFragmentManager(), "dialog-fuelprice");
        // Opens the soft keyboard with the fuel price row as the anchor view.
        UIUtils.openKeyboard(groupInfoFuelPrice);

    }

    // Save fuel price value entered by user
    private void saveFuelPriceValue(String fuelPriceTextValue, UserCarMergeBO car) {
        float newFuelPrice = Float.parseFloat(fuelPriceTextValue);
        if (car == null) return;

        if (newFuelPrice > 0) {
            carRepository.updatePricePerLiter(newFuelPrice);
            // The remote update is keyed by VIN; both of its outcomes are only logged, so the
            // local value and view model updates below go ahead without waiting.
            pimsTripNDriveRepository.setFuelPrice(car.getVin(), newFuelPrice, new CallBackListener<Unit>() {
                @Override public void invoke(Unit data) {
                    MyMLogger.INSTANCE.e("setFuelPrice for vin:" + car.getVin());
                }

                @Override public void onError(Failure failure) {
                    MyMLogger.INSTANCE.e("Error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                }
            });

            carInfoFragmentViewModel.updateFuelPrice();
            // The shared view model is notified; this fragment's own observer on
            // isFuelPriceUpdatedJava redraws the row when that value becomes true.
            mainTabSharedViewModel.getValue().fuelPriceUpdated();
        }
    }

    // END FUEL PRICE -------------------------------------------------------------------------------------------

    //CONNECTED SERVICES
    private void refreshCardConnectedServices(final UserCarMergeBO car) {
        // The card is hidden only when the car matches none of the listed eligibilities, including
        // REMOTELEV, which counts only when the service is also active; any single match shows it
        // and opens the connected services tab.
        if (!MymUserCarBOEligibility.isConnectedCar(car) && !MymUserCarBOEligibility.hasEligibility(car, "zar") && !MymUserCarBOEligibility.hasEligibility(car, "NAC") && !MymUserCarBOEligibility.isTmTsEligible(car) && !MymUserCarBOEligibility.isNavCoZarEligible(car) && !MymUserCarBOEligibility.isDimboEligible(car) && !MymUserCarBOEligibility.isRaccessEligible(car) && !(userRepository.isServiceActive("REMOTELEV") && MymUserCarBOEligibility.isRemoteLevEligible(car))) {
            mItemServiceCo.setVisibility(View.GONE);
        } else {
            mItemServiceCo.setOnClickListener(view -> {
                ConnectedServicesTabActivity.Companion.launchActivity(requireActivity());
            });
            mItemServiceCo.setVisibility(View.VISIBLE);
            mItemServiceCo.setColorEnabled(false);
        }

    }

    // Card NavCo services
    private void refreshCardNavCoServiceFragment(UserCarMergeBO car) {
        // Each clause checks for null before contains because && binds tighter than ||. A match
        // for any of the five protocols adds the card once under its class name as tag, or
        // refreshes the existing one; no match removes it.
        if (car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("mapcare")
                || car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("update_software_rcc")
                || car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("update_carto_nac")
                || car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("update_software_nac")
                || car.getProtocolsEligibility() != null && car.getProtocolsEligibility().contains("AIO")) {

            CardUpdateNavCoFragment cardUpdateNavCoFragment = (CardUpdateNavCoFragment) getChildFragmentByTag(CardUpdateNavCoFragment.class.getSimpleName());
            if (cardUpdateNavCoFragment == null) {
                addChildFragment(R.id.container_navco_service, new CardUpdateNavCoFragment(), CardUpdateNavCoFragment.class.getSimpleName());
            } else {
                cardUpdateNavCoFragment.refreshData();
            }

        } else {
            removeChildFragment(CardUpdateNavCoFragment.class.getSimpleName());
        }
    }

    // CONTRACTS
    private void refreshCardContract() {
        // Reads the selected car again because the contract observer calls this without a car.
        final UserCarMergeBO car = getSelectedCar();
        if (car == null) {
            mItemContract.setVisibility(View.GONE);
            return;
        }
        // Looks up the "services" contract by the car's user email and VIN; without one the card
        // stays hidden.
        final UserContractBO contract = userProfileService.getUserContract(car.getUserEmail(), car.getVin(), "services");
        if (contract == null) {
            mItemContract.setVisibility(View.GONE);
            return;
        }
        mItemContract.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ContractDetailsActivity.class);
            // The contract object goes to the details screen under "EXTRA_BO".
            intent.putExtra("EXTRA_BO", contract);
            startActivity(intent);
        });
        mItemContract.setVisibility(View.VISIBLE);
        mItemContract.setColorEnabled(false);
    }

    // Vehicle Documentation
    private void refreshCardDocumentation(UserCarMergeBO car) {
        // The view model decides whether the documentation card appears at all; when it does not,
        // no listener or badge is set.
        if (!carInfoFragmentViewModel.isVehicleDocumentationShown()) {
            mItemDocumention.setVisibility(View.GONE);
            return;

        }

        // Opening the documentation also clears the preference that drives the badge below.
        mItemDocumention.setOnClickListener(cur -> {
            startActivity(new Intent(getContext(), DocumentationActivity.class));
            SharedPreferencesHelper.getInstance(getContext()).setDocumentationCardNotification(false);
        });


        // Red-dot notification
        if (ScanMyCar.getInstance().getVehicle(car.getVin()) != null) {
            if (ScanMyCar.getInstance().getVehicle(car.getVin()).getVehicleStatus() == UserVehicleStatus.UPDATE_DETECTED
                    && SharedPreferencesHelper.getInstance(getContext()).isDocumentationCardNotification()) {
                mItemDocumention.setView(getString(R.string.Vehicle_TechnicalDoc_Title), 1, "", false);
            } else {
                mItemDocumention.setView(getString(R.string.Vehicle_TechnicalDoc_Title), 0, "", false);
            }
        } else {
            mItemDocumention.setView(getString(R.string.Vehicle_TechnicalDoc_Title), 0, "", false);
        }
        mItemDocumention.setVisibility(View.VISIBLE);
        mItemDocumention.setColorEnabled(false);
    }

    // MobilityPassV1
    private void refreshCardMobilityPassV1(UserCarMergeBO car) {

        // Looks up the contract by the user's email and the car's VIN under the "MOBILITY_PASS_V1"
        // type.
        UserContractBO contract = UserProfileService.getInstance().getUserContract(getUserEmail(), car.getVin(), "MOBILITY_PASS_V1");

        // A V1 contract with status 2 shows the item as V1; failing that, V2 eligibility shows it
        // as V2; otherwise the item is hidden.
        if (contract != null && contract.getStatus() == 2) {
            isMoblityPassV2Eligible = false;
            itemMobilityPassV1.setVisibility(View.VISIBLE);
        } else if (isMobilityPassV2Enable(car)) {
            isMoblityPassV2Eligible = true;
            itemMobilityPassV1.setVisibility(View.VISIBLE);
        } else {
            itemMobilityPassV1.setVisibility(View.GONE);
        }
    }


    /**
     * V2 requires both the preference switch and the "mobility_pass" protocol on the car; a null
     * protocol list means not eligible.
     */
    private boolean isMobilityPassV2Enable(UserCarMergeBO car) {
        return SharedPreferencesHelper.getInstance(mContext).isMobilityPassV2Enabled()
                && car.getProtocolsEligibility() != null
                && car.getProtocolsEligibility().contains("mobility_pass");
    }

    /**
     * Hides the deletion overlay and shows the message mapped from the event's error code.
     */
    public void onEvent(UserDeleteVehicleErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Views keep the listener they were given; onStart builds a new one and attaches it to the
        // mobility pass and finance items, and the fuel type text gets it again on the next
        // refresh.
        onClickListener = null;
    }

    private void refreshContractFinance() {
        // The finance card shows when either the finance or the insurance contract preference is
        // non-empty, and is hidden only when both are empty.
        if (SharedPreferencesHelper.getInstance(ctx).getContractFinance().isEmpty() && SharedPreferencesHelper.getInstance(ctx).getContractInsurance().isEmpty()) {
            itemContractFinance.setVisibility(View.GONE);
        } else {
            itemContractFinance.setVisibility(View.VISIBLE);
        }
    }

}
