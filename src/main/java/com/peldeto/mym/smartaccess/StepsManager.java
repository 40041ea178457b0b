/*
 * Keeps one process-wide StepsManager that fetches a car's enrolment step status from UVS through
 * pimsFacadeDataSource and caches it per VIN. getInstance must first run with a context whose
 * application is MyMarqueApplication, because the constructor reads its environment to set up UVS.
 * updateSteps resolves the contract association ID, throttles calls, stores the result, notifies
 * the caller and posts OnStepsUpdatedEvent. getSteps and getNextStepActivityIntent read only that
 * cache, and basic authentication failures become UserTokenInvalidEvent instead of reaching the
 * caller.
 */
package com.peldeto.mym.smartaccess;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.base.data.datasources.PimsFacadeDataSource;
import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.enums.UVSEnvironment;
import com.obreno.mmx.uvs.model.Step;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSConfiguration;
import com.obreno.mmx.uvs.model.UVSError;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.events.OnStepsUpdatedEvent;
import com.base.view.activities.CarKeyStepActivity;
import com.base.view.activities.EnrolmentStepActivity;
import com.base.view.activities.TrustedPhoneStepActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.koin.java.KoinJavaComponent;

public class StepsManager {
    /**
     * Transaction id passed to the UVS configuration when the singleton is built.
     */
    private static final String TRANSACTION_ID = "MyMarque";

    /**
     * Volatile, so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile StepsManager sInstance;

    private static final String TAG = StepsManager.class.getSimpleName();

    private final PimsFacadeDataSource pimsFacadeDataSource = KoinJavaComponent.get(PimsFacadeDataSource.class);

    /**
     * Start time of the last request, shared across all VINs. It starts at 0, so the first call
     * always passes the throttle.
     */
    private long callTime;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean needRefresh;

    /**
     * Keyed by VIN and overwritten on each successful fetch for that VIN.
     */
    private HashMap<String, Steps> stepsList;

    private StepsManager(Context context) {
        // The constructor is private and refuses to run once an instance exists, so getInstance is
        // the only way in.
        if (sInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class");
        }
        stepsList = new HashMap<>();
        AuthentEnv env = ((MyMarqueApplication) context.getApplicationContext()).getAuthentEnv();
        // Any environment other than PROD maps to PREPROD.
        UVSEnvironment envUVS = env == AuthentEnv.PROD ? UVSEnvironment.PROD : UVSEnvironment.PREPROD;
        pimsFacadeDataSource.initUVS(new UVSConfiguration(envUVS, TRANSACTION_ID));
    }

