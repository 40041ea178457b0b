/*
 * Base class for this app's fragments, sharing lifecycle wiring and helpers that read user, car,
 * dealer and contract state. Repositories and services are Koin-resolved fields, so every subclass
 * reads the same user and selected-car state through them. Between onStart and onStop the fragment
 * is registered on the default EventBus. initObservers runs once per instance, from the first
 * onViewCreated until onDestroy. Error pop-ins, the overlay progress and dialogs are forwarded to
 * the host activity, which is cast to BaseActivity. Child fragment changes are committed with
 * commitAllowingStateLoss, and exceptions are logged instead of rethrown.
 */
package com.peldeto.mym.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.entities.CarInfoMyM;
import com.base.domain.repository.BoRepositoryV2;
import com.base.domain.repository.CarHelperRepository;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.PIMSTripNDriveRepository;
import com.base.domain.repository.PimsO2XRepository;
import com.base.domain.repository.PimsRepository;
import com.base.domain.repository.SalesforceManagerRepository;
import com.base.domain.repository.TaggingRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.GetCurrentAlertsUseCase;
import com.base.utils.AppUtils;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.fragments.BaseFragmentViewModel;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.dao.O2XVehicleInformationDAO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment;
import com.peldeto.mym.events.EmptyEvent;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public abstract class BaseFragment extends Fragment {

    /**
     * Prefix of the string resource names that map a positive web-service error code to a message,
     * e.g. code 42 looks up "Common_Error_42".
     */
    private static final String ERROR_WS_MSG_PREFIX = "Common_Error_";
    protected static final String EXTRA_BO = "EXTRA_BO";

    protected Resources mRes;
    /**
     * Number of showLoader calls not yet matched by dismissLoader; the overlay is visible while it
     * is above zero.
     */
    private int countProgress = 0;
    /**
     * Guards initObservers so it runs once even when the view is recreated; onDestroy resets it.
     */
    private boolean isInitObservers = false;

    protected final Lazy<AppUtils> appUtils = KoinJavaComponent.inject(AppUtils.class);

    /**
     * isDealerPRDV treats a business as PRDV if either its code equals this value or its
     * description equals the label below, both ignoring case.
     */
    private static final String PRDV_BUSINESS_CODE = "165";
    private static final String PRDV_BUSINESS_LABEL = "PRDV";

    /**
     * Prefix of the default-preferences key for the stored DS contract flag; the user email and
     * the selected VIN are appended to it.
     */
    private static final String DS_CONTRAT_VALIDATION = "DS_CONTRAT_VALIDATION";

    protected Context ctx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so later code has a Context from attach time onward; it is not cleared on detach.
        ctx = context;
    }

    public TaggingRepository taggingRepository;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached after super.onCreate because the fragment is attached by then and getResources no
        // longer throws.
        mRes = getResources();

        Log.d("screen", "Fragment onCreate: " + getClass().getName());

        // getApplication returns null while there is no host activity; here it is attached, so the
        // cast and the call are reached.
        getApplication().getCrashlytics().log("fragment " + getClass().getName());

        taggingRepository = KoinJavaComponent.get(TaggingRepository.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again each time the view is rebuilt, for example after a back-stack
        // return; the flag stops observers being registered twice on the same instance.
        if (!isInitObservers) {
            isInitObservers = true;
            initObservers();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check makes repeated onStart calls harmless, because EventBus rejects a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Empty handler of the kind EventBus looks for, so every subclass has at least one onEvent
     * method and register() accepts it even if the subclass defines none.
     */
    public void onEventMainThread(EmptyEvent event) {
    }


    protected UserMergeBO getUser() {
       // Returns null when the repository has no user data; otherwise the data converted with
       // toMMX().
       return userRepository.getUserData() == null ? null : userRepository.getUserData().toMMX();

    }

    protected String getUserEmail() {
        return userRepository.getUserEmail();
    }

    protected UserCarMergeBO getSelectedCar() {
        return carRepository.getSelectedCarMMX();
    }

    protected String getSelectedCarVin() {
        return carRepository.getSelectedCarVin();
    }

    protected void getLastCarInfo(String vin, CallBackListener<CarInfoMyM> listeners) {
        carHelperRepository.getLastCarInfo(vin, listeners);
    }

    protected boolean isCarUsingBTA(UserCarBO userCarBO) {
        boolean isBTASubscribed = false;

        // A car counts only if it is BTA compatible and the user's "bta" contract for its VIN
        // exists and is active; otherwise false.
        if (userCarBO.isBTACompatible()) {
            final UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), userCarBO.getVin(), "bta");
            if (userContractBO != null && userContractBO.isBTAActive())
                isBTASubscribed = true;
        }

        return isBTASubscribed;
    }

    /**
     * check if the DealerBO is of type PRDV by comparing
     * the businesses of service that the dealer make.
     */
    protected boolean isDealerPRDV(DealerBO dealerBO) {
        // check that businesses is not null
        if (dealerBO.getBusinesses() != null) {
            for (BusinessBO b : dealerBO.getBusinesses()) {
                // The first business matching by label or by code returns true; a dealer with a
                // null or empty business list is not PRDV.
                if (PRDV_BUSINESS_LABEL.equalsIgnoreCase(b.getDescription())
                        || PRDV_BUSINESS_CODE.equalsIgnoreCase(b.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isActivatedAndCentralPRDV() {
        // PRDV counts as activated when a PRDV URL is set or the native flow is enabled; the
        // central flag then decides between this method and the local one, so at most one of them
        // is true.
        return (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl()) || SharedPreferencesHelper.getInstance(getContext()).isPrdvNative())
                && SharedPreferencesHelper.getInstance(getContext()).isCentralPRDV();
    }

    protected boolean isActivatedAndLocalPRDV() {
        return (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl()) || SharedPreferencesHelper.getInstance(getContext()).isPrdvNative())
                && !SharedPreferencesHelper.getInstance(getContext()).isCentralPRDV();
    }

    protected boolean isActivatedAndCentralForfait() {
        // Forfait is activated only by a non-empty forfait URL; with it set, exactly one of the
        // central and local checks is true.
        return !TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait())
                && Parameters.getInstance(getContext()).isCentralForfait();
    }

    protected boolean isActivatedAndLocalForfait() {
        return !TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait())
                && !Parameters.getInstance(getContext()).isCentralForfait();
    }

    /**
     * return the favorite dealer by business
     */
    protected DealerBO getPreferedDealer(EnumBusiness business) {
        return DealerHelper.getPreferedDealer(business);

    }

    /**
     * return the favorite dealer sitegeo by business
     */
    protected String getPreferedDealerSitegeo(EnumBusiness business) {
        DealerBO preferedDealer = getPreferedDealer(business);
        // An empty string rather than null when the user has no preferred dealer for this
        // business.
        if (null == preferedDealer) return "";
        return preferedDealer.getId();
    }

    /**
     * display an error popin in the activity with the message
     * corresponding to the error code and the title
     *
     * @param title : the popin title
     * @param code  : the error code
     */
    protected void showError(String title, int code) {
        ((BaseActivity) getActivity()).showError(title, getErrorMessageByCode(code));
    }

    /**
     * display an error popin in the activity with the message
     * corresponding to the error code and the title even the call button
     *
     * @param title : the popin title
     * @param code  : the error code
     */
    protected void showErrorWithCallButton(String title, int code) {
        ((BaseActivity) getActivity()).showErrorWithCallButton(title, getErrorMessageByCode(code));
    }

    /**
     * display an error popin in the activity even the call button
     *
     * @param title   : the popin title
     * @param message : the message
     */
    protected void showErrorWithCallButton(String title, String message, ErrorWithCallButtonDialogFragment.CloseCallBack callBack) {
        ((BaseActivity) getActivity()).showErrorWithCallButton(title, message, callBack);
    }

    /**
     * display an error popin in the activity with the given
     * message and title
     *
     * @param title   : the popin title
     * @param message : the message
     */
    protected void showError(String title, String message) {
        ((BaseActivity) getActivity()).showError(title, message);
    }

    protected void showNetworkError() {
        ((BaseActivity) getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork));
    }

    protected void showCommonError() {
        ((BaseActivity) getActivity()).showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
    }

    public void showPinDialog(final TypeInPinCodeDialogFragment dialogFragment) {
        ((BaseActivity) getActivity()).showPinDialog(dialogFragment);
    }

    protected String getErrorMessageByCode(int code) {
        String result;
        // -1 is the no-network case; any other negative code gets the generic message. For
        // example, -1 gives Common_Error_NoNetwork and -7 gives Common_Error_0.
        if (-1 == code) {
            result = getString(R.string.Common_Error_NoNetwork);
        } else if (code < 0) {
            result = getString(R.string.Common_Error_0);
        } else {
            try {
                // Returns null when no resource named with the prefix and code exists; that null
                // is replaced below.
                result = getStringResourceByName(ERROR_WS_MSG_PREFIX + code);

                // exception cases
                if (106 == code || 215 == code || 214 == code) {
                    result = getString(R.string.AddVehicle_Popin);
                }

                // Example: code 42 with no Common_Error_42 resource falls back to Common_Error_0.
                if (null == result) result = getString(R.string.Common_Error_0);
            } catch (Exception e) {
                result = getString(R.string.Common_Error_0);
            }
        }
        return result;
    }

    protected String getStringResourceByName(String aString) {
        String packageName = getActivity().getPackageName();
        // getIdentifier returns 0 when no such resource exists, so the method returns null in that
        // case.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if (resId > 0) return getString(resId);
        return null;
    }

    protected int getStringResIdByName(String aString) {
        String packageName = getActivity().getPackageName();
        // Returns 0, not a valid id, when the name is unknown; callers must check before using it.
        return getResources().getIdentifier(aString, "string", packageName);
    }

    public Drawable getDrawableResourceByName(String aString) {
        String packageName = getActivity().getPackageName();
        int resId = getResources().getIdentifier(aString, "drawable", packageName);
        // getActivity() must be non-null here, as in the other lookups by name, since the package
        // name comes from it.
        if (resId > 0) return ContextCompat.getDrawable(getActivity(), resId);
        return null;
    }

    /*
     ******************
     * UTILS METHODS
     * ****************
     */

    @ColorInt
    protected int getColorByAttribute(@AttrRes int attr) {
        return UIUtils.getColorByAttribute(getContext(), attr);
    }

    public boolean isCitroen() {
        // Each brand check compares the brand_name string resource with a fixed label, ignoring
        // case, so the answer depends only on the resources the app is built with.
        return "CITRO\u00cbN".equalsIgnoreCase(getString(R.string.brand_name));
    }

    public boolean isPeugeot() {
        return "PEUGEOT".equalsIgnoreCase(getString(R.string.brand_name));
    }

    public boolean isDS() {
        return "DS".equalsIgnoreCase(getString(R.string.brand_name));
    }

    public boolean isOpel() {
        return "OPEL".equalsIgnoreCase(getString(R.string.brand_name));
    }

    public boolean isVauxhall() {
        return "VAUXHALL".equalsIgnoreCase(getString(R.string.brand_name));
    }

    public <T extends Fragment> T getChildFragmentByTag(String tag) {
        // Unchecked cast to whatever type the caller expects; a fragment of another class under
        // this tag fails with ClassCastException where the result is assigned.
        return (T) getChildFragmentManager().findFragmentByTag(tag);
    }

    protected void addChildFragment(int containerId, Fragment fragment, String tag) {
        try {
            // Replaces only when no child with this tag exists, so repeated calls keep the first
            // fragment instead of stacking duplicates.
            if (null == getChildFragmentByTag(tag)) {
                replaceChildFragment(containerId, fragment, tag);
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not add child fragment");
        }
    }

    protected void addChildFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        if (null != getChildFragmentByTag(tag)) return;
        try {
            if (addToBackStack) {
                // With addToBackStack, the transaction is recorded under the tag as its name, so
                // back navigation undoes the replace.
                getChildFragmentManager().beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not add child fragment");
        }
    }

    protected void replaceChildFragment(int containerId, Fragment fragment, String tag) {
        try {
            // commitAllowingStateLoss lets this run after onSaveInstanceState without throwing,
            // but the change may be lost if the state is restored.
            getChildFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not add child fragment");
        }
    }

    protected void removeChildFragment(String tag) {
        try {
            Fragment fragment = getChildFragmentByTag(tag);
            if (fragment != null) {
                // A tag with no child fragment does nothing.
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Could not remove child fragment");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInitObservers = false;
    }

    public void showOverlayProgress(boolean show) {
        // Nothing happens while detached, unlike the error helpers, which cast getActivity()
        // without checking.
        if (getActivity() != null) ((BaseActivity) getActivity()).showOverlayProgress(show);
    }

    public void showOverlayProgress(boolean show, String message) {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showOverlayProgress(show, message);
    }

    protected boolean hasDSPrivilege() {
        String clubV2 = SharedPreferencesHelper.getInstance(getActivity()).getClubV2CGU();
        // Any non-empty stored CGU value counts as having the DS privilege.
        return !clubV2.equals("");
    }

    protected boolean hasRentDS() {
        // The rent service counts only when the enable flag is set and a non-empty rent URL is
        // stored.
        if (SharedPreferencesHelper.getInstance(getContext()).isRentEnabe()) {
            String serviceUrl = SharedPreferencesHelper.getInstance(getActivity()).getRentURL();
            return !serviceUrl.equals("");
        } else {
            return false;
        }
    }

    protected boolean hasCars() {
        // True as soon as the repository lists at least one car for the user.
        return carRepository.listUserCarsMMX().size() > 0;
    }

    /**
     * @return true if the current time is between the availability start and end of the valet service
     */
    protected boolean valetServiceIsActive() {
        Date availabilityStart = Parameters.getInstance(getActivity()).getAvailabilityStart();
        Date availabilityEnd = Parameters.getInstance(getActivity()).getAvailabilityEnd();
        try {
            Date def = new Date(System.currentTimeMillis());
            // Both bounds are inclusive: a current time equal to the start or the end counts as
            // active. A null bound makes compareTo throw, which the catch turns into false.
            return def.compareTo(availabilityStart) >= 0 && def.compareTo(availabilityEnd) <= 0;
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Unexpected error while creating the date");
            e.printStackTrace();
            return false;
        }
    }

    public void setPreferedDealerChanged(boolean preferedDealerChanged) {
        // Stored as the string "true" or "false" in the user's profile preferences, keyed by the
        // current email.
        UserProfileService.getInstance().updateUserPreference(getUserEmail(), "PREF_FAV_DEALER_CHANGED", String.valueOf(preferedDealerChanged));
    }

    public boolean preferedDealerChanged() {
        // Boolean.valueOf gives false for null or for anything but "true" ignoring case, so an
        // unset preference reads as false.
        return Boolean.valueOf(UserProfileService.getInstance().getUserPreference(getUserEmail(), "PREF_FAV_DEALER_CHANGED"));
    }

    protected String displayDateTheo(MaintenanceStepBO step) {
        // Formats the step's age as years and months using the unit service for this context.
        return UnitService.getInstance(getContext())
                .getFormattedYearsAndMonths(getContext(), step.getAge());
    }

    protected boolean dsContractIsValid(Context ctx) {
        UserCarMergeBO userCarMergeBO = getSelectedCar();
        // No selected car means no valid contract.
        if (null == userCarMergeBO) return false;
        PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(DS_CONTRAT_VALIDATION + getUserEmail() + getSelectedCar().getVin(), false);
        // Only the "club" contract for the current email and selected VIN is checked; it is valid
        // when its status is exactly 2.
        UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCar().getVin(), "club");
        return userContractBO != null && userContractBO.getStatus() == 2;
    }

    protected int getContractStatusDSClub() {
        UserCarMergeBO userCarMergeBO = getSelectedCar();
        // 8 is returned both when no car is selected and when there is no club contract, so
        // callers cannot tell these two cases apart.
        if (null == userCarMergeBO) return 8;
        UserContractBO userContractBO = UserProfileService.getInstance().getUserContract(getUserEmail(), getSelectedCar().getVin(), "club");
        return userContractBO != null ? userContractBO.getStatus() : 8;
    }

    protected void setDSContract(Context ctx, Boolean valid) {
        if (getSelectedCar() != null) {
            // commit() writes synchronously on the calling thread; without a selected car nothing
            // is stored.
            PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(DS_CONTRAT_VALIDATION + getUserEmail() + getSelectedCar().getVin(), valid).commit();
        }
    }

    protected void showLoader() {
        // The overlay is shown on the 0→1 step and hidden on the 1→0 step in dismissLoader.
        // Example: two showLoader calls show it once and leave the count at 2; the first
        // dismissLoader leaves 1 and keeps it visible; the second hides it. Calls must therefore
        // be paired.
        if (countProgress == 0) showOverlayProgress(true);
        countProgress++;
    }

    protected void dismissLoader() {
        countProgress--;
        if (countProgress == 0) showOverlayProgress(false);
    }

    public MyMarqueApplication getApplication() {
        FragmentActivity activity = getParentActivity();
        // Null while the fragment has no host activity.
        return activity != null
                ? (MyMarqueApplication)activity.getApplication()
                : null;
    }

    protected FragmentActivity getParentActivity() {
        return getActivity();
    }

    /**
     * Hook for subclasses; onViewCreated calls it once per instance, after the view exists.
     */
    public void initObservers() {
        // no-op
    }

    public boolean isSelectedCarBEV() {
        // Vehicle type 4 is matched as BEV and type 3 below as PHEV; both need a selected car.
        return getSelectedCar().getTypeVehicle() == 4;
    }

    public boolean isSelectedCarPHEV() { // plug-in hybrid electric vehicle
        return getSelectedCar().getTypeVehicle() == 3;
    }

    /**
     * Tells through the callback whether the given VIN is the saved O2X VIN
     * or has locally stored O2X vehicle information.
     */
    public void isConnectedO2X(String vin, CallBackListener<Boolean> callback) {
        // The result comes asynchronously through the callback, not as a return value.
        pimsO2XRepository.getO2XSavedVIN(new CallBackListener<String>() {
            @Override
            public void onError(Failure failure) {
                // On a failure to read the saved VIN, the answer depends only on the locally
                // stored O2X information for this VIN.
                callback.invoke(new O2XVehicleInformationDAO(getActivity()).getO2XVehicleInformation(vin) != null);
            }

            @Override
            public void invoke(String vinStored) {
                // TextUtils.equals is null-safe and treats two nulls as equal; on a mismatch the
                // check falls back to local storage as in onError.
                if (TextUtils.equals(vin, vinStored)) {
                    callback.invoke(true);
                } else {
                    callback.invoke(new O2XVehicleInformationDAO(getActivity()).getO2XVehicleInformation(vin) != null);
                }
            }
        });
    }

    protected void checkDSCarWarning(List<Integer> errorsCode) {
        String email = getUserEmail();
        // Only error code 106 counts, and the preference is written only if it is still unset, so
        // an existing value of either kind is never overwritten.
        if (null != errorsCode && errorsCode.contains(106)) {
            String isFirst = UserProfileService.getInstance().getUserPreference(email, "PREF_REDIRECT_MYDS_DIALOG");
            if (isFirst == null) {
                UserProfileService.getInstance().updateUserPreference(email, "PREF_REDIRECT_MYDS_DIALOG", String.valueOf(true));
            }
        }
    }

    public void showTutoBTADialog() {
        ((BaseActivity) getActivity()).showTutoBTADialog();
    }

    public void showTutoBSRFDialog() {
        ((BaseActivity) getActivity()).showTutoBSRFDialog();
    }

    /**
     * Each of these Koin-resolved fields is set during construction, before onAttach, so Koin must
     * already be started when any subclass is created.
     */
    protected final PimsO2XRepository pimsO2XRepository = KoinJavaComponent.get(PimsO2XRepository.class);
    
    protected final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    
    protected final CarHelperRepository carHelperRepository = KoinJavaComponent.get(CarHelperRepository.class);
    
    protected final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    
    protected final BOUserService bOUserService = KoinJavaComponent.get(BOUserService.class);
    
    protected final BoRepositoryV2 boRepositoryV2 = KoinJavaComponent.get(BoRepositoryV2.class);
    
    protected final PimsRepository pimsRepository = KoinJavaComponent.get(PimsRepository.class);

    protected final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);
    
    protected final PIMSTripNDriveRepository pimsTripNDriveRepository = KoinJavaComponent.get(PIMSTripNDriveRepository.class);
    
    protected final GetCurrentAlertsUseCase getCurrentAlertsUseCase = KoinJavaComponent.get(GetCurrentAlertsUseCase.class);
    
    protected final BaseFragmentViewModel baseFragmentViewModel = KoinJavaComponent.get(BaseFragmentViewModel.class);
    
    protected final SalesforceManagerRepository salesforceManagerRepository= KoinJavaComponent.get(SalesforceManagerRepository.class);

    /**
     * @param screenName the name of the screen
     * @param eventName the name of the event
     */
    @Deprecated
    public void pushOpenScreenEvent(String screenName, String eventName) {
        // Each deprecated push method passes its arguments unchanged to the shared view model.
        baseFragmentViewModel.pushOpenScreenEvent(screenName, eventName);
    }

    /**
     * A click event
     */
    @Deprecated
    public void pushClickEvent(String cCategory, String cAction, String cLabel, String cValue) {
        baseFragmentViewModel.pushClickEvent(cCategory, cAction, cLabel, cValue);
    }

    @Deprecated
    public void pushCustomEvent(String event, String description, String dataDescriptor) {
        baseFragmentViewModel.pushCustomEvent(event, description, dataDescriptor);
    }
}