    public static StepsManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StepsManager.class) {
                if (sInstance == null) {
                    sInstance = new StepsManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Forces a flush and passes no callback, so failures are only logged.
     */
    public void initSteps(String transaction, UserCarBO bo) {
        updateSteps(transaction, bo, true, null);
    }

    public void updateSteps(
            final String transaction,
            final UserCarBO car,
            final boolean flush,
            final UVSCallback<Steps> callback) {

        // A call within 2000 ms of the last started call returns without invoking the callback.
        // For example, with callTime 10000 and now 11500, the gap of 1500 is below 2000 and the
        // call is dropped.
        if (System.currentTimeMillis() - callTime < 2000) {
            Logger.get().d(getClass(), "StepsManager", "updateSteps", "previous UVS call made in less than 2 sec " +
                    "...discarding this one!");
            return;
        }

        // The transaction string serves as the contract type for the association lookup.
        String carAssociationId = getAssociationID(car.getVin(), transaction);

        if (carAssociationId == null) {
            Log.d(TAG, "updateSteps: carAssociationID is null");
            if (callback != null) {
                callback.onFailure(new UVSError.InvalidParams("carAssociationID"));
            }
            return;
        }

        // Set only after an association ID is found, so a failed lookup does not open a throttle
        // window.
        callTime = System.currentTimeMillis();
        Logger.get().i(getClass(), " ", "StepsManager.getStepStatusByCarAssociationId",
                "CCL - UVS - call to method getStepStatusByCarAssociationId with carAssociationId : "
                        + carAssociationId);


        pimsFacadeDataSource.getStepStatusByCarAssociationId(carAssociationId,
                flush, new com.obreno.pims.core.callbacks.UVSCallback<Steps>() {

                    @Override
                    public void onSuccess(Steps result) {
                        if (result.getTrustedPhoneNumber() != null) {
                            Logger.get().i(getClass(), " ", "StepsManager.getStepStatusByCarAssociationId",
                                    "CCL - UVS - getStepStatusByCarAssociationId onSuccess => " +
                                            "TrustedPhoneNumber Step : " +
                                            result.getTrustedPhoneNumber().getStatus());
                        }

                        if (result.getDeviceActivation() != null) {
                            Logger.get().i(getClass(), " ", "StepsManager.getStepStatusByCarAssociationId",
                                    "CCL - UVS - getStepStatusByCarAssociationId onSuccess => Device Activation Step"
                                            + " : " + result.getDeviceActivation().getStatus());
                        }

                        if (result.getMediumCarKey() != null) {
                            Logger.get().i(getClass(), " ", "StepsManager.getStepStatusByCarAssociationId",
                                    "CCL - UVS - getStepStatusByCarAssociationId onSuccess => Carkey Step : "
                                            + result.getMediumCarKey().getStatus());

                        }

                        if (result.getNextToDoStep() != null) {
                            Logger.get().i(getClass(), " ", "StepsManager.getStepStatusByCarAssociationId",
                                    "CCL - UVS - getStepStatusByCarAssociationId onSuccess => NextToDoStep Step : " +
                                            result.getNextToDoStep().getName());
                        }

                        // Caches the result before calling back and posting the event, so
                        // listeners reading getSteps see the new data.
                        stepsList.put(car.getVin(), result);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                        EventBus.getDefault().post(new OnStepsUpdatedEvent());
                    }

                    @Override
                    public void onFailure(UVSError error) {
                        Logger.get().e(getClass(), " ", "StepsManager.getStepStatusByCarAssociationId",
                                "CCL - UVS - getStepStatusByCarAssociationId onFailure => errorCode : " + error.getCode()
                                        + " message : "
                                        + error.getMessage());

                        // On this error the caller's callback is not invoked; only the
                        // token-invalid event is posted.
                        if (error instanceof UVSError.NeedBasicAuthentication) {
                            EventBus.getDefault().post(new UserTokenInvalidEvent());
                        } else {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    }
                });
    }

    public Steps getSteps(String vin) {
        return this.stepsList.get(vin);
    }

    /**
     * The next getInstance builds a fresh manager, sets up UVS again and starts with an empty
     * cache.
     */
    public static void clearInstance() {
        if (sInstance != null) {
            sInstance = null;
        }
    }

    /**
     * Returns null when the connected user has no contract for this VIN and contract type, which
     * updateSteps reports as InvalidParams.
     */
    private String getAssociationID(String vin, String contractType) {
        UserProfileService userProfileService = UserProfileService.getInstance();
        UserContractBO contract = UserProfileService.getInstance()
                .getUserContract(userProfileService.getConnectedUser(), vin, contractType);
        if (contract != null) {
            return contract.getAssociationID();
        }
        return null;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Returns null when nothing is cached for the VIN or no next step exists, and throws for a
     * step name outside the three handled.
     */
    public Intent getNextStepActivityIntent(Context context, String vin) {
        Steps steps = this.getSteps(vin);
        if (steps != null) {
            Step nextStep = steps.getNextToDoStep();
            if (nextStep != null) {
                Intent sheetsActivityIntent = null;
                switch (nextStep.getName()) {
                    case TRUSTED_PHONE:
                        sheetsActivityIntent = new Intent(context, TrustedPhoneStepActivity.class);
                        break;
                    case DEVICE_ACTIVATION:
                        sheetsActivityIntent = new Intent(context, EnrolmentStepActivity.class);
                        break;
                    case MEDIUM_CAR_KEY:
                        sheetsActivityIntent = new Intent(context, CarKeyStepActivity.class);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                // setFlags replaces any flags already on the intent.
                sheetsActivityIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                return sheetsActivityIntent;
            }
        }
        return null;
    }

}
